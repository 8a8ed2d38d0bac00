/*
 * Minimizes a box-constrained differentiable function with the native L-BFGS-B Minimizer, working
 * on its own copy x of the arguments. The constructor loads the platform library, sets the stop
 * conditions, adds one Bound per argument and installs a listener that can end the run. solve()
 * runs from x, copies the result back and can then rescale the leading entries to sum to 1.
 */
package be.ralbelio.rma.leach.solver.solvers;

import be.ralbelio.rma.leach.solver.functions.BCDfunction;
import be.ralbelio.rma.leach.tools.OSTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import lbfgsb.Bound;
import lbfgsb.IterationFinishedListener;
import lbfgsb.LBFGSBException;
import lbfgsb.LibraryLoader;
import lbfgsb.Minimizer;
import lbfgsb.Result;
import lbfgsb.StopConditions;

/**
 * 
 * Limited memory BFGS solver with box constraints
 * 
 */
public class L_BFGS_BSolver extends AbstractSolver
{
	private FunctionWrapper function;
	private Minimizer algorithm = new Minimizer();
	private double[] x;
	private int iterationCount = 0;
	private boolean enforeceSumXnapl;
	/**
	 * A null threshold disables the value-based stop in the listener; otherwise the run stops once
	 * the function value is at or below it.
	 */
	private Double threshold = 1e-10;

	public L_BFGS_BSolver(BCDfunction function, double[] initArgs, boolean enforceSumXnapl)
	{
		super();
		this.function = new FunctionWrapper(function);

		x = new double[initArgs.length];
		System.arraycopy(initArgs, 0, x, 0, x.length);
		this.enforeceSumXnapl = enforceSumXnapl;

		// load the native library for this platform
		if (OSTools.isUnix())
		{
			LibraryLoader.load(0);
		}
		else if (OSTools.isWindows64())
		{
			LibraryLoader.load(2);
		}
		else if (OSTools.isWindows())
		{
			LibraryLoader.load(1);
		}
		else
		{
			LibraryLoader.load(-9999);
		}

		// Turns off the function-reduction and gradient-norm stop tests and caps the run at 1000
		// iterations.
		getStopConditions().setFunctionReductionFactorInactive();
		getStopConditions().setMaxGradientNormInactive();
		getStopConditions().setMaxIterations(1000);

		ArrayList<Bound> bounds = new ArrayList<Bound>();
		for (int i = 0; i < x.length; i++)
		{
			bounds.add(new Bound(function.getLowerBound(i), function.getUpperBound(i)));
		}
		algorithm.setBounds(bounds);
		
		algorithm.setIterationFinishedListener(new IterationFinishedListener()
		{
			@Override
			public boolean iterationFinished(double[] point, double functionValue, double[] gradient)
			{
				boolean proceed = fireIterationFinished(iterationCount++);

				if (threshold != null & proceed)
					proceed = functionValue > threshold;

				return proceed;
			}
		});
	}

	public void setMaxIterations(int count)
	{
		getStopConditions().setMaxIterations(count);
	}

	public void setThreshold(Double threshold)
	{
		this.threshold = threshold;
	}
	
	public StopConditions getStopConditions()
	{
		return algorithm.getStopConditions();
	}

	public void solve()
	{
		// The counter restarts on each call, so listeners see iteration numbers from 0 on every
		// solve.
		iterationCount = 0;
		Result result = null;
		try
		{
			result = algorithm.run(function, x);
		}
		catch (LBFGSBException e)
		{
			throw new RuntimeException("Fatal error while running L-BFGS-B solver", e);
		}

		// The result point replaces the contents of x in place, so an array returned earlier by
		// getArgs shows the new values.
		System.arraycopy(result.point, 0, x, 0, x.length);

		if (enforeceSumXnapl)
			enforceConstraints(x);
	}

	/**
	 * enforce that constraints are reached. full saturation might not be reached if it is hindered by a constraint.
	 * 
	 * @param x
	 */
	private void enforceConstraints(double[] x)
	{
		/*
		 * enforce that the sum of all non-zero elements except the last is 1
		 * by adjusting them proportionally
		 */

		Vector<Value> list = new Vector<Value>();
		double sum = 0;
		for (int i = 0; i < x.length - 1; i++)
		{
			if (x[i] != 0)
			{
				sum += x[i];
				list.add(new Value(i, x[i]));
			}
		}

		// Zero entries and the last element are never changed; an exact sum of 1 or no non-zero
		// entries skips the rescaling.
		if (sum != 1 && list.size() > 0)
		{
			// adjust non-zero elements
			Collections.sort(list); // sort from low-high
			double a = list.firstElement().getValue();

			// Example: values -0.5 and 0.5 give a = -0.5; each is raised by 1.5 to 1.0 and 2.0,
			// the sum grows from 0 to 3, and the division below turns them into 1/3 and 2/3.
			if (a < 0)
			{
				// shift so all values are positive
				for (Value item : list)
				{
					item.setValue(item.getValue() + (1 - a));
					sum += (1 - a);
				}
			}

			for (Value item : list)
			{
				item.setValue(item.getValue() / sum);
			}

			for (Value item : list)
			{
				x[item.getIndex()] = item.getValue();
			}
		}
	}

	public double[] getArgs()
	{
		return x;
	}

	public void setArgs(double[] args)
	{
		// Copies args.length values, so a shorter array updates only the leading entries.
		System.arraycopy(args, 0, x, 0, args.length);
	}

	public double getValue()
	{
		return function.getFunction().eval(x);
	}

}
