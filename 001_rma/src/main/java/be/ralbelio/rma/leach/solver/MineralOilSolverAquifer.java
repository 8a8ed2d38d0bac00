/*
 * Solves for one value per aquifer mineral-oil fraction plus a trailing value, using the same
 * two-stage scheme as MineralOilSolver: an L-BFGS-B solver and a conjugate gradient solver joined
 * in a combined solver. Unlike that class, it filters with its own filter method, which drops
 * every entry whose MO_WEIGHT_FRACTION2 value is zero, and unfilter puts zeros back there. For
 * this reason no previous output is stored. solve raises the conjugate gradient cap by one per
 * pass, from 1 up to 20 by default, and scales the L-BFGS-B cap with it. It stops early once the
 * value falls below threshold.
 */
package be.ralbelio.rma.leach.solver;

import be.ralbelio.rma.leach.Config;
import be.ralbelio.rma.leach.dto.MineralOilSolverOutputAquifer;
import be.ralbelio.rma.leach.engine.Calc;
import be.ralbelio.rma.leach.solver.solvers.AbstractSolver;
import be.ralbelio.rma.leach.solver.solvers.CombinedSolver;
import be.ralbelio.rma.leach.solver.solvers.ConjugateGradientSolver;
import be.ralbelio.rma.leach.solver.solvers.IterationListener;
import be.ralbelio.rma.leach.solver.solvers.L_BFGS_BSolver;
import be.ralbelio.rma.leach.tools.NumberTools;

import java.util.List;
import java.util.Vector;

public class MineralOilSolverAquifer extends AbstractSolver {

	/**
	 * Cap handed to the combined solver; setMaxIterations updates both the field and the solver.
	 */
	private int maxIterations = 100;
	/**
	 * By default solve makes up to 20 passes, with caps 1 to 20.
	 */
	private int maxCgIterationsLow = 1;
	private int maxCgIterationsHigh = 20;
	/**
	 * Read by the conjugate gradient listener in solve; each pass updates it first.
	 */
	private int maxCgIterations = maxCgIterationsLow;
	
	/**
	 * Example: the L-BFGS-B cap runs from 400 × 1 = 400 in the first pass to 400 × 20 = 8000 in
	 * the last.
	 */
	private int lbfgsbIterationFactor = 400;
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
	
	private CombinedSolver solver;
	private L_BFGS_BSolver lbfgsbSolver;
	private ConjugateGradientSolver cgSolver;
	
	public MineralOilSolverAquifer(double[] initArgs, Config config, MineralOilSolverOutputAquifer previousOutput, int timeIndex) {
		init(initArgs, config, previousOutput, timeIndex);		
	}

	public MineralOilSolverAquifer(double[] initArgs, Config config) {
		init(initArgs, config, null, 0);
	}

	private void init(double[] initArgs, Config config, MineralOilSolverOutputAquifer previousOutput, int timeIndex) {
		// The previous output only feeds calcCb2; the local filter ignores it.
		double[] cb2 = filter(Calc.calcCb2(config, previousOutput, timeIndex), config);
		double[] mw = filter(NumberTools.toArray(config.getList(Config.MW, Double.class)), config);
		double thetas = config.get(Config.THETA_S2, Double.class);
		double[] s = filter(NumberTools.toArray(config.getList(Config.S, Double.class)), config);
		double rho2 = config.get(Config.RHO2, Double.class);
		double[] koc = filter(NumberTools.toArray(config.getList(Config.KOC, Double.class)), config);
		double foc = config.get(Config.FOC2, Double.class);
		double[] rhona = filter(NumberTools.toArray(config.getList(Config.RHONA, Double.class)), config);


		double[] filteredInitArgs = filter(initArgs, config);
		
		
		MineralOilFunctionAquifer function;		
		
		// Both flags are true for the L-BFGS-B function and false for the conjugate gradient
		// function; the rest of the inputs are the same.
		boolean includeXnaplConstraints = true;
		boolean useStrictUpperBounds = true;
		function = new MineralOilFunctionAquifer(cb2, mw, thetas, s, rho2, koc, foc, rhona, includeXnaplConstraints, useStrictUpperBounds);		
		boolean enforceSumXnapl = true;		
		lbfgsbSolver = new L_BFGS_BSolver(function, filteredInitArgs, enforceSumXnapl);
		// Runs from the constructor, so this is the default 1E-10 until setThreshold is called.
		lbfgsbSolver.setThreshold(threshold);
		
		includeXnaplConstraints = false;
		useStrictUpperBounds = false;
		function = new MineralOilFunctionAquifer(cb2, mw, thetas, s, rho2, koc, foc, rhona, includeXnaplConstraints, useStrictUpperBounds);		
		cgSolver = new ConjugateGradientSolver(function, filteredInitArgs);
		
		solver = new CombinedSolver(filteredInitArgs, lbfgsbSolver, cgSolver);
		solver.setMaxIterations(maxIterations);
		// Forwards each iteration to this solver's listeners and passes their answer back to the
		// combined solver.
		solver.addIterationListener(new IterationListener() {			
			@Override
			public boolean iterationFinished(int count, double functionValue, double[] functionArgs) {				
				return fireIterationFinished(count);
			}
		});
	}
	
