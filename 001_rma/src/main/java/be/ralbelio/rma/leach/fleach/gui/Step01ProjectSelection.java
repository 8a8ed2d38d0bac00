/*
 * Builds the opening wizard step: a panel with three images loaded as resources, a version caption
 * made from localized labels, and two mutually exclusive radio buttons for starting a new project
 * or opening an existing one. Each button's listener records the pick in the choice field, which
 * getChoice returns as NEW_PROJECT or EXISTING_PROJECT. The step always allows moving on, and
 * setDefault resets both the selected button and the field so they agree.
 */
package be.ralbelio.rma.leach.fleach.gui;

import be.ralbelio.rma.leach.fleach.ProjectConfig;
import be.ralbelio.rma.leach.fleach.gui.data.GuiState;
import be.ralbelio.rma.leach.fleach.gui.tools.GridBagTools;
import be.ralbelio.rma.leach.fleach.gui.tools.GuiTools;
import be.ralbelio.rma.pdfcreator.tools.ResourceTools;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class Step01ProjectSelection extends StepPanel {

	private static final long	serialVersionUID	= -4434723099798337894L;

	public static final int		NEW_PROJECT			= 0;
	public static final int		EXISTING_PROJECT	= 1;

	/**
	 * Starts as NEW_PROJECT to match newButton being created selected; the listeners change it
	 * only on user clicks, so code that selects a button itself must also set this field.
	 */
	private int					choice				= NEW_PROJECT;

	private JRadioButton		newButton;
	private JRadioButton		existingButton;

	public Step01ProjectSelection() {
		GridBagLayout gbl = new GridBagLayout();
		this.setLayout(gbl);

		Image fleachLogo = ResourceTools.getImage("/images/f-leach-logo.png");
		Image ovamLogo = ResourceTools.getImage("/images/ovam_logo.png");
		Image vitoLogo = ResourceTools.getImage("/images/VITO_logo_CMYK_halo.png");

		JPanel logoPanel = new JPanel(new BorderLayout());
		logoPanel.add(new JLabel(new ImageIcon(fleachLogo)), BorderLayout.CENTER);
		// The caption is joined as prefix, a space, the short version, then the year in
		// parentheses.
		String text = labels.getString("app.version.prefix") + " " + labels.getString("app.version.short") + " ("
				+ labels.getString("app.version.year") + ")";
		JLabel versionLabel = new JLabel(text, SwingConstants.RIGHT);
		GuiTools.scaleFont(versionLabel, 0.85);
		Font font = versionLabel.getFont();
		// Rebuilds the font from its name and its already-scaled size, so only the style changes
		// to italic.
		font = new Font(font.getName(), Font.ITALIC, font.getSize());
		versionLabel.setFont(font);
		logoPanel.add(versionLabel, BorderLayout.SOUTH);
		GridBagTools.add(this, logoPanel, gbl, GridBagTools.GBCON_NOFILL_LASTINROW);

		GridBagConstraints gbc = GridBagTools.getClone(GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		// A weighty of zero keeps the image row from taking spare vertical space; the button panel
		// below gets weighty 1.0 and absorbs it instead.
		gbc.weighty = 0.0;
		GridBagTools.add(this, new JLabel(new ImageIcon(ovamLogo)), gbl, gbc);
		gbc = GridBagTools.getClone(GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND_LASTINROW);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weighty = 0.0;
		GridBagTools.add(this, new JLabel(new ImageIcon(vitoLogo)), gbl, gbc);

		JPanel panel = new JPanel();
		gbc = GridBagTools.getClone(GridBagTools.GBCON_NOFILL_LASTINROW);
		gbc.weighty = 1.0;
		GridBagTools.add(this, panel, gbl, gbc);

		// Two rows and one column stack the buttons vertically.
		panel.setLayout(new GridLayout(2, 1));
		newButton = new JRadioButton(labels.getString("step1.project.new"), true);
		existingButton = new JRadioButton(labels.getString("step1.project.open"), false);
		GuiTools.scaleFont(newButton, 1.25);
		GuiTools.scaleFont(existingButton, 1.25);

		// --- need ButtonGroup to make the radiobuttons mutually exclusive
		ButtonGroup bg = new ButtonGroup();
		bg.add(newButton);
		bg.add(existingButton);

		panel.add(newButton);
		panel.add(existingButton);

		newButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				choice = NEW_PROJECT;
			}
		});
		existingButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				choice = EXISTING_PROJECT;
			}
		});
	}

	@Override
	public void loadConfig(ProjectConfig projectConfig) {
		// Loading a configuration into this step only resets the shared GUI state to INIT; the
		// given projectConfig is not read.
		GuiState.setState(GuiState.INIT);
	}

	@Override
	public boolean needNext() {
		return true;
	}

	@Override
	public boolean needDefault() {
		return true;
	}

	@Override
	public boolean ok4next() {
		return true;
	}

	@Override
	public void setDefault() {
		// The field is also assigned directly because setSelected does not fire the action
		// listeners that normally update it.
		newButton.setSelected(true);
		choice = NEW_PROJECT;
	}

	public int getChoice() {
		return choice;
	}

}
