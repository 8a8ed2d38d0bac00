/*
 * Shows the tier-1 test value computed from the project's Config and compares it with a highest
 * measured concentration that the user types in. Every caret event on the input re-runs the
 * comparison. It sets the " > " or " <= " marker and the three message lines, switches the global
 * GuiState between INIT and TIER1, and writes the concentration and tier-2 flag back to the
 * ProjectConfig, which it then saves. The listener and the navigation hooks all write into the
 * ProjectConfig stored by loadConfig. The report button follows the TIER1 state through
 * needReport.
 */
package be.ralbelio.rma.leach.fleach.gui;

import be.ralbelio.rma.leach.Config;
import be.ralbelio.rma.leach.engine.Calc;
import be.ralbelio.rma.leach.fleach.ProjectConfig;
import be.ralbelio.rma.leach.fleach.gui.components.ConstrainedDoubleJTextField;
import be.ralbelio.rma.leach.fleach.gui.components.FloatingPanel;
import be.ralbelio.rma.leach.fleach.gui.data.GuiState;
import be.ralbelio.rma.leach.fleach.gui.tools.GridBagTools;
import be.ralbelio.rma.leach.fleach.gui.tools.GuiTools;
import be.ralbelio.rma.leach.fleach.gui.tools.MessageTools;
import be.ralbelio.rma.leach.tools.NumberTools;
import be.ralbelio.rma.pdfcreator.tools.ResourceTools;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class Step07ResultTier1 extends StepPanel {

	private static final long serialVersionUID = -4560008044637991846L;
	
	private JLabel tvLabel = new JLabel();
	/**
	 * Visible only when the test value equals its computed lower or upper bound; clicking it shows
	 * infoMessage.
	 */
	private JLabel infoLabel = new JLabel(new ImageIcon(ResourceTools.getImage("/images/info.png")));
	
	private ConstrainedDoubleJTextField cField;
	private JLabel cLabel = new JLabel();
	private JLabel[] messageLabels = new JLabel[] {
			new JLabel("", JLabel.CENTER),
			new JLabel("", JLabel.CENTER),
			new JLabel("", JLabel.CENTER)
	};
	
	private String infoMessage;
	
	/**
	 * Set in loadConfig; an entry strictly greater than this value means tier 2 is required.
	 */
	private double testValue;
	
	private MainWindow mainWindow;

	public Step07ResultTier1(MainWindow mainWindow) {
		this.mainWindow = mainWindow;
		
		// Init input fields
		this.cField = new ConstrainedDoubleJTextField(getMin("measuredconc"), getMax("measuredconc"), format);
		
		setLayout(new BorderLayout());
		
		// Header
		JPanel northPanel = new JPanel();		
		GridBagLayout gbl = new GridBagLayout();
		northPanel.setLayout(gbl);
		this.add(northPanel, BorderLayout.NORTH);
		GridBagTools.add(northPanel, new JLabel("<html><h1>" + labels.getString("step7.title") + "</h1></html>", JLabel.CENTER), gbl, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);
		
		// Content
		JPanel temp = new JPanel();
		FloatingPanel contents = new FloatingPanel(temp);
		this.add(temp, BorderLayout.CENTER);
		gbl = new GridBagLayout();
		contents.setLayout(gbl);
		
		// The test value
		
		GridBagTools.add(contents, new JLabel(labels.getString("step7.label.testvalue") + " " + configuration.getString("symbol.testvalue") + " = ", JLabel.RIGHT), gbl, GridBagTools.GBCON_FILL_HORIZONTAL);
		GridBagTools.add(contents, tvLabel, gbl, GridBagTools.GBCON_NOFILL);
		GridBagTools.add(contents, new JLabel(configuration.getString("unit.testvalue")), gbl, GridBagTools.GBCON_NOFILL);
		GridBagTools.add(contents, infoLabel, gbl, GridBagTools.GBCON_NOFILL_LASTINROW);
		GridBagTools.add(contents, new JLabel(" "), gbl, GridBagTools.GBCON_NOFILL_LASTINROW);
		
		// c as input
		GridBagTools.add(contents, new JLabel(labels.getString("step7.label.highestconc") + " = ", JLabel.RIGHT), gbl, GridBagTools.GBCON_FILL_HORIZONTAL);
		GuiTools.setPreferredWidth(cField, 75);
		GridBagTools.add(contents, cField, gbl, GridBagTools.GBCON_FILL_HORIZONTAL);
		GridBagTools.add(contents, new JLabel(configuration.getString("unit.measuredconc")), gbl, GridBagTools.GBCON_NOFILL);
		GridBagTools.add(contents, cLabel, gbl, GridBagTools.GBCON_NOFILL_LASTINROW);
		GridBagTools.add(contents, new JLabel(" "), gbl, GridBagTools.GBCON_NOFILL_LASTINROW);
		
		// Conditions
		for (int i = 0; i < messageLabels.length; i++) {
			GridBagTools.add(contents, messageLabels[i], gbl, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);
		}

		// Bind events
		
		infoLabel.addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseClicked(MouseEvent e) {
				MessageTools.showInformationMessage(mainWindow, infoMessage, labels.getString("step7.label.info.title"));
			}
			
		});
		
		cField.addCaretListener(new CaretListener() {

			@Override
			public void caretUpdate(CaretEvent e) {
				// Runs on every caret move, not only on edits, so typing, deleting or clicking in
				// the field each re-evaluate and save.
				if (cField.containsValidValue()) {

					// With a test value of 5.0, an entry of 5.0 takes the "<=" branch and 5.01
					// takes the ">" branch.
					if (tier2Required()) {
						cLabel.setText(" > " + configuration.getString("symbol.testvalue"));
						for (int i = 0; i < messageLabels.length; i++) {
							// Label i gets key suffix i, so the bundle needs step7.label.higher.0
							// to .2 and step7.label.lower.0 to .2.
							messageLabels[i].setText(labels.getString("step7.label.higher." + i));
						}
					} else {
						cLabel.setText(" <= " + configuration.getString("symbol.testvalue"));
						for (int i = 0; i < messageLabels.length; i++) {
							messageLabels[i].setText(labels.getString("step7.label.lower." + i));
						}
					}
					
					updateGuiState(GuiState.TIER1);
				} else {
					cLabel.setText("");
					for (int i = 0; i < messageLabels.length; i++) {
						messageLabels[i].setText("");
					}

					// An empty or out-of-range entry drops back to INIT, which also turns the
					// report button off.
					updateGuiState(GuiState.INIT);
				}
				
				// The stored concentration therefore follows the field without Next being pressed;
				// an invalid entry stores null.
				copyFields2ProjectConfig();
				projectConfig.save();
			}

		});
		
	}
	
	private boolean enableReportButton = false;
	private ProjectConfig projectConfig;
	
	private void updateGuiState(int state) {
		GuiState.setState(state);
		// The flag is set before updateButtons so that needReport already returns the new value
		// when the buttons are refreshed.
		this.enableReportButton = state == GuiState.TIER1;
		mainWindow.updateButtons();
	}
	
	/**
	 * Returns false for an invalid entry, so a null concentration is always saved with tier-2 off.
	 */
	private boolean tier2Required() {
		if (cField.containsValidValue()) {
			double value = cField.getValue();
			return value > testValue;
		}
		
		return false;
	}

	@Override
	public void loadConfig(ProjectConfig projectConfig) {
		this.projectConfig = projectConfig;
		Config config = projectConfig.getConfig();
		
		testValue = Calc.calcTier1TestValue(config);
		
		// Shows one or two decimals: 3.456 becomes "3.46" and 2 becomes "2.0".
		DecimalFormat format = new DecimalFormat("0.0#");
		tvLabel.setText("<html><u>" + format.format(testValue) + "</u></html>");
		
		final double testValueMin = Calc.calcTier1TestValueLowerBound(config);
		final double testValueMax = Calc.calcTier1TestValueUpperBound(config);
		
		// If the value matches both bounds, the min message wins because it is checked first.
		if (NumberTools.equal(testValue, testValueMin) || NumberTools.equal(testValue, testValueMax)) {
			infoLabel.setVisible(true);
			if (NumberTools.equal(testValue, testValueMin)) {
				infoMessage = labels.getString("step7.label.info.min");
			} else {
				infoMessage = labels.getString("step7.label.info.max");
			}
		} else {
			infoLabel.setVisible(false);
		}
		
		// A project with no stored concentration starts with an empty field.
		if (projectConfig.getMeasuredConcentration() == null) {
			cField.clear();
		} else {
			cField.setValue (projectConfig.getMeasuredConcentration());
		}
	}
	
	private boolean validateFields() {
		return cField.containsValidValue();
	}
	
	private void copyFields2ProjectConfig() {
		projectConfig.setMeasuredConcentration(cField.containsValidValue() ? cField.getValue() : null);
		projectConfig.setTier2Required(tier2Required());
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
	public boolean needReport() {
		return this.enableReportButton;
	}

	@Override
	public boolean needRestart() {
		return true;
	}

	@Override
	public boolean ok4previous() {		
		// Going back never blocks; an invalid entry is saved as null.
		copyFields2ProjectConfig();
		projectConfig.save();
		return true;
	}

	@Override
	public boolean ok4next() {
		// Next is refused while the field holds no valid value.
		if (validateFields()) {
			copyFields2ProjectConfig();
			projectConfig.save();
			return true;
		} else {
			String message = labels.getString("step7.error.next.message");
			String title = labels.getString("step7.error.next.title");
			MessageTools.showErrorMessage(mainWindow, message, title);
			return false;
		}
	}
	
}
