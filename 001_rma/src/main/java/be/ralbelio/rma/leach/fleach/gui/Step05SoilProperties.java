/*
 * Builds the wizard step where the user edits unsaturated- and saturated-zone soil parameters of a
 * project. loadConfig creates the numeric fields once, lays them out according to the project's
 * contaminant type and scenario, then fills them from the project's Config. Caret listeners on the
 * input fields recompute the derived values d1, mz, dl and d2 through Calc and tighten the allowed
 * ranges of dependent fields. On navigation or save, validateFields gates
 * copyFields2projectConfig, which writes the values back into the shared project Config.
 */
package be.ralbelio.rma.leach.fleach.gui;

import be.ralbelio.rma.leach.Config;
import be.ralbelio.rma.leach.engine.Calc;
import be.ralbelio.rma.leach.fleach.ProjectConfig;
import be.ralbelio.rma.leach.fleach.gui.components.ConstrainedDoubleJTextField;
import be.ralbelio.rma.leach.fleach.gui.dialogs.MapDialog;
import be.ralbelio.rma.leach.fleach.gui.dialogs.SoilTextureTriangleDialog;
import be.ralbelio.rma.leach.fleach.gui.tools.GridBagTools;
import be.ralbelio.rma.leach.fleach.gui.tools.GuiTools;
import be.ralbelio.rma.leach.fleach.gui.tools.MessageTools;
import be.ralbelio.rma.pdfcreator.tools.ResourceTools;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/** Panel to collect soil properties (unsaturated and saturated). */
public class Step05SoilProperties extends StepPanel {

	private static final long serialVersionUID = -25250602458118964L;

	/**
	 * Project whose contaminant type and scenario choose the layout, the listeners' behaviour and
	 * the validation, and whose Config receives the edited values.
	 */
	private ProjectConfig projectConfig;
	/**
	 * Owner window for the dialogs opened from this panel.
	 */
	private Window parent;

	/**
	 * All fields are created lazily by the first initFields call and reused on later loads, so
	 * each listener is attached only once.
	 */
	private ConstrainedDoubleJTextField qField;
	private ConstrainedDoubleJTextField rho1Field, theta1Field;
	private ConstrainedDoubleJTextField d1Field;
	private ConstrainedDoubleJTextField lField;
	private ConstrainedDoubleJTextField zField;
	private ConstrainedDoubleJTextField iField, kField, dField;
	private ConstrainedDoubleJTextField mzField;
	private ConstrainedDoubleJTextField dlField;
	private ConstrainedDoubleJTextField thetas1Field;
	private ConstrainedDoubleJTextField thetas2Field;
	private ConstrainedDoubleJTextField rho2Field;
	private ConstrainedDoubleJTextField xField;
	private ConstrainedDoubleJTextField d2Field;

	public Step05SoilProperties(ProjectConfig projectConfig, Window parent) {
		this.projectConfig = projectConfig;
		this.parent = parent;
	}

