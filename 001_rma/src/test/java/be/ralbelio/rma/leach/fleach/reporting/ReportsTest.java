package be.ralbelio.rma.leach.fleach.reporting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.ralbelio.rma.leach.Config;
import be.ralbelio.rma.leach.charts.ChartGenerator;
import be.ralbelio.rma.leach.dto.MineralOilScenario1Result;
import be.ralbelio.rma.leach.dto.MineralOilSolverOutput;
import be.ralbelio.rma.leach.engine.Calc;
import be.ralbelio.rma.leach.engine.Engine;
import be.ralbelio.rma.leach.fleach.ProjectConfig;
import be.ralbelio.rma.leach.fleach.gui.components.PleaseWaitDialog;
import be.ralbelio.rma.leach.fleach.gui.data.GuiState;
import be.ralbelio.rma.leach.fleach.gui.data.ResultStore;
import be.ralbelio.rma.leach.fleach.tools.ScientificFormat;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.time.Duration;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.jfree.data.general.DatasetUtils;
import org.jfree.data.xy.XYSeries;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Report button's code (Reports.createReport) on computed results: the save dialog is answered, the warning that
 * no PDF viewer opened the file is closed, and the text of the written PDF is read back.
 */
class ReportsTest {

	/**
	 * JUnit gives each test a fresh directory and deletes it afterwards, so the project files and
	 * report.pdf never carry over between tests.
	 */
	@TempDir
	File base;

	/**
	 * The PDF text is searched for this string, so an assertion holds only while the report prints
	 * that value with four significant digits. For example, 0.228 gives "0.2280", with a comma as
	 * the decimal separator in some locales.
	 */
	private static String format(double value) {
		return new ScientificFormat(4).format(value);
	}

	/** A new project of the given type, with the contaminant named and the soil layer 0-1 m at 0.5 mg/kg as steps 6-8 set it. */
	private ProjectConfig project(String name, int contaminantType) {
		// The base dir is static, so every project sets it again to this test's directory before
		// it is built.
		ProjectConfig.setBaseDir(base.getAbsolutePath());
		ProjectConfig projectConfig = new ProjectConfig();
		projectConfig.setProjectName(name);
		projectConfig.setRunName("run 1");
		projectConfig.setContaminantType(contaminantType);
		projectConfig.setMeasuredConcentration(0.5);
		Config config = projectConfig.getConfig();
		config.set(Config.CONTAMINANT_NAME, "lood");
		// One layer: concentration, begin and end each hold index 0 only.
		config.setList(Config.Z_CONCENTRATION, new double[] {0.5});
		config.setList(Config.Z_BEGIN, new double[] {0});
		config.setList(Config.Z_END, new double[] {1});
		return projectConfig;
	}

