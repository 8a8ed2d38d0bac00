/*
 * Shows tier 2 result charts as tabs, one for each calculation (receptor, soil, plume) the project
 * config enables, with charts taken from the shared result store. Each loadConfig call rebuilds
 * the tabs and sets the GUI state to TIER2. The four flag methods always return true.
 */
package be.ralbelio.rma.leach.fleach.gui;

import be.ralbelio.rma.leach.fleach.ProjectConfig;
import be.ralbelio.rma.leach.fleach.gui.data.GuiState;
import be.ralbelio.rma.leach.fleach.gui.data.ResultStore;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

public class Step12ResultTier2 extends StepPanel
		{
	
	private static final long serialVersionUID = 8460987891015960302L;
	
	private ResultStore store;
	private JTabbedPane tabbedPane;
	
	public Step12ResultTier2(ResultStore store)
			{
			this.tabbedPane = new JTabbedPane();
			this.store = store;
			
			//Create Layout
			setLayout(new BorderLayout());
			
			add(tabbedPane, BorderLayout.CENTER);
			}
	
	@Override
	public void loadConfig(ProjectConfig projectConfig)
			{
			// Clearing first stops repeated loads from stacking duplicate tabs.
			tabbedPane.removeAll();
			// Charts and titles are parallel lists filled in the same order, so index i pairs a
			// chart with its label; with only soil and plume enabled, index 0 is soil.
			List<JFreeChart> charts = new ArrayList<JFreeChart>();
			List<String> titles = new ArrayList<String>();
			if (projectConfig.isCalculateReceptor())
				{
				charts.add(store.getReceptorChart());
				titles.add(labels.getString("step12.label.receptor"));
				}
			if (projectConfig.isCalculateSoil())
				{
				charts.add(store.getSoilChart());
				titles.add(labels.getString("step12.label.soil"));
				}
			if (projectConfig.isCalculatePlume())
				{
				charts.add(store.getPlumeChart());
				titles.add(labels.getString("step12.label.plume"));
				}
			for (int i = 0; i < charts.size(); i += 1)
				{
				ChartPanel panel = new ChartPanel(charts.get(i));
				tabbedPane.add(titles.get(i), panel);
				}
			// Set on every load, even when nothing is enabled and the pane stays empty.
			GuiState.setState(GuiState.TIER2);
			}
	
	@Override
	public boolean needPrevious()
			{
			return true;
			}
	
	@Override
	public boolean ok4previous()
			{
			return true;
			}
	
	@Override
	public boolean needReport()
			{
			return true;
			}
	
	@Override
	public boolean needRestart()
			{
			return true;
			}
	
		}
