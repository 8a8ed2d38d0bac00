/*
 * Edits the initial concentrations for the chosen scenario as stepped inputs. It has one set of
 * soil layers along depth z and, in scenario 2 only, one set of aquifer steps along x. loadConfig
 * sets the title, the scenario image and the read-only cgw0, z and x fields from the Config. It
 * also uses z and x as the upper bounds of the step panels, then copies the stored end and
 * concentration lists into them. copyFields2ProjectConfig writes per-step begin, end and
 * concentration lists back. Next, previous, save, empty and insert all go through these two copy
 * methods, after validateFields where they check input.
 */
package be.ralbelio.rma.leach.fleach.gui;

import be.ralbelio.rma.leach.Config;
import be.ralbelio.rma.leach.engine.Calc;
import be.ralbelio.rma.leach.fleach.ProjectConfig;
import be.ralbelio.rma.leach.fleach.gui.components.FloatingPanel;
import be.ralbelio.rma.leach.fleach.gui.components.SteppedInputJPanel;
import be.ralbelio.rma.leach.fleach.gui.tools.BorderTools;
import be.ralbelio.rma.leach.fleach.gui.tools.GridBagTools;
import be.ralbelio.rma.leach.fleach.gui.tools.MessageTools;
import be.ralbelio.rma.leach.text.Props;
import be.ralbelio.rma.pdfcreator.tools.ResourceTools;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Step08InitialConditions extends StepPanel {

	private static final long serialVersionUID = 7582457012036259767L;

	private JLabel titleLabel = new JLabel("", JLabel.CENTER);
	private JLabel scenarioLabel = new JLabel();
	private JLabel scenarioImageLabel = new JLabel("", JLabel.CENTER);
	private JPanel soilPanel;
	private JPanel aquiferPanel;
	/**
	 * Display only; filled from Config.CGW0 in loadConfig.
	 */
	private JTextField cgw0Field = new JTextField();
	private JTextField zField = new JTextField();
	private SteppedInputJPanel soilSteps;
	private SteppedInputJPanel aquiferSteps;
	private JTextField xField = new JTextField();
	
	private MainWindow mainWindow;
	private ProjectConfig projectConfig;
	
	public Step08InitialConditions(MainWindow mainWindow) {
		this.mainWindow = mainWindow;
		
		setLayout(new BorderLayout());
		
		// Header
		JPanel northPanel = new JPanel();		
		GridBagLayout gbl = new GridBagLayout();
		northPanel.setLayout(gbl);
		this.add(northPanel, BorderLayout.NORTH);
		GridBagTools.add(northPanel, titleLabel, gbl, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);
		
		// Content
		JPanel temp = new JPanel();
		FloatingPanel contents = new FloatingPanel(temp);
		this.add(temp, BorderLayout.CENTER);
		gbl = new GridBagLayout();
		contents.setLayout(gbl);
		
		// Scenario drawing
		JPanel scenarioPanel = new JPanel();
		scenarioPanel.setBorder(BorderTools.BORDER_ETCHED);
		scenarioPanel.setLayout(new BorderLayout(0, 10));
		GridBagTools.add(contents, scenarioPanel, gbl, GridBagTools.GBCON_NOFILL_LASTINROW);
		scenarioPanel.add(scenarioLabel, BorderLayout.NORTH);
		scenarioPanel.add(scenarioImageLabel, BorderLayout.CENTER);
				
		// Soil panel
		soilPanel = new JPanel();
		GridBagLayout soilLayout = new GridBagLayout();
		soilPanel.setLayout(soilLayout);
		GridBagTools.add(contents, soilPanel, gbl, GridBagTools.GBCON_NOFILL);
		GridBagTools.add(soilPanel, new JLabel("<html><u>" + labels.getString("step8.title.soil") + "</u></html>", JLabel.CENTER), soilLayout, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);	
		GridBagTools.add(soilPanel, new JLabel(labels.getString("step8.label.cgw0"), JLabel.RIGHT), soilLayout, GridBagTools.GBCON_FILL_HORIZONTAL);
		GridBagTools.add(soilPanel, new JLabel("<html>" + configuration.getString("symbol.cgw0") + " = </html>", JLabel.RIGHT), soilLayout, GridBagTools.GBCON_FILL_HORIZONTAL);
		// The field is display-only; its text comes from Config.CGW0 each time loadConfig runs.
		cgw0Field.setEditable(false);
		GridBagTools.add(soilPanel, cgw0Field, soilLayout, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
		GridBagTools.add(soilPanel, new JLabel("<html>" + configuration.getString("unit.cgw0") + "</html>", JLabel.LEFT), soilLayout, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);
		GridBagTools.add(soilPanel, new JLabel("<html><i>" + labels.getString("step8.label.layers")  + "</i></html>"), soilLayout, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);
		GridBagTools.add(soilPanel, new JLabel(labels.getString("step8.label.z"), JLabel.RIGHT), soilLayout, GridBagTools.GBCON_FILL_HORIZONTAL);
		GridBagTools.add(soilPanel, new JLabel("<html>" + configuration.getString("symbol.z") + " = </html>", JLabel.RIGHT), soilLayout, GridBagTools.GBCON_FILL_HORIZONTAL);
		zField.setEditable(false);
		GridBagTools.add(soilPanel, zField, soilLayout, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
		GridBagTools.add(soilPanel, new JLabel("<html>" + configuration.getString("unit.z") + "</html>", JLabel.LEFT), soilLayout, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);
		GridBagTools.add(soilPanel, new JLabel(labels.getString("step8.label.layerconfig"), JLabel.LEFT), soilLayout, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);
		// The concentration of each step is limited by the "zconc" min and max; its upper depth
		// bound is set to z later in loadConfig.
		soilSteps = new SteppedInputJPanel(0, 10,
										   labels.getString("step8.soil.stepName"),
										   labels.getString("step8.soil.label.1"),
										   labels.getString("step8.soil.label.2"),
										   labels.getString("step8.soil.label.3"),
										   configuration.getString("unit.zconc"),
										   0,
										   42.0,
										   getMin("zconc"),			
										   getMax("zconc"),
										   true);
		GridBagTools.add(soilPanel, soilSteps, soilLayout, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);
		
		// Spacing
		GridBagTools.add(contents, new JLabel("  "), gbl, GridBagTools.GBCON_NOFILL);
		
		// Aquifer panel
		aquiferPanel = new JPanel();
		GridBagLayout aquiferLayout = new GridBagLayout();
		aquiferPanel.setLayout(aquiferLayout);
		GridBagTools.add(contents, aquiferPanel, gbl, GridBagTools.GBCON_NOFILL_LASTINROW);		
		GridBagTools.add(aquiferPanel, new JLabel("<html><u>" + labels.getString("step8.title.aquifer") + "</u></html>", JLabel.CENTER), aquiferLayout, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);		
		
		GridBagTools.add(aquiferPanel, new JLabel("<html><i>" + labels.getString("step8.label.steps") + "</i></html>"), aquiferLayout, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);
		GridBagTools.add(aquiferPanel, new JLabel(labels.getString("step8.label.x"), JLabel.RIGHT), aquiferLayout, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
		GridBagTools.add(aquiferPanel, new JLabel("<html>" + configuration.getString("symbol.x") + " = </html>", JLabel.RIGHT), aquiferLayout, GridBagTools.GBCON_FILL_HORIZONTAL);
		xField.setEditable(false);		
		GridBagTools.add(aquiferPanel, xField, aquiferLayout, GridBagTools.GBCON_FILL_HORIZONTAL);		
		GridBagTools.add(aquiferPanel, new JLabel("<html>" + configuration.getString("unit.x") + "</html>", JLabel.LEFT), aquiferLayout, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);
		// The concentration of each step is limited by the "stepconc" min and max; its upper bound
		// is set to x in loadConfig, and only in scenario 2.
		aquiferSteps = new SteppedInputJPanel(0, 10,
											  labels.getString("step8.aquifer.stepName"),
											  labels.getString("step8.aquifer.label.1"),
											  labels.getString("step8.aquifer.label.2"),
											  labels.getString("step8.aquifer.label.3"),
											  configuration.getString("unit.stepconc"),
											  0,
											  42.0,
											  getMin("stepconc"),
											  getMax("stepconc"),
											  true);
		GridBagTools.add(aquiferPanel, aquiferSteps, aquiferLayout, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);				
	}
	
	/**
	 * A missing Z_END list is read as zero steps. Otherwise Z_CONCENTRATION must hold at least as
	 * many entries as Z_END, since it is read at each step index.
	 */
	private void copyProjectConfig2Fields(ProjectConfig projectConfig) {
		
		Config config = projectConfig.getConfig();
		
		// Soil
		List<Double> zEnd = config.getList(Config.Z_END, Double.class);
		if (zEnd == null) {
			zEnd = new ArrayList<>();
		}
		List<Double> zConc = config.getList(Config.Z_CONCENTRATION, Double.class);
		
		soilSteps.setStepCount(zEnd.size());
		for (int i = 0; i < zEnd.size(); i++) {
			// Only assign end* fields if not last step
			if (i < zEnd.size() - 1) {
				soilSteps.setEnd(i, zEnd.get(i));
			}
			soilSteps.setValue(i, zConc.get(i));
		}
		
		// Aquifer
		if (this.projectConfig.getScenario() == 2) {
			List<Double> xEnd = config.getList(Config.X_END, Double.class);
			if (xEnd == null) {
				xEnd = new ArrayList<>();
			}
			List<Double> xConc = config.getList(Config.X_CONCENTRATION, Double.class);
			
			aquiferSteps.setStepCount(xEnd.size());
			for (int i = 0; i < xEnd.size(); i++) {
				// Only assign end* fields if not last step
				if (i < xEnd.size() - 1) {
					aquiferSteps.setEnd(i, xEnd.get(i));
				}
				aquiferSteps.setValue(i, xConc.get(i));
			}
		}
	}
	
	/**
	 * Returns false before any project is loaded. Scenario 1 checks only the soil steps; every
	 * other scenario also needs valid aquifer steps.
	 */
	private boolean validateFields() {
		if (projectConfig == null) {
			return false;
		}
		
		if (projectConfig.getScenario() == 1) {
			return soilSteps.containsValidValues();
		}
		
		return soilSteps.containsValidValues() && aquiferSteps.containsValidValues();
	}
	
	/**
	 * The three lists of each medium are parallel, one entry per step, and replace the previous
	 * lists in Config. Z_BEGIN and X_BEGIN are written here but not read back by
	 * copyProjectConfig2Fields.
	 */
	private void copyFields2ProjectConfig() {
		Config config = projectConfig.getConfig();
		
		// Soil
		List<Double> zBegin = new ArrayList<Double>();
		List<Double> zEnd = new ArrayList<Double>();
		List<Double> zConc = new ArrayList<Double>();
		for (int i = 0; i < soilSteps.getStepCount(); i++) {
			zBegin.add(soilSteps.getBegin(i));
			zEnd.add(soilSteps.getEnd(i));
			zConc.add(soilSteps.getValue(i));
		}

		config.setList(Config.Z_BEGIN, zBegin);
		config.setList(Config.Z_END, zEnd);
		config.setList(Config.Z_CONCENTRATION, zConc);
		
		// Aquifer
		if (projectConfig.getScenario() == 2) {
			List<Double> xBegin = new ArrayList<Double>();
			List<Double> xEnd = new ArrayList<Double>();
			List<Double> xConc = new ArrayList<Double>();
			for (int i = 0; i < aquiferSteps.getStepCount(); i++) {
				xBegin.add(aquiferSteps.getBegin(i));
				xEnd.add(aquiferSteps.getEnd(i));
				xConc.add(aquiferSteps.getValue(i));
			}
			
			config.setList(Config.X_BEGIN, xBegin);
			config.setList(Config.X_END, xEnd);
			config.setList(Config.X_CONCENTRATION, xConc);
		}
	}

	@Override
	public void loadConfig(ProjectConfig projectConfig) {
		
		this.projectConfig = projectConfig;		
		
		// The scenario number picks the title and label keys and the image path, e.g. 2 gives
		// "/images/scenario2.GIF".
		int scenario = projectConfig.getScenario();
		titleLabel.setText("<html><h1>" + labels.getString("step8.title.scenario." + scenario) + "</h1></html>");
		
		scenarioLabel.setText(labels.getString("step8.label.scenario." + scenario));
		scenarioImageLabel.setIcon(new ImageIcon(ResourceTools.getImage("/images/scenario" + scenario + ".GIF")));
		
		Config config = projectConfig.getConfig();
		
		// cgw0
		cgw0Field.setText(format.format(config.get(Config.CGW0, Double.class).doubleValue()));

		// z
		double z = config.get(Config.Z, Double.class);
		zField.setText(format.format(z));
		soilSteps.setUpperBound(z);
		
		// Aquifer (might not be visible)
		aquiferPanel.setVisible(projectConfig.getScenario() == 2);
		if (projectConfig.getScenario() == 2) {
			double x = config.get(Config.X, Double.class);
			xField.setText(format.format(x));
			aquiferSteps.setUpperBound(x);
		}
		
		// Other conditions
		copyProjectConfig2Fields(projectConfig);
		
	}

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
	public boolean needInsert() {
		return true;
	}

	@Override
	public boolean ok4previous() {
		// On invalid input the user may still leave. Answering yes returns true without saving, so
		// the unsaved edits are not written to the config.
		if (validateFields()) {
			copyFields2ProjectConfig();
			projectConfig.save();
			return true;
		} else {
			String message = labels.getString("step8.error.previous.message");
			String title = labels.getString("step8.error.previous.title");			
			int answer = JOptionPane.showConfirmDialog(mainWindow, message, title, JOptionPane.YES_NO_OPTION);		
			return (answer == JOptionPane.YES_OPTION);

		}
	}

	@Override
	public boolean ok4next() {
		if (validateFields()) {
			copyFields2ProjectConfig();
			projectConfig.save();
			
			// Is the soil concentration higher than the solubility?
			if (Calc.zConcentrationExceedsSolubility(projectConfig.getConfig())) {
				
				Config config = projectConfig.getConfig();
				
				// This local format hides the inherited one and always shows one or two decimals.
				DecimalFormat format = new DecimalFormat("0.0#");
				String solubility = format.format(config.get(Config.S, Double.class)) + " " + configuration.getString("unit.s");
				String zconc = format.format(Calc.calcMaxZconcentration(config)) + " " + configuration.getString("unit.zconc");
				
				// The formatted solubility and highest soil concentration, each with its unit, are
				// filled into the message text.
				String message = Props.getLabel("step8.error.solubility.message", solubility, zconc);
				String title = labels.getString("step8.error.solubility.title");
				
				JOptionPane.showMessageDialog(mainWindow, message, title, JOptionPane.WARNING_MESSAGE);
			}
						
			return true;
		} else {
			String message = labels.getString("step8.error.next.message");
			String title = labels.getString("step8.error.next.title");
			MessageTools.showErrorMessage(mainWindow, message, title);
			return false;
		}
	}

	@Override
	public void prepareSave() {
		// Only copies into the Config and does not save it. On invalid input it shows an error and
		// leaves the Config unchanged.
		if (validateFields()) {
			copyFields2ProjectConfig();
		} else {
			String message = labels.getString("step8.error.save.message");
			String title = labels.getString("step8.error.save.title");	
			MessageTools.showErrorMessage(mainWindow, message, title);
		}
	}

	@Override
	public void empty() {
		soilSteps.clear();
		aquiferSteps.clear();
	}

	@Override
	public void doInsert(ProjectConfig projectConfig) {
		copyProjectConfig2Fields(projectConfig);
	}
}
