/*
 * Shows a modal form that asks for three sheet numbers, looks them up in a bundled text table and,
 * on a match, keeps three decimal values for the caller. The three number fields re-check
 * themselves on every caret move, and OK is enabled only while all three hold valid values.
 * Pressing OK runs the lookup, which may turn the answer into UNKNOWN_SHEET, and then hides the
 * dialog. Because the constructor makes the modal dialog visible, it returns only after OK or
 * Cancel, so the caller reads getAnswer and the three getters once construction ends.
 */
package be.ralbelio.rma.leach.fleach.gui.dialogs;

import be.ralbelio.rma.leach.fleach.gui.components.ConstrainedIntegerJTextField;
import be.ralbelio.rma.leach.fleach.gui.tools.GridBagTools;
import be.ralbelio.rma.leach.fleach.tools.ShellTools;
import be.ralbelio.rma.pdfcreator.tools.ResourceTools;

import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import org.apache.log4j.Logger;

public class MapDialog extends JDialog {
    private static final ResourceBundle labels = ResourceBundle.getBundle("labels");
    private static final Logger logger = Logger.getLogger(MapDialog.class);

    /**
     * Result codes returned by getAnswer; UNKNOWN_SHEET is set only by findValues, after OK was
     * pressed.
     */
    public static final int OK = 0;
    public static final int CANCEL = 1;
    public static final int UNKNOWN_SHEET = 2;

    private static final long serialVersionUID = 1335229559867203450L;
    /**
     * Starts as CANCEL, so the answer stays CANCEL unless a button sets it.
     */
    private int answer = CANCEL;
    /**
     * These three stay 0 unless findValues reaches a row that matches all three sheet numbers.
     */
    private double i = 0;
    private double k = 0;
    private double d = 0;

    private ConstrainedIntegerJTextField sheetField = new ConstrainedIntegerJTextField(1, 42);
    private ConstrainedIntegerJTextField sheet32Field = new ConstrainedIntegerJTextField(1, 8);
    private ConstrainedIntegerJTextField sheet4Field = new ConstrainedIntegerJTextField(1, 4);

    private JButton okButton = new JButton("OK");

    private Window parent;
    /**
     * Lets the anonymous listener classes reach this dialog and its parent window.
     */
    private MapDialog self;

