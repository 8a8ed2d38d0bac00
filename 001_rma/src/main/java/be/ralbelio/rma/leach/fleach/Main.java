/*
 * Starts the GUI: applies locale and Swing dialog texts from the labels bundle, allows one running
 * instance, shows a wait dialog while the main window is built, routes all Logback output into a
 * LogForwarder shared with that window, and reports uncaught exceptions in a dialog.
 */
package be.ralbelio.rma.leach.fleach;

import be.ralbelio.rma.leach.charts.VitoColors;
import be.ralbelio.rma.leach.fleach.gui.MainWindow;
import be.ralbelio.rma.leach.fleach.gui.components.ConstrainedJTextField;
import be.ralbelio.rma.leach.fleach.gui.components.PleaseWaitDialog;
import be.ralbelio.rma.leach.fleach.gui.dialogs.UnexpectedErrorDialog;
import be.ralbelio.rma.leach.fleach.gui.tools.LogForwarder;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.OutputStreamAppender;

import it.sauronsoftware.junique.AlreadyLockedException;
import it.sauronsoftware.junique.JUnique;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.slf4j.LoggerFactory;

public class Main {
	public static void main(String[] args) {
	    ResourceBundle labels = ResourceBundle.getBundle("labels");
	    // Set the locale before any GUI stuff is initialized
	    Locale.setDefault(new Locale(labels.getString("locale.language"), labels.getString("locale.country")));

	    // Copy the Swing dialog labels into the UI defaults
	    List<String> keys = new ArrayList<String>();
	    // Only keys with the FileChooser. or OptionPane. prefix are Swing UI default keys; copying
	    // them lets JFileChooser and JOptionPane show the bundle's texts, including the warning
	    // below.
	    for (String key : labels.keySet()) {
	        if (key.startsWith("FileChooser.") || key.startsWith("OptionPane.")) {
	            keys.add(key);
	        }
	    }
	    for (String key : keys) {
	        UIManager.put(key, labels.getString(key));
	    }
	    
	    try {
	        // A second start with the same lock id throws AlreadyLockedException, so that process
	        // warns and exits with status 0 without opening a window.
	        JUnique.acquireLock("f-leach3");
	    } 
	    catch (AlreadyLockedException e) {
	        JOptionPane.showMessageDialog(null, labels.getString("alreadyrunning.message"), labels.getString("alreadyrunning.title"), JOptionPane.WARNING_MESSAGE);
	        System.exit(0);
	    }

	    final PleaseWaitDialog dialog = new PleaseWaitDialog(null, labels.getString("startup.title"), labels.getString("startup.message"));
        // Shown through invokeLater so the dialog appears on the event thread while setup
        // continues here.
        SwingUtilities.invokeLater(new Runnable() { public void run() { dialog.setVisible(true); }});

        // The encoder formats each event and the appender writes it to the LogForwarder stream;
        // both need the context, and the encoder is started before the appender.
        OutputStreamAppender<ILoggingEvent> appender = new OutputStreamAppender<ILoggingEvent>();
        LoggerContext context = (LoggerContext)LoggerFactory.getILoggerFactory();
        appender.setContext(context);
        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        encoder.setContext(context);
        encoder.setPattern("%d{HH:mm:ss} %-5level %logger{36} - %msg%n");
        encoder.start();
        appender.setEncoder(encoder);
        LogForwarder logForwarder = new LogForwarder();
        appender.setOutputStream(logForwarder);
        appender.start();
        // Attached to ROOT, so events from every logger reach the forwarder, next to any
        // configured appenders.
        Logger log = context.getLogger("ROOT");
        log.addAppender(appender);

        final MainWindow mainWindow = new MainWindow(logForwarder);
        // Create central handler for all uncaught exceptions
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                // Logs under the anonymous handler class name, then shows the error with the main
                // window as parent.
                org.slf4j.Logger logger = LoggerFactory.getLogger(getClass());
                logger.error("unexpected error", e);
                UnexpectedErrorDialog dialog = new UnexpectedErrorDialog(mainWindow, e);
                dialog.setVisible(true);
            }
        });
        ConstrainedJTextField.setOkColor(Color.white);
        // Progress bar text colours
        UIManager.put("ProgressBar.selectionBackground", VitoColors.hoofdkleurBlauw);
        UIManager.put("ProgressBar.selectionForeground", VitoColors.steunkleurGeel);
        // Queued after the show request, so on the event thread the wait dialog is hidden only
        // after it was shown.
        SwingUtilities.invokeLater(() -> dialog.setVisible(false));
        mainWindow.setVisible(true);
	}
}
