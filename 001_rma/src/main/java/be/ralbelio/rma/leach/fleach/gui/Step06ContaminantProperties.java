/*
 * Swing wizard step in which the user picks a contaminant from a bundled list or defines a new
 * one, then edits its properties and writes them into a ProjectConfig. loadConfig must run first:
 * it stores the config, rebuilds the list and the form for the contaminant type (0 or 1) and
 * scenario (1, or anything else treated as 2), then fills the fields from the config. Picking a
 * list entry fills the property fields from that entry. Caret listeners keep Kd values derived
 * from Koc and foc. The navigation and save hooks validate the fields, copy them back into the
 * shared ProjectConfig and, for previous and next, save it.
 */
package be.ralbelio.rma.leach.fleach.gui;

import be.ralbelio.rma.leach.Config;
import be.ralbelio.rma.leach.charts.VitoColors;
import be.ralbelio.rma.leach.engine.Calc;
import be.ralbelio.rma.leach.fleach.ProjectConfig;
import be.ralbelio.rma.leach.fleach.gui.components.ConstrainedDoubleJTextField;
import be.ralbelio.rma.leach.fleach.gui.components.ConstrainedJTextField;
import be.ralbelio.rma.leach.fleach.gui.components.ConstrainedStringJTextField;
import be.ralbelio.rma.leach.fleach.gui.components.FloatingPanel;
import be.ralbelio.rma.leach.fleach.gui.dialogs.KdFromSoilPropertiesDialog;
import be.ralbelio.rma.leach.fleach.gui.tools.GridBagTools;
import be.ralbelio.rma.leach.fleach.gui.tools.GuiTools;
import be.ralbelio.rma.leach.fleach.gui.tools.MessageTools;
import be.ralbelio.rma.leach.tools.NumberTools;
import be.ralbelio.rma.pdfcreator.tools.ResourceTools;
import be.ralbelio.rma.leach.tools.TextTools;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.LinkedList;
import java.util.StringTokenizer;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.MutableComboBoxModel;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Panel in backbone that collects information about the contaminant
 */
public class Step06ContaminantProperties extends StepPanel
{
  private static final long serialVersionUID = -8224534872452056485L;
  private JLabel contaminantLabel;
  /**
   * Index 0 always holds the "new contaminant" entry; after it come heading rows (not selectable)
   * and contaminant rows read from a resource file, all rebuilt by updateContents.
   */
  private MutableComboBoxModel<ContaminantItem> comboBoxModel = new DefaultComboBoxModel<>();
  private JComboBox<ContaminantItem> comboBox = new JComboBox<>(comboBoxModel);
  /**
   * Each field's bounds come from getMin/getMax keyed by the same parameter name that
   * updateContents uses to look up its label, symbol and unit.
   */
  private ConstrainedDoubleJTextField sField, hField, daField, kocField, foc1Field, kd1Field, foc2Field, kd2Field,
      thresholdField, cgw0Field;
  private ConstrainedStringJTextField nameField, descriptionField;
  private JButton kd1Button;
  /**
   * Emptied and refilled on every loadConfig, so its rows always match the current type and
   * scenario.
   */
  private JPanel contents;
  private Window parent;
  /** the project configuration being edited */
  private ProjectConfig projectConfig;

