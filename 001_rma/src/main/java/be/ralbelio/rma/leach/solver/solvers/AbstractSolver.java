/*
 * Keeps the iteration listeners shared by solvers and reports each finished iteration to them with
 * the count, current value and arguments. The combined answer tells the solver whether to
 * continue.
 */
package be.ralbelio.rma.leach.solver.solvers;

import java.util.Vector;

public abstract class AbstractSolver implements Solver
{
	private Vector<IterationListener> listeners = new Vector<IterationListener>();
	
	@Override
	public void addIterationListener(IterationListener listener)
	{
		listeners.add(listener);
	}

	@Override
	public void removeIterationListener(IterationListener listener)
	{
		listeners.remove(listener);		
	}

	/**
	 * 
	 * @param count iteration count
	 * @return true if the calculation may proceed
	 */
	protected boolean fireIterationFinished(int count)
	{
		// With no listeners, getValue and getArgs are never called.
		if (listeners.size() > 0)
		{
			double value = getValue();
			double[] args = getArgs();
			
			boolean out = true;
			// Every listener is notified even after one has returned false. A single false makes
			// the result false.
			for (IterationListener listener : listeners)
			{
				boolean proceed = listener.iterationFinished(count, value, args);
				if (!proceed)
					out = false;
			}
			
			return out;
		}
		else
		{
			return true;
		}
	}
}
