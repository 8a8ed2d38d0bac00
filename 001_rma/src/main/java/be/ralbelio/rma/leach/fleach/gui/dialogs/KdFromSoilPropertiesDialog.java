/*
 * Modal dialog that asks for carbon, clay and pH values, plus a lead concentration for one
 * contaminant name, then computes a kd for the named heavy metal and writes it into the text field
 * supplied by the caller. The constructor checks the contaminant against a fixed list, builds one
 * labelled input row per property and wires every field to validateFields, so OK is enabled only
 * while all values are valid. It then shows itself and, being modal, returns only after the dialog
 * closes. Pressing OK runs setFieldValue, which picks a formula by contaminant name, stores the
 * result in the caller's field and disposes the dialog.
 */
package be.ralbelio.rma.leach.fleach.gui.dialogs;

import be.ralbelio.rma.leach.fleach.gui.StepPanel;
import be.ralbelio.rma.leach.fleach.gui.components.ConstrainedDoubleJTextField;
import be.ralbelio.rma.leach.fleach.gui.tools.GridBagTools;
import be.ralbelio.rma.leach.tools.TextTools;

import java.awt.Dialog;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * This dialog asks for soil properties and calculates kd for heavy metals.
 */
public class KdFromSoilPropertiesDialog extends JDialog {
	
	private static final long serialVersionUID = 6172924390553847836L;

	private static final ResourceBundle labels = ResourceBundle.getBundle("labels");
	
	private static final String[] validContaminants;
	
	/**
	 * pbField is created only when the contaminant is the literal "lood"; otherwise it stays null.
	 */
	private ConstrainedDoubleJTextField carbonField, clayField, phField, pbField; // note: pb field can be null in some cases
	
	private JButton okButton = new JButton(labels.getString("dialog.soilproperties.buttons.ok"));
	private KdFromSoilPropertiesDialog self;
	private ConstrainedDoubleJTextField field;
	private String contaminant;

	
	static {
		// The chrome label has its HTML stripped here and again in setFieldValue, so both places
		// compare against the same plain string.
		validContaminants = new String[] {
			labels.getString("contaminant.arsenic"),
			labels.getString("contaminant.cadmium"),
			TextTools.stripHTML(labels.getString("contaminant.chrome3")),
			labels.getString("contaminant.copper"),
			labels.getString("contaminant.mercury"),
			labels.getString("contaminant.lead"),
			labels.getString("contaminant.nickel"),
			labels.getString("contaminant.zinc")			
		};
	}
		
	public KdFromSoilPropertiesDialog(Window parent, ConstrainedDoubleJTextField field, String contaminant) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		setTitle(labels.getString("dialog.soilproperties.title"));
		this.self = this;
		this.field = field;
		this.contaminant = contaminant;
		
		// An unknown name shows an error and disposes the dialog without building or showing the
		// form. The constructor then returns at once and the caller's field is left unchanged.
		if (!isValidContaminant(contaminant)) {
			JOptionPane.showMessageDialog(this, 
				labels.getString("dialog.soilproperties.error.message"), 
				labels.getString("dialog.soilproperties.error.title"), 
				JOptionPane.ERROR_MESSAGE);
			this.dispose();
		}
		else {
			GridBagLayout gbl = new GridBagLayout();
			setLayout(gbl);
			Vector<String> rows = new Vector<String>();
			HashMap<String, ConstrainedDoubleJTextField> row2field = new HashMap<String, ConstrainedDoubleJTextField>();
			rows.add("carbon");
			rows.add("clay");
			rows.add("ph");
			carbonField = new ConstrainedDoubleJTextField(StepPanel.getMin("carbon"), StepPanel.getMax("carbon"), StepPanel.format);
			clayField = new ConstrainedDoubleJTextField(StepPanel.getMin("clay"), StepPanel.getMax("clay"), StepPanel.format);
			phField = new ConstrainedDoubleJTextField(StepPanel.getMin("ph"), StepPanel.getMax("ph"), StepPanel.format);
			row2field.put("carbon", carbonField);
			row2field.put("clay", clayField);
			row2field.put("ph", phField);
			// Only this exact name adds the fourth row and the pbField that the row needs.
			if (contaminant.equals("lood")) {
				rows.add("pbconc");
				pbField = new ConstrainedDoubleJTextField(StepPanel.getMin("pbconc"), StepPanel.getMax("pbconc"), StepPanel.format);
				row2field.put("pbconc", pbField);
			}
				
			for (String row : rows) {
				// Each row adds four cells, and the unit label ends the row, so the next property
				// starts on a new line.
				for (String component : new String[] { "name", "symbol", "field", "unit" } ) {
					if (component.equals("field")) {
						GridBagTools.add(this, row2field.get(row), gbl, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
					}
					else {
						JLabel label = new JLabel("<html>" + labels.getString("dialog.soilproperties."+row+"."+component) + 
							(component.equals("symbol") ? " = " : "") +
							"</html>",
							component.equals("unit") ? SwingConstants.LEFT :
								component.equals("symbol") ? SwingConstants.RIGHT : SwingConstants.CENTER);
						GridBagTools.add(this, label, gbl, component.equals("unit") 
							? GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW 
							: GridBagTools.GBCON_FILL_HORIZONTAL);
					}
				}
			}			
			// buttons			
			JButton cancelButton = new JButton(labels.getString("dialog.soilproperties.buttons.cancel"));			
			// Gives OK the same preferred size as the cancel button so both buttons are equally
			// wide.
			okButton.setPreferredSize(cancelButton.getPreferredSize());			
			JPanel buttonPanel = new JPanel();
			GridBagTools.add(this, buttonPanel, gbl, GridBagTools.GBCON_FILL_HORIZONTAL_LASTINROW);
			GridBagLayout panelGbl = new GridBagLayout();
			buttonPanel.setLayout(panelGbl);		
			GridBagTools.add(buttonPanel, okButton, panelGbl, GridBagTools.GBCON_NOFILL);
			GridBagTools.add(buttonPanel, cancelButton, panelGbl, GridBagTools.GBCON_NOFILL_LASTINROW);
			
			// listeners
			cancelButton.addActionListener(new ActionListener() {				
				public void actionPerformed(ActionEvent e) {
					self.dispose();			
				}
			});			
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {					
					setFieldValue();
				}
			});
			CaretListener validator = new CaretListener() {				
				public void caretUpdate(CaretEvent e) {
					validateFields();
				}
			};
			// Every field gets the same listener, so the HashMap's key order does not matter.
			for (Object key : row2field.keySet()) {
				row2field.get(key).addCaretListener(validator);
			}
			// set default
			getRootPane().setDefaultButton(okButton);
			// Runs once before any typing, so OK starts disabled if the initial values are not
			// valid.
			validateFields(); // initial validation
			