	/** Create the ConstrainedDoubleJTextField components and add caret listeners. */
	private void initFields() {
		// qField doubles as the marker that every field already exists; later loads only reset the
		// bounds that listeners may have tightened.
		if (qField == null) {
			qField = new ConstrainedDoubleJTextField(getMin("q"), getMax("q"),
					format);
			rho1Field = new ConstrainedDoubleJTextField(getMin("rho1"),
					getMax("rho1"), format);
			theta1Field = new ConstrainedDoubleJTextField(getMin("theta1"),
					getMax("theta1"), format);
			// The d1 range pairs the smallest q with the largest theta1 for the lower bound, and
			// the largest q with the smallest theta1 for the upper bound.
			double minD1 = Calc.calcD1(getMin("q"), getMax("theta1"));
			double maxD1 = Calc.calcD1(getMax("q"), getMin("theta1"));
			d1Field = new ConstrainedDoubleJTextField(minD1, maxD1, format);
			lField = new ConstrainedDoubleJTextField(getMin("l"), getMax("l"),
					format);
			zField = new ConstrainedDoubleJTextField(getMin("z"), getMax("z"),
					format);
			iField = new ConstrainedDoubleJTextField(getMin("i"), getMax("i"),
					format);
			kField = new ConstrainedDoubleJTextField(getMin("k"), getMax("k"),
					format);
			dField = new ConstrainedDoubleJTextField(getMin("d"), getMax("d"),
					format);
			mzField = new ConstrainedDoubleJTextField(getMin("mz"),
					getMax("mz"), format);
			// mz is only ever written by updateMz, so the user cannot type into it; dl below is
			// handled the same way by updateDl.
			mzField.setEditable(false);
			dlField = new ConstrainedDoubleJTextField(getMin("dl"),
					getMax("dl"), format);
			dlField.setEditable(false);
			thetas2Field = new ConstrainedDoubleJTextField(getMin("thetas2"),
					getMax("thetas2"), format);
			rho2Field = new ConstrainedDoubleJTextField(getMin("rho2"),
					getMax("rho2"), format);
			xField = new ConstrainedDoubleJTextField(getMin("x"), getMax("x"),
					format);
			d2Field = new ConstrainedDoubleJTextField(getMin("d2"),
					getMax("d2"), format);
			thetas1Field = new ConstrainedDoubleJTextField(getMin("thetas1"),
					getMax("thetas1"), format);

			// add caretlisteners
			qField.addCaretListener(new CaretListener() {
				// q feeds d1, mz and dl. updateD2 reads the dl field, so it has to run after
				// updateDl to see the fresh dl value.
				public void caretUpdate(CaretEvent e) {
					updateD1();
					updateMz();
					updateDl();
					updateD2();
				}
			});
			theta1Field.addCaretListener(new CaretListener() {
				public void caretUpdate(CaretEvent e) {
					updateD1();
					// For contaminant type 2, theta1 becomes the lower bound of thetas1; for other
					// types it caps rho1 instead.
					if (projectConfig.getContaminantType() == 2)
						updateMinThetas1();
					else
						updateMaxRho1();
				}
			});
			lField.addCaretListener(new CaretListener() {
				// l, d, i and k below are all inputs of both mz and dl, so each triggers the same
				// three updates in the same order.
				public void caretUpdate(CaretEvent e) {
					updateMz();
					updateDl();
					updateD2();
				}
			});
			dField.addCaretListener(new CaretListener() {
				public void caretUpdate(CaretEvent e) {
					updateMz();
					updateDl();
					updateD2();
				}
			});
			iField.addCaretListener(new CaretListener() {
				public void caretUpdate(CaretEvent e) {
					updateMz();
					updateDl();
					updateD2();
				}
			});
			kField.addCaretListener(new CaretListener() {
				public void caretUpdate(CaretEvent e) {
					updateMz();
					updateDl();
					updateD2();
				}
			});

			rho1Field.addCaretListener(new CaretListener() {
				public void caretUpdate(CaretEvent e) {
					// For contaminant type 2, theta1 is capped by thetas1 rather than by rho1, so
					// rho1 changes are ignored there.
					if (!(projectConfig.getContaminantType() == 2))
						updateMaxTheta1();
				}
			});

			thetas1Field.addCaretListener(new CaretListener() {
				public void caretUpdate(CaretEvent e) {
					// updateMaxTheta1 checks the contaminant type itself, so for other types this
					// recomputes the cap from rho1.
					updateMaxTheta1();
				}
			});

			thetas2Field.addCaretListener(new CaretListener() {
				public void caretUpdate(CaretEvent e) {
					// thetas2 and x only enter d2, so nothing else needs recomputing.
					updateD2();
				}
			});

			xField.addCaretListener(new CaretListener() {
				public void caretUpdate(CaretEvent e) {
					updateD2();
				}
			});
		} else {
			// Without this reset, bounds narrowed while editing an earlier project would carry
			// over to the one being loaded.
			resetMinMaxValues();
		}
	}

	/** Reset the min/max values that depend on other fields. */
	private void resetMinMaxValues() {
		// These are exactly the three bounds that the listeners change; each returns to its
		// configured limit.
		rho1Field.setMaxValue(getMax("rho1"));
		theta1Field.setMaxValue(getMax("theta1"));
		thetas1Field.setMinValue(getMin("thetas1"));
	}

