package be.ralbelio.rma.leach.fleach.gui.components;

import be.ralbelio.rma.leach.charts.VitoColors;
import be.ralbelio.rma.leach.fleach.gui.tools.GridBagTools;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Textfield voor het ingeven van geconstrangeerde string.
 */
public class ConstrainedStringJTextField extends ConstrainedJTextField {

	private static final long serialVersionUID = 8682854312421422215L;
	private String validChars;
	private boolean emptyOk;
	private JLabel warningLabel;
	private JTextField textField;
	private boolean isValid;
	
	/**
	 * Aanmaak van een nieuwe <code>ConstrainedStringJTextField</code>.
	 * @param validChars lijst van karakters die wel zijn toegestaan (bv.
	 *   de karakters die geldig zijn in een bestandsnaam); indien
	 *   <code>null</code> worden alle karakters als geldig beschouwd
	 * @param warningMessage waarschuwingsbericht te tonen in rood rechts
	 *   widget
	 * @param emptyOk <code>true</code> indien een lege waarde als correct
	 *   moet worden beschouwd, anders <code>false</code>
	 */
	public ConstrainedStringJTextField(String validChars, String warningMessage, boolean emptyOk) {
		this.validChars = validChars;
		this.emptyOk = emptyOk;
		warningLabel = new JLabel(warningMessage, SwingConstants.LEFT);
		textField = new JTextField();
		textField.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent e) {
				checkValue();
			}
		});
		GridBagLayout gbl = new GridBagLayout(); 
		setLayout(gbl);
		GridBagConstraints gbc = GridBagTools.getClone(GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
		gbc.weightx = 1.0;
		GridBagTools.add(this, textField, gbl, gbc);
		gbc = GridBagTools.getClone(GridBagTools.GBCON_NOFILL_LASTINROW);
		gbc.weightx = 0;
		GridBagTools.add(this, warningLabel, gbl, gbc);
		warningLabel.setForeground(VitoColors.steunkleurRood);
		warningLabel.setVisible(false);
		checkValue();
	}
	
	/**
	 * Controle uitvoeren op veldinhoud
	 */
	private void checkValue() {
		if (!textField.isEnabled())
			return;
		String value = textField.getText().trim();
		if (value.length() == 0 && !emptyOk)
			isValid = false;
		else if (validChars != null) {
			isValid = true;
			// Elk teken van de input locatie opzoeken in de lijst van
			// toegelaten tekens. Als het te controleren teken niet in
			// deze lijst voorkomt, dan is de inhoud ongeldig.
			for(int i=0; i<value.length(); i++) {
				if (!validChars.contains(value.substring(i, i+1))) {
					isValid = false;
					break;
				}
			}
		}
		else
			isValid = true;
		
		if (isValid) {
			textField.setBackground(okColor);
			warningLabel.setVisible(false);
		}
		else {
			textField.setBackground(errorColor);
			// Bij een leeg veld wordt geen waarschuwing getoond.
			if (value.length() != 0)
				warningLabel.setVisible(true);
		}
	}
	
	/**
	 * Voor (de)activeren van het object als geheel. Bij een desactivering
	 * wordt de achtergrond van het tekstveld wit en het label grijs.
	 * @param enabled <code>true</code> indien object in actieve staat moet
	 *   worden gebracht, anders <code>false</code>
	 */
	public void setEnabled(boolean enabled) {
		textField.setEnabled(enabled);
		if (enabled) {
			warningLabel.setForeground(VitoColors.steunkleurRood);
			checkValue();
		}
		else {
			textField.setBackground(Color.white);
			warningLabel.setForeground(Color.gray);
		}
	}
	
	/**
	 * Toewijzen van een standaard inhoud
	 * @param value in te vullen waarde
	 */
	public void setText(String value) {
		textField.setText(value);
		checkValue();
	}
	
	/**
	 * Ophalen van de huidige inhoud
	 * @return geconfigureerde waarde
	 */
	public String getText() {
		return textField.getText().trim();
	}
	
	/**
	 * Controleren of de fields een geldige waarde bevat
	 * @return <code>true</code> indien geldige waarde aanwezig is, anders <code>false</code>
	 */
	public boolean containsValidValue() {
		return isValid;
	}
}
