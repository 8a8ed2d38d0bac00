package be.ralbelio.rma.leach.fleach;

import be.ralbelio.rma.leach.Config;
import be.ralbelio.rma.leach.engine.Calc;
import be.ralbelio.rma.leach.fleach.gui.StepPanel;
import be.ralbelio.rma.leach.fleach.gui.tools.MessageTools;
import be.ralbelio.rma.leach.text.Props;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.Logger;

/**
 * The settings of one project run: the model parameters (a {@link Config}) plus the project data around them.
 * It is saved as <code>&lt;baseDir&gt;/&lt;project&gt;/&lt;run&gt;/fleach3.cfg</code>, an XML properties file.
 */
public class ProjectConfig {
	private static final String FILENAME = "fleach3.cfg";
	private static final String VERSION = "fleach3.0";

	/*
	 * This build's default values. The official F-LEACH defaults are not in the code; these are plausible values
	 * inside the configuration min/max ranges. Each row: Config index, value (a list is written as Config stores it,
	 * values joined by "·"; null = no value).
	 */
	private static final Object[][] DEFAULTS = {
			{Config.Q, 0.3}, {Config.THETA_1, 0.2}, {Config.RHO1, 1.6}, {Config.Z, 2.0}, {Config.L, 10.0},
			{Config.I, 0.001}, {Config.K, 1000.0}, {Config.D, 10.0}, {Config.X, 50.0}, {Config.THETA_S2, 0.35},
			{Config.RHO2, 1.7}, {Config.THETA_S1, 0.4}, {Config.FOC1, 0.01}, {Config.FOC2, 0.005}, {Config.CGW0, 0.0},
			{Config.THRESHOLD, 10.0}, {Config.THRESHOLD_PROFILE, 10.0}, {Config.SOIL_PRODUCTION_SET, false},
			{Config.AQUIFER_PRODUCTION_SET, false}, {Config.STEP_CONCENTRATION, ""}, {Config.STEP_BEGIN, ""},
			{Config.STEP_END, ""}, {Config.TIME_FACTOR, "0·25·50·100·200·300·400"}, {Config.MO_CB1, 1000.0},
			{Config.MO_CB2, 500.0}, {Config.D_0, 0.5}, {Config.D_1, 1.5}, {Config.X1, 10.0}};
	// Reset on every change of the contaminant type
	private static final Object[][] DEFAULTS_REACTIONS = {
			{Config.SOIL_EVAPORATION_SET, false}, {Config.SOIL_DECOMPOSITION_SET, false},
			{Config.AQUIFER_DECOMPOSITION_SET, false}, {Config.MU_G, null}, {Config.THALF1, null}, {Config.THALF2, null}};
	// Heavy metals and other contaminants (types 0, 1); T is the time step, the horizon is 400 T
	private static final Object[][] DEFAULTS_SPR = {
			{Config.S, 1000.0}, {Config.H, 0.01}, {Config.DA, 315.0}, {Config.KOC, 100.0}, {Config.KD1, 1.0},
			{Config.KD2, 0.5}, {Config.T, 0.25}};
	// Mineral oil (type 2); T is the horizon, every time stamp must be <= 399/400 T
	private static final Object[][] DEFAULTS_MO = {
			{Config.T, 100.0}, {Config.TIME_STAMPS, "0·1·2·5·10·20·50"},
			{Config.MO_WEIGHT_FRACTION1, "0·0·0.05·0.1·0.25·0.3·0·0·0.02·0.03·0.1·0.1·0.05"},
			{Config.MO_WEIGHT_FRACTION2, "0·0·0.05·0.1·0.25·0.3·0·0·0.02·0.03·0.1·0.1·0.05"}};
	// The 13 TPH fractions (TPHCWG): one row per oil, columns as OIL_COLUMNS
	private static final String[] OIL_NAMES = {"Alifaten EC5-6", "Alifaten EC&gt;6-8", "Alifaten EC&gt;8-10",
			"Alifaten EC&gt;10-12", "Alifaten EC&gt;12-16", "Alifaten EC&gt;16-35", "Aromaten EC5-7", "Aromaten EC&gt;7-8",
			"Aromaten EC&gt;8-10", "Aromaten EC&gt;10-12", "Aromaten EC&gt;12-16", "Aromaten EC&gt;16-21",
			"Aromaten EC&gt;21-35"};
	// MW g/mol, S µg/l, H (-), Koc l/kg, Da m²/year (0.1 cm²/s), density mg/l (the NAPL terms of Calc.calcCb and
	// CbiFunction need mg/l: with kg/l an oil phase cannot hold the soil concentration)
	private static final int[] OIL_COLUMNS = {Config.MW, Config.S, Config.H, Config.KOC, Config.DA, Config.RHONA};
	private static final double[][] OILS = {
			{81, 3.6e4, 33, 7.9e2, 315, 6.6e5}, {100, 5.4e3, 50, 4.0e3, 315, 7.0e5}, {130, 4.3e2, 80, 3.2e4, 315, 7.3e5},
			{160, 3.4e1, 120, 2.5e5, 315, 7.5e5}, {200, 7.6e-1, 520, 5.0e6, 315, 7.7e5}, {270, 2.5e-3, 4900, 6.3e8, 315, 7.8e5},
			{78, 1.78e6, 0.23, 7.9e1, 315, 8.8e5}, {92, 5.2e5, 0.27, 2.5e2, 315, 8.7e5}, {120, 6.5e4, 0.48, 1.6e3, 315, 8.7e5},
			{130, 2.5e4, 0.14, 2.5e3, 315, 9.0e5}, {150, 5.8e3, 0.053, 5.0e3, 315, 1.0e6}, {190, 6.5e2, 0.013, 1.6e4, 315, 1.16e6},
			{240, 6.6, 6.7e-4, 1.3e5, 315, 1.2e6}};

