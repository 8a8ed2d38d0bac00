/*
 * Builds a document-modal dialog that reports an unexpected throwable: an error icon and message
 * at the top, a scrollable report in the middle, and copy, OK and close buttons at the bottom. The
 * report joins the application name and version, the OS report, the stack trace and the main
 * window's project configuration saved as a string. Copy puts that same report on the system
 * clipboard, OK hides the dialog, and close ends the JVM. The window's own close control is
 * ignored, so one of the buttons has to be used.
 */
package be.ralbelio.rma.leach.fleach.gui.dialogs;

import be.ralbelio.rma.leach.fleach.gui.MainWindow;
import be.ralbelio.rma.leach.fleach.gui.components.FloatingPanel;
import be.ralbelio.rma.leach.fleach.gui.tools.GuiTools;
import be.ralbelio.rma.leach.fleach.tools.StringTools;
import be.ralbelio.rma.leach.tools.OSTools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class UnexpectedErrorDialog extends JDialog {
    private static final long serialVersionUID = -8462752074650839278L;

    private static final ResourceBundle labels = ResourceBundle.getBundle("labels");

    public UnexpectedErrorDialog(MainWindow mainWindow, Throwable e) {
        super(mainWindow, labels.getString("unexpected.error.title"), ModalityType.DOCUMENT_MODAL);
        // The anonymous listeners need the dialog itself, because inside them "this" refers to the
        // listener.
        final UnexpectedErrorDialog self = this;
        setLayout(new BorderLayout());
        JPanel northPanel = new JPanel();
        add(northPanel, BorderLayout.NORTH);
        FloatingPanel floating = new FloatingPanel(northPanel);
        floating.setLayout(new BorderLayout());
        JLabel label = new JLabel(UIManager.getIcon("OptionPane.errorIcon"), SwingConstants.CENTER);
        GuiTools.setPreferredWidth(label, 100);
        floating.add(label, BorderLayout.WEST);
        floating.add(new JLabel("<html><center><br>" + labels.getString("unexpected.error.message") + "<br><br></center></html>", SwingConstants.CENTER), BorderLayout.CENTER);
        // Built once and kept final so the copy listener can read it; it copies this string, so
        // any edits typed into the text area are not copied.
        final String stackTrace = labels.getString("app.name") + " " + labels.getString("app.version") + "\n\n" + OSTools.report2String() + "\n\n" + "Stacktrace:" + "\n\n" + StringTools.getStackTrace(e) + "\n\nConfiguration:\n\n" + mainWindow.getProjectConfig().save2String();
        add(new JScrollPane(new JTextArea(stackTrace)), BorderLayout.CENTER);
        JPanel southPanel = new JPanel();
        JPanel buttonPanel = new FloatingPanel(southPanel);
        add(southPanel, BorderLayout.SOUTH);
        buttonPanel.setLayout(new FlowLayout());
        JButton okButton = new JButton(labels.getString("unexpected.error.ok"));
        JButton closeButton = new JButton(labels.getString("unexpected.error.close"));
        JButton copyButton = new JButton(labels.getString("unexpected.error.copy"));
        // All three buttons get the widest preferred width, so they line up at one size; for
        // widths 60, 75 and 90, each becomes 90.
        int width = Math.max(okButton.getPreferredSize().width, closeButton.getPreferredSize().width);
        width = Math.max(width, copyButton.getPreferredSize().width);
        GuiTools.setPreferredWidth(okButton, width);
        GuiTools.setPreferredWidth(closeButton, width);
        GuiTools.setPreferredWidth(copyButton, width);
        buttonPanel.add(copyButton);
        buttonPanel.add(okButton);
        buttonPanel.add(closeButton);
        copyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
                clpbrd.setContents(new StringSelection(stackTrace), null);
            }
        });
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                self.setVisible(false);
            }
        });
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Ends the whole application with status 1, not just this dialog.
                System.exit(1);
            }
        });
        // Clicking the title bar close control does nothing.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // Sets the content size before pack, so pack fits the window around 900 by 500.
        getContentPane().setPreferredSize(new Dimension(900, 500));
        pack();
        // Centers the dialog over the main window.
        setLocationRelativeTo(mainWindow);
    }
}
