/*
 * Panel that centres itself inside a given container with a grid-bag layout, optionally through an
 * inner holder panel wrapped in a scroll pane.
 */
package be.ralbelio.rma.leach.fleach.gui.components;

import be.ralbelio.rma.leach.fleach.gui.tools.GridBagTools;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class FloatingPanel extends JPanel {

	private static final long serialVersionUID = 2005159848504927998L;
	
	public FloatingPanel(Container container) {
		this(container, false);
	}

	public FloatingPanel(Container container, boolean useScrollPane) {
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints cons = GridBagTools.getClone(GridBagTools.GBCON_NOFILL_LASTINROW);
		// A centre anchor with no fill keeps this panel at its preferred size in the middle of the
		// free space.
		cons.anchor = GridBagConstraints.CENTER;
		if (useScrollPane) {
			JPanel panel = new JPanel();
			panel.setLayout(gbl);
			GridBagTools.add(panel, this, gbl, cons);
			// The container's own layout is replaced; a BorderLayout here lets the scroll pane
			// fill all of it.
			container.setLayout(new BorderLayout());
			container.add(new JScrollPane(panel), BorderLayout.CENTER);
		}
		else {
			container.setLayout(gbl);
			GridBagTools.add(container, this, gbl, cons);
		}
	}
}