	private static Logger logger = Logger.getLogger(ProjectConfig.class);
	private static String baseDir = System.getProperty("user.home");

	private Config config = new Config();
	private int scenario = 1;
	private int contaminantType;
	private String projectName;
	private String runName;
	private String description;
	private String contaminantDescription;
	private Double measuredConcentration;
	private double standardThreshold;
	private boolean useStandardThreshold = true;
	private String descriptionCustomThreshold;
	private boolean calculateReceptor;
	private boolean calculateSoil;
	private boolean calculatePlume;
	private boolean tier2Required;
	private boolean ready2runTier2;
	private File srcFile;

	public ProjectConfig() {
		setDefaults(DEFAULTS);
		config.setList(Config.OIL_NAMES, OIL_NAMES);
		setContaminantType(0);
		config.set(Config.D1, shown(Calc.calcD1(get(Config.Q), get(Config.THETA_1))));
		config.set(Config.DL, shown(Calc.calcDL(get(Config.Q), get(Config.L), get(Config.I), get(Config.K), get(Config.D))));
		config.set(Config.D2, shown(Calc.calcD2(get(Config.I), get(Config.K), get(Config.THETA_S2), get(Config.DL), get(Config.X))));
		standardThreshold = get(Config.THRESHOLD);
	}

	// A computed value as step 5 shows and stores it, so that the report sees no change from the default
	private static double shown(double value) {
		return Double.parseDouble(StepPanel.format.format(value).replace(',', '.'));
	}

	private double get(int parameter) {
		return config.get(parameter, Double.class);
	}

	private void setDefaults(Object[][] defaults) {
		for (Object[] d : defaults) {
			config.set((Integer) d[0], d[1]);
		}
	}

	public Config getConfig() {
		return config;
	}

	public int getScenario() {
		return scenario;
	}

	public void setScenario(int scenario) {
		this.scenario = scenario;
	}

	public int getContaminantType() {
		return contaminantType;
	}

