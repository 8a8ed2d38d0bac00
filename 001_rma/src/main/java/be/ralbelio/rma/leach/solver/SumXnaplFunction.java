/*
 * Linear constraint that sums every argument except the last; its gradient is 1 for those entries
 * and 0 for the last, and its Hessian is zero.
 */
package be.ralbelio.rma.leach.solver;

class SumXnaplFunction extends MineralOilConstrainedFunction {

	public SumXnaplFunction(double[] mw, double theta1, double thetas) {
		super(mw, theta1, thetas);
	}

	@Override
	public double eval(double[] args) {
		double out = 0;
		for (int i = 0; i < args.length - 1; i++) {
			out += args[i];
		}
		return out;
	}
	
	@Override
	public double evalSecondDer(double[] args, int index1, int index2) {
		return 0;
	}
	
	@Override
	public double evalDer(double[] args, int index) {
		if (index < args.length - 1) {
			return 1;
		}
		return 0;
	}

}