	/** The first showing window or component of that type, or null. */
	private static <T> T find(Component component, Class<T> type) {
		// The search is depth first and includes the component itself, so a window of the wanted
		// type is returned before any of its children.
		if (type.isInstance(component)) {
			return type.cast(component);
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first of that type in a showing window that is not one of the others, or null. */
	private static <T> T find(Class<T> type, List<Window> others) {
		for (Window window : Window.getWindows()) {
			// Windows that existed before the report started are skipped, as are hidden ones,
			// because Window.getWindows also lists windows that are no longer shown.
			T found = window.isShowing() && !others.contains(window) ? find(window, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Polls up to 600 × 50 ms = 30 s. On timeout it returns null, and the caller then fails with a
	 * NullPointerException.
	 */
	private static <T> T await(Class<T> type, List<Window> others) throws InterruptedException {
		for (int i = 0; i < 600 && find(type, others) == null; i++) {
			Thread.sleep(50);
		}
		return find(type, others);
	}

	/** Presses Report: saves to report.pdf in the base dir, sees the wait dialog go, and returns the PDF's text. */
	private String report(ProjectConfig projectConfig, ResultStore store, int guiState) throws Exception {
		GuiState.setState(guiState);
		File file = new File(base, "report.pdf");
		// The snapshot must be taken before the report thread starts, or its own dialogs would
		// count as old ones.
		List<Window> others = List.of(Window.getWindows());
		// The report waits on its save dialog, so it runs on its own thread while this one answers
		// the dialog.
		new Thread(() -> Reports.createReport(projectConfig, store, null)).start();
		JFileChooser chooser = await(JFileChooser.class, others);
		// The chooser is changed on the event dispatch thread, and invokeAndWait makes sure the
		// selection is approved before the wait dialog is looked for.
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		PleaseWaitDialog wait = await(PleaseWaitDialog.class, others);
		// Allows up to 1200 × 50 ms = 60 s for the wait dialog to close. On each pass, any option
		// pane gets OK, and setting its value makes its dialog close.
		for (int i = 0; i < 1200 && wait.isShowing(); i++) {
			JOptionPane warning = find(JOptionPane.class, others);
			if (warning != null) {
				SwingUtilities.invokeAndWait(() -> warning.setValue(JOptionPane.OK_OPTION));
			}
			Thread.sleep(50);
		}
		// If the loop ran out, the wait dialog still shows and the test fails here, before a file
		// that may be incomplete is read.
		assertFalse(wait.isShowing());
		try (PDDocument pdf = PDDocument.load(file)) {
			return new PDFTextStripper().getText(pdf);
		}
	}

	@Test
	void heavyMetalTier1() throws Exception {
		ProjectConfig projectConfig = project("Bodemsanering Zuid", 0);
		String text = report(projectConfig, new ResultStore(), GuiState.TIER1);
		assertTrue(text.contains("Bodemsanering Zuid"), text);
		assertTrue(text.contains(format(Calc.calcTier1TestValue(projectConfig.getConfig()))), text);
	}

	@Test
	void heavyMetalTier2WithCharts() throws Exception {
		ProjectConfig projectConfig = project("Bodemsanering Zuid", 0);
		Config config = projectConfig.getConfig();
		ResultStore store = new ResultStore();
		// The report reads series and charts from the store, so they are computed and stored here
		// as the GUI would store them.
		XYSeries receptor = Engine.runScenario1Receptor(config);
		store.setReceptorSeries(receptor);
		store.setReceptorChart(ChartGenerator.generateReceptorChart(receptor, config));
		List<XYSeries> soil = Engine.runScenario1Profile(config);
		store.setSoilSeries(soil);
		store.setSoilChart(ChartGenerator.generateProfileChart(soil, config));
		String text = report(projectConfig, store, GuiState.TIER2);
		assertTrue(text.contains("Bodemsanering Zuid"), text);
		assertTrue(text.contains(format(receptor.getMaxY())), text);
	}

	@Test
	void mineralOilTier1Scenario2ListsTheOilsOfEitherMixture() throws Exception {
		ProjectConfig projectConfig = project("Tankstation Noord", 2);
		projectConfig.setScenario(2);
		Config config = projectConfig.getConfig();
		// the soil holds two aromatic fractions, the aquifer the default mixture with aliphatic ones too
		config.setList(Config.MO_WEIGHT_FRACTION1, new double[] {0, 0, 0, 0, 0, 0, 0, 0, 0.5, 0.5, 0, 0, 0});
		ResultStore store = new ResultStore();
		store.setOutputTier1Soil(Engine.runMineralOilScenario1(config));
		store.setOutputTier1Aquifer(Engine.runMineralOilAquifer(config));
		String text = report(projectConfig, store, GuiState.TIER1);
		assertTrue(text.contains("Tankstation Noord"), text);
		assertTrue(text.contains(format(Calc.calcSrNapl2(config, store.getOutputTier1Aquifer()))), text);
		// the aliphatic oils of the aquifer mixture stand in the table of oil properties, with their molar mass
		assertTrue(text.contains("Alifaten EC>8-10 " + format(config.getList(Config.MW, Double.class).get(2))), text);
	}

	@Test
	void mineralOilTier2WithCharts() throws Exception {
		ProjectConfig projectConfig = project("Tankstation Noord", 2);
		Config config = projectConfig.getConfig();
		// two fractions below NAPL saturation keep the tier-2 run short
		config.set(Config.MO_CB1, 10.0);
		config.setList(Config.MO_WEIGHT_FRACTION1, new double[] {0, 0, 0, 0, 0, 0, 0, 0, 0.5, 0.5, 0, 0, 0});
		ResultStore store = new ResultStore();
		MineralOilSolverOutput tier1 = Engine.runMineralOilScenario1(config);
		store.setOutputTier1Soil(tier1);
		// The progress callback is ignored, since nothing shows progress in a test.
		MineralOilScenario1Result result = Engine.runMineralOilScenario1(config, tier1, (progress, max) -> { });
		store.setOilReceptorChart(ChartGenerator.generateOilReceptorChart(result.getReceptorConcentration()));
		store.setTotalOilReceptorChart(ChartGenerator.generateTotalOilReceptorChart(result.getReceptorConcentration()));
		store.setOilCwChart(ChartGenerator.generateOilCwChart(result.getSolverOutput(), config));
		String text = report(projectConfig, store, GuiState.TIER2);
		assertTrue(text.contains("Tankstation Noord"), text);
		// The largest value plotted in the total-oil chart must appear in the report's text.
		double total = DatasetUtils.findMaximumRangeValue(store.getTotalOilReceptorChart().getXYPlot().getDataset()).doubleValue();
		assertTrue(text.contains(format(total)), text);
		// scenario 1 lists only the oils of the soil mixture, not those of the aquifer's default one
		assertFalse(text.contains("Alifaten"), text);
	}

	@Test
	void numbersAreRoundedToTheirSignificantDigits() {
		assertEquals("0.2280", format(0.228).replace(',', '.'));
		// 228 keeps four significant digits as "228.0", not in exponent form.
		assertEquals("228.0", format(228).replace(',', '.'));
		// Infinity has no digits to round. The test only asks that format returns within 5 s, and
		// the assertion aborts it in another thread if it does not.
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> format(Double.POSITIVE_INFINITY));
	}
}
