package be.ralbelio.rma.leach.solver.solvers;

/**
 * Tries to combine a set of solvers to get a solution.
 * 
 * It uses each solver once with the previous solvers argument vector as the initial vector. 
 */
public class CombinedSolver extends AbstractSolver
{
	private Solver[] solvers;
	private double[] args;
	private double[] previousArgs;
	private double functionValue;
	private double previousFunctionValue;
	private int maxIterations = 100;
	private double threshold = 1e-10;

	public CombinedSolver(double[] initArgs, Solver... solvers)
	{
		this.solvers = solvers;
		args = new double[initArgs.length];
		System.arraycopy(initArgs, 0, args, 0, args.length);
		previousArgs = new double[args.length];
		System.arraycopy(args, 0, previousArgs, 0, args.length);
		previousFunctionValue = Double.MAX_VALUE;
	}

	public void setMaxIterations(int maxIterations)
	{
		this.maxIterations = maxIterations;
	}

	public void setThreshold(double threshold)
	{
		this.threshold = threshold;
	}

	public void solve()
	{
		for (int i = 0; i < maxIterations; i++)
		{
			boolean proceed = true;
			for (Solver solver : solvers)
			{
				solver.setArgs(args);
				solver.solve();
				System.arraycopy(solver.getArgs(), 0, args, 0, args.length);

				functionValue = solver.getValue();

				qualityCheck();

				if (functionValue < threshold)
				{
					// function value low enough to exit
					proceed = false;
					break;
				}
			}

			if (!fireIterationFinished(i) || !proceed)
				break;
		}
	}

	/**
	 * check if the solution is ok. If not, reset to previous arg vector and function value
	 */
	private void qualityCheck()
	{
		if (Double.isNaN(functionValue) || Double.isInfinite(functionValue))
		{
			// for some reason the solver failed
			functionValue = previousFunctionValue;
			System.arraycopy(previousArgs, 0, args, 0, args.length);
		}

		previousFunctionValue = functionValue;
		System.arraycopy(args, 0, previousArgs, 0, args.length);
	}

	public double[] getArgs()
	{
		return args;
	}

	public void setArgs(double[] args)
	{
		System.arraycopy(args, 0, this.args, 0, args.length);
	}

	public double getValue()
	{
		return functionValue;
	}

}