	/** Update the maximum value of rho1, based on the user specified value for theta1. */
	private void updateMaxRho1() {
		// An invalid theta1 leaves the current bound unchanged.
		if (theta1Field.containsValidValue()) {
			// Example: theta1 = 0.4 gives 2.65 * 0.6 = 1.59, which is then lowered to the
			// configured rho1 maximum if that is smaller.
			double max = 2.65 * (1 - theta1Field.getValue());
			max = Math.min(max, getMax("rho1"));
			rho1Field.setMaxValue(max);
		}
	}

	/** Update the maximum value of theta1, based on the user specified value for rho1; or the value of thetas1. */
	private void updateMaxTheta1() {
		// Type 2 caps theta1 with thetas1; other types use the inverse of the rho1 relation in
		// updateMaxRho1.
		if (projectConfig.getContaminantType() == 2) {
			if (thetas1Field.containsValidValue()) {
				double max = thetas1Field.getValue();
				max = Math.min(max, getMax("theta1"));
				theta1Field.setMaxValue(max);
			}
		} else {
			if (rho1Field.containsValidValue()) {
				// Inverse of updateMaxRho1: rho1 = 1.59 gives 1 - 1.59 / 2.65 = 0.4.
				double max = 1 - (rho1Field.getValue() / 2.65);
				max = Math.min(max, getMax("theta1"));
				theta1Field.setMaxValue(max);
			}
		}

	}

	/*Update the minimum value of thetas1 if theta1 is altered.*/
	private void updateMinThetas1() {
		if (theta1Field.containsValidValue()) {
			// thetas1 must be at least theta1; this bound is set directly, without combining it
			// with the configured minimum.
			double min = theta1Field.getValue();
			thetas1Field.setMinValue(min);
		}

	}

	/** Calculate D1 and update the GUI. */
	private void updateD1() {
		// If either input is invalid, d1 keeps whatever value it last showed.
		if (qField.containsValidValue() && theta1Field.containsValidValue()) {
			d1Field.setValue(Calc.calcD1(qField.getValue(),
					theta1Field.getValue()));
		}
	}

	/** Calculate Mz and update the GUI. */
	private void updateMz() {
		if (lField.containsValidValue() && dField.containsValidValue()
				&& qField.containsValidValue() && iField.containsValidValue()
				&& kField.containsValidValue()) {

			// Calc.calcMz takes a Config, so a temporary one holding only the five inputs is
			// built, leaving the project's Config untouched.
			Config config = new Config();

			config.set(Config.L, lField.getValue());
			config.set(Config.D, dField.getValue());
			config.set(Config.Q, qField.getValue());
			config.set(Config.I, iField.getValue());
			config.set(Config.K, kField.getValue());

			mzField.setValue(Calc.calcMz(config));
		}
	}

	/** Calculate DL and update the GUI. */
	private void updateDl() {
		if (lField.containsValidValue() && dField.containsValidValue()
				&& qField.containsValidValue() && iField.containsValidValue()
				&& kField.containsValidValue()) {
			// Argument order is q, l, i, k, d.
			dlField.setValue(Calc.calcDL(qField.getValue(), lField.getValue(),
					iField.getValue(), kField.getValue(), dField.getValue()));
		}
	}

	/** Calculate D2 and update the GUI. */
	private void updateD2() {
		// d2 is shown only in scenario 2; in scenario 1 it is left as it is.
		if (projectConfig.getScenario() == 2) {
			if (iField.containsValidValue() && kField.containsValidValue()
					&& thetas2Field.containsValidValue()
					&& dlField.containsValidValue() && xField.containsValidValue()) {
				d2Field.setValue(Calc.calcD2(iField.getValue(),
						kField.getValue(), thetas2Field.getValue(),
						dlField.getValue(), xField.getValue()));

			}
		}
	}

