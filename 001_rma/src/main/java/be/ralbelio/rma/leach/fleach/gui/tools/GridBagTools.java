package be.ralbelio.rma.leach.fleach.gui.tools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;

/**
 * Class containing useful static objects and functions to make it easy to use a GridBagLayout layout.
 */
public class GridBagTools {
	/** GridBagConstraints with fill in both directions, not last in row, and an insets of 2 px. */
	public static final GridBagConstraints GBCON_FILL = getGridBagConstraintsInstance(
			GridBagConstraints.BOTH,
			1,
			1,
			new Insets(2,2,2,2),
			0,
			0,
			0,
			0);
	/** GridBagConstraints with fill in both directions, last in row, and an insets of 2 px. */
	public static final GridBagConstraints GBCON_FILL_LASTINROW = getGridBagConstraintsInstance(
			GridBagConstraints.BOTH,
			1,
			GridBagConstraints.REMAINDER,
			new Insets(2,2,2,2),
			0,
			0,
			0,
			0);
	/** GridBagConstraints with fill and expand in both directions, not last in row, and an insets of 2 px. */
	public static final GridBagConstraints GBCON_FILL_EXPAND = getGridBagConstraintsInstance(
			GridBagConstraints.BOTH,
			1,
			1,
			new Insets(2,2,2,2),
			0,
			0,
			1,
			1);	
	/** GridBagConstraints with fill and expand in both directions, last in row, and an insets of 2 px. */
	public static final GridBagConstraints GBCON_FILL_EXPAND_LASTINROW = getGridBagConstraintsInstance(
			GridBagConstraints.BOTH,
			1,
			GridBagConstraints.REMAINDER,
			new Insets(2,2,2,2),
			0,
			0,
			1,
			1);
	/** GridBagConstraints with fill in horizontal direction, not last in row, and an insets of 2 px. */
	public static final GridBagConstraints GBCON_FILL_HORIZONTAL = getHorizontallyFilledClone(
			GBCON_FILL
			);
	/** GridBagConstraints with fill in horizontal direction, last in row, and an insets of 2 px. */
	public static final GridBagConstraints GBCON_FILL_HORIZONTAL_LASTINROW = getHorizontallyFilledClone(
			GBCON_FILL_LASTINROW
			);
	/** GridBagConstraints with fill in horizontal direction and expand, not last in row, and an insets of 2 px. */
	public static final GridBagConstraints GBCON_FILL_HORIZONTAL_EXPAND = getHorizontallyFilledClone(
			GBCON_FILL_EXPAND
			);
	/** GridBagConstraints with fill in horizontal direction and expand, last in row, and an insets of 2 px. */
	public static final GridBagConstraints GBCON_FILL_HORIZONTAL_EXPAND_LASTINROW = getHorizontallyFilledClone(
			GBCON_FILL_EXPAND_LASTINROW
			);

	/** GridBagConstraints with no fill, not last in row, and an insets of 2 px. */
	public static final GridBagConstraints GBCON_NOFILL = getGridBagConstraintsInstance(
			GridBagConstraints.NONE,
			1,
			1,
			new Insets(2,2,2,2),
			0,
			0,
			0,
			0);
	/** GridBagConstraints with no fill, last in row, and an insets of 2 px. */
	public static final GridBagConstraints GBCON_NOFILL_LASTINROW = getGridBagConstraintsInstance(
			GridBagConstraints.NONE,
			1,
			GridBagConstraints.REMAINDER,
			new Insets(2,2,2,2),
			0,
			0,
			0,
			0);
	/** GridBagConstraints with no fill but expand, not last in row, and an insets of 2 px. */
	public static final GridBagConstraints GBCON_NOFILL_EXPAND = getGridBagConstraintsInstance(
			GridBagConstraints.NONE,
			1,
			1,
			new Insets(2,2,2,2),
			0,
			0,
			1,
			1);	
	/** GridBagConstraints with no fill but expand, last in row, and an insets of 2 px. */
	public static final GridBagConstraints GBCON_NOFILL_EXPAND_LASTINROW = getGridBagConstraintsInstance(
			GridBagConstraints.NONE,
			1,
			GridBagConstraints.REMAINDER,
			new Insets(2,2,2,2),
			0,
			0,
			1,
			1);


	/**
	 * Creates a fresh clone of a GridBagConstraints.
	 * 
	 * @param con The GridBagConstraints to clone.
	 * @return A fresh clone.
	 */
	public static GridBagConstraints getClone(GridBagConstraints con)
	{
		return (GridBagConstraints)con.clone();
	}

	/**
	 * Creates a horizontally filling clone of a GridBagConstraints.
	 * 
	 * @param con The GridBagConstraints to clone.
	 * @return A horizontally filling clone.
	 */
	public static GridBagConstraints getHorizontallyFilledClone(GridBagConstraints con)
	{
		GridBagConstraints cons = getClone(con);
		cons.fill = GridBagConstraints.HORIZONTAL;
		return cons;
	}

	/**
	 * Create a GridBagConstraints and set it's fields manually.
	 * 
	 * @param fill The fill.
	 * @param gridheight The gridheight.
	 * @param gridwidth The gridwidth.
	 * @param insets The insets.
	 * @param ipadx The ipadx.
	 * @param ipady The ipady.
	 * @param weightx The weightx.
	 * @param weighty The weighty.
	 * @return The GridBagConstraints with the requested values.
	 */
	public static GridBagConstraints getGridBagConstraintsInstance(int fill, int gridheight, int gridwidth, Insets insets, int ipadx, int ipady, int weightx, int weighty)
	{
		GridBagConstraints out = new GridBagConstraints();
		out.fill = fill;
		out.anchor = GridBagConstraints.CENTER;
		out.gridheight = gridheight;
		out.gridwidth = gridwidth;
		out.gridx = GridBagConstraints.RELATIVE;
		out.gridy = GridBagConstraints.RELATIVE;
		out.insets = insets;
		out.ipadx = ipadx;
		out.ipady = ipady;
		out.weightx = weightx;
		out.weighty = weighty;
		return out;
	}
	
	/**
	 * Draw (add) a component in a GridBagLayout-managed container.
	 * 
	 * @param container The container to add the component to.
	 * @param component The component to add.
	 * @param gridBagLayout The GridBagLayout of the container.
	 * @param gridBagConstraints The GridBagConstraints to draw the component with.
	 */
	public static void add(
			Container container, 
			Component component, 
			GridBagLayout gridBagLayout, 
			GridBagConstraints gridBagConstraints)
	{
		gridBagLayout.setConstraints(component, gridBagConstraints);
		container.add(component);
	}
	
	/**
	 * Draws a horizontal line using a JLabel.
	 * 
	 * @param cont Container to add the JLabel to.
	 * @param gbl Layout manager of cont.
	 * @param c Color of the line. (jLabel background)
	 */
	public static void drawLine(Container cont, GridBagLayout gbl, Color c) {
		JLabel l = new JLabel();
		l.setOpaque(true);
		l.setBackground(c);
		l.setPreferredSize(new Dimension(1, 1));
		GridBagConstraints con = (GridBagConstraints)GBCON_FILL_EXPAND_LASTINROW.clone();
		con.fill = GridBagConstraints.HORIZONTAL;
		gbl.setConstraints(l, con);
		cont.add(l);
	}
}
