/*
 * Runs the tier-2 Engine jobs on a new project's defaults and checks the length and span of the
 * returned series, plus a few trends between runs. config(type) builds each Config. The first
 * three tests also count the chart series that ChartGenerator makes, and the last expects a
 * CxtfitWrapper failure as a RuntimeException.
 */
package be.ralbelio.rma.leach.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.ralbelio.rma.leach.Config;
import be.ralbelio.rma.leach.charts.ChartGenerator;
import be.ralbelio.rma.leach.cxtfit.CxtfitWrapper;
import be.ralbelio.rma.leach.dto.MineralOilScenario1Result;
import be.ralbelio.rma.leach.fleach.ProjectConfig;

import java.util.List;

import org.jfree.data.xy.XYSeries;
import org.junit.jupiter.api.Test;

/**
 * The tier-2 jobs as EngineInterface runs them, through the real CxtfitWrapper and the cxtfit01 resource.
 */
class EngineTest {

	/** The defaults of a new project, with the soil layer 0-1 m at 0.5 mg/kg (below the solubility) as step 8 sets it. */
	private static Config config(int contaminantType) {
		ProjectConfig projectConfig = new ProjectConfig();
		projectConfig.setContaminantType(contaminantType);
		Config config = projectConfig.getConfig();
		// One entry in each Z list gives a single layer.
		config.setList(Config.Z_CONCENTRATION, new double[] {0.5});
		config.setList(Config.Z_BEGIN, new double[] {0});
		config.setList(Config.Z_END, new double[] {1});
		config.setList(Config.X_CONCENTRATION, new double[0]);
		config.setList(Config.X_BEGIN, new double[0]);
		config.setList(Config.X_END, new double[0]);
		return config;
	}

	/** The first time at which the series reaches half its maximum. */
	private static double breakthrough(XYSeries series) {
		int i = 0;
		// i has no bound: for a non-negative maximum the loop stops at the latest on the maximum's
		// own point, where y is at least max/2.
		while (series.getY(i).doubleValue() < series.getMaxY() / 2) {
			i++;
		}
		return series.getX(i).doubleValue();
	}

	/** Each series has the given number of points, spread evenly from 0 to the given end. */
	private static void assertSpans(List<XYSeries> series, int count, double end) {
		for (XYSeries s : series) {
			assertEquals(count, s.getItemCount());
			assertEquals(0, s.getMinX());
			assertEquals(end, s.getMaxX(), 1e-3);
		}
	}

	@Test
	void scenario1ReceptorAndSoilProfile() {
		Config metal = config(0);
		XYSeries receptor = Engine.runScenario1Receptor(metal);
		// 400 points spaced T apart end at 399 T, which is 99.75 for the type-0 default T of 0.25.
		assertSpans(List.of(receptor), 400, 399 * metal.get(Config.T, Double.class));
		ChartGenerator.generateReceptorChart(receptor, metal);

		List<XYSeries> profile = Engine.runScenario1Profile(metal);
		List<Double> timeFactors = metal.getList(Config.TIME_FACTOR, Double.class);
		assertEquals(timeFactors.size(), profile.size());
		assertSpans(profile, 101, metal.get(Config.Z, Double.class));
		// With Z at 2.0, the 101 points lie 0.02 apart, so point 10 is depth 0.2, inside the 0-1 m
		// layer, and at time factor 0 it still holds 0.5.
		assertEquals(0.5, profile.get(0).getY(10).doubleValue(), 1e-4);
		// The chart has one series more than the profile: 8 for the 7 default time factors.
		assertEquals(timeFactors.size() + 1, ChartGenerator.generateProfileChart(profile, metal).getXYPlot().getDataset().getSeriesCount());

		// KD1 raised from the default 1.0 to 4 must delay the half-maximum time.
		metal.setList(Config.KD1, new double[] {4});
		assertTrue(breakthrough(Engine.runScenario1Receptor(metal)) > breakthrough(receptor));

		Config other = config(1);
		other.set(Config.SOIL_DECOMPOSITION_SET, true);
		other.set(Config.THALF1, 10.0);
		// A half-life of 10 must lower the peak below that of the type-0 run without
		// decomposition.
		assertTrue(Engine.runScenario1Receptor(other).getMaxY() < receptor.getMaxY());
	}

	@Test
	void scenario2ReceptorNoLeachingAndPlume() {
		Config config = config(1);
		XYSeries receptor = Engine.runScenario2Receptor(config);
		XYSeries noLeach = Engine.runScenario2Receptor(config, false);
		assertSpans(List.of(receptor, noLeach), 400, 399 * config.get(Config.T, Double.class));
		assertTrue(receptor.getMaxY() > 0);
		assertEquals(0, noLeach.getMaxY());

		List<XYSeries> plume = Engine.runScenario2Plume(config);
		int count = config.getList(Config.TIME_FACTOR, Double.class).size();
		assertEquals(count, plume.size());
		// With X at 50.0, the 301 points lie 1/6 apart.
		assertSpans(plume, 301, config.get(Config.X, Double.class));
		assertEquals(count + 3, ChartGenerator.generatePlumeChart(plume, config).getXYPlot().getDataset().getSeriesCount());

		// a leaching series of 14 points: its 9 averaged blocks stay inside it
		XYSeries leaching = new XYSeries("leaching");
		// All points are 1.0, so any average over them is 1.0, the first number the expected text
		// holds.
		for (int i = 0; i < 14; i++)
			leaching.add(i, 1.0);
		assertTrue(InputGenerator.createScenario2ReceptorInput(config, leaching).contains("1.0\t8.0"));
	}

	@Test
	void mineralOilTier2GivesOneReceptorSeriesPerFraction() {
		Config config = config(2);
		MineralOilScenario1Result result = Engine.runMineralOilScenario1(config, Engine.runMineralOilScenario1(config), (progress, max) -> { });
		List<XYSeries> receptor = result.getReceptorConcentration();
		// One series per nonzero weight: 9 of the 13 default fractions.
		assertEquals(config.getList(Config.MO_WEIGHT_FRACTION1, Double.class).stream().filter(f -> f > 0).count(), receptor.size());
		// For oil T is the horizon, so the last point is 399/400 of 100.0, which is 99.75.
		assertSpans(receptor, 400, 399 / 400.0 * config.get(Config.T, Double.class));
		assertEquals(receptor.size(), ChartGenerator.generateOilReceptorChart(receptor).getXYPlot().getDataset().getSeriesCount());
		assertTrue(ChartGenerator.generateTotalOilReceptorChart(receptor).getXYPlot().getDataset().getYValue(0, 399) > 0);
	}

	@Test
	void cxtfitFailureIsReportedWithItsLog() {
		Config config = config(0);
		// D1 at 0 must make the run fail, with the D value of the input shown in the message.
		config.set(Config.D1, 0.0);
		CxtfitWrapper wrapper = new CxtfitWrapper();
		wrapper.setInput(InputGenerator.createScenario1ReceptorInput(config, true));
		RuntimeException e = assertThrows(RuntimeException.class, wrapper::run);
		assertTrue(e.getMessage().contains("D=0.0"), e.getMessage());
	}
}