	private void drawContents() {
		// Clearing first lets loadConfig rebuild the layout for a changed contaminant type or
		// scenario instead of appending a second copy.
		removeAll();
		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);
		GridBagConstraints gbc = GridBagTools
				.getClone(GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND_LASTINROW);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weighty = 0;
		// Contaminant type 2 takes its own title regardless of scenario.
		String title = projectConfig.getContaminantType() == 2 ?
				labels.getString("step5.title.mineraloil")
		: (projectConfig.getScenario() == 1 ? labels
				.getString("step5.title.scenario1") : labels
				.getString("step5.title.scenario2"));
		GridBagTools.add(this, new JLabel("<html><h1>" + title + "</h1></html>",
				SwingConstants.CENTER), gbl, gbc);

		// panel containing the lists with parameters
		JPanel panel = new JPanel();
		GridBagLayout contentLayout = new GridBagLayout();
		panel.setLayout(contentLayout);

		gbc = GridBagTools
				.getClone(GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND_LASTINROW);
		// The content panel absorbs the extra vertical space, keeping the title row at its natural
		// height.
		gbc.weighty = 1;
		GridBagTools.add(this, panel, gbl, gbc);

		// unsaturated, saturated section headers
		GridBagTools.add(
				panel,
				new JLabel("<html><u>" + labels.getString("step5.unsaturated")
						+ "</u></html>", SwingConstants.CENTER),
				contentLayout, GridBagTools.GBCON_FILL_HORIZONTAL);
		GridBagTools.add(
				panel,
				new JLabel("<html><u>" + labels.getString("step5.saturated")
						+ "</u></html>", SwingConstants.CENTER),
				contentLayout, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);

		// add left hand side panel
		// use BorderLayout to avoid the vertical centering
		JPanel leftPanel = new JPanel();
		leftPanel.setLayout(new BorderLayout());
		GridBagTools.add(panel, leftPanel, contentLayout,
				GridBagTools.GBCON_FILL_HORIZONTAL);

		JPanel left = new JPanel();
		leftPanel.add(left, BorderLayout.NORTH);
		GridBagLayout pgbl = new GridBagLayout();
		left.setLayout(pgbl);

		// The two arrays are parallel: parameters[i] supplies the label, symbol and unit keys for
		// fields[i].
		String[] parameters = new String[0];
		ConstrainedDoubleJTextField[] fields = new ConstrainedDoubleJTextField[0];
		// Only contaminant type 2 adds thetas1 to the unsaturated column.
		if (projectConfig.getContaminantType() == 2) {
			parameters = new String[] { "q", "rho1", "theta1", "d1", "l", "z",
					"thetas1" };
			fields = new ConstrainedDoubleJTextField[] { qField, rho1Field,
					theta1Field, d1Field, lField, zField, thetas1Field };
		} else {
			parameters = new String[] { "q", "rho1", "theta1", "d1", "l", "z" };
			fields = new ConstrainedDoubleJTextField[] { qField, rho1Field, theta1Field,
					d1Field, lField, zField };
		}
		addParameterFields(left, pgbl, parameters, fields, parent);

		// right hand side panel
		// use BorderLayout to avoid the vertical centering
		JPanel rightPanel = new JPanel();
		rightPanel.setLayout(new BorderLayout());
		GridBagTools.add(panel, rightPanel, contentLayout,
				GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);

		JPanel right = new JPanel();
		rightPanel.add(right, BorderLayout.NORTH);
		pgbl = new GridBagLayout();
		right.setLayout(pgbl);

