package be.ralbelio.rma.leach.fleach.gui;

import be.ralbelio.rma.leach.Config;
import be.ralbelio.rma.leach.charts.VitoColors;
import be.ralbelio.rma.leach.engine.Calc;
import be.ralbelio.rma.leach.fleach.ProjectConfig;
import be.ralbelio.rma.leach.fleach.gui.components.DebugWindow;
import be.ralbelio.rma.leach.fleach.gui.data.ResultStore;
import be.ralbelio.rma.leach.fleach.gui.dialogs.AboutDialog;
import be.ralbelio.rma.leach.fleach.gui.tools.EngineInterface;
import be.ralbelio.rma.leach.fleach.gui.tools.GridBagTools;
import be.ralbelio.rma.leach.fleach.gui.tools.LogForwarder;
import be.ralbelio.rma.leach.fleach.reporting.Reports;
import be.ralbelio.rma.leach.text.Props;
import be.ralbelio.rma.pdfcreator.tools.ResourceTools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

/**
 * MainWindow of the F-LEACH gui
 */
public class MainWindow extends JFrame {
    
    private static final long serialVersionUID = 8856365540087674298L;
    private static final ResourceBundle labels = ResourceBundle.getBundle("labels");

    private ProjectConfig projectConfig;
    
    private Logger logger = Logger.getLogger(MainWindow.class);
    
    private static final int GAP = 5;

    private JScrollPane scrollPane = new JScrollPane();
    /**
     * Contaminant type 2 uses stepPanelsMo and every other type uses stepPanels. The first five
     * panels are the same instances in both lists, so they keep their state when the type changes.
     */
    private Vector<StepPanel> stepPanels = new Vector<StepPanel>();
    private Vector<StepPanel> stepPanelsMo = new Vector<StepPanel>();

    /**
     * Steps are 1-based; the panel for a step is at index currentStep - 1 of the list for the
     * current type.
     */
    private int currentStep = 1;

    // Gui components
    private JProgressBar progressBar;
    private JButton previousButton;
    private JButton nextButton;
    private JButton saveButton;
    private JButton emptyButton;
    private JButton defaultButton;
    private JButton insertButton;
    private JButton reportButton;
    private JButton restartButton;
    private JButton runButton;

    private StatusPanel statusPanel;

    private ResultStore store = new ResultStore();