			// The extra 30 pixels of height make room for the lead concentration row.
			setSize(350, contaminant.equals("lood") ? 230 : 200);       
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		    setLocationRelativeTo(parent);				
			setVisible(true);			
		}
	}
	
	/**
	 * Most formulas give kd as a power of ten of a linear expression. For example, cadmium with a
	 * pH entry of 6.0 converts to 6.245 and gives 10^(-0.19 + 0.46*6.245) = 10^2.683, about 482.
	 */
	private void setFieldValue() {
		// calculate kd
		double value = 0d;
		if (contaminant.equals(labels.getString("contaminant.arsenic"))) {
			value = Math.pow(10d, 1.68d + 1.26d*Math.log10(clayField.getValue()));
		}
		else if (contaminant.equals(labels.getString("contaminant.cadmium"))) {
			value = Math.pow(10d, -0.19d + 0.46d*calcPhCaCl2());
		}
		else if (contaminant.equals(TextTools.stripHTML(labels.getString("contaminant.chrome3")))) {
			value = Math.pow(10d, 2.25d + 0.28d*calcPhCaCl2());
		}
		else if (contaminant.equals(labels.getString("contaminant.copper"))) {
			value = Math.pow(10d, 1.34d + 0.85d*Math.log10(carbonField.getValue()) + 0.24d*calcPhCaCl2());
		}
		else if (contaminant.equals(labels.getString("contaminant.mercury"))) {
			value = 5706d;
		}
		else if (contaminant.equals(labels.getString("contaminant.lead"))) {
			double pH = calcPhCaCl2();
			// The concentration-dependent formula applies only above a converted pH of 5.5 and
			// when log10 of the lead value exceeds 3.4 - 0.08*pH. At a converted pH of 7.225 that
			// means a lead value above about 664.
			if ( (pH > 5.5) && (Math.log10(pbField.getValue()) > 3.4 - 0.08d*pH) ) {
				value = Math.pow(10d, -1.64d + 0.48d*pH + Math.log10(pbField.getValue()));
			}
			else {
				value = Math.pow(10d, 1.76d + 0.4d*pH);
			}
		}
		else if (contaminant.equals(labels.getString("contaminant.nickel"))) {
			value = Math.pow(10d, 1.31d + 0.25d*calcPhCaCl2());
		}
		else if (contaminant.equals(labels.getString("contaminant.zinc"))) {
			value = Math.pow(10d, -1.09d + 0.61d*calcPhCaCl2());
		}
		else {
			// Not reached after the constructor's check, since the branches above cover each of
			// the eight accepted names.
			throw new RuntimeException("Invalid contaminant: "+contaminant);
		}
		// value known, set it in field, dispose dialog
		field.setValue(value);
		dispose();
	}
	
	/**
	 * Converts the entered pH as (pH + 0.37) / 1.02, so 6.0 becomes 6.37 / 1.02 = 6.245. Every
	 * branch except arsenic and mercury uses this converted value.
	 */
	private double calcPhCaCl2() {
		return (phField.getValue() + 0.37d) / 1.02d;
	}
	
	private void validateFields() {
		okButton.setEnabled(carbonField.containsValidValue() && clayField.containsValidValue() && phField.containsValidValue()
			&& (pbField==null || pbField.containsValidValue()) );
	}
	
	/**
	 * Exact, case-sensitive match against the static list; a null contaminant throws a
	 * NullPointerException here.
	 */
	private boolean isValidContaminant(String contaminant) {
		for (int i=0; i<validContaminants.length; i++) {
			if (contaminant.equals(validContaminants[i])) {
				return true;
			}
		}
		return false;
	}
	
}