		// Scenario 1 shows no saturated-zone inputs; in scenario 2 the row order differs between
		// contaminant types.
		if (projectConfig.getScenario() == 1) {
			parameters = new String[] { "i", "k", "d", "mz", "dl" };
			fields = new ConstrainedDoubleJTextField[] { iField, kField, dField,
					mzField, dlField };
		} else {
			if (projectConfig.getContaminantType() == 2) {
				parameters = new String[] { "i", "k", "d", "rho2", "x", "d2",
						"thetas2", "mz", "dl" };
				fields = new ConstrainedDoubleJTextField[] { iField, kField, dField,
						rho2Field, xField, d2Field, thetas2Field, mzField,
						dlField };
			} else {
				parameters = new String[] { "i", "k", "d", "thetas2", "rho2",
						"x", "mz", "dl", "d2" };
				fields = new ConstrainedDoubleJTextField[] { iField, kField, dField,
						thetas2Field, rho2Field, xField, mzField, dlField,
						d2Field };
			}
		}
		addParameterFields(right, pgbl, parameters, fields, parent);
	}

	/** Add labels and fields for the given parameter. This method is reused in various combinations for scenarios 1 and 2. */
	private void addParameterFields(Container container,
			GridBagLayout containerLayout, String[] parameters,
			ConstrainedDoubleJTextField[] fields, Window parent) {

		// The loop runs over parameters.length, so fields must be at least as long.
		for (int i = 0; i < parameters.length; i++) {
			// A null entry means initFields has not run; failing here stops a half-built row.
			if (fields[i] == null)
				throw new NullPointerException();
			GuiTools.setPreferredWidth(fields[i], 150);
			// theta1's name cell carries an info icon that opens the soil texture triangle dialog
			// when clicked.
			if (fields[i] == theta1Field) {
				JPanel namePanel = new JPanel();
				GridBagLayout nameGbl = new GridBagLayout();
				namePanel.setLayout(nameGbl);
				JLabel infoLabel = new JLabel(new ImageIcon(
						ResourceTools.getImage("/images/info.png")));
				infoLabel.addMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						new SoilTextureTriangleDialog(parent);
					}
				});
				// The expanding blank label pushes the icon and name to the right, matching the
				// right-aligned names of the other rows.
				GridBagTools.add(namePanel, new JLabel(" "), nameGbl,
						GridBagTools.GBCON_NOFILL_EXPAND);
				GridBagTools.add(namePanel, infoLabel, nameGbl,
						GridBagTools.GBCON_NOFILL);
				GridBagTools.add(
						namePanel,
						new JLabel(labels.getString("step5.label."
								+ parameters[i]), SwingConstants.RIGHT),
						nameGbl, GridBagTools.GBCON_NOFILL_LASTINROW);
				GridBagTools.add(container, namePanel, containerLayout,
						GridBagTools.GBCON_FILL_HORIZONTAL);
			} else {
				GridBagTools.add(
						container,
						new JLabel(labels.getString("step5.label."
								+ parameters[i]), SwingConstants.RIGHT),
						containerLayout, GridBagTools.GBCON_FILL_HORIZONTAL);
			}
			// Each row has four cells: name, symbol, field and unit, and the unit cell ends the
			// row.
			GridBagTools.add(
					container,
					new JLabel("<html>"
							+ configuration.getString("symbol."
									+ parameters[i]) + " =</html>",
							SwingConstants.RIGHT), containerLayout,
					GridBagTools.GBCON_FILL_HORIZONTAL);
			GridBagTools.add(container, fields[i], containerLayout,
					GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
			GridBagTools.add(
					container,
					new JLabel("<html>"
							+ configuration.getString("unit." + parameters[i])
							+ "</html>", SwingConstants.LEFT), containerLayout,
					GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);

			// After the d row, an extra row holds two empty cells, the map button in the field
			// column and an empty unit cell.
			if (fields[i] == dField) {
				GridBagTools.add(container, new JLabel(), containerLayout,
						GridBagTools.GBCON_FILL_HORIZONTAL);
				GridBagTools.add(container, new JLabel(), containerLayout,
						GridBagTools.GBCON_FILL_HORIZONTAL);
				JPanel wizardPanel = new JPanel();
				wizardPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
				JButton wizardButton = new JButton(
						labels.getString("step5.map"));
				wizardPanel.add(wizardButton);
				GridBagTools.add(container, wizardPanel, containerLayout,
						GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
				GridBagTools.add(container, new JLabel(), containerLayout,
						GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);
				wizardButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						MapDialog dialog = new MapDialog(parent);
						int answer = dialog.getAnswer();
						// An unknown sheet only shows a warning; OK fills i, k and d from the
						// dialog; any other answer leaves the fields unchanged.
						if (answer == MapDialog.UNKNOWN_SHEET) {
							JOptionPane
									.showMessageDialog(
											parent,
											labels.getString("step5.map.error.message"),
											labels.getString("step5.map.error.title"),
											JOptionPane.WARNING_MESSAGE);
						} else if (answer == MapDialog.OK) {
							iField.setValue(dialog.getI());
							kField.setValue(dialog.getK());
							dField.setValue(dialog.getD());
						}
					}
				});
			}
		}
	}

	/**
	 * Order matters: drawContents needs the fields from initFields, and values are loaded only
	 * once the fields are laid out. Layout uses the stored projectConfig, values come from the
	 * argument.
	 */
	@Override
	public void loadConfig(final ProjectConfig projectConfig) {

		initFields();
		drawContents();
		copyProjectConfig2fields(projectConfig);
	}

	/**
	 * Check if all required fields contain valid values.
	 */
	private boolean validateFields() {
		// Each branch checks the fields shown for that contaminant type and scenario, except mz,
		// which is not checked in any branch.
		if (projectConfig.getContaminantType() == 2) {
			if (projectConfig.getScenario() == 1) {
				return qField.containsValidValue()
						&& rho1Field.containsValidValue()
						&& theta1Field.containsValidValue()
						&& d1Field.containsValidValue()
						&& lField.containsValidValue()
						&& zField.containsValidValue()
						&& thetas1Field.containsValidValue()
						&& iField.containsValidValue()
						&& kField.containsValidValue()
						&& dField.containsValidValue()
						&& dlField.containsValidValue();
			} else {
				return qField.containsValidValue()
						&& rho1Field.containsValidValue()
						&& theta1Field.containsValidValue()
						&& d1Field.containsValidValue()
						&& lField.containsValidValue()
						&& zField.containsValidValue()
						&& thetas1Field.containsValidValue()
						&& iField.containsValidValue()
						&& kField.containsValidValue()
						&& dField.containsValidValue()
						&& rho2Field.containsValidValue()
						&& xField.containsValidValue()
						&& d2Field.containsValidValue()
						&& thetas2Field.containsValidValue()
						&& dlField.containsValidValue();
			}
		} else {
			if (projectConfig.getScenario() == 1) {
				return qField.containsValidValue()
						&& rho1Field.containsValidValue()
						&& theta1Field.containsValidValue()
						&& d1Field.containsValidValue()
						&& lField.containsValidValue()
						&& zField.containsValidValue()
						&& iField.containsValidValue()
						&& kField.containsValidValue()
						&& dField.containsValidValue()
						&& dlField.containsValidValue();
			} else {
				return qField.containsValidValue()
						&& rho1Field.containsValidValue()
						&& theta1Field.containsValidValue()
						&& d1Field.containsValidValue()
						&& lField.containsValidValue()
						&& zField.containsValidValue()
						&& iField.containsValidValue()
						&& kField.containsValidValue()
						&& dField.containsValidValue()
						&& thetas2Field.containsValidValue()
						&& rho2Field.containsValidValue()
						&& xField.containsValidValue()
						&& dlField.containsValidValue()
						&& d2Field.containsValidValue();
			}
		}

	}

	private void copyProjectConfig2fields(ProjectConfig projectConfig) {
		Config config = projectConfig.getConfig();
		// Type and scenario come from this panel's projectConfig, while the values come from the
		// argument; thetas1 is loaded only for type 2 and the saturated values only for scenario
		// 2.
		if (this.projectConfig.getContaminantType() == 2)
			thetas1Field.setValue(config.get(Config.THETA_S1, Double.class));
		qField.setValue(config.get(Config.Q, Double.class));
		rho1Field.setValue(config.get(Config.RHO1, Double.class));
		theta1Field.setValue(config.get(Config.THETA_1, Double.class));
		d1Field.setValue(config.get(Config.D1, Double.class));
		lField.setValue(config.get(Config.L, Double.class));
		zField.setValue(config.get(Config.Z, Double.class));
		iField.setValue(config.get(Config.I, Double.class));
		kField.setValue(config.get(Config.K, Double.class));
		dField.setValue(config.get(Config.D, Double.class));
		dlField.setValue(config.get(Config.DL, Double.class));
		if (this.projectConfig.getScenario() == 2) {
			thetas2Field.setValue(config.get(Config.THETA_S2, Double.class));
			rho2Field.setValue(config.get(Config.RHO2, Double.class));
			xField.setValue(config.get(Config.X, Double.class));
			d2Field.setValue(config.get(Config.D2, Double.class));
		}
	}

	/** Copy the input from the fields in this panel to the project configuration object. */
	private void copyFields2projectConfig() {
		// Mirrors copyProjectConfig2fields; mz is not stored. All callers check validateFields
		// first.
		Config config = projectConfig.getConfig();
		if (projectConfig.getContaminantType() == 2)
			config.set(Config.THETA_S1, thetas1Field.getValue());
		config.set(Config.Q, qField.getValue());
		config.set(Config.RHO1, rho1Field.getValue());
		config.set(Config.THETA_1, theta1Field.getValue());
		config.set(Config.D1, d1Field.getValue());
		config.set(Config.L, lField.getValue());
		config.set(Config.Z, zField.getValue());
		config.set(Config.I, iField.getValue());
		config.set(Config.K, kField.getValue());
		config.set(Config.D, dField.getValue());
		config.set(Config.DL, dlField.getValue());
		if (projectConfig.getScenario() == 2) {
			config.set(Config.THETA_S2, thetas2Field.getValue());
			config.set(Config.RHO2, rho2Field.getValue());
			config.set(Config.D2, d2Field.getValue());
			config.set(Config.X, xField.getValue());
		}
	}

	/**
	 * All six needX methods return true, so this step offers every wizard action.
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
		// Going back with valid values also persists the project through save.
		if (validateFields()) {
			copyFields2projectConfig();
			projectConfig.save();
			return true;
		} else {
			String message = labels.getString("step5.error.previous.message");
			String title = labels.getString("step5.error.previous.title");
			int answer = JOptionPane.showConfirmDialog(parent, message, title,
					JOptionPane.YES_NO_OPTION);
			// If the user agrees to go back with invalid values, nothing is copied and the Config
			// keeps its previous values.
			return answer == JOptionPane.YES_OPTION;
		}
	}

	@Override
	public boolean ok4next() {
		// Unlike ok4previous, moving forward requires valid values and does not call save.
		if (validateFields()) {
			copyFields2projectConfig();
			return true;
		} else {
			String message = labels.getString("step5.error.next.message");
			String title = labels.getString("step5.error.next.title");
			MessageTools.showErrorMessage(parent, message, title);
			return false;
		}
	}

	@Override
	public void prepareSave() {
		// When validation fails the Config is left unchanged and only an error is shown.
		if (validateFields()) {
			copyFields2projectConfig();
		} else {
			String message = labels.getString("step5.error.save.message");
			String title = labels.getString("step5.error.save.title");
			MessageTools.showErrorMessage(parent, message, title);
		}

	}

	@Override
	public void empty() {
		// The computed mz and dl fields are not cleared here.
		if (projectConfig.getContaminantType() == 2)
			thetas1Field.clear();
		qField.clear();
		rho1Field.clear();
		theta1Field.clear();
		d1Field.clear();
		lField.clear();
		zField.clear();
		iField.clear();
		kField.clear();
		dField.clear();
		if (projectConfig.getScenario() == 2) {
			thetas2Field.clear();
			rho2Field.clear();
			xField.clear();
			d2Field.clear();
		}
	}

	@Override
	public void setDefault() {
		// A fresh ProjectConfig supplies the default values; the layout still follows this panel's
		// contaminant type and scenario.
		ProjectConfig projectConfig = new ProjectConfig();
		doInsert(projectConfig);
	}

	@Override
	public void doInsert(ProjectConfig projectConfig) {
		// Only values are copied; the bounds narrowed by listeners are not reset here.
		copyProjectConfig2fields(projectConfig);
	}
}
