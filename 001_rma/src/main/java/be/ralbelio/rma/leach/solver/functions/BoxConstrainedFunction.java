package be.ralbelio.rma.leach.solver.functions;

/**
 * Interface for defining the lower and upper bounds for the function arguments
 * 
 */
public interface BoxConstrainedFunction extends Function
{
	public double getLowerBound(int argIndex);
	
	public double getUpperBound(int argIndex);
}
