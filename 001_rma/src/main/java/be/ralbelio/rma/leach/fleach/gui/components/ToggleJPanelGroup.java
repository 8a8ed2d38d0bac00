package be.ralbelio.rma.leach.fleach.gui.components;

import java.util.Vector;

public class ToggleJPanelGroup {
	private Vector<ToggleJPanel> panels = new Vector<ToggleJPanel>();
	private boolean listen = true;
	public void add(ToggleJPanel panel)
	{
		panels.add(panel);
		panel.setGroup(this);
	}
	public void notifyChange(ToggleJPanel panel, boolean wasSelected) {
		if (listen)
		{
			listen = false;
			if (wasSelected)
				panel.setSelected(true); //Do not allow to unpress, since no panel will be selected then
			else if (panel.isSelected())
			{
				for (int i=0; i<panels.size(); i++)
				{
					if (panels.get(i) != panel)
						panels.get(i).setSelected(false);
				}
			}
			listen = true;
		}
	}
}