    public MapDialog(Window parent) {
        super(parent, ModalityType.APPLICATION_MODAL);
        this.parent = parent;
        this.self = this;
        setIconImage(ResourceTools.getImage("/images/f-leach-icon.png"));
        GridBagLayout gbl = new GridBagLayout();
        setLayout(gbl);
        GridBagTools.add(this, new JLabel(labels.getString("dialog.map.map1"), SwingConstants.RIGHT), gbl, GridBagTools.GBCON_FILL_HORIZONTAL);
        GridBagTools.add(this, sheetField, gbl, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND_LASTINROW);
        GridBagTools.add(this, new JLabel(labels.getString("dialog.map.map2"), SwingConstants.RIGHT), gbl, GridBagTools.GBCON_FILL_HORIZONTAL);
        GridBagTools.add(this, sheet32Field, gbl, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND_LASTINROW);
        GridBagTools.add(this, new JLabel(labels.getString("dialog.map.map3"), SwingConstants.RIGHT), gbl, GridBagTools.GBCON_FILL_HORIZONTAL);
        GridBagTools.add(this, sheet4Field, gbl, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND_LASTINROW);
        JPanel buttonPanel = new JPanel();
        GridBagTools.add(this, buttonPanel, gbl, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);
        GridBagLayout panelLayout = new GridBagLayout();
        buttonPanel.setLayout(panelLayout);
        JButton cancelButton = new JButton(labels.getString("dialog.map.cancel"));
        // OK and Help take Cancel's preferred size, so all three buttons share one width.
        okButton.setPreferredSize(cancelButton.getPreferredSize());
        // Stays disabled until validateInput finds all three fields valid.
        okButton.setEnabled(false);
        JButton helpButton = new JButton(labels.getString("dialog.map.help"));
        helpButton.setPreferredSize(cancelButton.getPreferredSize());
        GridBagTools.add(buttonPanel, okButton, panelLayout, GridBagTools.GBCON_NOFILL);
        GridBagTools.add(buttonPanel, cancelButton, panelLayout, GridBagTools.GBCON_NOFILL);
        GridBagTools.add(buttonPanel, helpButton, panelLayout, GridBagTools.GBCON_NOFILL_LASTINROW);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The answer is set before findValues, so a failed lookup can replace OK with
                // UNKNOWN_SHEET before the dialog hides.
                answer = OK;
                findValues();
                setVisible(false);
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                answer = CANCEL;
                setVisible(false);
            }
        });
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // The PDF is copied out of the resources into a temp file, because an external
                    // viewer needs a real path.
                    final File target = File.createTempFile("bijlage_a_", ".pdf");
                    ResourceTools.exportResource("/data/Bijlage A.pdf", target);
                    // open the extracted pdf with the system viewer without blocking the GUI
                    Thread t = new Thread() {
                        public void run() {
                            try {
                                String[] winCommand = {target.getAbsolutePath()};
                                String[] ubuntuCommand = {"/usr/bin/gnome-open", target.getAbsolutePath()};
                                // A backslash separator is taken to mean Windows, where the file
                                // path alone is run as the command; any other system uses
                                // gnome-open.
                                ShellTools.executeShellCommand(Arrays.asList(File.separator.equals("\\") ? winCommand : ubuntuCommand));
                            } catch (IOException e) {
                                logger.warn("Failed to display .pdf file", e);
                                String message = labels.getString("dialog.map.help.failed.message");
                                String title = labels.getString("dialog.map.help.failed.title");
                                JOptionPane.showMessageDialog(self.parent, message, title, JOptionPane.ERROR_MESSAGE);
                            }
                            // The temp file is marked for deletion at JVM exit whether or not the
                            // viewer started.
                            target.deleteOnExit();
                        }
                    };
                    t.start();
                } catch (IOException e1) {
                    logger.warn("Failed to extract .pdf file from resources", e1);
                    String message = labels.getString("dialog.map.help.failed.message");
                    String title = labels.getString("dialog.map.help.failed.title");
                    JOptionPane.showMessageDialog(self.parent, message, title, JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        // All three fields share one validation step, so a change in any field re-evaluates the OK
        // button.
        sheetField.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                validateInput();
            }
        });
        sheet32Field.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                validateInput();
            }
        });
        sheet4Field.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                validateInput();
            }
        });
        // Enter triggers OK, but only while the button is enabled.
        getRootPane().setDefaultButton(okButton);
        setTitle("Kaartbladgegevens");
        setSize(300, 170);
        setLocationRelativeTo(parent);
        // The window's close button does nothing, so the dialog can only be left through OK or
        // Cancel.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // Modal, so this call blocks until a button hides the dialog.
        setVisible(true);
    }

    /**
     * Checks all three fields together, so one invalid field is enough to keep OK disabled.
     */
    private void validateInput() {
        okButton.setEnabled(sheetField.containsValidValue() && sheet32Field.containsValidValue() && sheet4Field.containsValidValue());
    }

    /**
     * Reads the three field values and scans the table rows after the first line; each row holds
     * sheet, sub-sheet and sub-sub-sheet numbers, then d, i and k.
     */
    private void findValues() {
        int sheet = sheetField.getValue();
        int sheet32 = sheet32Field.getValue();
        int sheet4 = sheet4Field.getValue();
        boolean sheetFound = false;
        boolean sheet32Found = false;
        boolean sheet4Found = false;
        try {
            List<String> lines = ResourceTools.readResource("/data/kaartbladen.txt");
            boolean first = true;
            // the table is sorted by sheet numbers: stop searching once the requested sheet has been passed
            for (String line : lines) {
                // The first line is a heading and is skipped.
                if (first) {
                    first = false;
                    continue;
                }
                StringTokenizer tokens = new StringTokenizer(line);
                // Rows without exactly six tokens, such as blank lines, are ignored.
                if (tokens.countTokens() != 6) {
                    continue;
                }
                int currentSheet = Integer.parseInt(tokens.nextToken());
                int currentSheet32 = Integer.parseInt(tokens.nextToken());
                int currentSheet4 = Integer.parseInt(tokens.nextToken());
                // Reassigned on every row, so only the row where the loop stops counts.
                sheetFound = currentSheet == sheet;
                if (sheetFound) {
                    sheet32Found = currentSheet32 == sheet32;
                    if (sheet32Found) {
                        sheet4Found = currentSheet4 == sheet4;
                        if (sheet4Found) {
                            d = Double.parseDouble(tokens.nextToken());
                            i = Double.parseDouble(tokens.nextToken());
                            k = Double.parseDouble(tokens.nextToken());
                            break;
                        } else if (currentSheet4 > sheet4) {
                            answer = UNKNOWN_SHEET;
                            break;
                        }
                    } else if (currentSheet32 > sheet32) {
                        answer = UNKNOWN_SHEET;
                        break;
                    }
                } else if (currentSheet > sheet) {
                    answer = UNKNOWN_SHEET;
                    break;
                }
            }
            // Also covers reaching the end of the table without passing the requested numbers.
            if (!sheet4Found) {
                answer = UNKNOWN_SHEET;
            }
        } catch (IOException e1) {
            answer = UNKNOWN_SHEET;
        }
    }

    /**
     * OK, CANCEL or UNKNOWN_SHEET; it is meaningful only after the constructor has returned.
     */
    public int getAnswer() {
        return answer;
    }

    /**
     * Valid only when getAnswer is OK; otherwise 0, as with getK and getD.
     */
    public double getI() {
        return i;
    }

    public double getK() {
        return k;
    }

    public double getD() {
        return d;
    }
}
