/*
 * A wizard step edits mineral-oil contaminant concentrations for one or two scenarios, with a left
 * panel for scenario 1 and a right panel for scenario 2. Each oil has a weight fraction in percent
 * and a concentration; each scenario also has a total concentration and a read-only fraction sum.
 * Caret listeners keep these linked: a fraction edit recomputes the sum and the per-oil
 * concentrations, a total edit recomputes the per-oil concentrations, and a per-oil concentration
 * edit rebuilds the total, the fractions and the sum. loadConfig must run before the other
 * overrides, since they read the stored projectConfig. Values move from Config into the fields on
 * load or insert, and back into Config on previous, next or save.
 */
package be.ralbelio.rma.leach.fleach.gui;

import be.ralbelio.rma.leach.Config;
import be.ralbelio.rma.leach.fleach.ProjectConfig;
import be.ralbelio.rma.leach.fleach.gui.components.ConstrainedDoubleJTextField;
import be.ralbelio.rma.leach.fleach.gui.components.FloatingPanel;
import be.ralbelio.rma.leach.fleach.gui.data.ResultStore;
import be.ralbelio.rma.leach.fleach.gui.tools.EngineInterface;
import be.ralbelio.rma.leach.fleach.gui.tools.GridBagTools;
import be.ralbelio.rma.leach.fleach.gui.tools.MessageTools;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class Step07MoContaminantConcentrations extends StepPanel {
    private static final long serialVersionUID = 4351671968362659959L;
    /**
     * Total concentration for scenario 1. The per-oil concentrations are derived from it, and it
     * is overwritten with their sum when one of them is edited.
     */
    private ConstrainedDoubleJTextField cbField;
    private ConstrainedDoubleJTextField cb2Field;
    private ConstrainedDoubleJTextField fraction1SumField;
    private ConstrainedDoubleJTextField fraction2SumField;
    /**
     * fields[0][i] holds the weight fraction in percent of oil i and fields[1][i] its
     * concentration, both for scenario 1. fields2 has the same layout for scenario 2. Both arrays
     * are sized from oilNames, so each row index matches one oil.
     */
    private ConstrainedDoubleJTextField[][] fields;
    private ConstrainedDoubleJTextField[][] fields2;
    /**
     * Left-column labels shown only in scenario 1. loadConfig hides them in scenario 2, when the
     * right panel is shown instead.
     */
    private List<JLabel> scenario1Labels = new ArrayList<>();
    private JPanel rightPanel;
    private MainWindow mainWindow;
    private ResultStore store;

    public Step07MoContaminantConcentrations(List<String> oilNames, MainWindow mainWindow, ResultStore store) {
        this.mainWindow = mainWindow;
        this.store = store;
        cbField = new ConstrainedDoubleJTextField(getMin("cb"), getMax("cb"), format);
        cb2Field = new ConstrainedDoubleJTextField(getMin("cb2"), getMax("cb2"), format);
        fields = new ConstrainedDoubleJTextField[2][oilNames.size()];
        fields2 = new ConstrainedDoubleJTextField[2][oilNames.size()];
        // Minimum and maximum are both 100.0. validateFields checks these sum fields with
        // containsValidValue, so the fraction total is the value held against this range.
        fraction1SumField = new ConstrainedDoubleJTextField(100.0, 100.0, format);
        fraction1SumField.setEditable(false);
        fraction2SumField = new ConstrainedDoubleJTextField(100.0, 100.0, format);
        fraction2SumField.setEditable(false);
        this.setLayout(new BorderLayout());
        {
            JPanel northPanel = new JPanel();
            GridBagLayout gbl = new GridBagLayout();
            northPanel.setLayout(gbl);
            this.add(northPanel, BorderLayout.NORTH);
            {
                GridBagTools.add(northPanel, new JLabel("<html><h1>" + labels.getString("step7.mo.title") + "</h1></html>", JLabel.CENTER),
                        gbl, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);
            }
        }
        {
            JPanel placeholder = new JPanel();
            FloatingPanel contents = new FloatingPanel(placeholder);
            this.add(placeholder, BorderLayout.CENTER);
            {
                // left panel, unsaturated scenario, scenario 1
                GridBagLayout gbl = new GridBagLayout();
                contents.setLayout(gbl);
                JPanel leftPanel = new JPanel();
                leftPanel.setLayout(new BorderLayout());
                GridBagTools.add(contents, leftPanel, gbl, GridBagTools.GBCON_FILL_HORIZONTAL);
                JPanel left = new JPanel();
                leftPanel.add(left, BorderLayout.NORTH);
                GridBagLayout lgbl = new GridBagLayout();
                left.setLayout(lgbl);
                GridBagConstraints gbc = GridBagTools.getClone(GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);
                gbc.anchor = GridBagConstraints.NORTH;
                GridBagTools.add(left, new JLabel("<html><u>" + labels.getString("step7.mo.unsaturated") + "</u></html>", JLabel.CENTER), lgbl, gbc);
                // right panel, water saturated scenario 2
                rightPanel = new JPanel();
                rightPanel.setLayout(new BorderLayout());
                GridBagTools.add(contents, rightPanel, gbl, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
                JPanel right = new JPanel();
                rightPanel.add(right, BorderLayout.NORTH);
                GridBagLayout rgbl = new GridBagLayout();
                right.setLayout(rgbl);
                gbc = GridBagTools.getClone(GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);
                gbc.anchor = GridBagConstraints.NORTHWEST;
                GridBagTools.add(right, new JLabel("<html><u>" + labels.getString("step7.mo.saturated") + "</u></html>", JLabel.RIGHT), rgbl, gbc);
                // These parallel arrays are indexed by scenario, 0 for the left panel and 1 for
                // the right. The loop below uses them to build both panels with the same code.
                GridBagLayout[] layouts = new GridBagLayout[] {lgbl, rgbl};
                ConstrainedDoubleJTextField[] cbFields = new ConstrainedDoubleJTextField[] {cbField, cb2Field};
                String[] params = new String[] {"cb", "cb2"};
                String[] fractions = new String[] {"fraction1", "fraction2"};
                ConstrainedDoubleJTextField[][][] dataFields = new ConstrainedDoubleJTextField[][][] {fields, fields2};
                ConstrainedDoubleJTextField[] sumFields = new ConstrainedDoubleJTextField[] {fraction1SumField, fraction2SumField};
                JPanel[] panels = new JPanel[] {left, right};
                // A fraction edit first refreshes the fraction sum, then turns each fraction into
                // a concentration using the current total.
                CaretListener[] fractionCaretListeners = new CaretListener[] {
                    new CaretListener() {
                        @Override
                        public void caretUpdate(CaretEvent e) {
                            if (!blockCaretListeners) {
                                blockCaretListeners = true;
                                updateSum1();
                                updateCb1();
                                blockCaretListeners = false;
                            }
                        }
                    },
                    new CaretListener() {
                        @Override
                        public void caretUpdate(CaretEvent e) {
                            if (!blockCaretListeners) {
                                blockCaretListeners = true;
                                updateSum2();
                                updateCb2();
                                blockCaretListeners = false;
                            }
                        }
                    }
                };
                // A total edit rescales every per-oil concentration whose fraction is valid. The
                // fractions and their sum stay unchanged.
                CaretListener[] sumCbCaretListeners = new CaretListener[] {
                    new CaretListener() {
                        @Override
                        public void caretUpdate(CaretEvent e) {
                            if (!blockCaretListeners) {
                                blockCaretListeners = true;
                                updateCb1();
                                blockCaretListeners = false;
                            }
                        }
                    },
                    new CaretListener() {
                        @Override
                        public void caretUpdate(CaretEvent e) {
                            if (!blockCaretListeners) {
                                blockCaretListeners = true;
                                updateCb2();
                                blockCaretListeners = false;
                            }
                        }
                    }
                };
                // A per-oil concentration edit sums all valid concentrations into the total, then
                // derives each fraction from that new total, then refreshes the fraction sum. For
                // example, concentrations 2 and 3 give a total of 5, fractions of 40 and 60, and a
                // sum of 100.
                CaretListener[] cbCaretListeners = new CaretListener[] {
                    new CaretListener() {
                        @Override
                        public void caretUpdate(CaretEvent e) {
                            if (!blockCaretListeners) {
                                blockCaretListeners = true;
                                updateSumCb1();
                                updateFractions1();
                                updateSum1();
                                blockCaretListeners = false;
                            }
                        }
                    },
                    new CaretListener() {
                        @Override
                        public void caretUpdate(CaretEvent e) {
                            if (!blockCaretListeners) {
                                blockCaretListeners = true;
                                updateSumCb2();
                                updateFractions2();
                                updateSum2();
                                blockCaretListeners = false;
                            }
                        }
                    }
                };
                // Each panel gets a total-concentration row, a header row, one row per oil and a
                // final sum row. Rows end with a LASTINROW constraint, so each row has three
                // cells.
                for (int p = 0; p < layouts.length; p++) {
                    gbl = layouts[p];
                    // Only scenario 1's row labels are recorded, so loadConfig can hide them in
                    // scenario 2.
                    JLabel label = new JLabel(labels.getString("step7.mo.label.cbmo"), p == 0 ? JLabel.LEFT : JLabel.CENTER);
                    if (p == 0) {
                        scenario1Labels.add(label);
                    }
                    GridBagTools.add(panels[p], label, gbl, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
                    cbFields[p].addCaretListener(sumCbCaretListeners[p]);
                    GridBagTools.add(panels[p], cbFields[p], gbl, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
                    GridBagTools.add(panels[p], new JLabel("<html>" + configuration.getString("unit." + params[p]) + "</html>"), gbl, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND_LASTINROW);
                    label = new JLabel("");
                    if (p == 0) {
                        scenario1Labels.add(label);
                    }
                    GridBagTools.add(panels[p], label, gbl, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
                    String text = "<html><center>" + labels.getString("step7.mo." + fractions[p]) + "<br>" + configuration.getString("unit." + fractions[p]) + "</center></html>";
                    GridBagTools.add(panels[p], new JLabel(text, JLabel.CENTER), gbl, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
                    text = "<html><center>" + configuration.getString("symbol." + params[p]) + "<br>" + configuration.getString("unit." + params[p]) + "</center></html>";
                    GridBagTools.add(panels[p], new JLabel(text, JLabel.CENTER), gbl, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND_LASTINROW);
                    for (int i = 0; i < oilNames.size(); i++) {
                        label = new JLabel("<html>" + oilNames.get(i) + "</html>", p == 0 ? JLabel.LEFT : JLabel.CENTER);
                        if (p == 0) {
                            scenario1Labels.add(label);
                        }
                        GridBagTools.add(panels[p], label, gbl, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
                        // Fraction fields use the range of the fraction1 or fraction2 key, and
                        // concentration fields use the range of cb or cb2.
                        dataFields[p][0][i] = new ConstrainedDoubleJTextField(getMin(fractions[p]), getMax(fractions[p]), format);
                        dataFields[p][0][i].addCaretListener(fractionCaretListeners[p]);
                        GridBagTools.add(panels[p], dataFields[p][0][i], gbl, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
                        dataFields[p][1][i] = new ConstrainedDoubleJTextField(getMin(params[p]), getMax(params[p]), format);
                        dataFields[p][1][i].addCaretListener(cbCaretListeners[p]);
                        GridBagTools.add(panels[p], dataFields[p][1][i], gbl, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND_LASTINROW);
                    }
                    label = new JLabel("");
                    if (p == 0) {
                        scenario1Labels.add(label);
                    }
                    GridBagTools.add(panels[p], label, gbl, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
                    GridBagTools.add(panels[p], sumFields[p], gbl, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
                    GridBagTools.add(panels[p], new JLabel(""), gbl, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND_LASTINROW);
                }
            }
        }
    }

    /**
     * Set while one update runs, so that setValue calls on other fields, which may fire caret
     * events, don't start further updates. copyConfig2Fields holds it for the whole load.
     */
    private boolean blockCaretListeners = false;
    private ProjectConfig projectConfig;

    /**
     * Invalid or empty fraction fields count as zero, so with no valid fractions the sum is set to
     * 0.0.
     */
    private void updateSum1() {
        double sum = 0.0;
        for (int i = 0; i < fields[0].length; i++) {
            if (fields[0][i].containsValidValue()) {
                sum += fields[0][i].getValue();
            }
        }
        fraction1SumField.setValue(sum);
    }

    private void updateSum2() {
        double sum = 0.0;
        for (int i = 0; i < fields2[0].length; i++) {
            if (fields2[0][i].containsValidValue()) {
                sum += fields2[0][i].getValue();
            }
        }
        fraction2SumField.setValue(sum);
    }

    /**
     * The total is overwritten only when at least one per-oil concentration is valid. If all are
     * empty, the total keeps its typed value.
     */
    private void updateSumCb1() {
        double value = 0.0;
        boolean gotValues = false;
        for (int i = 0; i < fields[1].length; i++) {
            if (fields[1][i].containsValidValue()) {
                value += fields[1][i].getValue();
                gotValues = true;
            }
        }
        if (gotValues) {
            cbField.setValue(value);
        }
    }

    private void updateSumCb2() {
        double value = 0.0;
        boolean gotValues = false;
        for (int i = 0; i < fields2[1].length; i++) {
            if (fields2[1][i].containsValidValue()) {
                value += fields2[1][i].getValue();
                gotValues = true;
            }
        }
        if (gotValues) {
            cb2Field.setValue(value);
        }
    }

    /**
     * Each concentration is its fraction divided by 100 and multiplied by the total. For example,
     * 40 and 5 give 2.0. Nothing changes while the total is invalid, and oils whose fraction is
     * invalid keep their old concentration.
     */
    private void updateCb1() {
        if (cbField.containsValidValue()) {
            for (int i = 0; i < fields[0].length; i++) {
                if (fields[0][i].containsValidValue()) {
                    fields[1][i].setValue(fields[0][i].getValue() / 100.0 * cbField.getValue());
                }
            }
        }
    }

    private void updateCb2() {
        if (cb2Field.containsValidValue()) {
            for (int i = 0; i < fields2[0].length; i++) {
                if (fields2[0][i].containsValidValue()) {
                    fields2[1][i].setValue(fields2[0][i].getValue() / 100.0 * cb2Field.getValue());
                }
            }
        }
    }

    /**
     * This is the inverse of updateCb1: concentration divided by total, times 100, so 2 and 5 give
     * 40. A total of zero or less skips the whole update, which avoids dividing by zero.
     */
    private void updateFractions1() {
        if (cbField.containsValidValue() && cbField.getValue() > 0.0) {
            for (int i = 0; i < fields[1].length; i++) {
                if (fields[1][i].containsValidValue()) {
                    fields[0][i].setValue(fields[1][i].getValue() / cbField.getValue() * 100.0);
                }
            }
        }
    }

    private void updateFractions2() {
        if (cb2Field.containsValidValue() && cb2Field.getValue() > 0.0) {
            for (int i = 0; i < fields2[1].length; i++) {
                if (fields2[1][i].containsValidValue()) {
                    fields2[0][i].setValue(fields2[1][i].getValue() / cb2Field.getValue() * 100.0);
                }
            }
        }
    }

    @Override
    public void loadConfig(ProjectConfig projectConfig) {
        this.projectConfig = projectConfig;
        boolean scenario1 = projectConfig.getScenario() == 1;
        for (JLabel label : scenario1Labels) {
            label.setVisible(scenario1);
        }
        rightPanel.setVisible(!scenario1);
        copyConfig2Fields(projectConfig);
    }

    /**
     * Only the total and the fractions are read from Config. Stored fractions are scaled by 100
     * (0.4 becomes 40), and the per-oil concentrations are then derived by updateCb1 and
     * updateCb2. The fraction lists must hold at least one entry per oil, or get fails.
     */
    private void copyConfig2Fields(ProjectConfig projectConfig) {
        blockCaretListeners = true;
        Config config = projectConfig.getConfig();
        cbField.setValue(config.get(Config.MO_CB1, Double.class));
        List<Double> fractions1 = config.getList(Config.MO_WEIGHT_FRACTION1, Double.class);
        for (int o = 0; o < fields[0].length; o++) {
            fields[0][o].setValue(fractions1.get(o) * 100.0);
        }
        updateSum1();
        updateCb1();
        // The scenario comes from the stored projectConfig, not the argument, so for setDefault
        // and doInsert the current scenario decides whether scenario 2 values are read.
        if (this.projectConfig.getScenario() == 2) {
            cb2Field.setValue(config.get(Config.MO_CB2, Double.class));
            List<Double> fractions2 = config.getList(Config.MO_WEIGHT_FRACTION2, Double.class);
            // Bounded by fields[0].length, which equals fields2[0].length because both were sized
            // from oilNames.
            for (int o = 0; o < fields[0].length; o++) {
                fields2[0][o].setValue(fractions2.get(o) * 100.0);
            }
            updateSum2();
            updateCb2();
        }
        blockCaretListeners = false;
    }

    /**
     * Writes the totals and the fractions divided by 100 (40 becomes 0.4); per-oil concentrations
     * aren't stored. Every caller shown here runs validateFields first.
     */
    private void copyFields2Config() {
        Config config = projectConfig.getConfig();
        config.set(Config.MO_CB1, cbField.getValue());
        List<Double> fractions1 = new ArrayList<>();
        for (int o = 0; o < fields[0].length; o++) {
            fractions1.add(fields[0][o].getValue() / 100.0);
        }
        config.setList(Config.MO_WEIGHT_FRACTION1, fractions1);
        if (projectConfig.getScenario() == 2) {
            config.set(Config.MO_CB2, cb2Field.getValue());
            List<Double> fractions2 = new ArrayList<>();
            for (int o = 0; o < fields[0].length; o++) {
                fractions2.add(fields2[0][o].getValue() / 100.0);
            }
            config.setList(Config.MO_WEIGHT_FRACTION2, fractions2);
        }
    }

    /**
     * Stops at the first invalid fraction. Only the fraction fields, the totals and the sum fields
     * are checked; the per-oil concentration fields aren't. Scenario 2 also requires the
     * right-hand fields.
     */
    private boolean validateFields() {
        boolean allOk = true;
        for (int i = 0; i < fields[0].length; i++) {
            if (!fields[0][i].containsValidValue()) {
                allOk = false;
                break;
            }
            if (projectConfig.getScenario() == 2) {
                if (!fields2[0][i].containsValidValue()) {
                    allOk = false;
                    break;
                }
            }
        }
        if (projectConfig.getScenario() == 1) {
            return allOk && cbField.containsValidValue() && fraction1SumField.containsValidValue();
        }
        return allOk &&
               cbField.containsValidValue() && fraction1SumField.containsValidValue() &&
               cb2Field.containsValidValue() && fraction2SumField.containsValidValue();
    }

    /**
     * Every need* override returns true, so each navigation and editing action is offered on this
     * step.
     */
    @Override
    public boolean needPrevious() {
        return true;
    }

    @Override
    public boolean needNext() {
        return true;
    }

    @Override
    public boolean needSave() {
        return true;
    }

    @Override
    public boolean needEmpty() {
        return true;
    }

    @Override
    public boolean needDefault() {
        return true;
    }

    @Override
    public boolean needInsert() {
        return true;
    }

    @Override
    public boolean ok4previous() {
        if (validateFields()) {
            copyFields2Config();
            projectConfig.save();
            return true;
        } else {
            String message = labels.getString("step7.mo.error.previous.message");
            String title = labels.getString("step7.mo.error.previous.title");
            int answer = JOptionPane.showConfirmDialog(mainWindow, message, title, JOptionPane.YES_NO_OPTION);
            return answer == JOptionPane.YES_OPTION;
        }
    }

    @Override
    public boolean ok4next() {
        if (validateFields()) {
            copyFields2Config();
            projectConfig.save();
            EngineInterface.runMineralOilTier1(projectConfig, store, mainWindow);
            return false;
        } else {
            String message = labels.getString("step7.mo.error.next.message");
            String title = labels.getString("step7.mo.error.next.title");
            MessageTools.showErrorMessage(mainWindow, message, title);
            return false;
        }
    }

    @Override
    public void prepareSave() {
        if (validateFields()) {
            copyFields2Config();
        } else {
            String message = labels.getString("step7.mo.error.save.message");
            String title = labels.getString("step7.mo.error.save.title");
            MessageTools.showErrorMessage(mainWindow, message, title);
        }
    }

    @Override
    public void empty() {
        for (int i = 0; i < fields[0].length; i++) {
            fields[0][i].clear();
            fields[1][i].clear();
            if (projectConfig.getScenario() == 2) {
                fields2[0][i].clear();
                fields2[1][i].clear();
            }
        }
        cbField.clear();
        fraction1SumField.clear();
        if (projectConfig.getScenario() == 2) {
            cb2Field.clear();
            fraction2SumField.clear();
        }
    }

    @Override
    public void setDefault() {
        ProjectConfig projectConfig = new ProjectConfig();
        projectConfig.setContaminantType(this.projectConfig.getContaminantType());
        doInsert(projectConfig);
    }

    @Override
    public void doInsert(ProjectConfig projectConfig) {
        copyConfig2Fields(projectConfig);
    }

}
