/*
 * Builds the reactions step of the wizard: a soil column with evaporation, decomposition and
 * production sections, and an aquifer column with decomposition and production sections that is
 * shown only in scenario 2. Each section has a check box whose change listener enables its value
 * fields and greys or restores its labels. loadConfig must run before the navigation and edit
 * methods, because they read the projectConfig field it stores; it also fills the components
 * through copyProjectConfig2Fields. On leaving or saving, validateFields checks only the ticked
 * sections and copyFields2ProjectConfig writes the flags and values back into the project's
 * Config.
 */
package be.ralbelio.rma.leach.fleach.gui;

import be.ralbelio.rma.leach.Config;
import be.ralbelio.rma.leach.engine.Calc;
import be.ralbelio.rma.leach.fleach.ProjectConfig;
import be.ralbelio.rma.leach.fleach.gui.components.ConstrainedDoubleJTextField;
import be.ralbelio.rma.leach.fleach.gui.components.FloatingPanel;
import be.ralbelio.rma.leach.fleach.gui.tools.GridBagTools;
import be.ralbelio.rma.leach.fleach.gui.tools.MessageTools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps the check boxes, label arrays and constrained fields as fields so the listeners and the
 * load, validate, store and empty methods all act on the same components.
 */
public class Step09Reactions extends StepPanel {

	/**
	 * Generated Serial Version UID 
	 */
	private static final long serialVersionUID = 5184512705973658951L;

	/**
	 * The title of the page
	 */
	private JLabel titleLabel = new JLabel("", JLabel.CENTER);
	
	// General components

	/**
	 * The container panel for the "Soil" details
	 */
	private JPanel soilPanel;

	/**
	 * The container panel for the "Aquifer" details
	 */
	private JPanel aquiferPanel;

	// Soil components

	/**
	 * Indicates that soil evaporation is present
	 */
	private JCheckBox soilEvaporation;

	/**
	 * Indicates that soil decomposition is present
	 */
	private JCheckBox soilDecomposition;

	/**
	 * Indicates that soil production is present
	 */
	private JCheckBox soilProduction;

	// Aquifer components

	/**
	 * Indicates that aquifer decomposition is present
	 */
	private JCheckBox aquiferDecomposition;

	/**
	 * Indicates that aquifer production is present
	 */
	private JCheckBox aquiferProduction;

	// The labels are disabled/enabled with the check boxes

	/**
	 * All the {@link JLabel} to contain Evaporation description, name, symbol and unit
	 */
	private JLabel[] soilEvaporationLabels;

	/**
	 * All the {@link JLabel} to contain Decomposition description, name, symbol and unit
	 * for soil decomposition
	 */
	private JLabel[] soilDecompositionLabels;

	/**
	 * All the {@link JLabel} to contain Production description, name, symbol and unit
	 * for soil production
	 */
	private JLabel[] soilProductionLabels;

	/**
	 * All the {@link JLabel} to contain Decomposition description, name, symbol and unit
	 * for aquifer decomposition
	 */
	private JLabel[] aquiferDecompositionLabels;

	/**
	 * All the {@link JLabel} to contain Production description, name, symbol and unit
	 * for aquifer production
	 */
	private JLabel[] aquiferProductionLabels;

	// Components for the values

	/**
	 * For value of thetaa
	 */
	private JTextField thetaaField = new JTextField();

	/**
	 * For value of mug
	 */
	private ConstrainedDoubleJTextField mugField = new ConstrainedDoubleJTextField(getMin("mug"), getMax("mug"), format);

	/**
	 * For value of thalf1
	 */
	private ConstrainedDoubleJTextField thalf1Field = new ConstrainedDoubleJTextField(getMin("thalf1"), getMax("thalf1"), format);

	/**
	 * For value of gamma1
	 */
	private ConstrainedDoubleJTextField gamma1Field = new ConstrainedDoubleJTextField(getMin("gamma1"), getMax("gamma1"), format);

	/**
	 * For value of thalf2
	 */
	private ConstrainedDoubleJTextField thalf2Field = new ConstrainedDoubleJTextField(getMin("thalf2"), getMax("thalf2"), format);

