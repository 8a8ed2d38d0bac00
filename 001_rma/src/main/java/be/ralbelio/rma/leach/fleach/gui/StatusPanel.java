/*
 * Shows the current base directory, project/run, scenario and contaminant in read-only fields,
 * with a button to pick a new base directory. The base directory lives in static ProjectConfig
 * state, read by update and written by the button. MainWindow calls update with the new step after
 * each step change, and update decides from the step and the contaminant type which rows are
 * visible.
 */
package be.ralbelio.rma.leach.fleach.gui;

import be.ralbelio.rma.leach.Config;
import be.ralbelio.rma.leach.fleach.ProjectConfig;
import be.ralbelio.rma.leach.fleach.gui.tools.GridBagTools;
import be.ralbelio.rma.leach.fleach.gui.tools.MessageTools;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;

/**
 * StatusPanel for showing 
 *      the current base dir
 *      the current project + run selection
 *      the current scenario
 *      the current contaminant
 */
public class StatusPanel extends JPanel {
    
    private static final long serialVersionUID = 6313822561247200685L;
    private static final ResourceBundle labels = ResourceBundle.getBundle("labels");

    private JButton basedirButton;
    private JTextField basedirField;
    private JTextField projectRunField;
    private JTextField scenarioField;
    private JTextField contaminantField;
    /**
     * One chooser is kept for the panel's life, so its settings below are applied once and reused
     * on every click.
     */
    private JFileChooser basedirChooser = new JFileChooser();

    /**
     * Kept as fields because update hides and shows each label together with its field.
     */
    private JLabel projectRunLabel, scenarioLabel, contaminantLabel;

    public StatusPanel(final Component parent, ProjectConfig projectConfig) {
        // Allow only pick folders
        basedirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // Disable the acceptAll option
        basedirChooser.setAcceptAllFileFilterUsed(false);
        // Add a 'default' filter that hides paths starting with a backslash
        basedirChooser.setFileFilter(new FileFilter() {
            public String getDescription() {
                return null;
            }
            public boolean accept(File file) {
                // Hides any entry whose absolute path begins with a backslash, such as a Windows
                // network path like \\host\share, while C:\data stays listed.
                return !file.getAbsolutePath().startsWith("\\");
            }
        });

        GridBagLayout gbl = new GridBagLayout();
        setLayout(gbl);

        GridBagTools.add(this, new JLabel(labels.getString("status.label.basemap")), gbl, GridBagTools.GBCON_NOFILL);
        basedirField = new JTextField();
        basedirField.setHorizontalAlignment(SwingConstants.CENTER);
        basedirField.setEditable(false);
        GridBagTools.add(this, basedirField, gbl, GridBagTools.GBCON_FILL_EXPAND);

        basedirButton = new JButton(labels.getString("status.button.change"));
        basedirButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The chooser opens at the base directory now shown, not wherever it was last
                // left.
                basedirChooser.setCurrentDirectory(new File(basedirField.getText()));
                int returnValue = basedirChooser.showOpenDialog(parent);
                if (returnValue == JFileChooser.APPROVE_OPTION) {
                    File file = basedirChooser.getSelectedFile();
                    // The filter only hides entries from the listing; a typed path can still be
                    // approved, so it is checked again and rejected with an error message.
                    if (file.getAbsolutePath().startsWith("\\")) {
                        String message = labels.getString("status.basedir.error.message");
                        String title = labels.getString("status.basedir.error.title");
                        MessageTools.showErrorMessage(parent, message, title);
                    } else {
                        ProjectConfig.setBaseDir(file.getAbsolutePath());
                        // Refreshes with step 1 whatever the actual step: the button is visible
                        // only at steps 1 and 2, and for both steps update gives the same
                        // visibility, since every other row needs a step above 2.
                        update(projectConfig, 1);
                    }
                }
            }
        });
        GridBagTools.add(this, basedirButton, gbl, GridBagTools.GBCON_NOFILL);
        
        projectRunLabel = new JLabel(labels.getString("status.label.projectrun"), SwingConstants.RIGHT);
        projectRunField = new JTextField();
        projectRunField.setEditable(false);
        projectRunField.setHorizontalAlignment(SwingConstants.CENTER);
        GridBagTools.add(this, projectRunLabel, gbl, GridBagTools.GBCON_NOFILL);
        GridBagTools.add(this, projectRunField, gbl, GridBagTools.GBCON_FILL_EXPAND);
        
        scenarioLabel = new JLabel(labels.getString("status.label.scenario"), SwingConstants.RIGHT);
        scenarioField = new JTextField();
        scenarioField.setEditable(false);
        scenarioField.setHorizontalAlignment(SwingConstants.CENTER);
        GridBagTools.add(this, scenarioLabel, gbl, GridBagTools.GBCON_NOFILL);
        GridBagTools.add(this, scenarioField, gbl, GridBagTools.GBCON_FILL_EXPAND);

        contaminantLabel = new JLabel(labels.getString("status.label.contaminant"), SwingConstants.RIGHT);
        contaminantField = new JTextField();
        contaminantField.setEditable(false);
        contaminantField.setHorizontalAlignment(SwingConstants.CENTER);
        GridBagTools.add(this, contaminantLabel, gbl, GridBagTools.GBCON_NOFILL);
        GridBagTools.add(this, contaminantField, gbl, GridBagTools.GBCON_FILL_EXPAND);
        
        // Starts in the step 1 layout, matching MainWindow, which begins at step 1.
        update(projectConfig, 1);
    }

    public void update(ProjectConfig projectConfig, int currentStep) {
        basedirField.setText(ProjectConfig.getBaseDir());
        projectRunField.setText(projectConfig.getProjectName() + "/" + projectConfig.getRunName());
        scenarioField.setText(labels.getString("status.scenario.prefix") + " " + projectConfig.getScenario());
        // Contaminant type 2 shows a fixed label instead of the configured contaminant name.
        String contaminant = projectConfig.getContaminantType() == 2 ? labels.getString("status.label.mineraloil") : 
                    projectConfig.getConfig().get(Config.CONTAMINANT_NAME, String.class);
        contaminantField.setText(contaminant);
        
        // && binds before ||: the button shows at step 1, and at step 2 only while no source file
        // is set, as after MainWindow starts a new project; from step 3 on it is hidden.
        basedirButton.setVisible(currentStep == 1 || currentStep == 2 && projectConfig.getSrcFile() == null);
        // Rows appear as the wizard advances: project/run from step 3, scenario from step 5.
        projectRunField.setVisible(currentStep > 2);
        projectRunLabel.setVisible(currentStep > 2);
        scenarioField.setVisible(currentStep > 4);
        scenarioLabel.setVisible(currentStep > 4);
        // For type 2 the row shows from step 4, for other types from step 7; at step 5, for
        // example, it is visible only for type 2.
        boolean showContaminant = projectConfig.getContaminantType() == 2 ? currentStep > 3 : currentStep > 6;
        contaminantField.setVisible(showContaminant);
        contaminantLabel.setVisible(showContaminant);
    }
    
}
