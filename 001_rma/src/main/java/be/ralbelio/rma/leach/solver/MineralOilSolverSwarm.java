/*
 * Runs MineralOilSolver from several starting points in turn until one gets its value to threshold
 * or below, and throws if the last start still fails. The first start comes from the configured
 * fractions, or from the previous output. Then comes one unit vector for each strictly positive
 * fraction. Each run gets a listener that stops it once the relative change between iterations
 * drops below epsilon. The result getters delegate to the last solver run, and before solve they
 * return null, -1 or Double.MAX_VALUE.
 */
package be.ralbelio.rma.leach.solver;

import be.ralbelio.rma.leach.Config;
import be.ralbelio.rma.leach.dto.MineralOilSolverOutput;
import be.ralbelio.rma.leach.solver.solvers.AbstractSolver;
import be.ralbelio.rma.leach.solver.solvers.IterationListener;
import be.ralbelio.rma.leach.tools.NumberTools;

import java.util.List;
import java.util.Vector;

public class MineralOilSolverSwarm extends AbstractSolver { 

	/**
	 * One starting point per row, each with fractions.size() + 1 entries: the fractions, then the
	 * trailing value.
	 */
	private double[][] args;
	private MineralOilSolver solver = null;
	private Config config;
	private MineralOilSolverOutput previousOutput;
	private int timeIndex;

	private double threshold = 1E-10;
	private double epsilon = 0.01;

		
	public MineralOilSolverSwarm(Config config) {
		init(config, null, 0);
	}
	
	public MineralOilSolverSwarm(Config config, MineralOilSolverOutput previousOutput, int timeIndex) {
		init(config, previousOutput, timeIndex);
	}
	
	private void init(Config config, MineralOilSolverOutput previousOutput, int timeIndex) {
		this.config = config;
		this.previousOutput = previousOutput;
		this.timeIndex = timeIndex;
		List<Double> fractions = config.getList(Config.MO_WEIGHT_FRACTION1, Double.class);
		Vector<Integer> indices = new Vector<Integer>();
		int index = 0;
		for (Double fraction : fractions) {
			// Only strictly positive fractions get their own unit start; zero and negative ones do
			// not.
			if (fraction > 0) {
				indices.add(index);
			}
			index++;
		}
		args = new double[indices.size() + 1][];
		double thetas = config.get(Config.THETA_S1, Double.class);
		double theta1 = config.get(Config.THETA_1, Double.class);
		
		args[0] = new double[fractions.size() + 1];
		if (previousOutput == null) {
			System.arraycopy(NumberTools.toArray(fractions), 0, args[0], 0, fractions.size());
			// Example: thetas 0.4 and theta1 0.1 give a trailing start value of (0.4 − 0.1) / 2 =
			// 0.15.
			args[0][args[0].length - 1] = (thetas - theta1) / 2d;
		} else {
			// The previous fraction values must not be longer than the fraction list, or arraycopy
			// throws.
			System.arraycopy(previousOutput.getXnapl(), 0, args[0], 0, previousOutput.getXnapl().length);
			args[0][args[0].length - 1] = previousOutput.getThetaA();
		}
		
		index = 1;
		// Example: fractions [0.7, 0, 0.3] give the rows [1, 0, 0, 0] and [0, 0, 1, 0]; the
		// trailing value is 0 in each row.
		for (Integer fractionIndex : indices) {
			args[index] = new double[fractions.size() + 1];
			for (int i = 0; i < args[index].length; i++) {
				args[index][i] = i == fractionIndex ? 1 : 0;
			}
			index++;
		}
	}

	@Override
	public void solve() {
		int index = 0;
		runSolver(index++);
		
		// Stops at the first start whose value is at or below threshold, so solver keeps that
		// run's result.
		while (index < args.length && solver.getValue() > threshold) {
			runSolver(index++);
		}
		if (solver.getValue() > threshold) {
			throw new RuntimeException("Solver did not converge (obj. f. = " + solver.getValue() + ") , configuration = \n" + config + "\n previous solver output = \n" + previousOutput + "\n time index = " + timeIndex);
		}
	}

	private void runSolver(int argIndex) {
		// A new solver is built for each start, with this object's threshold.
		solver = new MineralOilSolver(args[argIndex], config, previousOutput, timeIndex);
		solver.setThreshold(getThreshold());
		solver.addIterationListener(new IterationListener() {
			
			// Starting at Double.MAX_VALUE makes the first relative change about 1, so with the
			// default epsilon the first iteration never stops the run.
			double previousValue = Double.MAX_VALUE;
			
			@Override
			public boolean iterationFinished(int count, double functionValue, double[] functionArgs) {
				// Example: 1.0E-3 followed by 0.995E-3 gives 5E-6 / 1E-3 = 0.005, which is below
				// 0.01, so the listener returns false without notifying outer listeners.
				if (Math.abs(functionValue - previousValue) / previousValue < getEpsilon()) {
					return false;
				}
				previousValue = functionValue;
				return fireIterationFinished(count);
			}
		});
		solver.solve();
	}
	
	@Override
	public double[] getArgs() {
		return solver == null ? null : solver.getArgs();
	}

	@Override
	public void setArgs(double[] args) {
//		ignore
	}

	@Override
	public double getValue() {		
		return solver == null ? Double.MAX_VALUE : solver.getValue();
	}
	
	public double getThreshold() {
		return threshold;
	}
	
	public void setThreshold(double threshold) {
		this.threshold = threshold;
	}

	public double getEpsilon() {
		return epsilon;
	}
	
	public void setEpsilon(double epsilon) {
		this.epsilon = epsilon;
	}

	public double[] getXnapl() {
		return solver == null ? null : solver.getXnapl();
	}
	
	public double getThetaA() {
		return solver == null ? -1 : solver.getThetaA();
	}
	
	public MineralOilSolverOutput getOutput(Config config) {
		return solver == null ? null : solver.getOutput(config);
	}

}