	/** Sets the type (0 heavy metals, 1 other, 2 mineral oil) and installs its default values. */
	public void setContaminantType(int contaminantType) {
		this.contaminantType = contaminantType;
		setDefaults(DEFAULTS_REACTIONS);
		setDefaults(contaminantType == 2 ? DEFAULTS_MO : DEFAULTS_SPR);
		if (contaminantType == 2) {
			for (int c = 0; c < OIL_COLUMNS.length; c++) {
				List<Double> column = new ArrayList<Double>();
				for (double[] oil : OILS) {
					column.add(oil[c]);
				}
				config.setList(OIL_COLUMNS[c], column);
			}
			List<Double> kd1 = new ArrayList<Double>();
			List<Double> kd2 = new ArrayList<Double>();
			for (double koc : config.getList(Config.KOC, Double.class)) {
				kd1.add(Calc.calcKd(koc, get(Config.FOC1)));
				kd2.add(Calc.calcKd(koc, get(Config.FOC2)));
			}
			config.setList(Config.KD1, kd1);
			config.setList(Config.KD2, kd2);
		}
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getRunName() {
		return runName;
	}

	public void setRunName(String runName) {
		this.runName = runName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getContaminantDescription() {
		return contaminantDescription;
	}

	public void setContaminantDescription(String contaminantDescription) {
		this.contaminantDescription = contaminantDescription;
	}

	/** @return the measured concentration, null if none was entered */
	public Double getMeasuredConcentration() {
		return measuredConcentration;
	}

	public void setMeasuredConcentration(Double measuredConcentration) {
		this.measuredConcentration = measuredConcentration;
	}

	public double getStandardThreshold() {
		return standardThreshold;
	}

	public void setStandardThreshold(double standardThreshold) {
		this.standardThreshold = standardThreshold;
	}

	public boolean isUseStandardThreshold() {
		return useStandardThreshold;
	}

	public void setUseStandardThreshold(boolean useStandardThreshold) {
		this.useStandardThreshold = useStandardThreshold;
	}

	public String getDescriptionCustomThreshold() {
		return descriptionCustomThreshold;
	}

	public void setDescriptionCustomThreshold(String descriptionCustomThreshold) {
		this.descriptionCustomThreshold = descriptionCustomThreshold;
	}

	public boolean isCalculateReceptor() {
		return calculateReceptor;
	}

	public void setCalculateReceptor(boolean calculateReceptor) {
		this.calculateReceptor = calculateReceptor;
	}

	public boolean isCalculateSoil() {
		return calculateSoil;
	}

	public void setCalculateSoil(boolean calculateSoil) {
		this.calculateSoil = calculateSoil;
	}

	public boolean isCalculatePlume() {
		return calculatePlume;
	}

	public void setCalculatePlume(boolean calculatePlume) {
		this.calculatePlume = calculatePlume;
	}

	public void setTier2Required(boolean tier2Required) {
		this.tier2Required = tier2Required;
	}

	public boolean isReady2runTier2() {
		return ready2runTier2;
	}

	public void setReady2runTier2(boolean ready2runTier2) {
		this.ready2runTier2 = ready2runTier2;
	}

	/** @return the file this project was loaded from, null for a new project */
	public File getSrcFile() {
		return srcFile;
	}

	public void setSrcFile(File srcFile) {
		this.srcFile = srcFile;
	}

	/** @return the volatilisation rate (mu_g) of every oil with the oil layer between depths d0 and d1 */
	public double[] calcMineralOilMug(Config config, double d0, double d1) {
		List<Double> da = config.getList(Config.DA, Double.class);
		List<Double> h = config.getList(Config.H, Double.class);
		List<Double> kd1 = config.getList(Config.KD1, Double.class);
		double[] mug = new double[da.size()];
		for (int i = 0; i < mug.length; i++) {
			mug[i] = Calc.calcMuGMineralOil(da.get(i), h.get(i), config.get(Config.THETA_S1, Double.class),
					config.get(Config.RHO1, Double.class), kd1.get(i), config.get(Config.THETA_1, Double.class), d0, d1);
		}
		return mug;
	}

	public static String getBaseDir() {
		return baseDir;
	}

	public static void setBaseDir(String baseDir) {
		ProjectConfig.baseDir = baseDir;
	}

	/** @return the project file, from the base dir and the project and run names */
	public File getProjectConfigFile() {
		return new File(baseDir + File.separator + projectName + File.separator + runName, FILENAME);
	}

	/** Back to the state of a new ProjectConfig. */
	public void reset() {
		setProperties(new ProjectConfig().getProperties());
		srcFile = null;
	}

	/**
	 * Asks the user whether the current settings may be replaced by the loaded ones, and replaces them if so.
	 * @return true if replaced
	 */
	public boolean overwriteWith(ProjectConfig projectConfig, Component parent) {
		int answer = JOptionPane.showConfirmDialog(parent,
				Props.getLabel("project.open.overwrite.message", projectConfig.getProjectName(), projectConfig.getRunName()),
				Props.getLabel("project.open.overwrite.title"), JOptionPane.YES_NO_OPTION);
		if (answer != JOptionPane.YES_OPTION) {
			return false;
		}
		copy(projectConfig);
		return true;
	}

	/** Takes over every setting and the source file of the given project; the base dir becomes the one it lies in. */
	void copy(ProjectConfig projectConfig) {
		setProperties(projectConfig.getProperties());
		srcFile = projectConfig.srcFile;
		baseDir = srcFile.getParentFile().getParentFile().getParentFile().getAbsolutePath();
	}

	/** Writes the project file; an error is shown to the user. */
	public void save() {
		File file = getProjectConfigFile();
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			getProperties().storeToXML(out, "F-LEACH 3 project", "UTF-8");
		} catch (IOException e) {
			logger.error("failed to save " + file, e);
			MessageTools.showErrorMessage(null, Props.getLabel("savefile.error.message", file.getAbsolutePath()),
					Props.getLabel("savefile.error.title"));
		}
	}

	public String save2String() {
		StringWriter writer = new StringWriter();
		try {
			getProperties().store(writer, null);
		} catch (IOException e) {
			return e.toString();
		}
		return writer.toString();
	}

	/**
	 * Lets the user choose a project file in the base dir and loads it.
	 * @return the loaded project, null if cancelled or failed
	 */
	public static ProjectConfig chooseFile(Component parent) {
		JFileChooser chooser = new JFileChooser(baseDir);
		chooser.setFileFilter(new FileNameExtensionFilter(FILENAME, "cfg"));
		if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		File file = chooser.getSelectedFile();
		try {
			return load(file);
		} catch (IOException | RuntimeException e) {
			logger.error("failed to open " + file, e);
			MessageTools.showErrorMessage(parent, Props.getLabel("project.open.error.message", file.getAbsolutePath()),
					Props.getLabel("project.open.error.title"));
			return null;
		}
	}

	static ProjectConfig load(File file) throws IOException {
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			props.loadFromXML(in);
		}
		if (!VERSION.equals(props.getProperty("version"))) {
			throw new IOException("Bad project version: got " + props.getProperty("version") + " wanted " + VERSION);
		}
		ProjectConfig projectConfig = new ProjectConfig();
		projectConfig.setProperties(props);
		projectConfig.srcFile = file;
		return projectConfig;
	}

