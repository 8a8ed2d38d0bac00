/*
 * Solves for one value per mineral-oil fraction plus one trailing value by running a combined
 * solver built from an L-BFGS-B solver and a conjugate gradient solver. The config vectors and the
 * starting arguments all pass through MineralOilTools.filter, keyed on MO_WEIGHT_FRACTION1 and the
 * previous output, and getOutput reverses this with unfilter. solve reruns the combined solver
 * while the conjugate gradient cap grows by one per pass. Each pass sets the L-BFGS-B cap to
 * lbfgsbIterationFactor times that cap, and the loop ends once the value drops below threshold.
 * Iteration events of the combined solver are forwarded to this solver's own listeners.
 */
package be.ralbelio.rma.leach.solver;

import be.ralbelio.rma.leach.Config;
import be.ralbelio.rma.leach.dto.MineralOilSolverOutput;
import be.ralbelio.rma.leach.engine.Calc;
import be.ralbelio.rma.leach.solver.solvers.AbstractSolver;
import be.ralbelio.rma.leach.solver.solvers.CombinedSolver;
import be.ralbelio.rma.leach.solver.solvers.ConjugateGradientSolver;
import be.ralbelio.rma.leach.solver.solvers.IterationListener;
import be.ralbelio.rma.leach.solver.solvers.L_BFGS_BSolver;
import be.ralbelio.rma.leach.tools.NumberTools;

public class MineralOilSolver extends AbstractSolver {

	/**
	 * Iteration cap handed to the combined solver in init and again by setMaxIterations.
	 */
	private int maxIterations = 20;
	/**
	 * Range of conjugate gradient caps tried by solve; with the defaults 4 and 4 there is a single
	 * pass.
	 */
	private int maxCgIterationsLow = 4;
	private int maxCgIterationsHigh = 4;
	/**
	 * Cap of the current pass; the conjugate gradient listener built in solve reads this field, so
	 * it must be set before solver.solve runs.
	 */
	private int maxCgIterations = maxCgIterationsLow;
	
	/**
	 * With the defaults the L-BFGS-B cap of a pass is 300 × 4 = 1200 iterations.
	 */
	private int lbfgsbIterationFactor = 300;
	private double threshold = 1E-10; 
	
	/**
	 * Sets the maximum number of solver iterations.
	 * @param maxIterations The maximum number of solver iterations. 
	 */
	public void setMaxIterations(int maxIterations) {
		this.maxIterations = maxIterations;
		solver.setMaxIterations(maxIterations);
	}
		
	/**
	 * Sets the maximum number of conjugate gradient iterations.
	 * @param low Start with this number of conjugate gradient iterations. Will be increased with 1 after each full run of the solver.
	 * @param high Stop when this number of conjugate gradient iterations is reached (or when the solver converged).
	 */
	public void setMaxCgIterations(int low, int high) {
		this.maxCgIterationsLow = low;
		this.maxCgIterationsHigh = high;
		this.maxCgIterations = low;
		// solve sets this cap again at the start of every pass, so here it only matters until the
		// first pass.
		lbfgsbSolver.setMaxIterations(lbfgsbIterationFactor * this.maxCgIterations);		
	}
	
	/**
	 * Sets the maximum number of iterations of the L-BFGS-B solver, as a multiple of the number of conjugate gradient iterations. 
	 * @param lbfgsbIterationFactor The multiplication factor. 
	 */
	public void setLbfgsbIterationFactor(int lbfgsbIterationFactor) {
		this.lbfgsbIterationFactor = lbfgsbIterationFactor;
		lbfgsbSolver.setMaxIterations(lbfgsbIterationFactor * this.maxCgIterations);;
	}

	/**
	 * Sets the threshold on the solver's objective function, below which the solver is assumed to have converged.
	 * @param threshold The threshold on the objective function.
	 */
	public void setThreshold(double threshold) {
		this.threshold = threshold;
		lbfgsbSolver.setThreshold(threshold);
	}
		
	/**
	 * The combined solver holds the current arguments and value; getArgs, setArgs and getValue
	 * delegate to it.
	 */
	private CombinedSolver solver;
	private L_BFGS_BSolver lbfgsbSolver;
	private ConjugateGradientSolver cgSolver;
	/**
	 * Kept so that getOutput unfilters with the same previous output that init filtered with.
	 */
	private MineralOilSolverOutput previousOutput;
	
	public MineralOilSolver(double[] initArgs, Config config, MineralOilSolverOutput previousOutput, int timeIndex) {
		init(initArgs, config, previousOutput, timeIndex);		
	}

	public MineralOilSolver(double[] initArgs, Config config) {
		init(initArgs, config, null, 0);
	}

