/*
 * Checks that the main window's Ctrl+D binding opens a debug window that shows log text written to
 * the LogForwarder afterwards, and that the window's close button hides it. The test builds the
 * window on the event thread and fires the bound action by walking the component tree rather than
 * sending a real key event. It then polls the window list until a DebugWindow is showing and
 * writes a log line into the forwarder. Back on the event thread it reads the text area and clicks
 * the close button.
 */
package be.ralbelio.rma.leach.fleach.gui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.ralbelio.rma.leach.fleach.ProjectConfig;
import be.ralbelio.rma.leach.fleach.gui.components.DebugWindow;
import be.ralbelio.rma.leach.fleach.gui.tools.LogForwarder;
import be.ralbelio.rma.leach.text.Props;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The main window's debug window (Ctrl+D) as the log reaches it through the LogForwarder; needs a display. */
class MainWindowTest {

	/**
	 * JUnit gives each run a fresh directory, and it serves as the project base dir so that
	 * building the window only writes there.
	 */
	@TempDir
	File base;

	// presses the key on the component of the window that binds it
	private static void press(Container container, KeyStroke keyStroke) {
		// Walks the tree depth-first and fires the action of every component that binds the
		// stroke, so if several bind it, each one fires.
		for (Component component : container.getComponents()) {
			if (component instanceof JComponent) {
				// Only the WHEN_IN_FOCUSED_WINDOW map is read, so bindings that need focus on the
				// component itself are never fired.
				Object name = ((JComponent) component).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(keyStroke);
				// The action receives a null event, which works only because the bound action does
				// not read its event.
				if (name != null)
					((JComponent) component).getActionMap().get(name).actionPerformed(null);
			}
			// Every JComponent is also a Container, so this recursion also reaches the children of
			// the component just handled.
			if (component instanceof Container)
				press((Container) component, keyStroke);
		}
	}

	@Test
	void ctrlDOpensTheDebugWindowThatShowsLogLinesWrittenAfterIt() throws Exception {
		// The base dir is static, so it is set before the window is built.
		ProjectConfig.setBaseDir(base.getAbsolutePath());
		LogForwarder logForwarder = new LogForwarder();
		// Building and pressing happen in one event-thread call; only the content pane is kept,
		// and the press starts at it.
		SwingUtilities.invokeAndWait(() -> press(new MainWindow(logForwarder).getContentPane(),
				KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_DOWN_MASK)));
		DebugWindow debugWindow = null;
		// Polls at most 200 times, 50 ms apart (about 10 s), and stops once a DebugWindow is found
		// and showing; if several exist, the last one in the list wins.
		for (int i = 0; i < 200 && (debugWindow == null || !debugWindow.isShowing()); i++) {
			Thread.sleep(50);
			for (Window window : Window.getWindows())
				if (window instanceof DebugWindow)
					debugWindow = (DebugWindow) window;
		}
		// The line is written only after the window shows, so the test proves that output reaching
		// the forwarder later still appears in the window.
		logForwarder.write("12:00:00 INFO  tier 1 done\n".getBytes(StandardCharsets.UTF_8));
		// The lambda needs an effectively final copy of the variable.
		DebugWindow shown = debugWindow;
		SwingUtilities.invokeAndWait(() -> {
			// find returns components in the order they were added, and the first text area is
			// taken to be the log view.
			assertTrue(Tier1Test.find(shown, JTextArea.class).get(0).getText().contains("tier 1 done"));
			for (JButton button : Tier1Test.find(shown, JButton.class))
				if (button.getText().equals(Props.getLabel("debug.close")))
					button.doClick();
		});
		// Checked off the event thread, after the click has hidden the window.
		assertFalse(debugWindow.isShowing());
	}
}
