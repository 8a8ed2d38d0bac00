/*
 * Checks the tier-1 mineral oil equilibrium by rebuilding each fraction's mass per kg from the
 * solver outputs and comparing it with its weight times the total concentration. assertMassBalance
 * does this for soil and aquifer alike. It takes each medium's per-fraction capacity of water, air
 * and sorbed phases and its oil volume. The other tests check a failure message and an aquifer
 * function with no fractions.
 */
package be.ralbelio.rma.leach.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.ralbelio.rma.leach.Config;
import be.ralbelio.rma.leach.dto.MineralOilSolverOutput;
import be.ralbelio.rma.leach.dto.MineralOilSolverOutputAquifer;
import be.ralbelio.rma.leach.fleach.ProjectConfig;
import be.ralbelio.rma.leach.solver.MineralOilFunctionAquifer;
import be.ralbelio.rma.leach.tools.NumberTools;

import org.junit.jupiter.api.Test;

/** Tier 1 of mineral oil (steps 6Mo-8Mo) as Run computes it: the oil phase in equilibrium in soil and aquifer. */
class MineralOilTier1Test {

	private static double[] list(Config config, int parameter) {
		return NumberTools.toArray(config.getList(parameter, Double.class));
	}

	// each fraction's mg per kg of soil: dissolved in water (cw = x S, µg/l), in the air, sorbed, and in the oil phase
	private static void assertMassBalance(Config config, int weightFractions, double cb, double[] x, double[] cw,
			double[] waterAirSorbed, double oilVolume, double rho) {
		double[] weights = list(config, weightFractions);
		double[] mw = list(config, Config.MW);
		double[] rhona = list(config, Config.RHONA);
		double sum = 0;
		double oilMoles = 0;
		// x must be fractions of the oil phase: each in 0..1, zero exactly where the weight is
		// zero, and summing to 1.
		for (int i = 0; i < x.length; i++) {
			assertTrue(x[i] >= 0 && x[i] <= 1);
			assertEquals(weights[i] == 0, x[i] == 0);
			sum += x[i];
			// This sum of x·MW/density divides oilVolume·x·MW below, turning the oil volume into
			// fraction i's share of the oil mass.
			oilMoles += x[i] * mw[i] / rhona[i];
		}
		assertEquals(1, sum, 1e-12);
		for (int i = 0; i < x.length; i++) {
			// cw is in µg/l, so 1e-3 makes it mg/l, and dividing by bulk density gives mg/kg; for
			// example, weight 0.25 at cb 1000 must come to 250 mg/kg within 0.001.
			double mass = (1e-3 * cw[i] * waterAirSorbed[i] + oilVolume * x[i] * mw[i] / oilMoles) / rho;
			assertEquals(weights[i] * cb, mass, 1e-6 * cb);
		}
	}

	@Test
	void oilPhaseHoldsTheDefaultMixtureInSoilAndAquifer() {
		ProjectConfig projectConfig = new ProjectConfig();
		projectConfig.setContaminantType(2);
		projectConfig.setScenario(2);
		Config config = projectConfig.getConfig();
		// EngineInterface.runMineralOilTier1: 9 of the 13 fractions, 1000 mg/kg in soil, 500 mg/kg in the aquifer
		MineralOilSolverOutput soil = Engine.runMineralOilScenario1(config);
		MineralOilSolverOutputAquifer aquifer = Engine.runMineralOilAquifer(config);
		assertFalse(soil.isDummyOutput() || aquifer.isDummyOutput());

		double theta1 = config.get(Config.THETA_1, Double.class);
		double thetas1 = config.get(Config.THETA_S1, Double.class);
		double rho1 = config.get(Config.RHO1, Double.class);
		double thetaA = soil.getThetaA();
		// Air stays below the pore space not filled with water, 0.4 - 0.2 = 0.2 by default, and
		// oil takes what air leaves.
		assertTrue(thetaA > 0 && thetaA < thetas1 - theta1);
		double[] h = list(config, Config.H);
		double[] kd1 = list(config, Config.KD1);
		double[] soilPhases = new double[h.length];
		for (int i = 0; i < h.length; i++)
			soilPhases[i] = theta1 + h[i] * thetaA + kd1[i] * rho1;
		assertMassBalance(config, Config.MO_WEIGHT_FRACTION1, config.get(Config.MO_CB1, Double.class), soil.getXnapl(),
				soil.getCw(), soilPhases, thetas1 - theta1 - thetaA, rho1);

		double thetas2 = config.get(Config.THETA_S2, Double.class);
		double rho2 = config.get(Config.RHO2, Double.class);
		double theta2 = aquifer.getTheta2();
		// The aquifer has no air term, so oil fills thetas2 - theta2, and theta2 must stay below
		// the default 0.35.
		assertTrue(theta2 > 0 && theta2 < thetas2);
		double[] kd2 = list(config, Config.KD2);
		double[] aquiferPhases = new double[kd2.length];
		for (int i = 0; i < kd2.length; i++)
			aquiferPhases[i] = theta2 + kd2[i] * rho2;
		assertMassBalance(config, Config.MO_WEIGHT_FRACTION2, config.get(Config.MO_CB2, Double.class), aquifer.getXnapl(),
				aquifer.getCgw(), aquiferPhases, thetas2 - theta2, rho2);
	}

	@Test
	void moreOilThanThePoresHoldIsReportedAsNotConverged() {
		ProjectConfig projectConfig = new ProjectConfig();
		projectConfig.setContaminantType(2);
		Config config = projectConfig.getConfig();
		// 20 % oil by mass: the pores (thetas - theta1 = 0.2) hold about 9 %
		config.set(Config.MO_CB1, 2e5);
		// Too much oil must surface as an exception, not as a result.
		RuntimeException e = assertThrows(RuntimeException.class, () -> Engine.runMineralOilScenario1(config));
		assertTrue(e.getMessage().startsWith("Solver did not converge"));
	}

	@Test
	void aquiferFunctionWithoutFractionsKeepsOnlyItsSumConstraint() {
		double[] none = new double[0];
		// With no fractions only the sum constraint remains; input 0.1 gives 1 or 0 depending on
		// the ninth argument alone.
		assertEquals(1, new MineralOilFunctionAquifer(none, none, 0.3, none, 1.7, none, 0.01, none, true, true).eval(new double[] {0.1}));
		assertEquals(0, new MineralOilFunctionAquifer(none, none, 0.3, none, 1.7, none, 0.01, none, false, true).eval(new double[] {0.1}));
	}
}
