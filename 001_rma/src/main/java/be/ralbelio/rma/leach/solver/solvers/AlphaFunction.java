/*
 * Restricts a multivariable function to the line x + alpha·d, giving a one-argument function of
 * alpha. The start point and direction are copied at construction, so later changes to the
 * caller's arrays do not move the line.
 */
package be.ralbelio.rma.leach.solver.solvers;

import be.ralbelio.rma.leach.solver.functions.AbstractDifferentiableFunction;
import be.ralbelio.rma.leach.solver.functions.DifferentiableFunction;

/**
 * A 1D function to determine the optimum alpha in conjugate gradient solver
 * 
 */
class AlphaFunction extends AbstractDifferentiableFunction
{
	private DifferentiableFunction f;
	private double[] x;
	private double[] d;

	public AlphaFunction(DifferentiableFunction f, double[] x, double[] d)
	{
		super();
		this.f = f;
		this.x = new double[x.length];
		this.d = new double[d.length];
		System.arraycopy(x, 0, this.x, 0, x.length);
		System.arraycopy(d, 0, this.d, 0, d.length);
	}

	public double eval(double[] args)
	{
		double[] tmp = new double[f.getArgCount()];
		for (int i = 0; i < f.getArgCount(); i++)
		{
			// For example, x={1,2}, d={0,1} and alpha=3 give the point {1,5}.
			tmp[i] = x[i] + args[0] * d[i];
		}
		return f.eval(tmp);
	}

	public int getArgCount()
	{
		return 1;
	}

	public double evalDer(double[] args, int indexX)
	{
		// This is the chain rule: the sum over i of df/dx_i at x + alpha·d, times d_i. indexX is
		// not used, since alpha is the only argument.
		double out = 0;
		for (int i = 0; i < f.getArgCount(); i++)
		{
			double[] tmp = new double[f.getArgCount()];
			for (int j = 0; j < f.getArgCount(); j++)
			{
				tmp[j] = x[j] + args[0] * d[j];
			}

			out += f.evalDer(tmp, i) * d[i];
		}

		return out;
	}
}
