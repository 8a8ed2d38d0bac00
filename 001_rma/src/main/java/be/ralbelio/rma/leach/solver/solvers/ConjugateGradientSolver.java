package be.ralbelio.rma.leach.solver.solvers;

import be.ralbelio.rma.leach.solver.functions.BCDfunction;

/**
 * Non-linear box constrained conjugate gradient solver
 * 
 */
public class ConjugateGradientSolver extends AbstractSolver
{
	private double[] args;
	private BCDfunction function;
	private int sweepSteps = 50;
	private int maxIterations = 500;
	private double epsilon = 0;
	// R vector : modify all elements, modify only the elements of one sign, or leave it unchanged
	public static final int MODIFY_ALL_R = 0;
	public static final int MODIFY_PARTIAL_R = 1;
	public static final int MODIFY_NONE = 2;
	private int modifyRmode = MODIFY_PARTIAL_R;

	/**
	 * initArgs is copied, so later changes to the caller's array do not affect the solver.
	 */
	public ConjugateGradientSolver(BCDfunction function, double[] initArgs)
	{
		super();
		this.function = function;
		args = new double[initArgs.length];
		System.arraycopy(initArgs, 0, args, 0, initArgs.length);
	}

	public void setSweepSteps(int sweepSteps)
	{
		this.sweepSteps = sweepSteps;
	}

	public void setMaxIterations(int maxIterations)
	{
		this.maxIterations = maxIterations;
	}

	public void setEpsilon(double epsilon)
	{
		this.epsilon = epsilon;
	}

	public void setModifyRmode(int modifyRmode)
	{
		this.modifyRmode = modifyRmode;
	}

	/**
	 * Runs until fireIterationFinished returns false; there is no other exit, and maxIterations
	 * only limits the secant search inside getAlpha.
	 */
	public void solve()
	{
		int step = 0;
		double[] d = new double[args.length];
		double[] prevD = new double[args.length];
		double[] prevR = new double[args.length];
		while (true)
		{
			// calculate r
			double[] r = getResidual(args);
			r = ensureConstraint(r);

			// From the second step on, the direction mixes the new residual with the previous
			// direction; beta 0 restarts plain steepest descent.
			if (step > 0)
			{
				// calculate new search direction
				double beta = getBeta(r, prevR);
				for (int i = 0; i < args.length; i++)
				{
					d[i] = r[i] + beta * prevD[i];
				}
			}
			else
			{
				// initial search direction
				System.arraycopy(r, 0, d, 0, args.length);
			}

			// get alpha
			double alpha = getAlpha(d);
			for (int i = 0; i < args.length; i++)
			{
				args[i] += alpha * d[i];
			}

			if (!fireIterationFinished(step++))
			{
				break;
			}

			// Saved only after the listener lets the loop continue, so getBeta always compares
			// against the residual of the step just taken.
			System.arraycopy(r, 0, prevR, 0, r.length);
			System.arraycopy(d, 0, prevD, 0, d.length);
		}
	}

	/**
	 * Returns the live array, which solve keeps updating.
	 */
	public double[] getArgs()
	{
		return args;
	}

	/**
	 * Copies into the existing array; args must not be longer than the initial arguments.
	 */
	public void setArgs(double[] args)
	{
		System.arraycopy(args, 0, this.args, 0, args.length);
	}

	public double getValue()
	{
		return function.eval(args);
	}

	/**
	 * Negative gradient, with components that would push a variable sitting on a bound out of the
	 * box set to 0. At a lower bound a positive gradient gives 0.
	 */
	private double[] getResidual(double[] x)
	{
		double[] out = function.evalGradient(x);
		for (int i = 0; i < out.length; i++)
		{
			if (equal(x[i], function.getLowerBound(i)))
			{
				if (out[i] > 0)
					out[i] = 0;
				else
					out[i] = -out[i];
			}
			else if (equal(x[i], function.getUpperBound(i)))
			{
				if (out[i] < 0)
					out[i] = 0;
				else
					out[i] = -out[i];
			}
			else
			{
				// inner point space
				out[i] = -out[i];
			}

		}

		return out;
	}

