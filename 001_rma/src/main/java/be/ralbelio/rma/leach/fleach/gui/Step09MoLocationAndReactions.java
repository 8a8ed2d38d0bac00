/*
 * Builds and runs one wizard page that edits where a contaminant sits (the z, d_0, d_1, x and x1
 * inputs) and which reactions apply, with one row of reaction inputs for each oil name. The
 * constructor lays out the widgets. loadConfig must run before anything else that reads
 * projectConfig, including the caret listeners, because that field stays null until then. Values
 * move from the Config into the fields through copyConfig2Fields and back through
 * copyFields2Config, and each copy back is guarded by validateFields. Edits to d0Field and d1Field
 * re-bound each other and refill the evaporation inputs through updateMug.
 */
package be.ralbelio.rma.leach.fleach.gui;

import be.ralbelio.rma.leach.Config;
import be.ralbelio.rma.leach.fleach.ProjectConfig;
import be.ralbelio.rma.leach.fleach.gui.components.ConstrainedDoubleJTextField;
import be.ralbelio.rma.leach.fleach.gui.components.FloatingPanel;
import be.ralbelio.rma.leach.fleach.gui.data.ResultStore;
import be.ralbelio.rma.leach.fleach.gui.tools.EngineInterface;
import be.ralbelio.rma.leach.fleach.gui.tools.GridBagTools;
import be.ralbelio.rma.leach.fleach.gui.tools.GuiTools;
import be.ralbelio.rma.leach.fleach.gui.tools.MessageTools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Step09MoLocationAndReactions extends StepPanel {

	private static final long serialVersionUID = -4916688629853678242L;

	// location fields; z and x are read-only and show values from the project configuration
	private JTextField zField;

	private JTextField xField;

	/**
	 * Its upper bound is not fixed: setMinMaxD0 recomputes it from d1Field or z whenever d1Field's
	 * caret moves.
	 */
	private ConstrainedDoubleJTextField d0Field;

	/**
	 * Both bounds are recomputed by setMinMaxD1: at most z, and at least d0 plus the minimum of z.
	 */
	private ConstrainedDoubleJTextField d1Field;

	private ConstrainedDoubleJTextField x1Field;

	// soil decomposition section
	private JCheckBox decomposition;
	
	/**
	 * When ticked, the evaporation column becomes editable; updateMug fills that column whether or
	 * not this box is ticked.
	 */
	private JCheckBox evaporation;
	
	// only shown in scenario 2 (aquifer)
	private JCheckBox decomposition2;

	// one input per oil name
	private ConstrainedDoubleJTextField[] decompositionFields;

	/**
	 * The values here are overwritten by updateMug whenever a new valid d0/d1 pair appears, so a
	 * typed value lasts only until those distances change.
	 */
	private ConstrainedDoubleJTextField[] evaporationFields;

	private ConstrainedDoubleJTextField[] decomposition2Fields;

	// column headings of the reaction inputs
	private JLabel[] decompositionLabels;

	private JLabel[] evaporationLabels;

	/**
	 * Unlike most scenario-specific labels, these are not in scenario2Labels, so loadConfig
	 * toggles them on their own.
	 */
	private JLabel[] decomposition2Labels;

	// labels only visible in scenario 2
	private List<JLabel> scenario2Labels = new ArrayList<>();

	// labels hidden in scenario 2
	private List<JLabel> scenario1Labels = new ArrayList<>();

	private MainWindow mainWindow;

	private ResultStore store;

	private ProjectConfig projectConfig;

	/**
	 * The size of oilNames fixes the length of all three field arrays. Index i of each array
	 * matches oilNames.get(i) and index i of the THALF1, MU_G and THALF2 lists. An empty list
	 * gives a page with headings and no oil rows.
	 */
	public Step09MoLocationAndReactions(List<String> oilNames, MainWindow mainWindow, ResultStore store) {
		super();
		this.mainWindow = mainWindow;
		this.store = store;

		zField = new JTextField();
		zField.setEditable(false);
		GuiTools.setPreferredWidth(zField, 100);
		// getMin/getMax take the parameter name, so each input's starting range comes from the
		// parameter it edits, for example "thalf1" for the soil decomposition inputs.
		d0Field = new ConstrainedDoubleJTextField(getMin("d0"), getMax("d0"), format);
		d1Field = new ConstrainedDoubleJTextField(getMin("d1"), getMax("d1"), format);
		xField = new JTextField();
		xField.setEditable(false);
		GuiTools.setPreferredWidth(xField, 100);
		x1Field = new ConstrainedDoubleJTextField(getMin("x1"), getMax("x1"), format);

		decompositionFields = new ConstrainedDoubleJTextField[oilNames.size()];
		evaporationFields = new ConstrainedDoubleJTextField[oilNames.size()];
		decomposition2Fields = new ConstrainedDoubleJTextField[oilNames.size()];
		for (int i = 0; i < oilNames.size(); i++) {
			decompositionFields[i] = new ConstrainedDoubleJTextField(getMin("thalf1"), getMax("thalf1"), format);
			evaporationFields[i] = new ConstrainedDoubleJTextField(getMin("mug"), getMax("mug"), format);
			decomposition2Fields[i] = new ConstrainedDoubleJTextField(getMin("thalf2"), getMax("thalf2"), format);
		}
		
		setLayout(new BorderLayout());
		
		// here is the heading
		JPanel northPanel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		northPanel.setLayout(gbl);
		add(northPanel, BorderLayout.NORTH);
		GridBagTools.add(northPanel, new JLabel("<html><h1>" 
				+ labels.getString("step9.mo.title")
				+ "</h1></html>", JLabel.CENTER), gbl, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);

		// here are the main items of the wizard page
		JPanel placeholder = new JPanel();
		FloatingPanel contents = new FloatingPanel(placeholder);
		add(placeholder, BorderLayout.CENTER);
		gbl = new GridBagLayout();
		contents.setLayout(gbl);

		// headings for the unsaturated and the saturated zone
		GridBagTools.add(contents, new JLabel("<html><u>" 
				+ labels.getString("step9.mo.unsaturated")
				+ "</u></html>", JLabel.LEFT), gbl, GridBagTools.GBCON_FILL_HORIZONTAL);
		// Kept in scenario2Labels so that the saturated-zone heading is hidden unless loadConfig
		// sees scenario 2.
		JLabel label = new JLabel("<html><u>" 
				+ labels.getString("step9.mo.saturated")
				+ "</u></html>", JLabel.RIGHT);
		scenario2Labels.add(label);
		GridBagTools.add(contents, label, gbl, GridBagTools.GBCON_FILL_HORIZONTAL);
		// The empty label only ends the heading row through LASTINROW, so the next component
		// starts a new row.
		GridBagTools.add(contents, new JLabel(), gbl, GridBagTools.GBCON_NOFILL_LASTINROW);

		// here is the location part
		JPanel locationPanel = new JPanel();
		GridBagLayout lgbl = new GridBagLayout();
		locationPanel.setLayout(lgbl);
		GridBagTools.add(locationPanel, new JLabel("<html><u>" 
				+ labels.getString("step9.mo.location")
				+ "</u></html>", JLabel.CENTER), lgbl, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);

		// left side has z and d_0 and d_1 appear always
		JPanel left = new JPanel();
		GridBagTools.add(locationPanel, left, lgbl, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
		GridBagLayout leftLayout = new GridBagLayout();
		left.setLayout(leftLayout);
		// fields and params are parallel. Each params entry is used as the suffix of the label.,
		// symbol. and unit. resource keys for the row holding fields[i].
		Component[] fields = { zField, d0Field, d1Field };
		String[] params = { "z", "d_0", "d_1" };
		for (int i = 0; i < params.length; i++) {
			GridBagTools.add(left, new JLabel(labels.getString("step9.mo.label." + params[i]), JLabel.RIGHT), leftLayout,
					GridBagTools.GBCON_FILL_HORIZONTAL);
			GridBagTools.add(left, new JLabel("<html>" + configuration.getString("symbol." + params[i]) + " =</html>",
					JLabel.RIGHT), leftLayout, GridBagTools.GBCON_FILL_HORIZONTAL);
			GridBagTools.add(left, fields[i], leftLayout, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
			GridBagTools.add(left, new JLabel("<html>" + configuration.getString("unit." + params[i]) + "</html>", JLabel.LEFT),
					leftLayout, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);
		}

		// right side has x and x_1 and these two appear only in scenario two (saturated zone)
		JPanel right = new JPanel();
		GridBagTools.add(locationPanel, right, lgbl, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND_LASTINROW);
		GridBagLayout rightLayout = new GridBagLayout();
		right.setLayout(rightLayout);
		// The keys are "x" and "x1", with no underscore, unlike "d_0" and "d_1", so the resource
		// files must use these exact spellings.
		fields = new Component[]{xField, x1Field};
		params = new String[]{"x", "x1"};
		for (int i = 0; i < params.length; i++) {
			label = new JLabel(labels.getString("step9.mo.label." + params[i]), JLabel.RIGHT);
			scenario2Labels.add(label);
			GridBagTools.add(right, label, rightLayout, GridBagTools.GBCON_FILL_HORIZONTAL);
			label = new JLabel("<html>" + configuration.getString("symbol." + params[i]) + " =</html>", JLabel.RIGHT);
			scenario2Labels.add(label);
			GridBagTools.add(right, label, rightLayout, GridBagTools.GBCON_FILL_HORIZONTAL);
			GridBagTools.add(right, fields[i], rightLayout, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
			label = new JLabel("<html>" + configuration.getString("unit." + params[i]) + "</html>", JLabel.LEFT);
			scenario2Labels.add(label);
			GridBagTools.add(right, label, rightLayout, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);
		}

		JPanel reactionsPanel = new JPanel();
		GridBagLayout rgbl = new GridBagLayout();
		reactionsPanel.setLayout(rgbl);
		GridBagTools.add(reactionsPanel, new JLabel("<html><u>" 
				+ labels.getString("step9.mo.reactions")
				+ "</u></html>", JLabel.CENTER), rgbl, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);
		// The checkboxes have no text of their own; the italic heading labels in the next rows
		// name each column.
		decomposition = new JCheckBox("");
		evaporation = new JCheckBox("");
		decomposition2 = new JCheckBox("");
		decompositionLabels = new JLabel[] { new JLabel("<html><i>"
				+ labels.getString("step9.mo.label.soil.decomposition") + "</i></html>", JLabel.CENTER),
				new JLabel("<html>" + labels.getString("step9.mo.label.thalf1") + "</html>", JLabel.CENTER),
				new JLabel("<html>" + configuration.getString("symbol.thalf1") + " ("
						+ configuration.getString("unit.thalf1") + ")</html>", JLabel.CENTER) };
		evaporationLabels = new JLabel[] { new JLabel("<html><i>"
				+ labels.getString("step9.mo.label.soil.evaporation") + "</i></html>", JLabel.CENTER),
				new JLabel("<html>" + labels.getString("step9.mo.label.mug") + "</html>", JLabel.CENTER),
				new JLabel("<html>" + configuration.getString("symbol.mug") + "(" + configuration.getString("unit.mug")
						+ ")</html>", JLabel.CENTER) };
		decomposition2Labels = new JLabel[] { new JLabel("<html><i>"
				+ labels.getString("step9.mo.label.aquifer.decomposition") + "</i></html>", JLabel.CENTER),
				new JLabel("<html>" + labels.getString("step9.mo.label.thalf2") + "</html>", JLabel.CENTER),
				new JLabel("<html>" + configuration.getString("symbol.thalf2") + " ("
						+ configuration.getString("unit.thalf2") + ")</html>", JLabel.CENTER) };
		
		// The reaction grid has five columns per row: left oil name, soil decomposition,
		// evaporation, right oil name, aquifer decomposition. Empty spacer labels fill the name
		// columns in the checkbox and heading rows, so the checkboxes line up over their inputs.
		// Spacers in scenario1Labels disappear with the left names in scenario 2.
		label = new JLabel();
		scenario1Labels.add(label);
		GridBagTools.add(reactionsPanel, label, rgbl, GridBagTools.GBCON_NOFILL);
		GridBagTools.add(reactionsPanel, decomposition, rgbl, GridBagTools.GBCON_NOFILL);
		GridBagTools.add(reactionsPanel, evaporation, rgbl, GridBagTools.GBCON_NOFILL);
		label = new JLabel();
		scenario2Labels.add(label);
		GridBagTools.add(reactionsPanel, label, rgbl, GridBagTools.GBCON_NOFILL);
		GridBagTools.add(reactionsPanel, decomposition2, rgbl, GridBagTools.GBCON_NOFILL);
		GridBagTools.add(reactionsPanel, new JLabel(), rgbl, GridBagTools.GBCON_NOFILL_LASTINROW);
		for (int i = 0; i < decompositionLabels.length; i++) {
			label = new JLabel();
			scenario1Labels.add(label);
			GridBagTools.add(reactionsPanel, label, rgbl, GridBagTools.GBCON_NOFILL);
			GridBagTools.add(reactionsPanel, decompositionLabels[i], rgbl, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
			GridBagTools.add(reactionsPanel, evaporationLabels[i], rgbl, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
			label = new JLabel();
			scenario2Labels.add(label);
			GridBagTools.add(reactionsPanel, label, rgbl, GridBagTools.GBCON_NOFILL);
			GridBagTools.add(reactionsPanel, decomposition2Labels[i], rgbl, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
			GridBagTools.add(reactionsPanel, new JLabel(), rgbl, GridBagTools.GBCON_NOFILL_LASTINROW);
		}

		for (int i = 0; i < oilNames.size(); i++) {
			// Each oil name is added twice: the left copy is hidden in scenario 2 and the centred
			// right copy shows only there, so the name sits next to the visible aquifer column.
			label = new JLabel("<html>" + oilNames.get(i) + "</html>", JLabel.LEFT);
			scenario1Labels.add(label);
			GridBagTools.add(reactionsPanel, label, rgbl, GridBagTools.GBCON_FILL_HORIZONTAL);
			GridBagTools.add(reactionsPanel, decompositionFields[i], rgbl, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
			GridBagTools.add(reactionsPanel, evaporationFields[i], rgbl, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
			label = new JLabel("<html>" + oilNames.get(i) + "</html>", JLabel.CENTER);
			scenario2Labels.add(label);
			GridBagTools.add(reactionsPanel, label, rgbl, GridBagTools.GBCON_FILL_HORIZONTAL);
			GridBagTools.add(reactionsPanel, decomposition2Fields[i], rgbl, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
			GridBagTools.add(reactionsPanel, new JLabel(), rgbl, GridBagTools.GBCON_NOFILL_LASTINROW);
		}

		// All reaction inputs start disabled with greyed headings, matching the unticked
		// checkboxes. The change listeners below reverse this when a box is ticked.
		for (int i = 0; i < decompositionLabels.length; i++) {
			decompositionLabels[i].setForeground(disabledColor);
			evaporationLabels[i].setForeground(disabledColor);
			decomposition2Labels[i].setForeground(disabledColor);
		}
		for (int i = 0; i < decompositionFields.length; i++) {
			decompositionFields[i].setEnabled(false);
			evaporationFields[i].setEnabled(false);
			decomposition2Fields[i].setEnabled(false);
		}

		// A clone is used so that setting gridwidth does not change the shared constant. The width
		// of 2 lets each section span both the unsaturated and the saturated heading columns.
		GridBagConstraints gbc = GridBagTools.getClone(GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
		gbc.gridwidth = 2;
		GridBagTools.add(contents, locationPanel, gbl, gbc);
		GridBagTools.add(contents, new JLabel(), gbl, GridBagTools.GBCON_NOFILL_LASTINROW);
		GridBagTools.add(contents, reactionsPanel, gbl, gbc);
		GridBagTools.add(contents, new JLabel(), gbl, GridBagTools.GBCON_NOFILL_LASTINROW);
		

		// A caret update follows each edit of d0Field, so every change to it re-bounds d1Field and
		// may refill the evaporation inputs. Both calls read projectConfig, which must already be
		// loaded.
		d0Field.addCaretListener(new CaretListener() {
			
			@Override
			public void caretUpdate(CaretEvent e) {
				setMinMaxD1();
				updateMug();
			}
		});

		d1Field.addCaretListener(new CaretListener() {
			
			@Override
			public void caretUpdate(CaretEvent e) {
				setMinMaxD0();
				updateMug();
			}
		});

		// Passing null to setForeground restores the look-and-feel default colour while the box is
		// ticked, and disabledColor brings back the grey.
		decomposition.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				for (int i = 0; i < decompositionLabels.length; i++) {
					decompositionLabels[i].setForeground(decomposition.isSelected() ? null : StepPanel.disabledColor);
				}
				for (int i = 0; i < decompositionFields.length; i++) {
					decompositionFields[i].setEnabled(decomposition.isSelected());
				}
			}
		});


		evaporation.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				for (int i = 0; i < evaporationLabels.length; i++) {
					evaporationLabels[i].setForeground(evaporation.isSelected() ? null : StepPanel.disabledColor);
				}
				for (int i = 0; i < evaporationFields.length; i++) {
					evaporationFields[i].setEnabled(evaporation.isSelected());
				}
			}
		});


		decomposition2.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				for (int i = 0; i < decomposition2Labels.length; i++) {
					decomposition2Labels[i].setForeground(decomposition2.isSelected() ? null : StepPanel.disabledColor);
				}
				for (int i = 0; i < decomposition2Fields.length; i++) {
					decomposition2Fields[i].setEnabled(decomposition2.isSelected());
				}
			}
		});
		

	}
	
	/**
	 * The largest allowed d0 is d1 minus the minimum of z, so d0 always stays at least that gap
	 * above d1. For example, with d1 = 5 and a minimum z of 0.5, d0 may be at most 4.5. If d1Field
	 * holds no valid value, z from the configuration stands in for d1.
	 */
	private void setMinMaxD0() {
		if (d1Field.containsValidValue()) {
			d0Field.setMaxValue(d1Field.getValue() - getMin("z"));
		} else {
			double z = projectConfig.getConfig().get(Config.Z, Double.class);
			d0Field.setMaxValue(z - getMin("z"));
		}
	}

	/**
	 * d1 may not exceed z from the configuration. Its minimum is d0 plus the minimum of z when d0
	 * is valid; otherwise it falls back to the plain d1 minimum.
	 */
	private void setMinMaxD1() {
		double z = projectConfig.getConfig().get(Config.Z, Double.class);
		d1Field.setMaxValue(z);
		if (d0Field.containsValidValue()) {
			d1Field.setMinValue(d0Field.getValue() + getMin("z"));
		} else {
			d1Field.setMinValue(getMin("d1"));
		}
	}

	// the distances the evaporation values were last computed for (NaN: none); a caret move that keeps them keeps the values
	private double mugD0 = Double.NaN, mugD1 = Double.NaN;

	/**
	 * Recomputes the evaporation values only when both distances are valid and at least one
	 * differs from the pair last used. mugD0/mugD1 are stored before the computation, so a caret
	 * move that does not change the text triggers no new computation. mug[i] goes to the input for
	 * oil i, so the result must hold at least one value per oil.
	 */
	private void updateMug() {
		if (d0Field.containsValidValue() && d1Field.containsValidValue()
				&& (d0Field.getValue() != mugD0 || d1Field.getValue() != mugD1)) {
			double d0 = mugD0 = d0Field.getValue();
			double d1 = mugD1 = d1Field.getValue();
			double[] mug = projectConfig.calcMineralOilMug(projectConfig.getConfig(), d0, d1);
			for (int i = 0; i < evaporationFields.length; i++) {
				evaporationFields[i].setValue(mug[i]);
			}
		}
	}
	
	/**
	 * projectConfig is assigned first because copyConfig2Fields and the d0/d1 caret listeners read
	 * it.
	 */
	@Override
	public void loadConfig(ProjectConfig projectConfig) {
		this.projectConfig = projectConfig;
		
		// show or hide those elements which are specific for the scenario		
		boolean scenario2 = projectConfig.getScenario() == 2;
		for(JLabel label : scenario1Labels) {
			label.setVisible(!scenario2);
		}
		// decomposition2 and its fields and headings are not in scenario2Labels, so their
		// visibility is set here one by one.
		for (JLabel label : decomposition2Labels) {
			label.setVisible(scenario2);
		}
		for (ConstrainedDoubleJTextField field : decomposition2Fields) {
			field.setVisible(scenario2);
		}
		decomposition2.setVisible(scenario2);
		xField.setVisible(scenario2);
		x1Field.setVisible(scenario2);
		for(JLabel label : scenario2Labels) {
			label.setVisible(scenario2);
		}
		
		Config config = projectConfig.getConfig();
		zField.setText(format.format(config.get(Config.Z, Double.class).doubleValue()));
		if (scenario2) {
			// x is only filled in scenario 2, where it is visible. In scenario 1 the field keeps
			// whatever text it last had.
			xField.setText(format.format(config.get(Config.X, Double.class).doubleValue()));
		}
		
		copyConfig2Fields(projectConfig);
	}
	
	/**
	 * The d0 and d1 values are set before their bounds are recomputed, so each bound is based on
	 * the newly loaded partner value.
	 */
	private void copyConfig2Fields(ProjectConfig projectConfig) {
		Config config = projectConfig.getConfig();
		
		// Resetting mugD0 to NaN forces the next updateMug to recompute, because NaN compares
		// unequal to every value, including the newly loaded d0.
		mugD0 = Double.NaN;
		d0Field.setValue(config.get(Config.D_0, Double.class));
		d1Field.setValue(config.get(Config.D_1, Double.class));
		setMinMaxD0();
		setMinMaxD1();

		// Lists are read only when their checkbox is set. Otherwise the fields keep their previous
		// content and stay disabled through the change listener. A set flag with a list shorter
		// than the number of oils fails in get(i).
		decomposition.setSelected(config.get(Config.SOIL_DECOMPOSITION_SET, Boolean.class));
		if (decomposition.isSelected()) {
			List<Double> thalf1 = config.getList(Config.THALF1, Double.class);
			for (int i = 0; i < decompositionFields.length; i++) {
				decompositionFields[i].setValue(thalf1.get(i));
			}
		}
		// Values loaded here from MU_G replace what updateMug may have written while d0 and d1
		// were being set.
		evaporation.setSelected(config.get(Config.SOIL_EVAPORATION_SET, Boolean.class));
		if (evaporation.isSelected()) {
			List<Double> mug = config.getList(Config.MU_G, Double.class);
			for (int i = 0; i < evaporationFields.length; i++) {
				evaporationFields[i].setValue(mug.get(i));
			}
		}

		// the scenario shown on this panel decides, not the one of the given configuration
		if (this.projectConfig.getScenario() == 2) {
			x1Field.setValue(config.get(Config.X1, Double.class));
			// x1 is capped by x of the configuration being copied, not by the one that loadConfig
			// showed in xField.
			x1Field.setMaxValue(config.get(Config.X, Double.class));
			decomposition2.setSelected(config.get(Config.AQUIFER_DECOMPOSITION_SET, Boolean.class));
			if (decomposition2.isSelected()) {
				List<Double> thalf2 = config.getList(Config.THALF2, Double.class);
				for (int i = 0; i < decomposition2Fields.length; i++) {
					decomposition2Fields[i].setValue(thalf2.get(i));
				}
			}
		}
	}
	
	/**
	 * Writes straight into the Config held by projectConfig. An unticked section writes only its
	 * false flag, so any earlier THALF1, MU_G or THALF2 list stays in the Config unchanged.
	 * Callers run validateFields first, so getValue is only read from valid fields.
	 */
	private void copyFields2Config() {
		Config config = projectConfig.getConfig();
		
		config.set(Config.D_0, d0Field.getValue());
		config.set(Config.D_1, d1Field.getValue());

		boolean soilDecomposition = decomposition.isSelected();
		config.set(Config.SOIL_DECOMPOSITION_SET, soilDecomposition);
		if (soilDecomposition) {
			List<Double> thalf1 = new ArrayList<>();
			for (ConstrainedDoubleJTextField field : decompositionFields) {
				thalf1.add(field.getValue());
			}
			config.setList(Config.THALF1, thalf1);
		}
		boolean soilEvaporation = evaporation.isSelected();
		config.set(Config.SOIL_EVAPORATION_SET, soilEvaporation);
		if (soilEvaporation) {
			List<Double> mug = new ArrayList<>();
			for (ConstrainedDoubleJTextField field : evaporationFields) {
				mug.add(field.getValue());
			}
			config.setList(Config.MU_G, mug);
		}
		
		// The x1 and aquifer values are written only in scenario 2; in scenario 1 the Config keeps
		// what it had.
		if (projectConfig.getScenario() == 2) {
			config.set(Config.X1, x1Field.getValue());
			boolean aquiferDecomposition = decomposition2.isSelected();
			config.set(Config.AQUIFER_DECOMPOSITION_SET,aquiferDecomposition);
			if (aquiferDecomposition) {
				List<Double> thalf2 = new ArrayList<>();
				for (ConstrainedDoubleJTextField field : decomposition2Fields) {
					thalf2.add(field.getValue());
				}
				config.setList(Config.THALF2, thalf2);
			}
		}
	}
	
	/**
	 * Returns false at the first invalid input it finds. Inputs of unticked sections and, outside
	 * scenario 2, x1 and the aquifer inputs are not checked, because copyFields2Config does not
	 * read them.
	 */
	private boolean validateFields() {
		if (!d0Field.containsValidValue()) {
			return false;
		}
		if (!d1Field.containsValidValue()) {
			return false;
		}
		if (decomposition.isSelected()) {
			for (ConstrainedDoubleJTextField field : decompositionFields) {
				if (!field.containsValidValue()) {
					return false;
				}
			}
		}
		if (evaporation.isSelected()) {
			for (ConstrainedDoubleJTextField field : evaporationFields) {
				if (!field.containsValidValue()) {
					return false;
				}
			}
		}
		if (projectConfig.getScenario() == 2) {
			if (!x1Field.containsValidValue()) {
				return false;
			}
			if (decomposition2.isSelected()) {
				for (ConstrainedDoubleJTextField field : decomposition2Fields) {
					if (!field.containsValidValue()) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * All six need* queries return true, so this page requests the previous, next, save, empty,
	 * default and insert actions.
	 */
	@Override
	public boolean needPrevious() {
		return true;
	}
	
	@Override
	public boolean needNext() {
		return true;
	}
	
	@Override
	public boolean needSave() {
		return true;
	}
	
	@Override
	public boolean needEmpty() {
		return true;
	}
	
	@Override
	public boolean needDefault() {
		return true;
	}

	@Override
	public boolean needInsert() {
		return true;
	}

	/**
	 * With valid inputs, the page stores them, saves the project and allows going back. Otherwise
	 * the user decides: a yes answer leaves the page without copying anything into the Config.
	 */
	@Override
	public boolean ok4previous() {
		if (validateFields()) {
			copyFields2Config();

			projectConfig.save();
			return true;
		}
		String message = labels.getString("step9.mo.error.previous.message");
		String title = labels.getString("step9.mo.error.previous.title");
		int answer = JOptionPane.showConfirmDialog(mainWindow, message, title, JOptionPane.YES_NO_OPTION);
		return answer == JOptionPane.YES_OPTION;
	}

	/**
	 * Always returns false, so the page never advances by itself. Valid inputs are stored, the
	 * project is saved and the engine is run with the result store and the main window; invalid
	 * ones only raise an error message.
	 */
	@Override
	public boolean ok4next() {
		if (validateFields()) {
			copyFields2Config();

			projectConfig.save();
			
			EngineInterface.runMineralOilTier2(projectConfig, store, mainWindow);
			
			return false;
		}
		String message = labels.getString("step9.mo.error.next.message");
		String title = labels.getString("step9.mo.error.next.title");
		MessageTools.showErrorMessage(mainWindow, message, title);
		return false;
	}
	
	/**
	 * Only copies the fields into the Config and does not save. When validation fails, the Config
	 * is left as it was and an error is shown.
	 */
	@Override
	public void prepareSave() {
		if (validateFields()) {
			copyFields2Config();
		} else {
			// we did not get the fields validated!
			String message = labels.getString("step9.mo.error.save.message");
			String title = labels.getString("step9.mo.error.save.title");
			MessageTools.showErrorMessage(mainWindow, message, title);
		}
	}

	/**
	 * Unticking the checkboxes also greys and disables their inputs through the change listeners.
	 * Clearing mugD0 lets the next valid d0/d1 pair recompute the evaporation values. Like the
	 * other scenario checks, this needs loadConfig to have run first.
	 */
	@Override
	public void empty() {
		d0Field.clear();
		d1Field.clear();
		decomposition.setSelected(false);
		for (ConstrainedDoubleJTextField field : decompositionFields) {
			field.clear();
		}
		evaporation.setSelected(false);
		for (ConstrainedDoubleJTextField field : evaporationFields) {
			field.clear();
		}
		mugD0 = Double.NaN;
		if (projectConfig.getScenario() == 2) {
			x1Field.clear();
			decomposition2.setSelected(false);
			for (ConstrainedDoubleJTextField field : decomposition2Fields) {
				field.clear();
			}
		}
	}
	
	/**
	 * A fresh ProjectConfig carries the defaults, with the current contaminant type copied over.
	 * Only its values are loaded, so this.projectConfig, and with it the scenario, stays as it
	 * was.
	 */
	@Override
	public void setDefault() {
		ProjectConfig projectConfig = new ProjectConfig();
		projectConfig.setContaminantType(this.projectConfig.getContaminantType());
		doInsert(projectConfig);
	}
	
	@Override
	public void doInsert(ProjectConfig projectConfig) {
		copyConfig2Fields(projectConfig);
	}
	
}
