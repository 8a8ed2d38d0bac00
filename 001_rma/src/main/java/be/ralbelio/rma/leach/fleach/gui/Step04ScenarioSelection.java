/*
 * Wizard step that chooses between two scenarios, each shown as an illustrated toggle panel, and
 * stores the choice in the shared ProjectConfig as 1 or 2. loadConfig selects the matching panel,
 * and ok4previous, ok4next and prepareSave copy the selection back. Going back also saves the
 * config. Moving forward with scenario 2 and a mineral oil contaminant (type 2), which was chosen
 * in the previous step, shows a warning but never blocks.
 */
package be.ralbelio.rma.leach.fleach.gui;

import be.ralbelio.rma.leach.fleach.ProjectConfig;
import be.ralbelio.rma.leach.fleach.gui.components.ToggleJPanel;
import be.ralbelio.rma.leach.fleach.gui.components.ToggleJPanelGroup;
import be.ralbelio.rma.leach.fleach.gui.tools.BorderTools;
import be.ralbelio.rma.leach.fleach.gui.tools.GridBagTools;
import be.ralbelio.rma.leach.fleach.gui.tools.MessageTools;
import be.ralbelio.rma.pdfcreator.tools.ResourceTools;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class Step04ScenarioSelection extends StepPanel {

	private static final long		serialVersionUID	= -6782323830079415083L;

	private ProjectConfig			projectConfig;
	private ToggleJPanel			scenario1;
	private ToggleJPanel			scenario2;
	/**
	 * Parent window used only as the owner of the scenario 2 and mineral oil warning dialog.
	 */
	private MainWindow				mainWindow;

	public Step04ScenarioSelection(ProjectConfig projectConfig, MainWindow mainWindow) {
		this.projectConfig = projectConfig;
		this.mainWindow = mainWindow;

		GridBagLayout gbl = new GridBagLayout();
		this.setLayout(gbl);

		GridBagConstraints gbc = GridBagTools.getClone(GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND_LASTINROW);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weighty = 0.0;
		GridBagTools.add(this,
				new JLabel("<html><h1>" + labels.getString("step4.title") + "</h1></html>", SwingConstants.CENTER), gbl,
				gbc);

		JPanel panel = new JPanel();
		gbc = GridBagTools.getClone(GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND_LASTINROW);
		// The content panel takes the spare vertical space (weight 2.0) below the fixed-height
		// title (weight 0).
		gbc.weighty = 2.0;
		GridBagTools.add(this, panel, gbl, gbc);

		// --- 2nd level (nested) grid bag layout
		GridBagLayout pgbl = new GridBagLayout();
		panel.setLayout(pgbl);

		gbc = GridBagTools.getClone(GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND_LASTINROW);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weighty = 0.0;
		GridBagTools.add(panel,
				new JLabel("<html><u>" + labels.getString("step4.subtitle") + "</u></html>", SwingConstants.CENTER),
				pgbl, gbc);

		// Scenario 1 is built selected and scenario 2 unselected; both are registered in one
		// ToggleJPanelGroup below.
		scenario1 = new ToggleJPanel(true);
		scenario1.setBorder(BorderTools.BORDER_ETCHED);
		scenario1.setLayout(new BorderLayout(0, 10));
		scenario1.add(new JLabel(labels.getString("step4.scenario1.description")), BorderLayout.NORTH);
		// Each panel stacks a text description (north) above its image (center), with a 10 pixel
		// vertical gap set by the BorderLayout.
		Image img = ResourceTools.getImage("/images/scenario1.GIF");
		scenario1.add(new JLabel(new ImageIcon(img)), BorderLayout.CENTER);
		
		scenario2 = new ToggleJPanel(false);
		scenario2.setBorder(BorderTools.BORDER_ETCHED);
		scenario2.setLayout(new BorderLayout(0, 10));
		scenario2.add(new JLabel(labels.getString("step4.scenario2.description")), BorderLayout.NORTH);
		img = ResourceTools.getImage("/images/scenario2.GIF");
		scenario2.add(new JLabel(new ImageIcon(img)), BorderLayout.CENTER);
		
		ToggleJPanelGroup group = new ToggleJPanelGroup();
		group.add(scenario1);
		group.add(scenario2);

		JPanel buttonPanel = new JPanel();
		// One row of two equal cells, so both scenario panels get the same width.
		buttonPanel.setLayout(new GridLayout(1, 2));
		buttonPanel.add(scenario1);
		buttonPanel.add(scenario2);

		gbc = GridBagTools.getClone(GridBagTools.GBCON_NOFILL_LASTINROW);
		gbc.weighty = 1.0;
		GridBagTools.add(panel, buttonPanel, pgbl, gbc);
	}

	@Override
	public void loadConfig(ProjectConfig projectConfig) {
		switch (projectConfig.getScenario()) {
			case 1:
				scenario1.setSelected(true);
				break;
			case 2:
				scenario2.setSelected(true);
				break;
			default:
				// Any stored scenario other than 1 or 2 aborts loading with an unchecked
				// exception.
				throw new RuntimeException("Unknown scenario: " + projectConfig.getScenario());
		}
	}

	private void copyFields2projectConfig() {
		// Only scenario1 is tested: if it is not selected the value is 2, so any state other than
		// "scenario1 selected" stores scenario 2.
		projectConfig.setScenario(scenario1.isSelected() ? 1 : 2);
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
		copyFields2projectConfig();
		// Like the contaminant step, going back copies the choice and saves the config; going
		// forward only copies.
		projectConfig.save();
		return true;
	}

	@Override
	public boolean ok4next() {
		// Copied first so that the config already holds the new scenario whether or not the
		// warning appears.
		copyFields2projectConfig();
		// warn when scenario 2 is combined with a mineral oil contaminant
		if (scenario2.isSelected() && (projectConfig.getContaminantType() == 2)) {
			String message = labels.getString("step4.scenario2.mo.warning.message");
			String title = labels.getString("step4.scenario2.mo.warning.title");
			MessageTools.showWarningMessage(mainWindow, message, title);
		}
		return true;
	}

	@Override
	public void prepareSave() {
		copyFields2projectConfig();
	}

	@Override
	public void setDefault() {
		// Resets to scenario 1, the same state the constructor creates.
		scenario1.setSelected(true);
	}

}
