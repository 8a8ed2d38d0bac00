/*
 * Wizard step that picks the contaminant type with three mutually exclusive radio buttons and
 * stores it in the shared ProjectConfig as an int code (0 heavy metals, 1 other, 2 mineral oil).
 * loadConfig maps the stored code onto a button. Every way of leaving the step (previous, next,
 * save preparation) first copies the selection back, and going back also saves the config.
 */
package be.ralbelio.rma.leach.fleach.gui;

import be.ralbelio.rma.leach.fleach.ProjectConfig;
import be.ralbelio.rma.leach.fleach.gui.tools.GridBagTools;
import be.ralbelio.rma.leach.fleach.gui.tools.GuiTools;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class Step03ContaminantSelection extends StepPanel {

	private static final long	serialVersionUID	= 2236079786521865981L;

	private ProjectConfig		projectConfig;
	private JRadioButton		heavyMetalsButton;
	private JRadioButton		mineralOilButton;
	private JRadioButton		otherButton;

	public Step03ContaminantSelection(ProjectConfig projectConfig) {
		this.projectConfig = projectConfig;

		GridBagLayout gbl = new GridBagLayout();
		this.setLayout(gbl);

		GridBagConstraints gbc = GridBagTools.getClone(GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND_LASTINROW);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weighty = 0.0;
		GridBagTools.add(this,
				new JLabel("<html><h1> " + labels.getString("step3.title") + "</h1></html>", SwingConstants.CENTER),
				gbl, gbc);

		JPanel panel = new JPanel();
		gbc = GridBagTools.getClone(GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND_LASTINROW);
		// Weight 2.0 gives the button area the spare vertical space; the title row above has
		// weight 0.
		gbc.weighty = 2.0;
		GridBagTools.add(this, panel, gbl, gbc);

		// --- 2nd level (nested) grid bag layout
		GridBagLayout pgbl = new GridBagLayout();
		panel.setLayout(pgbl);

		// Heavy metals starts selected, so the group always has exactly one selected button, and
		// setDefault returns to this same state.
		heavyMetalsButton = new JRadioButton(labels.getString("step3.heavymetals"), true);
		mineralOilButton = new JRadioButton(labels.getString("step3.mineraloil"), false);
		otherButton = new JRadioButton(labels.getString("step3.other"), false);
		GuiTools.scaleFont(heavyMetalsButton, 1.25);
		GuiTools.scaleFont(mineralOilButton, 1.25);
		GuiTools.scaleFont(otherButton, 1.25);

		// --- need ButtonGroup to make the radiobuttons mutually exclusive
		ButtonGroup bg = new ButtonGroup();
		bg.add(heavyMetalsButton);
		bg.add(mineralOilButton);
		bg.add(otherButton);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridLayout(3, 1));
		buttonPanel.add(heavyMetalsButton);
		buttonPanel.add(mineralOilButton);
		buttonPanel.add(otherButton);

		gbc = GridBagTools.getClone(GridBagTools.GBCON_NOFILL_LASTINROW);
		gbc.weighty = 1.0;
		GridBagTools.add(panel, buttonPanel, pgbl, gbc);
	}

	@Override
	public void loadConfig(ProjectConfig projectConfig) {
		// contaminant types: 0 = heavy metals, 1 = other, 2 = mineral oil
		switch (projectConfig.getContaminantType()) {
			case 0:
				heavyMetalsButton.setSelected(true);
				break;
			// The case order differs from the button order: code 2 is mineral oil and code 1 is
			// other, matching the mapping in copyFields2projectConfig.
			case 2:
				mineralOilButton.setSelected(true);
				break;
			case 1:
				otherButton.setSelected(true);
				break;
			default:
				// Any code outside 0 to 2 stops loading with an unchecked exception instead of
				// leaving the previous selection in place.
				throw new RuntimeException("Invalid contaminant type: " + projectConfig.getContaminantType());
		}
	}

	private void copyFields2projectConfig() {
		// The buttons are checked in order with "other" as the fallback: for example, mineral oil
		// selected gives heavy false, then mineral true, which yields 2.
		int selectedType = (heavyMetalsButton.isSelected() ? 0
				: ((mineralOilButton.isSelected()) ? 2
						: 1));
		// The setter is called only when the type actually changes; selecting the current type
		// leaves the config untouched.
		if (projectConfig.getContaminantType() != selectedType) {
			projectConfig.setContaminantType(selectedType);
		}
	}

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
	public boolean needDefault() {
		return true;
	}

	@Override
	public boolean ok4previous() {
		// Going back both copies the selection and saves the config to persist it, whereas ok4next
		// only copies.
		copyFields2projectConfig();
		projectConfig.save();
		return true;
	}

	@Override
	public boolean ok4next() {
		copyFields2projectConfig();
		return true;
	}

	@Override
	public void prepareSave() {
		copyFields2projectConfig();
	}

	@Override
	public void setDefault() {
		heavyMetalsButton.setSelected(true);
	}

}
