/*
 * Adapts a BCDfunction to lbfgsb's DifferentiableFunction interface, returning its value and
 * gradient at a point together.
 */
package be.ralbelio.rma.leach.solver.solvers;

import be.ralbelio.rma.leach.solver.functions.BCDfunction;

import lbfgsb.DifferentiableFunction;
import lbfgsb.FunctionValues;

class FunctionWrapper implements DifferentiableFunction
{
	BCDfunction function;

	public FunctionWrapper(BCDfunction function)
	{
		super();
		this.function = function;
	}

	public BCDfunction getFunction()
	{
		return function;
	}
	
	@Override
	public FunctionValues getValues(double[] point)
	{
		// The value and the gradient are computed by two separate calls at the same point.
		return (new FunctionValues(function.eval(point), function.evalGradient(point))); 
	}
}
