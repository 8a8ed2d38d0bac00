/*
 * Multiplies two twice-differentiable functions that share one argument array, deriving the value,
 * gradient entries and Hessian entries from the product rule on both factors.
 */
package be.ralbelio.rma.leach.solver.functions;

/**
 * Multiplication of 2 functions
 * 
 */
public class Product2Dfunction extends AbstractTwiceDifferentiableFunction implements TwiceDifferentiableFunction
{
	protected TwiceDifferentiableFunction f1;
	protected TwiceDifferentiableFunction f2;

	public Product2Dfunction(TwiceDifferentiableFunction f1, TwiceDifferentiableFunction f2)
	{
		this.f1 = f1;
		this.f2 = f2;
	}

	@Override
	public double evalSecondDer(double[] x, int indexX, int indexY)
	{
		// The second derivative of f1*f2 is f1''·f2, plus both cross terms, plus f1·f2''. For
		// example, f1 = f2 = x0 gives 0·x0 + 1·1 + 1·1 + x0·0 = 2.
		return f1.evalSecondDer(x, indexX, indexY) * f2.eval(x) + f1.evalDer(x, indexY) * f2.evalDer(x, indexX) + f1.evalDer(x, indexX) * f2.evalDer(x, indexY) + f1.eval(x)
				* f2.evalSecondDer(x, indexX, indexY);
	}

	@Override
	public double evalDer(double[] x, int indexX)
	{
		return f1.evalDer(x, indexX) * f2.eval(x) + f1.eval(x) * f2.evalDer(x, indexX);
	}

	@Override
	public double eval(double[] x)
	{
		return f1.eval(x) * f2.eval(x);
	}

	@Override
	public int getArgCount()
	{
		// The argument count comes from f1 alone, while f2 is evaluated on the same array.
		return f1.getArgCount();
	}
}
