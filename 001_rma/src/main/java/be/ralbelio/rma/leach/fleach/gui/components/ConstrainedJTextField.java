/*
 * Abstract panel base for input widgets that can report whether their current content is valid and
 * can be enabled or disabled.
 */
package be.ralbelio.rma.leach.fleach.gui.components;

import be.ralbelio.rma.leach.charts.VitoColors;

import java.awt.Color;

import javax.swing.JPanel;

public abstract class ConstrainedJTextField extends JPanel {
	
	private static final long serialVersionUID = 1166676249641055722L;

	/**
	 * Both colours are static, so setOkColor or setErrorColor changes them for every subclass
	 * instance at once.
	 */
	protected static Color okColor = VitoColors.steunkleurLichtGroen;
	protected static Color errorColor = VitoColors.hoofdkleurOranje;

	public abstract boolean containsValidValue();
	
	public abstract void setEnabled(boolean enabled);
	
	public static void setOkColor(Color c) {
		okColor = c;
	}
	
	public static void setErrorColor(Color c) {
		errorColor = c;
	}
}
