/*
 * Builds the gradient as a getArgCount()-long array, filled with evalDer for each argument index
 * in order.
 */
package be.ralbelio.rma.leach.solver.functions;

public abstract class AbstractDifferentiableFunction implements DifferentiableFunction
{
	@Override
	public double[] evalGradient(double[] x)
	{
		double[] gradient = new double[getArgCount()];
		for (int i = 0; i < getArgCount(); i++)
		{
			gradient[i] = evalDer(x, i);
		}

		return gradient;
	}
}