	/**
	 * Drops the entries at every index whose fraction has an absolute value no larger than
	 * Double.MIN_VALUE, in effect zero. Indices past the end of the fraction list are never
	 * dropped, so the trailing value of initArgs is kept. Example: fractions [0.5, 0, 0.5] and in
	 * [a, b, c, t] give [a, c, t]. in is expected to be at least as long as the fraction list.
	 */
	private double[] filter(double[] in, Config config) {
		List<Double> fractions = config.getList(Config.MO_WEIGHT_FRACTION2, Double.class);
		Vector<Integer> toRemove = new Vector<Integer>();
		int index = 0;
		for (Double fraction : fractions) {
			if (Math.abs(fraction) <= Double.MIN_VALUE) {
				toRemove.add(index);
			}
			index++;
		}
		double[] out = new double[in.length - toRemove.size()];
		int outIndex = 0;
		for (int inIndex = 0; inIndex < in.length; inIndex++) {
			// Vector.contains is a linear scan, so the cost grows with input length times the
			// number of zero fractions.
			if (!toRemove.contains(inIndex)) {
				out[outIndex++] = in[inIndex];
			}
		}
		return out;
	}

	/**
	 * Inverse of filter for the fraction values: it inserts 0 at each zero-fraction index.
	 * Example: fractions [0.5, 0, 0.5] and in [a, c] give [a, 0, c].
	 */
	private double[] unfilter(double[] in, Config config) {
		List<Double> fractions = config.getList(Config.MO_WEIGHT_FRACTION2, Double.class);
		Vector<Integer> toInsert = new Vector<Integer>();
		int index = 0;
		for (Double fraction : fractions) {
			if (Math.abs(fraction) <= Double.MIN_VALUE) {
				toInsert.add(index);
			}
			index++;
		}
		// A zero index after the last input value is never visited by the loop, but Java starts
		// the array at 0 anyway, so fractions [0.5, 0.5, 0] and in [a, b] give [a, b, 0].
		double[] out = new double[in.length + toInsert.size()];
		int outIndex = 0;
		for (int inIndex = 0; inIndex < in.length; inIndex++) {
			// A while loop rather than an if, so a run of adjacent zero fractions, for example at
			// indices 1 and 2, gets all its zeros before the next value.
			while(toInsert.contains(outIndex)) {
				out[outIndex++] = 0;
			}
			out[outIndex++] = in[inIndex];
		}
		return out;
	}

	
	@Override
	public void solve() {
		for (int cgIt = maxCgIterationsLow; cgIt <= maxCgIterationsHigh; cgIt++) {
			maxCgIterations = cgIt;
			lbfgsbSolver.setMaxIterations(lbfgsbIterationFactor * maxCgIterations);
			IterationListener cgListener = new IterationListener() {
				@Override
				public boolean iterationFinished(int count, double functionValue, double[] functionArgs) {
					// Keeps conjugate gradient iterating while the value is above threshold and
					// the count is below the cap of this pass.
					return functionValue > threshold && count < maxCgIterations;
				}
			};
			cgSolver.addIterationListener(cgListener);
			solver.solve();
			// Removed after each pass so listeners do not pile up on cgSolver.
			cgSolver.removeIterationListener(cgListener);
			// The test is strict; a value equal to threshold leads to another pass, if any remain.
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
	
	public double[] getXnapl() {
		// Copies all arguments except the trailing value.
		double[] out = new double[getArgs().length - 1];
		System.arraycopy(getArgs(), 0, out, 0, out.length);
		return out;
	}
	
	public double getTheta2() {
		// The trailing value is the last argument.
		return getArgs()[getArgs().length - 1];
	}
	
	public MineralOilSolverOutputAquifer getOutput(Config config) {
		MineralOilSolverOutputAquifer out = new MineralOilSolverOutputAquifer();
		out.setDummyOutput(false);
		// The fraction values are put back at full length; the trailing value is stored as it is.
		out.setXnapl(unfilter(getXnapl(), config));
		out.setTheta2(getTheta2());
		return out;
	}
	
}
