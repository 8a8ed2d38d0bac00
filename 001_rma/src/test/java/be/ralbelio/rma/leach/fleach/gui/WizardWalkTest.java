/*
 * Walks the real main window through every step panel for contaminant types 0 to 2 and scenarios 1
 * and 2. It records the simple class name of each panel that appears in the scroll pane. For each
 * pair it jumps back to contaminant selection and sets the type and scenario on the project. It
 * then advances once per expected step and compares the names it saw with the list for that type.
 * Both scenarios of a type expect the same list.
 */
package be.ralbelio.rma.leach.fleach.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import be.ralbelio.rma.leach.fleach.ProjectConfig;
import be.ralbelio.rma.leach.fleach.gui.tools.LogForwarder;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Shows every step panel for each contaminant type and scenario; a missing key or resource throws. Needs a display. */
class WizardWalkTest {

	@TempDir
	File baseDir;

	/**
	 * Indexed by contaminant type; only the panels after contaminant selection are listed.
	 */
	private static final List<List<String>> STEPS = List.of(
			List.of("Step04ScenarioSelection", "Step05SoilProperties", "Step06ContaminantProperties", "Step07ResultTier1",
					"Step08InitialConditions", "Step10OutputOptions", "Step11ModelOptions", "Step12ResultTier2"),
			List.of("Step04ScenarioSelection", "Step05SoilProperties", "Step06ContaminantProperties", "Step07ResultTier1",
					"Step08InitialConditions", "Step09Reactions", "Step10OutputOptions", "Step11ModelOptions", "Step12ResultTier2"),
			List.of("Step04ScenarioSelection", "Step05SoilProperties", "Step06MoContaminantProperties",
					"Step07MoContaminantConcentrations", "Step08MoResultTier1", "Step09MoLocationAndReactions", "Step10MoResultTier2"));

	private MainWindow window;

	@Test
	void everyStepPanelOpensForEachContaminantTypeAndScenario() throws Exception {
		ProjectConfig.setBaseDir(baseDir.getAbsolutePath());
		// Stored in a field because the lambda cannot assign a local.
		onEdt(() -> window = new MainWindow(new LogForwarder()));
		ProjectConfig projectConfig = window.getProjectConfig();
		// Moves one step ahead once before the project and run names are set.
		onEdt(window::gotoNextStep);
		projectConfig.setProjectName("project");
		projectConfig.setRunName("run");
		for (int type = 0; type <= 2; type++) {
			for (int scenario = 1; scenario <= 2; scenario++) {
				// Effectively final copies for the lambda.
				int contaminantType = type, scenarioNumber = scenario;
				onEdt(() -> {
					window.jumpToContaminantSelection();
					projectConfig.setContaminantType(contaminantType);
					projectConfig.setScenario(scenarioNumber);
				});
				List<String> expected = STEPS.get(type);
				List<String> shown = new ArrayList<String>();
				// One name is added per advance, so a step that fails to move on records a
				// repeated name and the final comparison fails.
				while (shown.size() < expected.size()) {
					Component panel = currentPanel();
					if (panel instanceof Step08InitialConditions || panel instanceof Step07MoContaminantConcentrations) {
						// Next stores the soil layers that step 10 checks, or runs the tier-1 mineral-oil model that
						// fills the results of step 8 (that run goes on to step 8 itself)
						onEdt(() -> find(window, JButton.class, StepPanel.labels.getString("button.next")).doClick());
						// Waits at most 600 × 100 ms (60 s) until a different panel, not null, is
						// in view.
						for (int wait = 0; wait < 600 && (currentPanel() == panel || currentPanel() == null); wait++) {
							Thread.sleep(100);
						}
					} else {
						onEdt(window::gotoNextStep);
					}
					shown.add(currentPanel().getClass().getSimpleName());
				}
				assertEquals(expected, shown);
			}
		}
	}

	private Component currentPanel() {
		// The first scroll pane in the window holds the current step panel as its viewport view.
		return find(window, JScrollPane.class, null).getViewport().getView();
	}

	private static void onEdt(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
	}

	/**
	 * A non-null text is compared as a JButton's label, so it is only passed when searching for
	 * buttons; the first match in depth-first order is returned.
	 */
	private static <T extends Component> T find(Container container, Class<T> type, String text) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c) && (text == null || text.equals(((JButton) c).getText()))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
