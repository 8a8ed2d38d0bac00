/*
 * Product of two box-constrained twice-differentiable factors. The value and derivatives are
 * inherited, but both bounds are read from the first factor only.
 */
package be.ralbelio.rma.leach.solver.functions;

/**
 * Multiplication of 2 box constrained twice differentiable functions
 * 
 */ 
public class ProductBC2Dfunction extends Product2Dfunction implements BC2Dfunction
{
	public ProductBC2Dfunction(BC2Dfunction f1, BC2Dfunction f2)
	{
		super(f1, f2);
	}

	@Override
	public double getLowerBound(int argIndex)
	{
		return ((BoxConstrainedFunction)f1).getLowerBound(argIndex);
	}

	@Override
	public double getUpperBound(int argIndex)
	{
		return ((BoxConstrainedFunction)f1).getUpperBound(argIndex);
	}
}
