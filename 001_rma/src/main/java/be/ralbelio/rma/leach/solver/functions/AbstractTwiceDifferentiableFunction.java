/*
 * Assembles the full n-by-n Hessian, with n from getArgCount(), by calling evalSecondDer for every
 * index pair, so both (i,j) and (j,i) are evaluated.
 */
package be.ralbelio.rma.leach.solver.functions;

public abstract class AbstractTwiceDifferentiableFunction extends AbstractDifferentiableFunction implements TwiceDifferentiableFunction
{
	@Override
	public double[][] evalHessianMatrix(double[] x)
	{
		double[][] out = new double[getArgCount()][getArgCount()];
		for (int i = 0; i < getArgCount(); i++)
			for (int j = 0; j < getArgCount(); j++)
			{
				out[i][j] = evalSecondDer(x, i, j);
			}

		return out;
	}
}
