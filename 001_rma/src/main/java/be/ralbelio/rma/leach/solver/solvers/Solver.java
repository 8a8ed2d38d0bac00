/*
 * A solver takes starting arguments, runs solve, exposes the resulting arguments and value, and
 * reports iterations to listeners.
 */
package be.ralbelio.rma.leach.solver.solvers;

public interface Solver
{
	void solve();
	
	double[] getArgs();
	
	void setArgs(double[] args);
	
	double getValue();
	
	void addIterationListener(IterationListener listener);
	
	void removeIterationListener(IterationListener listener);
}
