package be.ralbelio.rma.leach.solver.functions;

/**
 * base interface for a mathematical function
 * 
 */
public interface Function
{
	/**
	 * evaluate the function
	 * 
	 * @param x the variable values
	 * @return the function value for the given variables
	 */
	double eval(double x[]);

	/**
	 * get the number of arguments of this function
	 * 
	 * @return the argument count
	 */
	int getArgCount();
}
