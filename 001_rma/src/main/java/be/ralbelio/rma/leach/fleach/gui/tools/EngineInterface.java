package be.ralbelio.rma.leach.fleach.gui.tools;

import be.ralbelio.rma.leach.Config;
import be.ralbelio.rma.leach.charts.ChartGenerator;
import be.ralbelio.rma.leach.dto.MineralOilScenario1Result;
import be.ralbelio.rma.leach.dto.MineralOilScenario2Result;
import be.ralbelio.rma.leach.engine.Engine;
import be.ralbelio.rma.leach.fleach.ProjectConfig;
import be.ralbelio.rma.leach.fleach.gui.MainWindow;
import be.ralbelio.rma.leach.fleach.gui.components.PleaseWaitDialog;
import be.ralbelio.rma.leach.fleach.gui.data.ResultStore;

import java.util.List;

import javax.swing.SwingUtilities;

import org.jfree.data.xy.XYSeries;

/**
 * Class to interface between the FLEACH GUI and the engine. In most cases the Engine is run in its own thread,
 * expressed by an anonymous inner Runnable implemented class, so the GUI doesn't freeze. Several times a small
 * dialog box with a "please wait" message is also put up for the same reason.
 */
public class EngineInterface {
	/**
	 * Run tier 2 source-path-receptor model. 
	 * 
	 * @param projectConfig All of the input parameters for the model.
	 * @param store Object to store the results in.
	 * @param mainWindow The main FLEACH GUI window.
	 */
	public static void runSourcePathReceptorTier2(final ProjectConfig projectConfig, final ResultStore store, final MainWindow mainWindow)
	{
		// The dialog is shown through invokeLater because Swing components belong to the event
		// dispatch thread. The model runs on a separate thread so that thread stays free to
		// repaint.
		final PleaseWaitDialog dialog = new PleaseWaitDialog(mainWindow);
		
		// open the "please wait" dialog
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				dialog.setVisible(true);
			}
		});
		
		// run the engine
		Thread modelThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Config config = projectConfig.getConfig();
					if (projectConfig.isCalculateReceptor()){
						// Any scenario other than 1 runs the scenario 2 receptor model.
						XYSeries series = (projectConfig.getScenario() == 1 ? 
								Engine.runScenario1Receptor(config) : Engine.runScenario2Receptor(config));
						store.setReceptorSeries(series);
						store.setReceptorChart(ChartGenerator.generateReceptorChart(series, config));	
					
						//if scenario 2, do also the run for if leaching from dlnapl did not exist
						if (projectConfig.getScenario() == 2){
							series = Engine.runScenario2Receptor(config,false);
							store.setReceptorNoLeachSeries(series);
						}
					}
					if (projectConfig.isCalculateSoil()){
						List<XYSeries> soilSeries = Engine.runScenario1Profile(config);
						store.setSoilSeries(soilSeries);
						store.setSoilChart(ChartGenerator.generateProfileChart(soilSeries, config));
					}
					if (projectConfig.isCalculatePlume()){
						List<XYSeries> plumeSeries = Engine.runScenario2Plume(config);
						store.setPlumeSeries(plumeSeries);
						store.setPlumeChart(ChartGenerator.generatePlumeChart(plumeSeries, config));
					}
				
					// Runs on the worker thread and is reached only if every selected calculation
					// finished without throwing.
					mainWindow.gotoNextStep();
				} finally {
					// Closing in finally hides the dialog even when the engine throws. invokeLater
					// moves the call back onto the event dispatch thread.
					SwingUtilities.invokeLater(() -> dialog.setVisible(false));
				}
			}
		});
		
		// Returns at once. The store is filled later on the worker thread, so callers must not
		// read results right after this call.
		modelThread.start();
	}
	
	/**
	 * Run tier 1 mineral oil model.
	 * 
	 * @param projectConfig All of the input parameters for the model.
	 * @param store Object to store the results in.
	 * @param mainWindow The main FLEACH GUI window.
	 */
	public static void runMineralOilTier1(final ProjectConfig projectConfig, final ResultStore store, final MainWindow mainWindow)
	{
		final PleaseWaitDialog dialog = new PleaseWaitDialog(mainWindow);
		
		// open the "please wait" dialog
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				dialog.setVisible(true);
			}
		});
		
		// run the engine
		Thread modelThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				Config config = projectConfig.getConfig();
				try {
					store.setOutputTier1Soil(Engine.runMineralOilScenario1(config));
					// Aquifer output is stored only for scenario 2. Tier 2 scenario 2 reads it
					// back.
					if (projectConfig.getScenario() == 2)
						store.setOutputTier1Aquifer(Engine.runMineralOilAquifer(config));
					
					mainWindow.gotoNextStep();
				} catch (RuntimeException e) {
					// The exception still leaves the thread after finally has closed the dialog,
					// and gotoNextStep is skipped.
					throw(e);
				} finally {
					SwingUtilities.invokeLater(() -> dialog.setVisible(false));
				}
			}
		});
		
		modelThread.start();
	}
	
	/**
	 * Run tier 2 mineral oil model.
	 * 
	 * @param projectConfig All of the input parameters for the model.
	 * @param store Object to store the results in.
	 * @param mainWindow The main FLEACH GUI window.
	 */
	public static void runMineralOilTier2(final ProjectConfig projectConfig, final ResultStore store, final MainWindow mainWindow)
	{
		final PleaseWaitDialog dialog = new PleaseWaitDialog(mainWindow);

		// open the "please wait" dialog
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				dialog.setVisible(true);
			}
		});

		// run the engine
		Thread modelThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				Config config = projectConfig.getConfig();
				try {
					// Tier 2 reuses the tier 1 outputs held in the store, so runMineralOilTier1
					// has to have completed first. Any scenario other than 1 takes the scenario 2
					// branch.
					if (projectConfig.getScenario() == 1)
					{
						MineralOilScenario1Result result = Engine.runMineralOilScenario1(config, store.getOutputTier1Soil(), dialog);
						store.setOutputTier2Scenario1(result);
						
						store.setOilReceptorChart(ChartGenerator.generateOilReceptorChart(result.getReceptorConcentration()));
						store.setTotalOilReceptorChart(ChartGenerator.generateTotalOilReceptorChart(result.getReceptorConcentration()));
						store.setOilCwChart(ChartGenerator.generateOilCwChart(result.getSolverOutput(), config));
					} else {
						MineralOilScenario2Result result = Engine.runMineralOilScenario2(config, store.getOutputTier1Soil(), store.getOutputTier1Aquifer(), dialog);
						store.setOutputTier2Scenario2(result);
						
						store.setOilReceptorChart(ChartGenerator.generateOilReceptorChart(result.getReceptorConcentration()));
						store.setTotalOilReceptorChart(ChartGenerator.generateTotalOilReceptorChart(result.getReceptorConcentration()));
						store.setOilCwChart(ChartGenerator.generateOilCwChart(result.getSolverOutput(), config));
						store.setOilCgwChart(ChartGenerator.generateOilCgwChart(result.getSolverOutputAquifer(), config));
					}
					
					mainWindow.gotoNextStep();
				} catch (RuntimeException e) {
					throw(e);
				} finally {
					SwingUtilities.invokeLater(() -> dialog.setVisible(false));
				}
			}
		});
		
		modelThread.start();
	}
}
