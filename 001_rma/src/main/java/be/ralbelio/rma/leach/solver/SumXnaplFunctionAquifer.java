package be.ralbelio.rma.leach.solver;

/**
 * Adds the constraint that the sum and aquifer concentration must add to 1
 * 
 */
class SumXnaplFunctionAquifer extends MineralOilConstrainedFunctionAquifer
{
	public SumXnaplFunctionAquifer(double[] mw, double thetas)
	{
		super(mw, thetas);
	}

	@Override
	public double eval(double x[])
	{
		double out =0;
		for (int i=0; i<x.length-1; i++)
			out +=x[i];
		
		return out;
	}

	@Override
	public double evalSecondDer(double[] x, int i, int j)
	{
		return 0;
	}

	@Override
	public double evalDer(double[] x, int indexX)
	{
		if (indexX < x.length - 1)
			return 1;
		else
			return 0;
	}
}
