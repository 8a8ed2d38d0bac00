/*
 * Wraps a text field and a red warning label into one component for entering a double between a
 * minimum and a maximum. Each caret update of the inner field runs checkValue. That method parses
 * the text, stores the number, colours the field with the inherited ok or error colour and shows "
 * > max" or " < min" when the number is out of range. The update is then passed on to listeners
 * added through addCaretListener. Callers should check containsValidValue before trusting
 * getValue, because the stored number is kept when the text turns invalid.
 */
package be.ralbelio.rma.leach.fleach.gui.components;

import be.ralbelio.rma.leach.charts.VitoColors;
import be.ralbelio.rma.leach.fleach.gui.helper.SignificantDigitsNumberFormat;
import be.ralbelio.rma.leach.fleach.gui.tools.GridBagTools;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Textfield voor het ingeven van een geconstrangeerd <code>double</code>
 * getal. 
 */
public class ConstrainedDoubleJTextField extends ConstrainedJTextField {
	
	private static final long serialVersionUID = 8456025030971509683L;

	/**
	 * Inclusive bounds: a number equal to minValue or maxValue is accepted.
	 */
	private double minValue, maxValue;
	
	/**
	 * Last number parsed from the text or given to setValue; empty or unparsable text leaves it
	 * unchanged.
	 */
	private double value;
	
	private JLabel warningLabel;
	
	private JTextField textField;
	
	private SignificantDigitsNumberFormat format;
	
	/**
	 * Listeners are called in the order they were added; one added twice is called twice.
	 */
	private Vector<CaretListener> clisteners = new Vector<CaretListener>();
	
	private boolean isValid;
	
	/**
	 * The component itself, used as event source inside the anonymous listener, where this means
	 * the listener.
	 */
	private ConstrainedDoubleJTextField self;
	
	private boolean caretListenerEnabled = true;
	
	public ConstrainedDoubleJTextField(double minValue, double maxValue, SignificantDigitsNumberFormat format) {
		self = this;
		this.format = format;
		this.minValue = minValue;
		this.maxValue = maxValue;
		warningLabel = new JLabel("", SwingConstants.LEFT);
		textField = new JTextField();
		textField.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent e) {
				// Validation runs before the guard test, so colours and isValid stay current even
				// for updates that are not forwarded.
				checkValue();
				if (!caretListenerEnabled)
					return;
				// Cleared while forwarding: caret updates caused by a listener changing the text
				// are still validated but not passed on, so listeners are not called recursively.
				caretListenerEnabled = false;
				// Each listener gets a new event whose source is this component and whose mark and
				// dot are both 0, so it learns of a change but not the inner caret position.
				for(int i=0; i<clisteners.size(); i++)
					clisteners.get(i).caretUpdate(new CaretEvent(self) {
						private static final long serialVersionUID = -191064753421781154L;
						@Override
						public int getMark() {
							return 0;
						}
						@Override
						public int getDot() {
							return 0;
						}
					});
				caretListenerEnabled = true;
			}
		});
		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);
		GridBagTools.add(this, textField, gbl, GridBagTools.GBCON_FILL_HORIZONTAL_EXPAND);
		GridBagTools.add(this, warningLabel, gbl, GridBagTools.GBCON_NOFILL_LASTINROW);
		warningLabel.setForeground(VitoColors.steunkleurRood);
		warningLabel.setVisible(false);
		checkValue();
	}
	
	/**
	 * Turning this off stops forwarding to added listeners but not validation.
	 */
	public void setCaretListenerEnabled(boolean caretListenerEnabled) {
		this.caretListenerEnabled = caretListenerEnabled;
	}
	
	/**
	 * With bounds 0 and 10, "3,5" becomes "3.5" and is valid; "12" is stored as 12 but marked
	 * invalid with " > 10", or the formatted bound when a format is set; "abc" is invalid with the
	 * label hidden. A disabled field is skipped entirely until setEnabled(true).
	 */
	private void checkValue() {
		if (!textField.isEnabled())
			return;
		String value = textField.getText().replace(',', '.');
		if (value.length() == 0)
			isValid = false;
		else {
			isValid = true;
			try {
				double v = Double.parseDouble(value);
				// parseDouble accepts "NaN", which would pass both comparisons, so it is routed to
				// the parse-error branch.
				if (Double.isNaN(v))
					throw new NumberFormatException(value);
				this.value = v;
				// The maximum is tested first, so if minValue exceeds maxValue a number above both
				// shows the '>' warning.
				if (v > maxValue) {
					isValid = false;
					warningLabel.setText(" > " + (format != null ? format.format(maxValue) : ""+maxValue));
					warningLabel.setVisible(true);
				}
				else if (v < minValue) {
					isValid = false;
					warningLabel.setText(" < " + (format != null ? format.format(minValue) : ""+minValue));
					warningLabel.setVisible(true);
				}
				}
			catch(NumberFormatException e) {
				isValid = false;
				warningLabel.setVisible(false);
			}
		}
		if (isValid) {
			textField.setBackground(okColor);
			warningLabel.setVisible(false);
		}
		else {
			textField.setBackground(errorColor);
		}
	}
	
	/**
	 * Does not call checkValue itself; with a format, a later caret-triggered check reparses the
	 * formatted text and may replace the exact number with the formatted one.
	 */
	public void setValue(double value) {
		this.value = value;
		if (format != null)
			textField.setText(format.format(value));
		else
			textField.setText(""+value);
	}
	
	public double getValue() {
		return value;
	}
	
	/**
	 * Marks the field invalid and empties it but keeps the stored number.
	 */
	public void clear() {
		isValid = false;
		textField.setText("");
		warningLabel.setVisible(false);
	}
	
	public void setEditable(boolean editable) {
		textField.setEditable(editable);
	}
	
	/**
	 * Voor (de)activeren van het object als geheel. Bij een desactivering
	 * wordt de achtergrond van het tekstveld wit en het label grijs.
	 * @param enabled <code>true</code> indien object in actieve staat moet
	 *   worden gebracht, anders <code>false</code>
	 */
	@Override
	public void setEnabled(boolean enabled) {
		// Enabling revalidates and restores the red label; while disabled, checkValue returns at
		// once, so validity is frozen.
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
	
	public void addCaretListener(CaretListener listener) {
		clisteners.add(listener);
	}
	
	public void removeCaretListener(CaretListener listener) {
		clisteners.remove(listener);
	}
	
	/**
	 * The current text is rechecked against the new bound straight away.
	 */
	public void setMinValue(double minValue) {
		this.minValue = minValue;
		checkValue();
	}
	
	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
		checkValue();
	}
	
	public double getMinValue() {
		return minValue;
	}
	
	public double getMaxValue() {
		return maxValue;
	}
	
	public boolean containsValidValue() {
		return isValid;
	}
}
