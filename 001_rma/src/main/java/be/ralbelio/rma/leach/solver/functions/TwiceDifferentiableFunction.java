package be.ralbelio.rma.leach.solver.functions;

/**
 * Twice differentiable functions
 * 
 */
public interface TwiceDifferentiableFunction extends DifferentiableFunction
{
	public double evalSecondDer(double x[], int indexX, int indexY);
	
	/**
	 * 
	 * @param x
	 * @return the hessian matrix. first row are all partial derivatives to argument 0, second row to argument 1 ...
	 */
	public double[][] evalHessianMatrix(double x[]);
}
