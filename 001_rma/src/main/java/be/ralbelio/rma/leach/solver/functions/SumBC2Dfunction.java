/*
 * Sum of two box-constrained twice-differentiable functions. The value and derivatives are
 * inherited, and both bounds are read from the first summand only.
 */
package be.ralbelio.rma.leach.solver.functions;

public class SumBC2Dfunction extends Sum2Dfunction implements BC2Dfunction
{
	public SumBC2Dfunction(BC2Dfunction f1, BC2Dfunction f2)
	{
		super(f1, f2);
	}

	@Override
	public double getLowerBound(int argIndex)
	{
		return ((BoxConstrainedFunction) f1).getLowerBound(argIndex);
	}

	@Override
	public double getUpperBound(int argIndex)
	{
		return ((BoxConstrainedFunction) f1).getUpperBound(argIndex);
	}
}
