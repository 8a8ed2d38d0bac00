package be.ralbelio.rma.leach.fleach.gui.tools;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/**
 * Class with handy static functions and objects to help with GUI layouting.
 */
public class BorderTools {
	/**
	 * A standard gap border useful for getting nice margins around GUI elements
	 */
	public static final Border BORDER_GAP = BorderFactory.createEmptyBorder(5, 5, 5, 5);

	/**
	 * Etched border with a gap around is, useful for creating titled etched borders.
	 */
	public static final Border BORDER_ETCHED = BorderFactory.createCompoundBorder(
			BORDER_GAP,
			BorderFactory.createCompoundBorder(new EtchedBorder(), BORDER_GAP)
			);

	/**
	 * Creates an etched border with the given title.
	 * 
	 * @param title The title.
	 * @return The border, which can be set to the border of a GUI component to make it get the nice etched border.
	 */
	public static Border getTitledBorder(String title)
	{
		return BorderFactory.createTitledBorder(BorderTools.BORDER_ETCHED, title);
	}
}