	// Config values under their index (the last one is FOC2), the other settings under their name
	private Properties getProperties() {
		Properties props = new Properties();
		props.setProperty("version", VERSION);
		for (int i = 0; i <= Config.FOC2; i++) {
			put(props, "" + i, config.get(i, String.class));
		}
		put(props, "scenario", scenario);
		put(props, "contaminantType", contaminantType);
		put(props, "projectName", projectName);
		put(props, "runName", runName);
		put(props, "description", description);
		put(props, "contaminantDescription", contaminantDescription);
		put(props, "measuredConcentration", measuredConcentration);
		put(props, "standardThreshold", standardThreshold);
		put(props, "useStandardThreshold", useStandardThreshold);
		put(props, "descriptionCustomThreshold", descriptionCustomThreshold);
		put(props, "calculateReceptor", calculateReceptor);
		put(props, "calculateSoil", calculateSoil);
		put(props, "calculatePlume", calculatePlume);
		put(props, "tier2Required", tier2Required);
		put(props, "ready2runTier2", ready2runTier2);
		return props;
	}

	private static void put(Properties props, String key, Object value) {
		if (value != null) {
			props.setProperty(key, value.toString());
		}
	}

	private void setProperties(Properties props) {
		for (int i = 0; i <= Config.FOC2; i++) {
			config.set(i, props.getProperty("" + i));
		}
		scenario = Integer.parseInt(props.getProperty("scenario"));
		contaminantType = Integer.parseInt(props.getProperty("contaminantType"));
		projectName = props.getProperty("projectName");
		runName = props.getProperty("runName");
		description = props.getProperty("description");
		contaminantDescription = props.getProperty("contaminantDescription");
		String measured = props.getProperty("measuredConcentration");
		measuredConcentration = measured == null ? null : Double.valueOf(measured);
		standardThreshold = Double.parseDouble(props.getProperty("standardThreshold"));
		useStandardThreshold = Boolean.parseBoolean(props.getProperty("useStandardThreshold"));
		descriptionCustomThreshold = props.getProperty("descriptionCustomThreshold");
		calculateReceptor = Boolean.parseBoolean(props.getProperty("calculateReceptor"));
		calculateSoil = Boolean.parseBoolean(props.getProperty("calculateSoil"));
		calculatePlume = Boolean.parseBoolean(props.getProperty("calculatePlume"));
		tier2Required = Boolean.parseBoolean(props.getProperty("tier2Required"));
		ready2runTier2 = Boolean.parseBoolean(props.getProperty("ready2runTier2"));
	}
}
