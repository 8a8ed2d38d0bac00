/*
 * Drives tier 1 of the wizard on real step panels: each test builds a ProjectConfig in a temporary
 * base dir and fills the panels' fields from code. It then checks both the values the panels write
 * into Config and what Calc derives from them. A panel that opens a modal dialog blocks the
 * calling event-thread code. onDialog therefore arms a Swing Timer before that call, and the timer
 * runs inside the dialog's own event loop, answers the dialog and disposes it. find gives the
 * ordered component lists that let the tests address fields by index, and MainWindowTest uses it
 * too.
 */
package be.ralbelio.rma.leach.fleach.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.ralbelio.rma.leach.Config;
import be.ralbelio.rma.leach.engine.Calc;
import be.ralbelio.rma.leach.fleach.ProjectConfig;
import be.ralbelio.rma.leach.fleach.gui.components.ConstrainedDoubleJTextField;
import be.ralbelio.rma.leach.fleach.gui.data.ResultStore;
import be.ralbelio.rma.leach.fleach.gui.tools.LogForwarder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Tier 1 of the wizard (steps 5-7) as the panels pass the values on; the dialogs need a display (Xvfb). */
class Tier1Test {

	/**
	 * Expected texts come from the same bundle the panels read, so the tests follow its language.
	 */
	private static final ResourceBundle labels = ResourceBundle.getBundle("labels");
	/**
	 * The verdicts expected for one measured value below the test value and then one above it.
	 */
	private static final List<String> LOWER_THEN_HIGHER = List.of(labels.getString("step7.label.lower.2"),
			labels.getString("step7.label.higher.2"));

	@TempDir
	File base;

	@BeforeEach
	void useTempBaseDir() {
		ProjectConfig.setBaseDir(base.getAbsolutePath());
	}