	private void init(double[] initArgs, Config config, MineralOilSolverOutput previousOutput, int timeIndex) {
		this.previousOutput = previousOutput;
		// Every per-component vector goes through the same filter call as initArgs, so their
		// positions line up inside the function.
		double[] cb = MineralOilTools.filter(Calc.calcCb(config, previousOutput, timeIndex), config, Config.MO_WEIGHT_FRACTION1, previousOutput);
		double[] mw = MineralOilTools.filter(NumberTools.toArray(config.getList(Config.MW, Double.class)), config, Config.MO_WEIGHT_FRACTION1, previousOutput);
		double theta1 = config.get(Config.THETA_1, Double.class);
		double thetas = config.get(Config.THETA_S1, Double.class);
		double[] s = MineralOilTools.filter(NumberTools.toArray(config.getList(Config.S, Double.class)), config, Config.MO_WEIGHT_FRACTION1, previousOutput);
		double rho1 = config.get(Config.RHO1, Double.class);
		double[] h = MineralOilTools.filter(NumberTools.toArray(config.getList(Config.H, Double.class)), config, Config.MO_WEIGHT_FRACTION1, previousOutput);
		double[] koc = MineralOilTools.filter(NumberTools.toArray(config.getList(Config.KOC, Double.class)), config, Config.MO_WEIGHT_FRACTION1, previousOutput);
		double foc = config.get(Config.FOC1, Double.class);
		double[] rhona = MineralOilTools.filter(NumberTools.toArray(config.getList(Config.RHONA, Double.class)), config, Config.MO_WEIGHT_FRACTION1, previousOutput);


		double[] filteredInitArgs = MineralOilTools.filter(initArgs, config, Config.MO_WEIGHT_FRACTION1, previousOutput);
		
		MineralOilFunction function;		
		
		// The two functions differ only in this flag: the L-BFGS-B function gets the constraints
		// and enforceSumXnapl, the conjugate gradient function gets neither.
		boolean includeXnaplConstraints = true;
		function = new MineralOilFunction(cb, mw, theta1, thetas, s, rho1, h, koc, foc, rhona, includeXnaplConstraints);		
		boolean enforceSumXnapl = true;		
		lbfgsbSolver = new L_BFGS_BSolver(function, filteredInitArgs, enforceSumXnapl);
		// init runs from the constructor, so this is the field default 1E-10; a later setThreshold
		// call replaces it.
		lbfgsbSolver.setThreshold(threshold);
		
		includeXnaplConstraints = false;
		function = new MineralOilFunction(cb, mw, theta1, thetas, s, rho1, h, koc, foc, rhona, includeXnaplConstraints);		
		cgSolver = new ConjugateGradientSolver(function, filteredInitArgs);
		
		solver = new CombinedSolver(filteredInitArgs, lbfgsbSolver, cgSolver);
		solver.setMaxIterations(maxIterations);
		// The listener's answer is passed back unchanged to the combined solver, so outer
		// listeners of this solver decide on each iteration.
		solver.addIterationListener(new IterationListener() {			
			@Override
			public boolean iterationFinished(int count, double functionValue, double[] functionArgs) {				
				return fireIterationFinished(count);
			}
		});
	}

	@Override
	public void solve() {
		// Example: after setMaxCgIterations(1, 3), the passes use conjugate gradient caps 1, 2 and
		// 3 with L-BFGS-B caps 300, 600 and 900 at the default factor.
		for (int cgIt = maxCgIterationsLow; cgIt <= maxCgIterationsHigh; cgIt++) {		
			maxCgIterations = cgIt;
			lbfgsbSolver.setMaxIterations(lbfgsbIterationFactor * maxCgIterations);
			IterationListener cgListener = new IterationListener() {
				@Override
				public boolean iterationFinished(int count, double functionValue, double[] functionArgs) {
					// Returns true while the value is above threshold and the count is below the
					// cap of this pass.
					return functionValue > threshold && count < maxCgIterations;
				}
			};
			cgSolver.addIterationListener(cgListener);
			solver.solve();
			// Removing the listener after each pass keeps listeners from piling up on cgSolver
			// across passes.
			cgSolver.removeIterationListener(cgListener);
			// The test is strict, so a value exactly equal to threshold goes on to the next pass.
			if (solver.getValue() < threshold) {
				break;
			}
		}
	}

	
	@Override
	public double[] getArgs() {
		return solver.getArgs();
	}

	@Override
	public void setArgs(double[] args) {
		solver.setArgs(args);
	}

	@Override
	public double getValue() {
		return solver.getValue();
	}
	
	/**
	 * All arguments except the last, so the result has length n − 1.
	 */
	public double[] getXnapl() {
		double[] out = new double[getArgs().length - 1];
		System.arraycopy(getArgs(), 0, out, 0, out.length);
		return out;
	}
	
	public double getThetaA() {
		// The last argument is the trailing value after the fractions.
		return getArgs()[getArgs().length - 1];
	}
	
	public MineralOilSolverOutput getOutput(Config config) {
		MineralOilSolverOutput out = new MineralOilSolverOutput();
		out.setDummyOutput(false);
		// Only the fraction values are unfiltered; the trailing value is stored as it is.
		out.setXnapl(MineralOilTools.unfilter(getXnapl(), config, Config.MO_WEIGHT_FRACTION1, previousOutput));
		out.setThetaA(getThetaA());
		return out;
	}
	
}
