package be.ralbelio.rma.leach.solver.solvers;

public interface IterationListener
{
	/**
	 * called at the end of an iteration
	 * 
	 * @param count
	 * @param value
	 * @param args
	 * @return true if the calculation may proceed
	 */
	boolean iterationFinished(int count, double value, double[] args);
}