	// the components of a type inside a container, in the order they were added
	static <T> List<T> find(Container container, Class<T> type) {
		// Pre-order and depth-first, so a matching container comes before its children; the field
		// indexes used below rely on this order.
		List<T> found = new ArrayList<T>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component))
				found.add(type.cast(component));
			if (component instanceof Container)
				found.addAll(find((Container) component, type));
		}
		return found;
	}

	// handles the next modal dialog made after this call once it shows, then closes it
	private static void onDialog(Consumer<JDialog> action) {
		// Snapshot of the windows that already exist, so only a dialog created after this call is
		// handled.
		List<Window> others = List.of(Window.getWindows());
		// The Swing Timer fires on the event thread every 50 ms; the modal dialog's nested event
		// loop keeps dispatching it while the code that opened the dialog waits.
		Timer timer = new Timer(50, null);
		timer.addActionListener(e -> {
			for (Window window : Window.getWindows())
				if (window instanceof JDialog && window.isShowing() && !others.contains(window)) {
					// Stopping first means the action runs on only one dialog; if no new dialog
					// ever shows, the timer keeps polling.
					timer.stop();
					action.accept((JDialog) window);
					// Disposing the modal dialog lets the call that opened it return.
					window.dispose();
					return;
				}
		});
		timer.start();
	}

	// step 6 with a substance picked from the list of the data file
	private static Step06ContaminantProperties step6(ProjectConfig projectConfig, String key) {
		Step06ContaminantProperties step6 = new Step06ContaminantProperties(null);
		step6.loadConfig(projectConfig);
		// The first combo box in the panel is the list of substances.
		JComboBox<?> list = find(step6, JComboBox.class).get(0);
		// The loop does not break, so the last matching name is selected; with no match the
		// selection stays unchanged.
		for (int i = 0; i < list.getItemCount(); i++)
			if (((ContaminantItem) list.getItemAt(i)).getName().equals(labels.getString(key)))
				list.setSelectedIndex(i);
		return step6;
	}

	// the last line of step 7's verdict for each measured concentration typed in
	private static List<String> advice(ProjectConfig projectConfig, double... measured) {
		Step07ResultTier1 step7 = new Step07ResultTier1(new MainWindow(new LogForwarder()));
		step7.loadConfig(projectConfig);
		List<String> advice = new ArrayList<String>();
		for (double value : measured) {
			// Setting the field must push the value into the project, which the next assertion
			// checks.
			find(step7, ConstrainedDoubleJTextField.class).get(0).setValue(value);
			assertEquals(value, projectConfig.getMeasuredConcentration());
			List<JLabel> shown = find(step7, JLabel.class);
			// The last label in add order holds the verdict.
			advice.add(shown.get(shown.size() - 1).getText());
		}
		return advice;
	}

	@Test
	void heavyMetalScenario1WithKdFromSoilProperties() throws Exception {
		ProjectConfig projectConfig = new ProjectConfig();
		Config config = projectConfig.getConfig();
		SwingUtilities.invokeAndWait(() -> {
			Step06ContaminantProperties step6 = step6(projectConfig, "contaminant.lead");
			// organic carbon 2 %, clay 10 %, pH-KCl 6, lead 300 mg/kg: pH-CaCl2 6.25 > 5.5 but log(300) < 3.4 - 0.08 pH
			onDialog(dialog -> {
				List<ConstrainedDoubleJTextField> fields = find(dialog, ConstrainedDoubleJTextField.class);
				fields.get(0).setValue(2);
				fields.get(1).setValue(10);
				fields.get(2).setValue(6);
				fields.get(3).setValue(300);
				// The first button of the dialog confirms the four values.
				find(dialog, JButton.class).get(0).doClick();
			});
			for (JButton button : find(step6, JButton.class))
				if (button.getText().equals(labels.getString("step6.labels.kd1button")))
					button.doClick();
			assertTrue(step6.ok4next());
		});
		// Expected Kd: (6 + 0.37) / 1.02 ≈ 6.245, so log Kd = 1.76 + 0.4 × 6.245 ≈ 4.258 and Kd ≈
		// 1.81e4, compared within 1e-3.
		assertEquals(Math.pow(10, 1.76 + 0.4 * (6 + 0.37) / 1.02), config.get(Config.KD1, Double.class), 1e-3);
		assertEquals(20.0, config.get(Config.THRESHOLD, Double.class));
		// With a test value of 803.12, the values 700 and 900 below fall on either side of it.
		assertEquals(803.12, Calc.calcTier1TestValue(config), 0.01);
		SwingUtilities.invokeAndWait(() -> assertEquals(LOWER_THEN_HIGHER, advice(projectConfig, 700, 900)));
	}

	@Test
	void otherSubstanceScenario2() throws Exception {
		ProjectConfig projectConfig = new ProjectConfig();
		// Type 1 with scenario 2 uses a second layer, so both KD1 and KD2 are checked below.
		projectConfig.setContaminantType(1);
		projectConfig.setScenario(2);
		Config config = projectConfig.getConfig();
		SwingUtilities.invokeAndWait(() -> assertTrue(step6(projectConfig, "contaminant.benzene").ok4next()));
		// Kd = Koc foc, Koc of benzene 59 l/kg
		assertEquals(59 * config.get(Config.FOC1, Double.class), config.get(Config.KD1, Double.class), 1e-9);
		assertEquals(59 * config.get(Config.FOC2, Double.class), config.get(Config.KD2, Double.class), 1e-9);
		// benzene volatilises: the lower bound (leaching and volatilisation over 70 years) is the test value
		double testValue = Calc.calcTier1TestValue(config);
		// Exact equality: the test value must be the lower bound itself, not merely a close
		// number.
		assertEquals(Calc.calcTier1TestValueLowerBound(config), testValue);
		assertEquals(0.3141, testValue, 1e-4);
		// 0.3 lies below 0.3141 and 0.4 above it.
		SwingUtilities.invokeAndWait(() -> assertEquals(LOWER_THEN_HIGHER, advice(projectConfig, 0.3, 0.4)));
	}

	@Test
	void theta1AboveOneMinusRho1Over265IsRefused() throws Exception {
		ProjectConfig projectConfig = new ProjectConfig();
		Config config = projectConfig.getConfig();
		// With RHO1 at 2.0 the limit is 1 − 2.0 / 2.65 ≈ 0.2453, so 0.25 is refused and 0.24
		// passes.
		config.set(Config.RHO1, 2.0);
		config.set(Config.THETA_1, 0.25);
		assertStep5RefusesUntil(projectConfig, () -> config.set(Config.THETA_1, 0.24));
	}

	// step 5 refuses Next with its message until the fix is made
	private static void assertStep5RefusesUntil(ProjectConfig projectConfig, Runnable fix) throws Exception {
		// A one-element array lets the dialog lambda hand the message out of the event-thread
		// call.
		String[] shown = new String[1];
		SwingUtilities.invokeAndWait(() -> {
			Step05SoilProperties step5 = new Step05SoilProperties(projectConfig, null);
			step5.loadConfig(projectConfig);
			// Armed before ok4next, which shows the error dialog modally.
			onDialog(dialog -> shown[0] = (String) find(dialog, JOptionPane.class).get(0).getMessage());
			assertFalse(step5.ok4next());
			fix.run();
			// The fix changes only Config, so the panel is given the project again before Next is
			// retried.
			step5.doInsert(projectConfig);
			assertTrue(step5.ok4next());
		});
		// Checked after invokeAndWait returns, when the timer has already stored the message.
		assertEquals(labels.getString("step5.error.next.message"), shown[0]);
	}

	@Test
	void mineralOilScenario2ChecksZ() throws Exception {
		ProjectConfig projectConfig = new ProjectConfig();
		projectConfig.setContaminantType(2);
		projectConfig.setScenario(2);
		Config config = projectConfig.getConfig();
		// The default Z is kept so that the fix can restore it.
		double z = config.get(Config.Z, Double.class);
		config.set(Config.Z, 0.0);
		assertStep5RefusesUntil(projectConfig, () -> config.set(Config.Z, z));
	}

	@Test
	void mineralOilEmptyClearsEveryConcentration() throws Exception {
		ProjectConfig projectConfig = new ProjectConfig();
		projectConfig.setContaminantType(2);
		projectConfig.setScenario(2);
		SwingUtilities.invokeAndWait(() -> {
			Step07MoContaminantConcentrations step7 = new Step07MoContaminantConcentrations(
					projectConfig.getConfig().getList(Config.OIL_NAMES, String.class), null, new ResultStore());
			step7.loadConfig(projectConfig);
			step7.empty();
			for (ConstrainedDoubleJTextField field : find(step7, ConstrainedDoubleJTextField.class))
				assertFalse(field.containsValidValue());
		});
	}

	@Test
	void mineralOilEvaporationFollowsTheDistancesButNotTheCaret() throws Exception {
		ProjectConfig projectConfig = new ProjectConfig();
		projectConfig.setContaminantType(2);
		SwingUtilities.invokeAndWait(() -> {
			Step09MoLocationAndReactions step9 = new Step09MoLocationAndReactions(
					projectConfig.getConfig().getList(Config.OIL_NAMES, String.class), null, new ResultStore());
			step9.loadConfig(projectConfig);
			// d0, d1, x1, then per oil: decomposition, evaporation, aquifer decomposition
			List<ConstrainedDoubleJTextField> fields = find(step9, ConstrainedDoubleJTextField.class);
			// Index 4 is the first oil's evaporation, since d0, d1, x1 and that oil's
			// decomposition come before it.
			fields.get(4).setValue(123);
			// Moving the caret inside d0's text field must not recompute the evaporation.
			find(fields.get(0), JTextField.class).get(0).setCaretPosition(0);
			assertEquals(123, fields.get(4).getValue());
			// Halving d1 must recompute the evaporation, replacing the typed 123.
			fields.get(1).setValue(fields.get(1).getValue() / 2);
			assertTrue(fields.get(4).getValue() != 123);
		});
	}
}