  /**
   * @param mainWindow the Frame to which we add this panel
   */
  public Step06ContaminantProperties(MainWindow mainWindow)
  {
    // the constrained fields take a min, max and formatter, so that wrong inputs are detected immediately
    parent = mainWindow;

    this.nameField = new ConstrainedStringJTextField(null, "", false);
    this.descriptionField = new ConstrainedStringJTextField(null, "", true);
    this.sField = new ConstrainedDoubleJTextField(getMin("s"), getMax("s"), format);
    GuiTools.setPreferredWidth(this.sField, 150);
    this.hField = new ConstrainedDoubleJTextField(getMin("h"), getMax("h"), format);
    this.daField = new ConstrainedDoubleJTextField(getMin("da"), getMax("da"), format);
    this.kocField = new ConstrainedDoubleJTextField(getMin("koc"), getMax("koc"), format);
    this.foc1Field = new ConstrainedDoubleJTextField(getMin("foc1"), getMax("foc1"), format);
    this.kd1Field = new ConstrainedDoubleJTextField(getMin("kd1"), getMax("kd1"), format);
    this.foc2Field = new ConstrainedDoubleJTextField(getMin("foc2"), getMax("foc2"), format);
    this.kd2Field = new ConstrainedDoubleJTextField(getMin("kd2"), getMax("kd2"), format);
    this.thresholdField = new ConstrainedDoubleJTextField(getMin("threshold"), getMax("threshold"), format);
    // Read-only: its value comes only from the selected list entry or from the default config,
    // never from typing.
    this.thresholdField.setEditable(false);
    this.cgw0Field = new ConstrainedDoubleJTextField(getMin("cgw0"), getMax("cgw0"), format);
    // Placed on the form only in heavy-metal (type 0) layouts; for type 1, kd1 is computed from
    // Koc and foc1 instead.
    this.kd1Button = new JButton(labels.getString("step6.labels.kd1button"));

    setLayout(new BorderLayout());

    JPanel northPanel = new JPanel();
    GridBagLayout gbl = new GridBagLayout();
    northPanel.setLayout(gbl);
    add(northPanel, BorderLayout.NORTH);

    GridBagTools.add(northPanel, new JLabel("<html><h1>" + labels.getString("step6.title") + "</h1></html>", SwingConstants.CENTER), gbl,
              GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);

    // Text is set later by updateContents to show the current contaminant type on an orange bar.
    contaminantLabel = new JLabel("", SwingConstants.CENTER);
    contaminantLabel.setBackground(VitoColors.hoofdkleurOranje);
    contaminantLabel.setOpaque(true);
    GridBagTools.add(northPanel, contaminantLabel, gbl, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);

    JButton button = new JButton(labels.getString("step6.contaminant.change"));
    GridBagTools.add(northPanel, button, gbl, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);

    // The placeholder, not contents, goes into the CENTER slot; contents is built around it and
    // stays empty until updateContents fills it.
    JPanel placeholder = new JPanel();
    contents = new FloatingPanel(placeholder);
    add(placeholder, BorderLayout.CENTER);
    button.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        mainWindow.jumpToContaminantSelection();
      }
    });
    comboBox.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // The combo also fires on programmatic changes (removeAllItems, setSelectedIndex), so this
        // runs during loading too; heading rows fail isSelectable and leave the fields untouched.
        Object selectedItem = comboBox.getSelectedItem();
        if ((selectedItem instanceof ContaminantItem)
            && (((ContaminantItem) selectedItem).isSelectable()))
        {
          ContaminantItem ci = (ContaminantItem) selectedItem;
          // The new-contaminant entry clears the list-driven fields and resets the threshold to
          // the default held by a freshly built ProjectConfig.
          if (ci.isNewContaminant())
          {
            daField.clear();
            hField.clear();
            kocField.clear();
            nameField.setText(null);
            sField.clear();
            thresholdField.setValue(new ProjectConfig().getConfig().get(Config.THRESHOLD, Double.class));
          }
          else
          {
            daField.setValue(ci.getDa());
            hField.setValue(ci.getH());
            // Only type 1 rows carry a Koc value, because updateContents parses that column only
            // for type 1.
            if (projectConfig.getContaminantType() == 1)
              kocField.setValue(ci.getKoc());
            // Item names come from label resources and may hold HTML; the stripped form is what
            // copyProjectConfig2Fields later matches against.
            nameField.setText(TextTools.stripHTML(ci.getName()));
            sField.setValue(ci.getS());
            thresholdField.setValue(ci.getThreshold());
          }
        }
      }
    });
    // Caret events fire on every edit or caret move; Koc feeds both Kd values, while each foc
    // field feeds only its own.
    kocField.addCaretListener(new CaretListener()
    {
      @Override
      public void caretUpdate(CaretEvent e)
      {
        updateKd1();
        updateKd2();
      }
    });
    foc1Field.addCaretListener(new CaretListener()
    {
      @Override
      public void caretUpdate(CaretEvent e)
      {
        updateKd1();
      }
    });
    foc2Field.addCaretListener(new CaretListener()
    {
      @Override
      public void caretUpdate(CaretEvent e)
      {
        updateKd2();
      }
    });
    kd1Button.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        new KdFromSoilPropertiesDialog(parent, kd1Field, nameField.getText());
      }
    });
  }

  /**
   * Update the Kd (scenario 1) based on koc and foc1
   */
  private void updateKd1()
  {
    // Kd1 is overwritten only when both inputs hold valid values, so a Kd1 typed by hand stays
    // until Koc and foc1 are both valid.
    if (foc1Field.containsValidValue() && kocField.containsValidValue())
    {
      kd1Field.setValue(Calc.calcKd(kocField.getValue(), foc1Field.getValue()));
    }
  }

  /**
   * Update the Kd (scenario 2) based on koc and foc2
   */
  private void updateKd2()
  {
    // Same rule as updateKd1, using foc2; it affects only the scenario 2 form, where kd2Field is
    // shown.
    if (foc2Field.containsValidValue() && kocField.containsValidValue())
    {
      kd2Field.setValue(Calc.calcKd(kocField.getValue(), foc2Field.getValue()));
    }
  }

  /**
   * @param projectConfig reupdate all label components with the given project configuration
   */
  private void updateContents(final ProjectConfig projectConfig)
  {
    // Type 0 shows the heavy-metal label; any other value shows the "other" label.
    this.contaminantLabel.setText("<html>"
            + "<font size=+1>" + labels.getString("step6.contaminant.type") + " <i><u>" + (projectConfig.getContaminantType() == 0
                ? labels.getString("step6.heavymetal")
                : labels.getString("step6.other")) + "</u></i>"
            + "</font></html>");

    // Without this, each loadConfig would append a second copy of every row.
    contents.removeAll();

    GridBagLayout gbl = new GridBagLayout();
    contents.setLayout(gbl);

    // First row: list label, spacer, combo box, and an empty cell that ends the row.
    GridBagTools.add(contents, new JLabel(labels.getString("step6.label.contaminant.list"), JLabel.RIGHT), gbl,
            GridBagTools.GBCON_FILL_HORIZONTAL);
    GridBagTools.add(contents, new JLabel(), gbl, GridBagTools.GBCON_NOFILL);
    GridBagTools.add(contents, this.comboBox, gbl, GridBagTools.GBCON_FILL_HORIZONTAL);
    GridBagTools.add(contents, new JLabel(), gbl, GridBagTools.GBCON_NOFILL_LASTINROW);

    // The contaminant type picks which bundled tab-separated list is read.
    String filename = projectConfig.getContaminantType() == 0
        ? "/data/zware metalen.txt"
        : "/data/andere.txt";
    LinkedList<String> list;
    try
    {
      list = ResourceTools.readResource(filename);
    }
    catch (IOException e)
    {
      // Wrapped as unchecked, since the panel cannot be built without the list.
      throw new RuntimeException("failed to read contaminant list", e);
    }
    // Clearing fires the combo listener; this is safe here because loadConfig has already set
    // projectConfig, which the listener reads.
    this.comboBox.removeAllItems();
    // Always added first, so index 0 is the entry that empty() selects.
    ContaminantItem cItem = new ContaminantItem();
    cItem.setName(labels.getString("step6.new.contaminant"));
    cItem.setNewContaminant(true);
    cItem.setSelectable(true);
    comboBoxModel.addElement(cItem);
    boolean first = true;
    for (String item : list)
    {
      // The first line of the resource file is skipped and never becomes an entry.
      if (first)
      {
        first = false;
        continue;
      }
      // get name of contaminant plus properties
      // then send that info to a parsable item class, and add to the list
      cItem = new ContaminantItem();
      cItem.setNewContaminant(false);
      StringTokenizer tokens = new StringTokenizer(item, "\t");
      // A line with a single tab-separated token becomes an unselectable heading, e.g. a group
      // name.
      if (tokens.countTokens() == 1) // heading row
      {
        cItem.setName(labels.getString("contaminant." + tokens.nextToken()));
        cItem.setSelectable(false);
      }
      else
      {
        cItem.setName(labels.getString("contaminant." + tokens.nextToken()));
        cItem.setSelectable(true);
        // Decimal commas are turned into points before parsing, e.g. "0,25" becomes 0.25.
        cItem.setS(Double.parseDouble(tokens.nextToken().replace(',', '.')));
        cItem.setH(Double.parseDouble(tokens.nextToken().replace(',', '.')));
        cItem.setDa(Double.parseDouble(tokens.nextToken().replace(',', '.')));
        // Column order is name, S, H, Da, then Koc only for type 1, then threshold, so type 0
        // lines have one column fewer; a short line makes nextToken throw.
        if (projectConfig.getContaminantType() == 1)
          cItem.setKoc(Double.parseDouble(tokens.nextToken().replace(',', '.')));
        cItem.setThreshold(Double.parseDouble(tokens.nextToken().replace(',', '.')));
      }
      comboBoxModel.addElement(cItem);
    }

    // fields and params are parallel arrays: a null field with an empty param marks a spacer row,
    // and each other entry yields a five-cell row of label, symbol, field, unit and trailing cell.
    ConstrainedJTextField[] fields;
    String[] params;
    // Kd2 rows appear only in scenario 2, and Koc/foc rows only for type 1; these four cases match
    // the checks in validateFields.
    if (projectConfig.getScenario() == 1)
    {
      if (projectConfig.getContaminantType() == 0)
      {
        fields = new ConstrainedJTextField[]{ nameField, descriptionField, null, sField, hField, daField, null, kd1Field, null, thresholdField, cgw0Field };
        params = new String[]{ "name", "description", "", "s", "h", "da", "", "kd1", "", "threshold", "cgw0" };
      }
      else // scenario 1, other contaminant
      {
        fields = new ConstrainedJTextField[]{ nameField, descriptionField, null, sField, hField, daField, kocField, null, foc1Field, kd1Field, null, thresholdField, cgw0Field };
        params = new String[]{ "name", "description", "", "s", "h", "da", "koc", "", "foc1", "kd1", "", "threshold", "cgw0" };
      }
    }
    else // scenario 2
    {
      if (projectConfig.getContaminantType() == 0)
      {
        fields = new ConstrainedJTextField[]{ nameField, descriptionField, null, sField, hField, daField, null, kd1Field, null, kd2Field, null, thresholdField, cgw0Field };
        params = new String[]{ "name", "description", "", "s", "h", "da", "", "kd1", "", "kd2", "", "threshold", "cgw0" };
      }
      else // scenario 2, other contaminant
      {
        fields = new ConstrainedJTextField[]{ nameField, descriptionField, null, sField, hField, daField, kocField, null, foc1Field, kd1Field, null, foc2Field, kd2Field, null, thresholdField, cgw0Field };
        params = new String[]{ "name", "description", "", "s", "h", "da", "koc", "", "foc1", "kd1", "", "foc2", "kd2", "", "threshold", "cgw0" };
      }
    }
    for (int i = 0; i < fields.length; i++)
      if (fields[i] == null)
      {
        // Blank spacer row that visually separates groups of parameters.
        GridBagTools.add(contents, new JLabel(" "), gbl, GridBagTools.GBCON_FILL_EXPAND_LASTINROW);
      }
      else
      {
        GridBagTools.add(contents, new JLabel(labels.getString("step6.label." + params[i]), JLabel.RIGHT), gbl,
            GridBagTools.GBCON_FILL_HORIZONTAL);
        // Symbol and unit strings are wrapped in html so any markup they contain is rendered.
        GridBagTools.add(contents, new JLabel("<html>" + configuration.getString("symbol." + params[i]) + " = " + "</html>", JLabel.RIGHT), gbl,
            GridBagTools.GBCON_FILL_HORIZONTAL);
        GridBagTools.add(contents, fields[i], gbl, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
        GridBagTools.add(contents, new JLabel("<html>" + configuration.getString("unit." + params[i]) + "</html>", JLabel.LEFT), gbl,
            GridBagTools.GBCON_FILL_HORIZONTAL);
        // The Kd1 dialog button takes the trailing cell only for heavy metals; every other row
        // gets an empty label to close the row.
        if (fields[i] == kd1Field && projectConfig.getContaminantType() == 0)
        {
          GridBagTools.add(contents, this.kd1Button, gbl, GridBagTools.GBCON_NOFILL_LASTINROW);
        }
        else
          GridBagTools.add(contents, new JLabel(), gbl, GridBagTools.GBCON_NOFILL_LASTINROW);
      }
  }

  @Override
  public void loadConfig(ProjectConfig projectConfig)
  {
    // Must be stored first, because updateContents (through the combo listener) and
    // copyProjectConfig2Fields read this.projectConfig for type and scenario.
    this.projectConfig = projectConfig;
    updateContents(projectConfig);
    copyProjectConfig2Fields(projectConfig);
  }

  /**
   * Copies the parameter values from the projectConfig to the input fields
   * @param projectConfig the project configuration holding all parameter values
   */
  public void copyProjectConfig2Fields(ProjectConfig projectConfig)
  {
    final Config config = projectConfig.getConfig();
    // Selecting the matching entry fires the combo listener, which fills S, H, Da, Koc and
    // threshold from the list; the lines below then overwrite all of these except the threshold
    // with the stored values. If no entry matches, the selection is left unchanged.
    String name = config.get(Config.CONTAMINANT_NAME, String.class);
    // select the list entry matching the stored contaminant name
    for (int i = 0; i < this.comboBoxModel.getSize(); i++)
    {
      ContaminantItem ci = this.comboBoxModel.getElementAt(i);
      if (ci.isSelectable() && TextTools.stripHTML(ci.getName()).equals(name))
      {
        this.comboBox.setSelectedIndex(i);
        break;
      }
    }

    this.sField.setValue(config.get(Config.S, Double.class));
    this.hField.setValue(config.get(Config.H, Double.class));
    this.daField.setValue(config.get(Config.DA, Double.class));
    // Type and scenario are read from the loaded this.projectConfig, not from the argument, which
    // matters when doInsert passes a different config.
    if (this.projectConfig.getContaminantType() == 1)
    {
      this.kocField.setValue(config.get(Config.KOC, Double.class));
      this.foc1Field.setValue(config.get(Config.FOC1, Double.class));
      if (this.projectConfig.getScenario() == 2)
        this.foc2Field.setValue(config.get(Config.FOC2, Double.class));
    }
    this.kd1Field.setValue(config.get(Config.KD1, Double.class));
    if (this.projectConfig.getScenario() == 2)
      this.kd2Field.setValue(config.get(Config.KD2, Double.class));
    this.cgw0Field.setValue(config.get(Config.CGW0, Double.class));
    // Set after the combo selection so the stored name replaces the list entry's name.
    this.nameField.setText(name);
    this.descriptionField.setText(projectConfig.getContaminantDescription());
  }

  /**
   * @return true as long as all field contents are valid
   */
  private boolean validateFields()
  {
    // Threshold is not checked because it is read-only; Koc and foc are required only for type 1,
    // and Kd2 only for scenario 2.
    final boolean commonOk = sField.containsValidValue()
      && hField.containsValidValue() && daField.containsValidValue()
      && kd1Field.containsValidValue()
      && cgw0Field.containsValidValue() && nameField.containsValidValue()
      && descriptionField.containsValidValue();
    if (projectConfig.getContaminantType() == 1)
      if (projectConfig.getScenario() == 1)
        return commonOk && kocField.containsValidValue() && foc1Field.containsValidValue();
	    else
        return commonOk && kocField.containsValidValue() && foc1Field.containsValidValue()
          && foc2Field.containsValidValue()
          && kd2Field.containsValidValue();
    else	// heavy metal
      if (projectConfig.getScenario() == 1)
	      return commonOk;
      else
        return commonOk && kd2Field.containsValidValue();
  }

  /**
   * Copies the fields to the internal projectConfig object
   */
  private void copyFields2ProjectConfig()
  {
    // Values are written into the shared Config; saving is left to the caller.
    Config config = this.projectConfig.getConfig();
    config.set(Config.S, this.sField.getValue());
    config.set(Config.H, this.hField.getValue());
    config.set(Config.DA, this.daField.getValue());
    if (this.projectConfig.getContaminantType() == 1)
	  {
      config.set(Config.KOC, this.kocField.getValue());
      config.set(Config.FOC1, this.foc1Field.getValue());
      if (this.projectConfig.getScenario() == 2)
        config.set(Config.FOC2, this.foc2Field.getValue());
    }
    config.set(Config.KD1, this.kd1Field.getValue());
    if (this.projectConfig.getScenario() == 2)
      config.set(Config.KD2, this.kd2Field.getValue());
    // The THRESHOLD key is written only when the standard threshold is in use, but the standard
    // threshold itself is always recorded.
    if (this.projectConfig.isUseStandardThreshold())
      config.set(Config.THRESHOLD, this.thresholdField.getValue());
    projectConfig.setStandardThreshold(this.thresholdField.getValue());
    config.set(Config.CGW0, this.cgw0Field.getValue());
    config.set(Config.CONTAMINANT_NAME, this.nameField.getText());
    // if there was no description set, then use an empty string, instead of null
    this.projectConfig.setContaminantDescription(this.descriptionField.getText() == null ? "" : this.descriptionField.getText());
  }

  /**
   * Check Kd fields for zero values and give warning about this
   * @return true if nothing suspicious was entered, or user wants to proceed with zero values
   */
  private boolean checkKdFields()
  {
    String message = null;
    // Builds one message: only Kd1 zero gives the Kd1 warning, only Kd2 zero (scenario 2) gives
    // the Kd2 warning, and both give the combined one.
    if (NumberTools.equal(0, this.kd1Field.getValue()))
      message = labels.getString("step6.warning.zerokd1");
    if (this.projectConfig.getScenario() == 2
        && NumberTools.equal(0, this.kd2Field.getValue()))
      message = (message == null)
        ? labels.getString("step6.warning.zerokd2")
        : labels.getString("step6.warning.zerokd1andkd2");
    if (message != null)
    {
      int answer = JOptionPane.showConfirmDialog(this.parent,
              message, labels.getString("step6.warning.title"),
              JOptionPane.YES_NO_OPTION);
      // Any answer other than YES, including closing the dialog, blocks the move.
      return answer == JOptionPane.YES_OPTION;
    }
    else
      return true;
  }

  /**
   * This step asks for every navigation and editing button to be offered.
   */
  @Override
  public boolean needPrevious()
  {
    return true;
  }

  @Override
  public boolean needNext()
  {
    return true;
  }

  @Override
  public boolean needSave()
  {
    return true;
  }

  @Override
  public boolean needEmpty()
  {
    return true;
  }

  @Override
  public boolean needInsert()
  {
    return true;
  }

  @Override
  public boolean ok4previous()
  {
    // With valid fields the config is updated and saved; otherwise the user may still go back, and
    // then nothing is copied or saved.
    if (validateFields())
    {
      copyFields2ProjectConfig();
      this.projectConfig.save();
      return true;
    }
    else
    {
      String message = labels.getString("step6.error.previous.message");
      String title = labels.getString("step6.error.previous.title");
      int answer = JOptionPane.showConfirmDialog(this.parent,
              message, title,
              JOptionPane.YES_NO_OPTION);
      return answer == JOptionPane.YES_OPTION;
    }
  }

  @Override
  public boolean ok4next()
  {
    // The config is saved before the zero-Kd warning, so declining that warning keeps the saved
    // values but stays on this step.
    if (validateFields())
    {
      copyFields2ProjectConfig();
      this.projectConfig.save();
      return checkKdFields();
    }
    else
    {
      String message = labels.getString("step6.error.next.message");
      String title = labels.getString("step6.error.next.title");
      MessageTools.showErrorMessage(this.parent, message, title);
      return false;
    }
  }

  @Override
  public void prepareSave()
  {
    // Invalid fields are reported, and the config keeps its previous values.
    if (validateFields())
      copyFields2ProjectConfig();
    else
    {
      String message = labels.getString("step6.error.save.message");
      String title = labels.getString("step6.error.save.title");
      MessageTools.showErrorMessage(this.parent, message, title);
    }
  }

  @Override
  public void empty()
  {
    // Index 0 is the new-contaminant entry, whose listener resets the threshold; it needs the list
    // built by loadConfig, since an empty model rejects index 0.
    this.comboBox.setSelectedIndex(0);
    this.sField.clear();
    this.hField.clear();
    this.daField.clear();
    this.kocField.clear();
    this.foc1Field.clear();
    this.kd1Field.clear();
    this.foc2Field.clear();
    this.kd2Field.clear();
    thresholdField.setValue(new ProjectConfig().getConfig().get(Config.THRESHOLD, Double.class));
    this.cgw0Field.clear();
    this.nameField.setText(null);
    this.descriptionField.setText(null);
  }

  @Override
  public void doInsert(ProjectConfig projectConfig)
  {
    // Fills the fields from another config without rebuilding the list or form and without
    // replacing this.projectConfig.
    copyProjectConfig2Fields(projectConfig);
  }
}