	private double[] ensureConstraint(double[] r)
	{
		switch (modifyRmode)
		{
		case MODIFY_ALL_R:
			return ensureAllConstraint(r);
		case MODIFY_PARTIAL_R:
			return ensurePartialConstraint(r);
		default:
			return r;
		}
	}

	/**
	 * only modify non-negative or non-positive elements to ensure the delta doesn't change
	 * 
	 * @param r
	 * @return
	 */
	private double[] ensurePartialConstraint(double[] r)
	{
		double deltaUp = 0;
		double deltaDown = 0;
		// The last element is left out of the balancing and copied unchanged at the end, so r must
		// have at least one element.
		for (int i = 0; i < r.length - 1; i++)
		{
			if (r[i] > 0)
				deltaUp += r[i];
			else
				deltaDown += r[i];
		}

		double delta = deltaUp + deltaDown;
		double[] out = new double[r.length];
		// Positive parts shrink by their share of the surplus, so the first n-1 elements sum to 0.
		// For r = {3, -1, x}, delta is 2 and out becomes {1, -1, x}.
		if (delta > 0)
		{
			for (int i = 0; i < r.length - 1; i++)
			{
				if (r[i] > 0)
					out[i] = r[i] - (r[i] / deltaUp) * delta;
				else
					// do not modify negative
					out[i] = r[i];
			}
		}
		else
		{
			for (int i = 0; i < r.length - 1; i++)
			{
				if (r[i] < 0)
					out[i] = r[i] - (r[i] / deltaDown) * delta;
				else
					// do not modify positive
					out[i] = r[i];
			}
		}

		out[r.length - 1] = r[r.length - 1];
		return out;
	}

	/**
	 * spread the sum of all elements (except the last) over the elements, weighted by their absolute value
	 * 
	 * @param r
	 * @return
	 */
	private double[] ensureAllConstraint(double[] r)
	{
		double delta = 0;
		double sigma = 0;
		boolean sameSign = true;
		int sign = 0;
		for (int i = 0; i < r.length - 1; i++)
		{
			if (!equal(r[i], 0))
			{
				delta += r[i];
				sigma += Math.abs(r[i]);
				if (sign == 0)
					sign = r[i] < 0 ? -1 : 1;
				else
				{
					int currentSign = r[i] < 0 ? -1 : 1;
					if (sameSign)
						sameSign = currentSign == sign;
				}
			}
		}

		// With no sign change the only zero-sum result is all zeros; an all-zero r also ends up
		// here.
		if (sameSign)
		{
			// all elements of the same sign
			double[] out = new double[r.length];
			for (int i = 0; i < r.length; i++)
			{
				if (i < r.length - 1)
				{
					out[i] = 0;
				}
				else
				{
					out[i] = r[i];
				}
			}
			
			return out;
		}
		else
		{
			// Each element gives up |r[i]|/sigma of delta, so the first n-1 sum to 0. For {2, -1,
			// x}, delta 1 and sigma 3 give {4/3, -4/3, x}.
			double[] out = new double[r.length];
			for (int i = 0; i < r.length; i++)
			{
				if (i < r.length - 1)
				{
					out[i] = r[i] - (Math.abs(r[i]) / sigma) * delta;
				}
				else
				{
					out[i] = r[i];
				}
			}
			
			return out;
		}
	}

	/**
	 * number of consecutive non-zero betas; the search direction is restarted after args.length of them
	 */
	private int nonZeroBetaCount = 0;

