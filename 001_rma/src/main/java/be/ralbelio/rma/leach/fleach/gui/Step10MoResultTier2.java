/*
 * Shows the tier 2 result charts from the shared ResultStore as tabs, rebuilt each time loadConfig
 * runs. Scenario 1 gets three charts and any other scenario gets a fourth.
 */
package be.ralbelio.rma.leach.fleach.gui;

import be.ralbelio.rma.leach.fleach.ProjectConfig;
import be.ralbelio.rma.leach.fleach.gui.data.GuiState;
import be.ralbelio.rma.leach.fleach.gui.data.ResultStore;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

/**
 * Displays the Tier 2 result graphs
 * 
 */
public class Step10MoResultTier2 extends StepPanel {

	/**
	 * Generated Serial Version UID 
	 */
	private static final long serialVersionUID = -4989353224935418137L;

	/**
	 * The {@link ResultStore} from Fleach
	 */
	private ResultStore store;

	/**
	 * Store the created graphs here
	 */
	private JTabbedPane tabbedPane = new JTabbedPane();

	/**
	 * Constructor
	 * 
	 */
	public Step10MoResultTier2(ResultStore store){
		super();

		this.store = store;

		this.setLayout(new BorderLayout());

		this.add(tabbedPane, BorderLayout.CENTER);
	}

	@Override
	public void loadConfig(ProjectConfig projectConfig)
	{
		// Old tabs are dropped first so reloading does not add duplicates.
		tabbedPane.removeAll();
		// Charts and titles are matched by index, so both arrays must keep the same order and
		// length.
		JFreeChart[] charts = projectConfig.getScenario() == 1 ?
				                  new JFreeChart[] { store.getOilReceptorChart(), store.getTotalOilReceptorChart(), store.getOilCwChart() } :
				                  new JFreeChart[] { store.getOilReceptorChart(), store.getTotalOilReceptorChart(), store.getOilCwChart(), store.getOilCgwChart() };
		String[] titles = projectConfig.getScenario() == 1 ?
						          new String[] { labels.getString("step10.mo.receptor"), labels.getString("step10.mo.receptor.total"), labels.getString("step10.mo.cw") } :
						          new String[] { labels.getString("step10.mo.receptor"), labels.getString("step10.mo.receptor.total"), labels.getString("step10.mo.cw"), labels.getString("step10.mo.cgw") };
		for (int i = 0; i < charts.length; i++) {
			ChartPanel panel = new ChartPanel(charts[i]);
			tabbedPane.add(titles[i], panel);
		}
		// Records in the shared GUI state that the tier 2 results are shown.
		GuiState.setState(GuiState.TIER2);
	}
	
	@Override
	public boolean needPrevious() {
		return true;
	}

	/**
	 * Going back needs no check because this page edits nothing.
	 */
	@Override
	public boolean ok4previous() {
		return true;
	}

	@Override
	public boolean needReport() {
		return true;
	}
	
	@Override
	public boolean needRestart() {
		return true;
	}
}
