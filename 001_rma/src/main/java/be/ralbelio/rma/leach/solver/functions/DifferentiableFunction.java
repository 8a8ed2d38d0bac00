package be.ralbelio.rma.leach.solver.functions;

/**
 * Differentiable function
 * 
 */
public interface DifferentiableFunction extends Function
{
	double evalDer(double x[], int indexX);
	
	/**
	 * 
	 * @param x
	 * @return the gradient with each element a partial derivative
	 */
	double[] evalGradient(double[] x);
}
