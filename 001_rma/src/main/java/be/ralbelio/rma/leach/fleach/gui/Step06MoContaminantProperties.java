/*
 * Shows a wizard step where the user enters foc1 and fos1 (plus foc2 and fos2 in scenario 2) above
 * a read-only table of per-oil properties read from the project config. Each foc/fos pair is kept
 * in step through a fixed factor. Caret listeners on the four entry fields recompute the partner
 * field and then the Kd1 or Kd2 column from each oil's Koc and the current foc. loadConfig has to
 * run before the other overridden methods, since it stores the ProjectConfig they read and shows
 * or hides the scenario-2 widgets. The navigation hooks check the entries and write foc and Kd
 * values back to that config.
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
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class Step06MoContaminantProperties extends StepPanel {

	private static final long serialVersionUID = 8650532609405378119L;

	private ConstrainedDoubleJTextField foc1;
	private ConstrainedDoubleJTextField foc2;

	private ConstrainedDoubleJTextField fos1;
	private ConstrainedDoubleJTextField fos2;

	/**
	 * Column keys of the table; entry 0 is the oil name column, which has no text field, so it is
	 * parallel to paramIndex but one wider than each row of fields.
	 */
	private String params[];
	private int paramIndex[];
	/**
	 * Indexed as [oil][params index - 1], so the eight columns are mw, s, h, log koc, da, rhona,
	 * kd1 and kd2 at 0 to 7.
	 */
	private ConstrainedDoubleJTextField fields[][];

	private JLabel kd2Label;
	/**
	 * Holds the description, symbol and unit labels of the foc2 row, so loadConfig can hide them
	 * together with the field outside scenario 2.
	 */
	private List<JLabel> foc2Labels = new ArrayList<JLabel>();
	private List<JLabel> fos2Labels = new ArrayList<JLabel>();

	private Component parent;

	/**
	 * fos = foc × 1.724 and foc = fos / 1.724; for example foc 0.01 gives fos 0.01724, and fos
	 * 0.05 gives foc about 0.0290.
	 */
	private final static double foc2fosFactor = 1.724;

	// The greyed out fields in the matrix are recalculated using the foc1
	// value. Only a change in the foc1 value triggers a change in the
	// value of the greyed out Kd1 fields.

	// The fos1 entry field is recalculated using the foc1 value.
	// Only a change in the foc1 value trigger a change in the
	// value of fos1.

	// The foc1 entry field is recalculated using the fos1 value.
	// Only a change in the fos1 value trigger a change in the
	// value of foc1.

	private ProjectConfig projectConfig;

	public Step06MoContaminantProperties(final List<String> oilNames, Component parent) {

		this.parent = parent;

		setLayout(new BorderLayout());

		JPanel northPanel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		northPanel.setLayout(gbl);
		add(northPanel, BorderLayout.NORTH);
		GridBagTools.add(northPanel, new JLabel("<html><h1>" + labels.getString("step6.mo.title") + "</h1></html>", JLabel.CENTER), gbl, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);

		JPanel placeholder = new JPanel();
		FloatingPanel contents = new FloatingPanel(placeholder);
		add(placeholder, BorderLayout.CENTER);

		gbl = new GridBagLayout();
		contents.setLayout(gbl);

		foc1 = new ConstrainedDoubleJTextField(getMin("foc1"), getMax("foc1"), format);
		// The fos fields take the foc bounds converted with the same factor, so any value typed
		// into one field of a pair converts to a value that lies in range for the other.
		fos1 = new ConstrainedDoubleJTextField(foc2fos(getMin("foc1")), foc2fos(getMax("foc1")), format);

		foc2 = new ConstrainedDoubleJTextField(getMin("foc2"), getMax("foc2"), format);
		fos2 = new ConstrainedDoubleJTextField(foc2fos(getMin("foc2")), foc2fos(getMax("foc2")), format);

		ConstrainedDoubleJTextField[] focFields = {foc1, fos1, foc2, fos2};
		String[] focParams = {"foc1", "fos1", "foc2", "fos2"};

		// Each pass builds one form row of four cells: description, symbol, entry field and unit;
		// the unit cell ends the grid row.
		for (int i = 0; i < focFields.length; i++) {

			JLabel label = new JLabel(labels.getString("step6.mo.label." + focParams[i]), JLabel.RIGHT);
			if (focParams[i].equals("foc2")) {
				foc2Labels.add(label);
			}
			else if (focParams[i].equals("fos2")) {
				fos2Labels.add(label);
			}
			GridBagTools.add(contents, label, gbl, GridBagTools.GBCON_FILL_HORIZONTAL);

			label = new JLabel("<html>" + configuration.getString("symbol." + focParams[i]) + " =</html>", JLabel.RIGHT);
			if (focParams[i].equals("foc2")) {
				foc2Labels.add(label);
			}
			else if (focParams[i].equals("fos2")) {
				fos2Labels.add(label);
			}
			GridBagTools.add(contents, label, gbl, GridBagTools.GBCON_FILL_HORIZONTAL);

			GridBagTools.add(contents, focFields[i], gbl, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);

			label = new JLabel("<html>" + configuration.getString("unit." + focParams[i]) + "</html>", JLabel.LEFT);
			if (focParams[i].equals("foc2")) {
				foc2Labels.add(label);
			}
			else if (focParams[i].equals("fos2")) {
				fos2Labels.add(label);
			}
			GridBagTools.add(contents, label, gbl, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);
		}

		JPanel tablePanel = new JPanel();
		GridBagLayout tgbl = new GridBagLayout();
		tablePanel.setLayout(tgbl);
		GridBagTools.add(contents, tablePanel, gbl, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);

		// Parameter labels for the table columns
		params = new String[]{"oil_names", "mw", "s", "h", "koc", "da", "rhona", "kd1", "kd2"};
		// Config keys of the table columns, in the order of params
		paramIndex = new int[]{Config.OIL_NAMES, Config.MW, Config.S, Config.H, Config.KOC, Config.DA, Config.RHONA, Config.KD1,
				Config.KD2};

		int oilCount = oilNames.size();

		// One row per oil; the oil name column is a plain label, so it gets no field.
		fields = new ConstrainedDoubleJTextField[oilCount][params.length - 1];

		// Empty corner cell above the oil name column keeps the headers aligned with the field
		// columns.
		GridBagTools.add(tablePanel, new JLabel(""), tgbl, GridBagTools.GBCON_FILL_HORIZONTAL);
		for (int i = 1; i < params.length; i++) {

			// Koc is displayed and stored in the fields as log10, so its header gets a "log "
			// prefix.
			String text = "<html><center>" + (params[i].equals("koc") ? "log " : "") + configuration.getString("symbol." + params[i]) + "<br>" +
					configuration.getString("unit." + params[i]) + "</center></html>";

			JLabel headerLabel = new JLabel(text, JLabel.CENTER);

			// The Kd2 header is kept so loadConfig can hide it in scenario 1.
			if (paramIndex[i] == Config.KD2) {
				kd2Label = headerLabel;
			}

			GridBagTools.add(tablePanel, headerLabel, tgbl, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);

		}
		// An empty cell closes the header row; each oil row below ends the same way.
		GridBagTools.add(tablePanel, new JLabel(), tgbl, GridBagTools.GBCON_NOFILL_LASTINROW);

		for (int i = 0; i < oilCount; i++) {

			GridBagTools.add(tablePanel, new JLabel("<html>" + oilNames.get(i) + "</html>"), tgbl, GridBagTools.GBCON_FILL_HORIZONTAL);
			for (int f = 1; f < params.length; f++) {
				// Koc bounds are taken through log10 to match the logarithmic values the field
				// holds; for example bounds 10 and 1000 become 1 and 3.
				fields[i][f - 1] = new ConstrainedDoubleJTextField(params[f].equals("koc") ? Math.log10(getMin(params[f])) : getMin(params[f]),
						params[f].equals("koc") ? Math.log10(getMax(params[f])) : getMax(params[f]), format);
				// Fields are read only.
				fields[i][f - 1].setEditable(false);
				GridBagTools.add(tablePanel, fields[i][f - 1], tgbl, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
			}
			GridBagTools.add(tablePanel, new JLabel(), tgbl, GridBagTools.GBCON_NOFILL_LASTINROW);
		}

		// A change in foc1 rewrites fos1 and then recomputes every Kd1 cell; the other three
		// listeners follow the same pattern for their own pair.
		foc1.addCaretListener(new CaretListener() {

			@Override
			public void caretUpdate(CaretEvent e) {
				updateFos1Field();
				updateKd1Fields();
			}
		});

		fos1.addCaretListener(new CaretListener() {

			@Override
			public void caretUpdate(CaretEvent e) {
				updateFoc1Field();
				updateKd1Fields();
			}
		});

		foc2.addCaretListener(new CaretListener() {

			@Override
			public void caretUpdate(CaretEvent e) {
				updateFos2Field();
				updateKd2Fields();
			}
		});

		fos2.addCaretListener(new CaretListener() {

			@Override
			public void caretUpdate(CaretEvent e) {
				updateFoc2Field();
				updateKd2Fields();
			}
		});
	}

	/**
	 * Each update method switches off the target field's caret listener while setting it;
	 * otherwise that listener would convert the value back into the field being typed in and loop.
	 */
	private void updateFoc1Field() {
		if (fos1.containsValidValue()) {
			foc1.setCaretListenerEnabled(false);
			foc1.setValue(fos2foc(fos1.getValue()));
			foc1.setCaretListenerEnabled(true);
		}
	}

	private void updateFos1Field() {
		if (foc1.containsValidValue()) {
			fos1.setCaretListenerEnabled(false);
			fos1.setValue(foc2fos(foc1.getValue()));
			fos1.setCaretListenerEnabled(true);
		}
	}

	private void updateFoc2Field() {
		if (fos2.containsValidValue()) {
			foc2.setCaretListenerEnabled(false);
			foc2.setValue(fos2foc(fos2.getValue()));
			foc2.setCaretListenerEnabled(true);
		}
	}

	private void updateFos2Field() {
		if (foc2.containsValidValue()) {
			fos2.setCaretListenerEnabled(false);
			fos2.setValue(foc2fos(foc2.getValue()));
			fos2.setCaretListenerEnabled(true);
		}
	}

	/**
	 * Returns the Koc position in fields, which is one less than its position in paramIndex
	 * because of the oil name column; with the current arrays that is 4 - 1 = 3. The result is -1
	 * if Koc is absent.
	 */
	private int getKocIndex() {
		for (int i = 0; i < paramIndex.length; i++) {
			if (paramIndex[i] == Config.KOC) {
				return i - 1;
			}
		}
		return -1;
	}

	private int getKd2Index() {
		for (int i = 0; i < paramIndex.length; i++) {
			if (paramIndex[i] == Config.KD2) {
				return i - 1;
			}
		}
		return -1;
	}

	/**
	 * Runs only when foc1 holds a valid value. For each oil, the log Koc cell is raised back to a
	 * plain Koc with 10^x and passed with foc1 to Calc.calcKd; for example log Koc 2.5 becomes Koc
	 * of about 316.2.
	 */
	private void updateKd1Fields() {
		if (foc1.containsValidValue()) {

			int oilCount = fields.length;

			// Column index, minus label column, of Kd1
			int fieldIndex = fields[0].length - 2;

			int kocIndex = getKocIndex();

			for (int i = 0; i < oilCount; i++) {
				fields[i][fieldIndex].setValue(Calc.calcKd(Math.pow(10.0, fields[i][kocIndex].getValue()), foc1.getValue()));
			}
		}
	}

	private void updateKd2Fields() {
		if (foc2.containsValidValue()) {

			int oilCount = fields.length;

			// Column index, minus label column, of Kd2
			int fieldIndex = fields[0].length - 1;

			int kocIndex = getKocIndex();

			for (int i = 0; i < oilCount; i++) {
				fields[i][fieldIndex].setValue(Calc.calcKd(Math.pow(10.0, fields[i][kocIndex].getValue()), foc2.getValue()));
			}
		}
	}

	private double fos2foc(double fos) {
		return fos / foc2fosFactor;
	}

	private double foc2fos(double foc) {
		return foc * foc2fosFactor;
	}

	@Override
	public void loadConfig(ProjectConfig projectConfig) {
		// Keep a track on the project config in order to reevaluate
		// if we can go ahead with the next step or not.
		this.projectConfig = projectConfig;

		// Adapt the panel to scenario 1 or 2.

		boolean scenario2 = projectConfig.getScenario() == 2;
		// In scenario 1 every foc2, fos2 and Kd2 widget is hidden, not removed, so the grid keeps
		// its column layout.
		foc2.setVisible(scenario2);
		for (JLabel label : foc2Labels) {
			label.setVisible(scenario2);
		}
		fos2.setVisible(scenario2);
		for (JLabel label : fos2Labels) {
			label.setVisible(scenario2);
		}
		kd2Label.setVisible(scenario2);

		int oilCount = fields.length;
		int kd2Index = getKd2Index();
		for (int i = 0; i < oilCount; i++) {
			fields[i][kd2Index].setVisible(scenario2);
		}

		copyConfig2Fields(projectConfig);
	}

	/**
	 * The table values and foc values come from the given config, while the scenario test below
	 * reads the stored projectConfig. setDefault depends on this, because it passes a new config.
	 */
	private void copyConfig2Fields(ProjectConfig projectConfig) {
		Config config = projectConfig.getConfig();

		// Put the values from the config into the fields.
		// The column indexes of the table start at one to skip the label
		// column.

		int oilCount = config.getList(Config.OIL_NAMES, String.class).size();

		for (int i = 0; i < oilCount; i++) {
			// The loop stops before kd1 and kd2 (f runs from 1 to 6), because those columns are
			// recomputed from foc and Koc, not read from the config.
			for (int f = 1; f < params.length - 2; f++) {

				double value = config.getList(paramIndex[f], Double.class).get(i);
				if (paramIndex[f] == Config.KOC) {
					value = Math.log10(value);
				}
				fields[i][f - 1].setValue(value);
			}
		}

		foc1.setValue(config.get(Config.FOC1, Double.class));
		// fos1 and the Kd1 column are derived here because the setValue calls above switch nothing
		// off, so no derived value is assumed to be set yet.
		updateFos1Field();
		updateKd1Fields();

		if (this.projectConfig.getScenario() == 2) {
			foc2.setValue(config.get(Config.FOC2, Double.class));
			updateFos2Field();
			updateKd2Fields();
		}
	}

	/**
	 * Writes foc and the computed Kd columns; fos is not stored because it always follows from
	 * foc.
	 */
	private void copyFields2Config() {
		Config config = projectConfig.getConfig();

		config.set(Config.FOC1, foc1.getValue());

		int oilCount = fields.length;
		// Column index, minus label column, of Kd1
		int kd1Index = fields[0].length - 2;

		List<Double> kd1 = new ArrayList<Double>();

		for (int i = 0; i < oilCount; i++) {
			kd1.add(fields[i][kd1Index].getValue());
		}

		config.setList(Config.KD1, kd1);

		if (projectConfig.getScenario() == 2) {
			config.set(Config.FOC2, foc2.getValue());

			// Column index, minus label column, of Kd2
			int kd2Index = fields[0].length - 1;
			List<Double> kd2 = new ArrayList<Double>();
			for (int i = 0; i < oilCount; i++) {
				kd2.add(fields[i][kd2Index].getValue());
			}
			config.setList(Config.KD2, kd2);
		}
	}

	/**
	 * The fos fields are checked as well as the foc fields, so an invalid value in either field of
	 * a pair blocks validation.
	 */
	private boolean validateFields() {
		if (projectConfig.getScenario() == 2) {
			return foc1.containsValidValue() && fos1.containsValidValue() && foc2.containsValidValue() && fos2.containsValidValue();
		}
		else {
			return foc1.containsValidValue() && fos1.containsValidValue();
		}
	}

	/**
	 * Every need method returns true, so this step asks for all six actions.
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
		if (validateFields()) {
			copyFields2Config();
			projectConfig.save();
			return true;
		}
		else {
			String message = labels.getString("step6.mo.error.previous.message");
			String title = labels.getString("step6.mo.error.previous.title");
			int answer = JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION);
			return answer == JOptionPane.YES_OPTION;
		}
	}

	@Override
	public boolean ok4next() {
		if (validateFields()) {
			copyFields2Config();
			return true;
		}
		else {
			String message = labels.getString("step6.mo.error.next.message");
			String title = labels.getString("step6.mo.error.next.title");
			MessageTools.showErrorMessage(parent, message, title);
			return false;
		}
	}

	@Override
	public void prepareSave() {
		if (validateFields()) {
			copyFields2Config();
		}
		else {
			String message = labels.getString("step6.mo.error.save.message");
			String title = labels.getString("step6.mo.error.save.title");
			MessageTools.showErrorMessage(parent, message, title);
		}
	}

	@Override
	public void empty() {
		foc1.clear();
		fos1.clear();
		if (projectConfig.getScenario() == 2) {
			foc2.clear();
			fos2.clear();
		}
	}

	@Override
	public void setDefault() {
		// A fresh ProjectConfig supplies the default values; only the contaminant type is copied
		// from the current project.
		ProjectConfig projectConfig = new ProjectConfig();
		projectConfig.setContaminantType(this.projectConfig.getContaminantType());
		doInsert(projectConfig);
	}

	@Override
	public void doInsert(ProjectConfig projectConfig) {
		copyConfig2Fields(projectConfig);
	}

}