    public MainWindow(final LogForwarder logForwarder) {
        // Initialize basic settings
        super(labels.getString("app.name") + " " + labels.getString("app.version.short"));
        setIconImage(ResourceTools.getImage("/images/f-leach-icon.png"));
        final MainWindow self = this;

        // Initialize common settings and create step panels
        projectConfig = new ProjectConfig();
        setLayout(new BorderLayout(GAP, GAP));

        // Create center (stepper) scroll pane
        add(scrollPane, BorderLayout.CENTER);

        StepPanel stepPanel;
        stepPanel = new Step01ProjectSelection(); stepPanels.add(stepPanel); stepPanelsMo.add(stepPanel);
        stepPanel = new Step02ProjectProperties(projectConfig); stepPanels.add(stepPanel); stepPanelsMo.add(stepPanel);
        stepPanel = new Step03ContaminantSelection(projectConfig); stepPanels.add(stepPanel); stepPanelsMo.add(stepPanel);
        stepPanel = new Step04ScenarioSelection(projectConfig, this); stepPanels.add(stepPanel); stepPanelsMo.add(stepPanel);
        stepPanel = new Step05SoilProperties(projectConfig, this); stepPanels.add(stepPanel); stepPanelsMo.add(stepPanel);

        // stepPanels ends with 12 panels and stepPanelsMo with 10; the step numbers used in
        // gotoNextStep, gotoPreviousStep and the run button depend on this order.
        stepPanels.add(new Step06ContaminantProperties(this));

        stepPanels.add(new Step07ResultTier1(this));
        stepPanels.add(new Step08InitialConditions(this));
        stepPanels.add(new Step09Reactions(this));
        stepPanels.add(new Step10OutputOptions(this));
        stepPanels.add(new Step11ModelOptions(this, store));
        stepPanels.add(new Step12ResultTier2(store));

        List<String> oilNames = projectConfig.getConfig().getList(Config.OIL_NAMES, String.class);
        stepPanelsMo.add(new Step06MoContaminantProperties(oilNames, this));
        stepPanelsMo.add(new Step07MoContaminantConcentrations(oilNames, this, store));
        stepPanelsMo.add(new Step08MoResultTier1(oilNames, store));
        stepPanelsMo.add(new Step09MoLocationAndReactions(oilNames, this, store));
        stepPanelsMo.add(new Step10MoResultTier2(store));

        // The maximum is set again in updateContents to match the list of the current type.
        progressBar = new JProgressBar(0, stepPanels.size());
        
        // Create south panel
        JPanel southPanel = new JPanel();
        add(southPanel, BorderLayout.SOUTH);
        southPanel.setLayout(new GridLayout(3, 1, GAP, GAP));

        // Create info panel 
        JPanel navigationPanel = new JPanel();
        southPanel.add(navigationPanel);
        navigationPanel.setLayout(new BorderLayout(GAP, GAP));

        // Create progress bar
        progressBar.setBorderPainted(true);
        progressBar.setStringPainted(true);
        progressBar.setForeground(VitoColors.hoofdkleurBlauw);
        navigationPanel.add(progressBar, BorderLayout.CENTER);

        // Create previous and next buttons
        previousButton = new JButton(labels.getString("button.previous"));
        navigationPanel.add(previousButton, BorderLayout.WEST);
        nextButton = new JButton(labels.getString("button.next"));
        navigationPanel.add(nextButton, BorderLayout.EAST);
        // Enter triggers Next.
        getRootPane().setDefaultButton(nextButton);
        
        // Create buttons panel
        JPanel buttonsPanel = new JPanel();
        southPanel.add(buttonsPanel);
        GridBagLayout gbl = new GridBagLayout();
        buttonsPanel.setLayout(gbl);
        
        // Create all required buttons
        saveButton = new JButton(labels.getString("button.save"));
        emptyButton = new JButton(labels.getString("button.empty"));
        defaultButton = new JButton(labels.getString("button.default"));
        insertButton = new JButton(labels.getString("button.insert"));
        reportButton = new JButton(labels.getString("button.report"));
        restartButton = new JButton(labels.getString("button.restart"));
        runButton = new JButton(labels.getString("button.run"));
        
        // Add buttons to the buttons panel
        GridBagTools.add(buttonsPanel, saveButton, gbl, GridBagTools.GBCON_NOFILL);
        GridBagTools.add(buttonsPanel, emptyButton, gbl, GridBagTools.GBCON_NOFILL);
        GridBagTools.add(buttonsPanel, defaultButton, gbl, GridBagTools.GBCON_NOFILL);
        GridBagTools.add(buttonsPanel, insertButton, gbl, GridBagTools.GBCON_NOFILL);
        GridBagTools.add(buttonsPanel, reportButton, gbl, GridBagTools.GBCON_NOFILL);
        GridBagTools.add(buttonsPanel, restartButton, gbl, GridBagTools.GBCON_NOFILL);
        GridBagTools.add(buttonsPanel, runButton, gbl, GridBagTools.GBCON_NOFILL_LASTINROW);

        // Create status panel showing baseDir, project, scenario and contaminant
        statusPanel = new StatusPanel(this, projectConfig);
        southPanel.add(statusPanel);

        // Determine size and fix it for all buttons
        sizeButtons();

        // Ctrl+D opens the debug window only when the forwarder has none, so at most one exists.
        Action action = new AbstractAction("debug") {
            private static final long serialVersionUID = 333079048389245221L;
 
            public void actionPerformed(ActionEvent e) {
                // Only one instance allowed
                if (logForwarder.getDebugWindow() == null) {
                    DebugWindow debugWindow = new DebugWindow(logForwarder);
                    debugWindow.setVisible(true);
                }
            }
        };
        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_DOWN_MASK);
        southPanel.getActionMap().put("debug", action);
        southPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, "debug");
        
        action = new AbstractAction("about") {
            private static final long serialVersionUID = 333079048389245221L;

            public void actionPerformed(ActionEvent e) {
                @SuppressWarnings("unused")
                AboutDialog aboutDialog = new AboutDialog(self);
            }
        };
        keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_I, KeyEvent.CTRL_DOWN_MASK);
        southPanel.getActionMap().put("about", action);
        southPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, "about");

        // Set the window properties
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        // The size is set on the content pane before pack, and the window is centred only after
        // pack has given it a size.
        getContentPane().setPreferredSize(new Dimension(1100, 800));
        pack();
        setLocationRelativeTo(null);

        // Add action listeners to the action buttons
        previousButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                logger.debug("Previous button clicked");
                // The current panel can veto navigation, for example when its input is incomplete.
                if (getCurrentStepPanel().ok4previous()) gotoPreviousStep();
            }
        });

        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                logger.debug("Next button clicked");
                if (getCurrentStepPanel().ok4next()) gotoNextStep();
            }
        });

        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                logger.debug("Save button clicked");
                // The panel first writes its pending input into the config, so the save includes
                // it.
                getCurrentStepPanel().prepareSave();
                projectConfig.save();
            }
        });

        emptyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                logger.debug("Empty button clicked");
                getCurrentStepPanel().empty();
            }
        });

        defaultButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                logger.debug("Default button clicked");
                getCurrentStepPanel().setDefault();
            }
        });

        insertButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                logger.debug("Insert button clicked");
                // This local shadows the field. The chosen file only feeds the current panel, and
                // a null result (no file chosen) does nothing.
                ProjectConfig projectConfig = ProjectConfig.chooseFile(self);
                if (projectConfig != null) getCurrentStepPanel().doInsert(projectConfig);
            }
        });

        reportButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                logger.debug("Report button clicked");
                Reports.createReport(projectConfig, store, self);
            }
        });

        restartButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                logger.debug("Restart button clicked");
                // Restart only returns to step 1; the project config is not reset here.
                currentStep = 1;
                updateGui();
            }
        });

        runButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                logger.debug("Run button clicked");
                // Run acts only at step 2. For type 2 the window moves to step 7 of the
                // mineral-oil list and starts the engine run.
                if (currentStep == 2) {
                    // Run: calculate Tier1 Test value and continue with tier1 or tier2 run
                    if (projectConfig.getContaminantType() == 2) {
                        currentStep = 7;
                        EngineInterface.runMineralOilTier1(projectConfig, store, self);
                    } else {
                        // Tier 2 needs both a measured concentration above the test value and a
                        // config ready for tier 2. For example, measured 12 against a test value
                        // of 10 with tier 2 ready goes to step 11; measured 8 goes to step 7.
                        double testValue = Calc.calcTier1TestValue(projectConfig.getConfig());
                        if (projectConfig.getMeasuredConcentration() > testValue && projectConfig.isReady2runTier2()) {
                            // Tier2 run detected
                            currentStep = 11;
                            EngineInterface.runSourcePathReceptorTier2(projectConfig, store, self);
                        } else {
                            // Tier1 run detected
                            currentStep = 7;
                            updateGui();
                        }
                    }
                }
            }
        });

        updateContents();
    }

    /*
     * This method enforces equal width on all buttons.
     */
    private void sizeButtons() {
        // Create list of all buttons and get max width
        JButton buttons[] = new JButton[] {
                previousButton,
                nextButton,
                saveButton,
                emptyButton,
                defaultButton,
                insertButton,
                reportButton,
                restartButton,
                runButton
        };
        int maxWidth = 0;
        for (JButton button : buttons) {
            // The widest preferred width is taken, so this must run after all button labels are
            // set and before pack.
            maxWidth = Math.max(maxWidth, button.getPreferredSize().width);
        }
        // Force equal size for all buttons
        Dimension dim = buttons[0].getPreferredSize();
        dim.width = maxWidth;
        for (JButton button : buttons) {
            button.setPreferredSize(dim);
        }
    }

    /*
     * This method determines and returns the current step panel.
     */
    private StepPanel getCurrentStepPanel() {
        // currentStep must lie between 1 and the size of the list for the current type, or
        // Vector.get throws.
        return (projectConfig.getContaminantType() == 2) ?
                stepPanelsMo.get(currentStep - 1) :
                stepPanels.get(currentStep - 1);
    }

    /*
     * This method updates the progress info and all buttons.
     * Based on the new progress info, it decides which StepPanel needs to be centrally displayed.
     */
    private void updateContents() {
        logger.debug("step is now " + currentStep);
        progressBar.setValue(currentStep);
        int maxSteps = (projectConfig.getContaminantType() == 2) ?
                stepPanelsMo.size() :
                stepPanels.size();
        progressBar.setMaximum(maxSteps);
        // The last step shows the done label. For example, step 12 of 12 shows done, while step 5
        // of 12 shows the progress message with 5 and 12.
        progressBar.setString(currentStep == maxSteps ?
                Props.getLabel("progress.message.done") :
                Props.getLabel("progress.message", currentStep, maxSteps));
        
        StepPanel current = getCurrentStepPanel();
        // The panel reloads the config every time it becomes current, so it reflects changes made
        // in other steps.
        current.loadConfig(projectConfig);
        scrollPane.setViewportView(current);
        updateButtons();
    }

    /*
     * This method updates all buttons based on the current active step panel
     */
    public void updateButtons() {
        // This reads the panel from the viewport, so it must run after setViewportView. It is
        // public so panels can refresh the buttons themselves.
        StepPanel current = (StepPanel)scrollPane.getViewport().getView();
        
        previousButton.setEnabled(current.needPrevious());
        nextButton.setEnabled(current.needNext());
        saveButton.setEnabled(current.needSave());
        emptyButton.setEnabled(current.needEmpty());
        defaultButton.setEnabled(current.needDefault());
        insertButton.setEnabled(current.needInsert());
        reportButton.setEnabled(current.needReport());
        restartButton.setEnabled(current.needRestart());
        runButton.setEnabled(current.needRun());
    }

    /*
     * This method determines, based on the current active step and possibly other considerations like
     * the selected contaminant type, what the previous step should be.
     */
    private void gotoPreviousStep() {
        switch(currentStep) {
        // For contaminant type 0, step 9 is skipped
        case 10:
            // This mirrors gotoNextStep: for contaminant type 0, going back from step 10 lands on
            // step 8.
            if (projectConfig.getContaminantType() == 0) currentStep -= 2;
            else currentStep--;
            break;
        default:  currentStep--;  break;
        }
        updateGui();
    }

    /*
     * This method determines, based on the current active step and possibly other considerations like
     * the selected project and or contaminant type, what the next step should be. If the new step is
     * beyond step 2, the project information is saved.
     */
    public void gotoNextStep() {
        // For some steps we might need some additional handling
        switch(currentStep) {
        // If we are at step 1 and the selection is an existing project, ask the user if
        // he/she would like to override the default project settings.
        case 1:
            // The cast holds because step 1 is a Step01ProjectSelection in both lists.
            Step01ProjectSelection projectSelection = (Step01ProjectSelection)getCurrentStepPanel();
            if (projectSelection.getChoice() == Step01ProjectSelection.NEW_PROJECT) {
                // Create a new project and continue with the new project wizard
                projectConfig.reset();
                // Clearing the source file marks a new project; StatusPanel keeps the base-dir
                // button visible at step 2 only while this is null.
                projectConfig.setSrcFile(null);
                currentStep++;
            } else {
                // Select an existing project and ask the user if he/she would like to overwrite the default settings
                ProjectConfig config = ProjectConfig.chooseFile(this);
                // The step advances only if a file was chosen and overwriteWith returns true;
                // otherwise it stays at step 1.
                if (config != null && projectConfig.overwriteWith(config, this)) currentStep++;
            }
            break;
        // For contaminant type 0, switch these options off and skip step 9
        case 8:
            // Type 0 turns off the five decomposition, evaporation and production flags and jumps
            // from step 8 to step 10.
            if (projectConfig.getContaminantType() == 0) {
                Config config = projectConfig.getConfig();
                config.set(Config.SOIL_DECOMPOSITION_SET, false);
                config.set(Config.SOIL_EVAPORATION_SET, false);
                config.set(Config.SOIL_PRODUCTION_SET, false);
                config.set(Config.AQUIFER_DECOMPOSITION_SET, false);
                config.set(Config.AQUIFER_PRODUCTION_SET, false);
                currentStep += 2;
            } else {
                currentStep++;
            }
            break;
        default: currentStep++; break;
        }
        // Complete user input for step 1 and 2 is required for a project to exist.
        // So we can safely save the update project from step 3 on.
        if (currentStep > 2) projectConfig.save();
        updateGui();
    }

    /*
     * This method updates all gui components and should be called whenever the projectConfig has
     * been updated or when the current step panel has been updated.
     */
    private void updateGui() {
        // The status panel is updated before the step panel reloads the config.
        statusPanel.update(projectConfig, currentStep);
        updateContents();
    }

    /**
     * Once a project + run has been selected, a next step (contaminant selection) is always expected.
     * In order to short-circuit the early steps, it suffices to jump to step 3.
     */
    public void jumpToContaminantSelection() {
        // This does not save or reset the config; it only moves to step 3 and refreshes.
        currentStep = 3;
        updateGui();
    }

    /**
     * The sole purpose of this method is to allow other steps to know the current projectConfig.
     * @return the current projectConfig
     */
    public ProjectConfig getProjectConfig() {
        return projectConfig;
    }
    
}
