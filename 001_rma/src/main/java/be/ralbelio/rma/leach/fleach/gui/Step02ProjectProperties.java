/*
 * Wizard step that collects a project name, run name and description in three constrained text
 * fields and writes them into the shared ProjectConfig. loadConfig fills the fields from the
 * config, and ok4next validates them and copies them back. ok4next asks before overwriting an
 * existing project config file, unless the loaded project keeps its original project and run
 * names. needRun decides from the config alone whether a run can start: a source file is required,
 * plus a measured concentration unless the contaminant is mineral oil.
 */
package be.ralbelio.rma.leach.fleach.gui;

import be.ralbelio.rma.leach.fleach.ProjectConfig;
import be.ralbelio.rma.leach.fleach.gui.components.ConstrainedStringJTextField;
import be.ralbelio.rma.leach.fleach.gui.tools.GridBagTools;
import be.ralbelio.rma.leach.fleach.gui.tools.MessageTools;
import be.ralbelio.rma.leach.text.Props;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class Step02ProjectProperties extends StepPanel {

	private static final long		serialVersionUID	= -976883799907147843L;

	/**
	 * Shared config object that this step reads in loadConfig and writes on a successful ok4next;
	 * the other steps receive it the same way.
	 */
	private ProjectConfig			projectConfig;
	private ConstrainedStringJTextField	project;
	private ConstrainedStringJTextField	run;
	private ConstrainedStringJTextField	description;

	public Step02ProjectProperties(ProjectConfig projectConfig) {
		this.projectConfig = projectConfig;

		GridBagLayout gbl = new GridBagLayout();
		this.setLayout(gbl);

		// Title row: weighty 0 keeps it at its preferred height, so the form panel below (weighty
		// 1) takes all spare vertical space.
		GridBagConstraints gbc = GridBagTools.getClone(GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND_LASTINROW);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weighty = 0.0;
		GridBagTools.add(this,
				new JLabel("<html><h1>" + labels.getString("step2.title") + "</h1></html>", SwingConstants.CENTER),
				gbl, gbc);

		JPanel panel = new JPanel();
		gbc = GridBagTools.getClone(GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND_LASTINROW);
		gbc.weighty = 1.0;
		GridBagTools.add(this, panel, gbl, gbc);

		gbl = new GridBagLayout();
		panel.setLayout(gbl);

		// All three fields share one allowed-character set and one warning text, both taken from
		// configuration; only the final constructor flag differs, set for the description field
		// alone.
		String validChars = configuration.getString("filesystem.validchars");
		String warningMessage = labels.getString("step2.validchars.prefix") + " "
				+ configuration.getString("filesystem.validchars.label");
		project = new ConstrainedStringJTextField(validChars, warningMessage, false);
		run = new ConstrainedStringJTextField(validChars, warningMessage, false);
		description = new ConstrainedStringJTextField(validChars, warningMessage, true);

		// Two-column form: labels use weightx 0 and stay narrow, while the fields use weightx 1
		// and the last-in-row constraint, so each field ends its row and absorbs the extra width.
		gbc = GridBagTools.getClone(GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
		gbc.weightx = 0.0;
		GridBagConstraints gbc2 = GridBagTools.getClone(GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND_LASTINROW);
		gbc2.weightx = 1.0;
		GridBagTools.add(panel, new JLabel(labels.getString("step2.project"), SwingConstants.RIGHT), gbl, gbc);
		GridBagTools.add(panel, project, gbl, gbc2);
		GridBagTools.add(panel, new JLabel(labels.getString("step2.run"), SwingConstants.RIGHT), gbl, gbc);
		GridBagTools.add(panel, run, gbl, gbc2);
		GridBagTools.add(panel, new JLabel(labels.getString("step2.description"), SwingConstants.RIGHT), gbl, gbc);
		GridBagTools.add(panel, description, gbl, gbc2);
	}

	@Override
	public void loadConfig(ProjectConfig projectConfig) {
		project.setText(projectConfig.getProjectName());
		run.setText(projectConfig.getRunName());
		description.setText(projectConfig.getDescription());
	}

	/**
	 * Writes all three field values into the config at once; ok4next relies on this running before
	 * it checks for an existing config file.
	 */
	private void copyFields2projectConfig() {
		projectConfig.setProjectName(project.getText());
		projectConfig.setRunName(run.getText());
		projectConfig.setDescription(description.getText());
	}

	private boolean allOk() {
		return project.containsValidValue() && run.containsValidValue() && description.containsValidValue();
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
	public boolean needEmpty() {
		return true;
	}

	@Override
	public boolean needRun() {
		// Order matters: without a source file nothing can run; with one, mineral oil (type 2) is
		// enough, and any other type also needs a measured concentration.
		if (projectConfig.getSrcFile() == null) {
			return false;
		}

		// mineral oil contaminant
		if (projectConfig.getContaminantType() == 2) {
			return true;
		}

		if (projectConfig.getMeasuredConcentration() == null) {
			return false;
		}

		return true;
	}

	@Override
	public boolean ok4previous() {
		// Going back only asks for confirmation; the field values are not copied into the config
		// on this path.
		String message = labels.getString("step2.previous.warning.message");
		String title = labels.getString("step2.previous.warning.title");
		int answer = JOptionPane.showConfirmDialog(this, message, title, JOptionPane.YES_NO_OPTION);
		return (answer == JOptionPane.YES_OPTION);
	}

	@Override
	public boolean ok4next() {
		// Any field that fails its character constraint blocks the step with an error dialog, and
		// nothing is copied.
		if (!allOk()) {
			String message = labels.getString("step2.invalid.message");
			String title = labels.getString("step2.invalid.title");
			MessageTools.showErrorMessage(this, message, title);
			return false;
		}

		// check if we have an existing project name, and if so : ask if we can overwrite
		int answer;
		// Built from the text fields before anything is copied, so the dialog names exactly what
		// the user typed.
		String message = Props.getLabel("step2.overwrite.message", project.getText(), run.getText());
		String title = labels.getString("step2.overwrite.title");

		if (projectConfig.getSrcFile() != null) {
			// A loaded project whose project and run names are unchanged skips the overwrite
			// check; only the description is copied, and the step passes.
			if (project.getText().equals(projectConfig.getProjectName())
					&& run.getText().equals(projectConfig.getRunName())) {
				// existing project (loaded), with same project and run name allowed
				// - also copy description strings
				projectConfig.setDescription(description.getText());
				return true;
			}

			// Names are copied before the existence check and stay in the config even if the user
			// answers No and the step is refused.
			copyFields2projectConfig();
			if (projectConfig.getProjectConfigFile().exists()) {
				answer = JOptionPane.showConfirmDialog(this, message, title, JOptionPane.YES_NO_OPTION);
				return answer == JOptionPane.YES_OPTION;
			}
			else {
				// new name
				return true;
			}
		}
		else {
			copyFields2projectConfig();
			if (projectConfig.getProjectConfigFile().exists()) {
				answer = JOptionPane.showConfirmDialog(this, message, title, JOptionPane.YES_NO_OPTION);
				return answer == JOptionPane.YES_OPTION;
			}
			else {
				// new name
				return true;
			}
		}
	}

	@Override
	public void empty() {
		// Clears all three fields by passing null; the config itself is not touched.
		project.setText(null);
		run.setText(null);
		description.setText(null);
	}

	@Override
	public boolean ok4run() {
		return true;
	}

}