	private double getBeta(double[] r, double[] prevR)
	{
		// Forces a restart after args.length consecutive nonzero betas.
		if (nonZeroBetaCount == args.length)
		{
			nonZeroBetaCount = 0;
			return 0;
		}

		double out = multiply(r, substract(r, prevR)) / multiply(prevR, prevR);
		// A negative or NaN beta, such as from a zero prevR, resets to steepest descent.
		if (out < 0 || Double.isNaN(out))
		{
			nonZeroBetaCount = 0;
			return 0;
		}
		else
		{
			nonZeroBetaCount++;
			return out;
		}
	}

	/**
	 * get alpha with a 1D secant method
	 * 
	 * initial values are obtained with a sweep over the interval
	 * 
	 * @param d
	 * @return
	 */
	protected double getAlpha(double[] d)
	{
		/*
		 * sweep over the interval
		 */

		// determine interval (closed)
		double low = 0;
		double up = 0;
		boolean first = true;
		// Intersects, over every nonzero direction component, the alpha range keeping args + alpha
		// * d inside the box; if d is all zero the range stays [0, 0].
		for (int i = 0; i < d.length; i++)
		{
			if (!equal(d[i], 0))
			{
				// note : Double.MAX_VALUE is max finite value, Double.POSITIVE_INFINITY is infinite
				double lowi = d[i] < 0 ? (function.getUpperBound(i) - args[i]) / d[i] : (function.getLowerBound(i) - args[i]) / d[i];

				double upi = d[i] < 0 ? (function.getLowerBound(i) - args[i]) / d[i] : (function.getUpperBound(i) - args[i]) / d[i];

				if (first)
				{
					first = false;
					low = lowi;
					up = upi;
				}
				else
				{
					low = Math.max(low, lowi);
					up = Math.min(up, upi);
				}
			}
		}

		AlphaFunction f = new AlphaFunction(function, args, d);

		// sweep
		double a0 = 0;
		double best = 0;
		// Samples sweepSteps + 1 evenly spaced points including both ends; with low 0, up 1 and 50
		// steps the spacing is 0.02.
		for (int i = 0; i <= sweepSteps; i++)
		{
			double atmp = low + i * (up - low) / sweepSteps;
			double value = f.eval(new double[] { atmp });
			if (i == 0)
			{
				a0 = atmp;
				best = value;
			}
			else if (value < best)
			{
				a0 = atmp;
				best = value;
			}
		}

		// The secant needs two distinct starting points, so a1 is the next grid point, stepped
		// back when a0 already lies on up.
		double a1 = a0 + (up - low) / sweepSteps;

		// correct for border case
		if (equal(a0, up))
		{
			a0 = up - (up - low) / sweepSteps;
			a1 = up;
		}

		if (a1 > up)
		{
			a1 = up;
		}

		// secant iterations on the derivative
		int step = 0;
		// Secant iterations toward a zero of the derivative along d, each new point clamped to
		// [low, up].
		while (Math.abs(f.evalDer(new double[] { a1 }, 0)) > epsilon && !equal(a0, a1) && step < maxIterations)
		{
			double v1 = f.evalDer(new double[] { a1 }, 0);
			double v0 = f.evalDer(new double[] { a0 }, 0);

			double a2 = a1 - v1 * (a1 - a0) / (v1 - v0);

			// stop when the step diverges
			if (Double.isInfinite(a2))
				break;

			if (a2 > up)
			{
				a2 = up;
			}
			if (a2 < low)
			{
				a2 = low;
			}

			a0 = a1;
			a1 = a2;

			step++;
		}

		return a1;
	}

	private double[] substract(double[] a, double[] b)
	{
		double[] out = new double[a.length];
		for (int i = 0; i < a.length; i++)
		{
			out[i] = a[i] - b[i];
		}

		return out;
	}

	private double multiply(double[] a, double[] b)
	{
		double out = 0;
		for (int i = 0; i < a.length; i++)
		{
			out += a[i] * b[i];
		}

		return out;
	}

	private boolean equal(double value1, double value2)
	{
		// values are only considered equal if they are practically identical
		return Math.abs(value1 - value2) < 1E-15;
	}
}