	/**
	 * For value of gamma2
	 */
	private ConstrainedDoubleJTextField gamma2Field = new ConstrainedDoubleJTextField(getMin("gamma2"), getMax("gamma2"), format);
	
	/**
	 * Need a reference to the parent component for some popup windows
	 */
	private Component parent;

	/**
	 * Need access to the GUI data
	 */
	private ProjectConfig projectConfig;
	
	/**
	 * Constructor
	 * 
	 */
	public Step09Reactions(Component parent){
		super();
		
		// Kept as the owner of the confirm and error dialogs shown by ok4previous, ok4next and
		// prepareSave.
		this.parent = parent;

		// The layout
		this.setLayout(new BorderLayout());

		// The title on top
		JPanel northPanel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		northPanel.setLayout(gbl);
		this.add(northPanel, BorderLayout.NORTH);
		// The title spans the whole row; its text is set per scenario in loadConfig.
		GridBagTools.add(northPanel, titleLabel, gbl, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);
		
		// Contents
		JPanel placeholder = new JPanel();
		// The two columns are laid out on contents, which is built around placeholder; only
		// placeholder is added to this panel's centre.
		FloatingPanel contents = new FloatingPanel(placeholder);
		this.add(placeholder, BorderLayout.CENTER);
		gbl = new GridBagLayout();
		contents.setLayout(gbl);

		// First the soil part
		// -------------------
		soilPanel = new JPanel();
		GridBagLayout soilLayout = new GridBagLayout();
		soilPanel.setLayout(soilLayout);
		// The soil column uses no fill, so it keeps its preferred size instead of stretching.
		GridBagTools.add(contents, soilPanel, gbl, GridBagTools.GBCON_NOFILL);

		// The title
		GridBagTools.add(soilPanel, new JLabel("<html><u>"+labels.getString("step9.title.soil")+"</u></html>" , JLabel.CENTER), soilLayout, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);
		
		// Now the evaporation part
		soilEvaporation = new JCheckBox();
		// Seven labels: the section title, then description, symbol and unit for thetaa (1 to 3)
		// and for mug (4 to 6).
		soilEvaporationLabels = new JLabel[7];
		soilEvaporationLabels[0] = new JLabel("<html><i>"+labels.getString("step9.title.soil.evaporation")+"</i></html>");

		GridBagConstraints checkboxGbc = GridBagTools.getClone(GridBagTools.GBCON_NOFILL);
		// The check box spans the five rows of this section (title, thetaa description, thetaa
		// value row, mug description, mug value row) and is anchored north so it lines up with the
		// title.
		checkboxGbc.gridheight = 5;
		checkboxGbc.anchor = GridBagConstraints.NORTH;
		GridBagTools.add(soilPanel, soilEvaporation, soilLayout, checkboxGbc);
		
		GridBagTools.add(soilPanel, soilEvaporationLabels[0], soilLayout, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);

		soilEvaporationLabels[1] = new JLabel(labels.getString("step9.label.thetaa"));
		soilEvaporationLabels[2] = new JLabel("<html>"+configuration.getString("symbol.thetaa")+" =</html>");
		soilEvaporationLabels[3] = new JLabel("<html>"+configuration.getString("unit.thetaa")+"</html>");
		// thetaa is computed in loadConfig with Calc.calcThetaA and only shown, so the user cannot
		// edit it.
		thetaaField.setEditable(false);
		addField(soilPanel, thetaaField, soilLayout, soilEvaporationLabels);

		soilEvaporationLabels[4] = new JLabel(labels.getString("step9.label.mug"));
		soilEvaporationLabels[5] = new JLabel("<html>"+configuration.getString("symbol.mug")+" =</html>");
		soilEvaporationLabels[6] = new JLabel("<html>"+configuration.getString("unit.mug")+"</html>");
		// addField places only labels[1] to labels[3] and ignores the first argument, so the mug
		// labels 4, 5 and 6 are passed after an element it does not use.
		addField(soilPanel, mugField, soilLayout, soilEvaporationLabels[3], soilEvaporationLabels[4], soilEvaporationLabels[5], soilEvaporationLabels[6]);

		// Now the decomposition part
		soilDecomposition = new JCheckBox();
		// Four labels: the section title, then description, symbol and unit of thalf1.
		soilDecompositionLabels = new JLabel[4];
		soilDecompositionLabels[0] = new JLabel("<html><i>"+labels.getString("step9.title.soil.decomposition")+"</i></html>");

		// Cloned so the evaporation constraints stay unchanged; a height of 3 covers title,
		// description row and value row, and this same clone is reused for soil production and
		// both aquifer sections.
		checkboxGbc = GridBagTools.getClone(checkboxGbc);
		checkboxGbc.gridheight = 3;
		GridBagTools.add(soilPanel, soilDecomposition, soilLayout, checkboxGbc);

		GridBagTools.add(soilPanel, soilDecompositionLabels[0], soilLayout, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);

		soilDecompositionLabels[1] = new JLabel(labels.getString("step9.label.thalf1")+":");
		soilDecompositionLabels[2] = new JLabel("<html>"+configuration.getString("symbol.thalf1")+" =</html>");
		soilDecompositionLabels[3] = new JLabel("<html>"+configuration.getString("unit.thalf1")+"</html>");
		addField(soilPanel, thalf1Field, soilLayout, soilDecompositionLabels);

		// Now the production part
		soilProduction = new JCheckBox();
		soilProductionLabels = new JLabel[4];
		soilProductionLabels[0] = new JLabel("<html><i>"+labels.getString("step9.title.soil.production")+"</i></html>");

		GridBagTools.add(soilPanel, soilProduction, soilLayout, checkboxGbc);

		GridBagTools.add(soilPanel, soilProductionLabels[0], soilLayout, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);

		soilProductionLabels[1] = new JLabel(labels.getString("step9.label.gamma1"));
		soilProductionLabels[2] = new JLabel("<html>"+configuration.getString("symbol.gamma1")+" =</html>");
		soilProductionLabels[3] = new JLabel("<html>"+configuration.getString("unit.gamma1")+"</html>");
		addField(soilPanel, gamma1Field, soilLayout, soilProductionLabels);
		
		// A gap between the two columns
		GridBagTools.add(contents, new JLabel("                "), gbl, GridBagTools.GBCON_NOFILL);

		// Next the aquifer part
		// ---------------------
		aquiferPanel = new JPanel();
		GridBagLayout aquiferLayout = new GridBagLayout();
		aquiferPanel.setLayout(aquiferLayout);
		// The aquifer column ends the row of contents after the spacer label and is anchored
		// northwest so it stays at the top left of its cell when the soil column is taller.
		GridBagConstraints gbc = GridBagTools.getClone(GridBagTools.GBCON_NOFILL_LASTINROW);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		GridBagTools.add(contents, aquiferPanel, gbl, gbc);

		// The title
		GridBagTools.add(aquiferPanel, new JLabel("<html><u>"+labels.getString("step9.title.aquifer")+"</u></html>", JLabel.CENTER), aquiferLayout, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);
		
		// Now the decomposition part
		aquiferDecomposition = new JCheckBox();
		aquiferDecompositionLabels = new JLabel[4];
		aquiferDecompositionLabels[0] = new JLabel("<html><i>"+labels.getString("step9.title.aquifer.decomposition")+"</i></html>");

		GridBagTools.add(aquiferPanel, aquiferDecomposition, aquiferLayout, checkboxGbc);

		GridBagTools.add(aquiferPanel, aquiferDecompositionLabels[0], aquiferLayout, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);

		aquiferDecompositionLabels[1] = new JLabel(labels.getString("step9.label.thalf2"));
		aquiferDecompositionLabels[2] = new JLabel("<html>"+configuration.getString("symbol.thalf2")+" =</html>");
		aquiferDecompositionLabels[3] = new JLabel("<html>"+configuration.getString("unit.thalf2")+"</html>");
		addField(aquiferPanel, thalf2Field, aquiferLayout, aquiferDecompositionLabels);

		// Now the production part
		aquiferProduction = new JCheckBox();
		aquiferProductionLabels = new JLabel[4];
		aquiferProductionLabels[0] = new JLabel("<html><i>"+labels.getString("step9.title.aquifer.production")+"</i></html>");

		GridBagTools.add(aquiferPanel, aquiferProduction, aquiferLayout, checkboxGbc);

		GridBagTools.add(aquiferPanel, aquiferProductionLabels[0], aquiferLayout, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);

		aquiferProductionLabels[1] = new JLabel(labels.getString("step9.label.gamma2"));
		aquiferProductionLabels[2] = new JLabel("<html>"+configuration.getString("symbol.gamma2")+" =</html>");
		aquiferProductionLabels[3] = new JLabel("<html>"+configuration.getString("unit.gamma2")+"</html>");
		addField(aquiferPanel, gamma2Field, aquiferLayout, aquiferProductionLabels);

		// Init disabled settings until checkboxes activate!
		for (JLabel label : soilEvaporationLabels) label.setForeground(disabledColor);
		thetaaField.setEnabled(false);
		mugField.setEnabled(false);
		for (JLabel label : soilDecompositionLabels) label.setForeground(disabledColor);
		thalf1Field.setEnabled(false);
		for (JLabel label : soilProductionLabels) label.setForeground(disabledColor);
		gamma1Field.setEnabled(false);

		for (JLabel label : aquiferDecompositionLabels) label.setForeground(disabledColor);
		thalf2Field.setEnabled(false);
		for (JLabel label : aquiferProductionLabels) label.setForeground(disabledColor);
		gamma2Field.setEnabled(false);

		// Listeners to the checkboxes for enabling/disabling the fields
		soilEvaporation.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// A null foreground makes each label take its parent's colour again, undoing
				// disabledColor; thetaa and mug are toggled together because both belong to
				// evaporation.
				boolean enabled = soilEvaporation.isSelected();
				thetaaField.setEnabled(enabled);
				mugField.setEnabled(enabled);
				for (int i = 0; i < soilEvaporationLabels.length; i++)
					soilEvaporationLabels[i].setForeground(enabled ? null : disabledColor);
			}
		});
		// Same pattern as evaporation, with one value field per section.
		soilDecomposition.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				thalf1Field.setEnabled(soilDecomposition.isSelected());
				for (int i = 0; i < soilDecompositionLabels.length; i++)
					soilDecompositionLabels[i].setForeground(soilDecomposition.isSelected() ? null : disabledColor);
			}
		});
		soilProduction.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				gamma1Field.setEnabled(soilProduction.isSelected());
				for (int i = 0; i < soilProductionLabels.length; i++)
					soilProductionLabels[i].setForeground(soilProduction.isSelected() ? null : disabledColor);
			}
		});
		aquiferDecomposition.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				thalf2Field.setEnabled(aquiferDecomposition.isSelected());
				for (int i = 0; i < aquiferDecompositionLabels.length; i++)
					aquiferDecompositionLabels[i].setForeground(aquiferDecomposition.isSelected() ? null : disabledColor);
			}
		});
		aquiferProduction.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				gamma2Field.setEnabled(aquiferProduction.isSelected());
				for (int i = 0; i < aquiferProductionLabels.length; i++)
					aquiferProductionLabels[i].setForeground(aquiferProduction.isSelected() ? null : disabledColor);
			}
		});
	}

	/**
	 * Lays out one value as two grid rows: the description labels[1] alone on a row, then the
	 * symbol, the field stretched to take spare width, and the unit ending the row. labels[0] is
	 * never placed, so callers can pass a section's whole label array.
	 */
	private void addField(JPanel panel, JComponent field, GridBagLayout layout, JLabel... labels)
	{
		GridBagTools.add(panel, labels[1], layout, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);
		GridBagTools.add(panel, labels[2], layout, GridBagTools.GBCON_FILL_HORIZONTAL);
		GridBagTools.add(panel, field, layout, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
		GridBagTools.add(panel, labels[3], layout, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);
	}

	/**
	 * Update title & fields for scenario from project data
	 */
	@Override
	public void loadConfig(ProjectConfig projectConfig)
	{
		// Stored because getDefaultMug, validateFields, copyFields2ProjectConfig, empty and the
		// navigation methods all read it.
		this.projectConfig = projectConfig;
		int scenario = projectConfig.getScenario();
		// The title key is chosen by scenario number; scenario 2, for example, reads
		// step9.title.scenario.2.
		titleLabel.setText("<html><h1>"+labels.getString("step9.title.scenario."+scenario)+"</h1></html>");
		// The aquifer column is shown only in scenario 2; the load, validate, store and empty
		// methods also skip the aquifer components in other scenarios.
		aquiferPanel.setVisible(projectConfig.getScenario() == 2);

		Config config = projectConfig.getConfig();

		// Recomputed on every load so the read-only value follows the settings currently held in
		// Config.
		thetaaField.setText(format.format(Calc.calcThetaA(config)));
		
		copyProjectConfig2Fields(projectConfig);
	}

	/**
	 * Derives a starting mug from stored settings (DA, THETA_1, H, Z, RHO1, KD1) and the computed
	 * thetaa through Calc.calcMuG; it reads this.projectConfig, so loadConfig must have run first.
	 */
	private double getDefaultMug()
	{
		Config config = projectConfig.getConfig();

		double da     = config.get(Config.DA, Double.class);
		double thetaa = Calc.calcThetaA(config);
		double theta1 = config.get(Config.THETA_1, Double.class);
		double h      = config.get(Config.H, Double.class);
		double z      = config.get(Config.Z, Double.class);
		double rho1   = config.get(Config.RHO1, Double.class);
		double kd1    = config.get(Config.KD1, Double.class);

		return Calc.calcMuG(da, thetaa, theta1, h, z, rho1, kd1);
	}

	/**
	 * Copies flags and values from the given project into the components; selecting a check box
	 * fires its listener, so fields end up enabled or disabled to match. The scenario test reads
	 * the loaded project rather than the argument, which matters for setDefault and doInsert,
	 * where the two differ.
	 */
	private void copyProjectConfig2Fields(ProjectConfig projectConfig) {
		Config config = projectConfig.getConfig();
		
		boolean soilEvaporationSet = config.get(Config.SOIL_EVAPORATION_SET, Boolean.class);
		soilEvaporation.setSelected(soilEvaporationSet);
		Double mug = config.get(Config.MU_G, Double.class);
		// mug is filled even when evaporation is unticked, falling back to the computed default
		// when no value is stored, so ticking the box later shows a usable number.
		if (mug == null) mug = getDefaultMug();
		mugField.setValue(mug);

		boolean soilDecompositionSet = config.get(Config.SOIL_DECOMPOSITION_SET, Boolean.class);
		soilDecomposition.setSelected(soilDecompositionSet);
		// A stored value is shown only for a ticked section; an unticked one is cleared instead of
		// showing an older stored value.
		if (soilDecompositionSet) thalf1Field.setValue(config.get(Config.THALF1, Double.class));
		else thalf1Field.clear();

		boolean soilProductionSet = config.get(Config.SOIL_PRODUCTION_SET, Boolean.class);
		soilProduction.setSelected(soilProductionSet);
		if (soilProductionSet) gamma1Field.setValue(config.get(Config.GAMMA1, Double.class));
		else gamma1Field.clear();

		// In other scenarios the hidden aquifer components are left as they are.
		if (this.projectConfig.getScenario() == 2) {
			boolean aquiferDecompositionSet = config.get(Config.AQUIFER_DECOMPOSITION_SET, Boolean.class);
			aquiferDecomposition.setSelected(aquiferDecompositionSet);
			if (aquiferDecompositionSet) thalf2Field.setValue(config.get(Config.THALF2, Double.class));
			else thalf2Field.clear();

			boolean aquiferProductionSet = config.get(Config.AQUIFER_PRODUCTION_SET, Boolean.class);
			aquiferProduction.setSelected(aquiferProductionSet);
			if (aquiferProductionSet) gamma2Field.setValue(config.get(Config.GAMMA2, Double.class));
			else gamma2Field.clear();
		}
	}

	/**
	 * Returns false at the first ticked section whose field holds no valid value by its own
	 * min/max constraints; unticked sections, and the aquifer outside scenario 2, are not checked,
	 * so their fields may hold anything.
	 */
	private boolean validateFields() {
		
		if (soilEvaporation.isSelected() && ! mugField.containsValidValue()) return false;
		if (soilDecomposition.isSelected() && ! thalf1Field.containsValidValue()) return false;
		if (soilProduction.isSelected() && ! gamma1Field.containsValidValue()) return false;
		
		if (projectConfig.getScenario() == 2) {
			if (aquiferDecomposition.isSelected() && ! thalf2Field.containsValidValue()) return false;
			if (aquiferProduction.isSelected() && ! gamma2Field.containsValidValue()) return false;
		}

		return true;
	}

	/**
	 * Every soil flag is written, but a value only for a ticked section, so unticking leaves the
	 * previously stored value in Config as it was. Called only after validateFields returns true.
	 * Outside scenario 2 no aquifer flag or value is written.
	 */
	private void copyFields2ProjectConfig() {
		Config config = projectConfig.getConfig();

		config.set(Config.SOIL_EVAPORATION_SET, soilEvaporation.isSelected());
		if (soilEvaporation.isSelected()) config.set(Config.MU_G, mugField.getValue());

		config.set(Config.SOIL_DECOMPOSITION_SET, soilDecomposition.isSelected());
		if (soilDecomposition.isSelected()) config.set(Config.THALF1, thalf1Field.getValue());

		config.set(Config.SOIL_PRODUCTION_SET, soilProduction.isSelected());
		if (soilProduction.isSelected()) config.set(Config.GAMMA1, gamma1Field.getValue());

		if (projectConfig.getScenario() == 2) {
			config.set(Config.AQUIFER_DECOMPOSITION_SET, aquiferDecomposition.isSelected());
			if (aquiferDecomposition.isSelected()) config.set(Config.THALF2, thalf2Field.getValue());

			config.set(Config.AQUIFER_PRODUCTION_SET, aquiferProduction.isSelected());
			if (aquiferProduction.isSelected()) config.set(Config.GAMMA2, gamma2Field.getValue());
		}
	}

	/**
	 * All six need methods return true, so previous, next, save, empty, default and insert are all
	 * offered on this step.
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

	@Override
	public boolean ok4previous() {
		// Valid input is stored and the project saved before moving back. Invalid input asks a
		// yes/no question: yes goes back without storing anything from this page, no stays here.
		if (validateFields()) {
			copyFields2ProjectConfig();
			projectConfig.save();
			return true;
		} else {			
			String message = labels.getString("step9.error.previous.message");
			String title   = labels.getString("step9.error.previous.title");
			int answer = JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION);
			return answer == JOptionPane.YES_OPTION;
		}
	}

	@Override
	public boolean ok4next() {
		// Moving forward requires valid input; otherwise an error is shown and the step stays
		// open.
		if (validateFields()) {
			copyFields2ProjectConfig();
			projectConfig.save();
			return true;
		} else {			
			String message = labels.getString("step9.error.next.message");
			String title   = labels.getString("step9.error.next.title");
			MessageTools.showErrorMessage(parent, message, title);
			return false;
		}
	}

	@Override
	public void prepareSave() {
		// Only copies into Config and does not call projectConfig.save(); with invalid input
		// nothing is copied and only the error is shown.
		if (validateFields()) {
			copyFields2ProjectConfig();
		} else {
			String message = labels.getString("step9.error.save.message");
			String title   = labels.getString("step9.error.save.title");
			MessageTools.showErrorMessage(parent, message, title);
		}
	}

	@Override
	public void empty() {
		// Unticking fires each listener, which disables the field; clearing affects only the
		// components, and Config is unchanged until the page is left or saved.
		soilEvaporation.setSelected(false);
		mugField.clear();

		soilDecomposition.setSelected(false);
		thalf1Field.clear();

		soilProduction.setSelected(false);
		gamma1Field.clear();
		
		if (projectConfig.getScenario() == 2) {
			aquiferDecomposition.setSelected(false);
			thalf2Field.clear();

			aquiferProduction.setSelected(false);
			gamma2Field.clear();
		}
	}

	@Override
	public void setDefault() {
		// A fresh ProjectConfig supplies the values shown, with mug set to the default computed
		// from the loaded project; the scenario still comes from the loaded project.
		ProjectConfig projectConfig = new ProjectConfig();
		projectConfig.getConfig().set(Config.MU_G, getDefaultMug());
		doInsert(projectConfig);
	}

	@Override
	public void doInsert(ProjectConfig projectConfig) {
		// Fills the page from another project's settings without changing the loaded one; nothing
		// reaches Config until the page is left or saved.
		copyProjectConfig2Fields(projectConfig);
	}
}
