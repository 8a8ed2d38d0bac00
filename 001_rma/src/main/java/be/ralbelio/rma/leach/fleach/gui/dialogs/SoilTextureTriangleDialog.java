/*
 * Shows a modal window with a soil texture triangle image, a small table of texture letters and
 * moisture contents beside it, and a source line with an OK button below it. Every part is wrapped
 * by addCentered in a centering panel inside a borderless scroll pane. OK disposes the dialog, as
 * the window's close button also does. The constructor blocks until then, because the modal dialog
 * is shown at its end.
 */
package be.ralbelio.rma.leach.fleach.gui.dialogs;

import be.ralbelio.rma.leach.fleach.gui.tools.GridBagTools;
import be.ralbelio.rma.pdfcreator.tools.ResourceTools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class SoilTextureTriangleDialog extends JDialog {
    private static final long serialVersionUID = 4964288737002356842L;

    /**
     * Supplies every visible text except the texture letters and their numbers.
     */
    private ResourceBundle labels = ResourceBundle.getBundle("labels");

    private SoilTextureTriangleDialog self = this;

    public SoilTextureTriangleDialog(Window parent) {
        super(parent, ModalityType.APPLICATION_MODAL);
        setTitle(labels.getString("dialog.soiltexturetriangle.title"));
        setLayout(new BorderLayout());
        addCentered(new JLabel(new ImageIcon(ResourceTools.getImage("/images/SoilTextTri.jpg"))), BorderLayout.CENTER, null);
        // The first row holds the two column headings as HTML. The table sits in a panel rather
        // than directly in a scroll pane, so Swing shows no column header of its own.
        final Object[][] rowData = {
                {"<html><center><b>" + labels.getString("dialog.soiltexturetriangle.tableheader.texture") + "</b></center></html>", "<html><center><b>" + labels.getString("dialog.soiltexturetriangle.tableheader.moisturecontent") + "</b></center></html>"},
                {"A", 0.33},
                {"E", 0.37},
                {"L", 0.22},
                {"P", 0.13},
                {"S", 0.12},
                {"U", 0.39},
                {"Z", 0.09}
        };
        final Object[] columnNames = {"1", "2"};
        JTable table = new JTable(rowData, columnNames);
        // Replaces the model built from rowData with one over the same arrays. AbstractTableModel
        // reports every cell as not editable, so the table is read-only.
        table.setModel(new AbstractTableModel() {
            private static final long serialVersionUID = -6772584404699063808L;

            public Object getValueAt(int rowIndex, int columnIndex) {
                return rowData[rowIndex][columnIndex];
            }

            public int getRowCount() {
                return rowData.length;
            }

            public int getColumnCount() {
                return columnNames.length;
            }
        });
        // Row 0 is doubled in height to fit the headings. This must follow setModel, which resets
        // row heights.
        table.setRowHeight(0, table.getRowHeight() * 2);
        DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
        centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        // Every column gets a minimum width of 100 and a centering renderer.
        for (int i = 0; i < table.getColumnCount(); i++) {
            table.getColumnModel().getColumn(i).setMinWidth(100);
            table.getColumnModel().getColumn(i).setCellRenderer(centerRenderer);
        }
        addCentered(table, BorderLayout.EAST, null);
        // Two stacked rows: the source label above, the OK button below.
        JPanel bottomPanel = new JPanel(new GridLayout(2, 1));
        bottomPanel.add(new JLabel(labels.getString("dialog.soiltexturetriangle.source")));
        JButton okButton = new JButton(labels.getString("dialog.soiltexturetriangle.buttons.ok"));
        addCentered(okButton, null, bottomPanel);
        addCentered(bottomPanel, BorderLayout.SOUTH, null);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                self.dispose();
            }
        });
        // The content size is fixed at 720 by 540 before pack, so pack sizes the window around it.
        getContentPane().setPreferredSize(new Dimension(720, 540));
        pack();
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setLocationRelativeTo(parent);
        setVisible(true);
    }

    /**
     * Centers a component in its own GridBag panel without stretching it, wraps that panel in a
     * borderless scroll pane and adds the result to targetComponent. If targetComponent is null,
     * the result goes into the dialog at the given BorderLayout location instead.
     */
    private void addCentered(JComponent component, String location, JComponent targetComponent) {
        JPanel panel = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        panel.setLayout(gbl);
        GridBagTools.add(panel, component, gbl, GridBagTools.GBCON_NOFILL_LASTINROW);
        JScrollPane scrollPane = new JScrollPane(panel);
        scrollPane.setBorder(null);
        // When a target is given, location is ignored.
        if (targetComponent != null) {
            targetComponent.add(scrollPane);
        } else {
            add(scrollPane, location);
        }
    }
}
