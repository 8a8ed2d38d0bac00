/*
 * Stand-in for the lbfgsb library (JNI wrapper of the Fortran L-BFGS-B optimizer), which no registry serves.
 * Written from the callers in F-LEACH: L_BFGS_BSolver and FunctionWrapper.
 * Minimizes within the bounds by projected L-BFGS: the two-loop recursion on the variables not held at a
 * bound, and a backtracking (Armijo) line search along the projected path. Every trial point lies inside
 * the box; a trial with a NaN or infinite value or gradient counts as a failed step.
 */
package lbfgsb;

import java.util.LinkedList;
import java.util.List;

public class Minimizer {
	private static final int MEMORY = 5;
	private static final int MAX_HALVINGS = 60;
	private static final double ARMIJO = 1e-4;
	private static final double EPS = Math.ulp(1.0);

	private List<Bound> bounds;
	private IterationFinishedListener listener;
	private final StopConditions stopConditions = new StopConditions();

	private double[] lower;
	private double[] upper;
	private final LinkedList<double[]> sList = new LinkedList<double[]>();
	private final LinkedList<double[]> yList = new LinkedList<double[]>();

	public void setBounds(List<Bound> bounds) {
		this.bounds = bounds;
	}

	public void setIterationFinishedListener(IterationFinishedListener listener) {
		this.listener = listener;
	}

	public StopConditions getStopConditions() {
		return stopConditions;
	}

	public Result run(DifferentiableFunction fun, double[] startingPoint) throws LBFGSBException {
		int n = startingPoint.length;
		setUpBounds(n);
		sList.clear();
		yList.clear();

		double[] x = project(startingPoint);
		FunctionValues values = fun.getValues(x.clone());
		if (!isFinite(values)) {
			return new Result(x);
		}
		double f = values.functionValue;
		double[] g = values.gradient.clone();

		int iterations = 0;
		while (stopConditions.maxIterations <= 0 || iterations < stopConditions.maxIterations) {
			boolean[] free = new boolean[n];
			double projectedGradientNorm = 0;
			for (int i = 0; i < n; i++) {
				free[i] = !(x[i] <= lower[i] && g[i] > 0) && !(x[i] >= upper[i] && g[i] < 0);
				if (free[i]) {
					projectedGradientNorm = Math.max(projectedGradientNorm, Math.abs(g[i]));
				}
			}
			if (projectedGradientNorm <= stopConditions.maxGradientNorm) {
				break;
			}

			double[] d = direction(g, free);
			if (dot(g, d) >= 0) {
				sList.clear();
				yList.clear();
				d = direction(g, free);
			}

			// backtracking along the projected path x(t) = P(x + t d)
			double t = sList.isEmpty() ? Math.min(1, 1 / Math.sqrt(dot(d, d))) : 1;
			double[] xt = null;
			FunctionValues trial = null;
			for (int k = 0; k < MAX_HALVINGS && trial == null; k++, t /= 2) {
				xt = new double[n];
				for (int i = 0; i < n; i++) {
					xt[i] = x[i] + t * d[i];
				}
				xt = project(xt);
				double decrease = dot(g, minus(xt, x));
				FunctionValues v = fun.getValues(xt.clone());
				if (decrease < 0 && isFinite(v) && v.functionValue <= f + ARMIJO * decrease) {
					trial = v;
				}
			}
			if (trial == null) {
				if (sList.isEmpty()) {
					break;
				}
				sList.clear();
				yList.clear();
				continue;
			}

			double[] s = minus(xt, x);
			double[] y = minus(trial.gradient, g);
			if (dot(s, y) > EPS * dot(y, y)) {
				sList.add(s);
				yList.add(y);
				if (sList.size() > MEMORY) {
					sList.removeFirst();
					yList.removeFirst();
				}
			}

			double previous = f;
			x = xt;
			f = trial.functionValue;
			g = trial.gradient.clone();
			iterations++;

			if (listener != null && !listener.iterationFinished(x.clone(), f, g.clone())) {
				break;
			}
			double scale = Math.max(Math.max(Math.abs(previous), Math.abs(f)), 1);
			if (previous - f <= stopConditions.functionReductionFactor * EPS * scale) {
				break;
			}
		}
		return new Result(x.clone());
	}

	private void setUpBounds(int n) throws LBFGSBException {
		if (bounds != null && bounds.size() != n) {
			throw new LBFGSBException("Number of bounds (" + bounds.size() + ") differs from number of variables (" + n + ")");
		}
		lower = new double[n];
		upper = new double[n];
		for (int i = 0; i < n; i++) {
			Bound b = bounds == null ? null : bounds.get(i);
			lower[i] = b == null || b.lower == null ? Double.NEGATIVE_INFINITY : b.lower;
			upper[i] = b == null || b.upper == null ? Double.POSITIVE_INFINITY : b.upper;
			if (lower[i] > upper[i]) {
				throw new LBFGSBException("Lower bound exceeds upper bound for variable " + i);
			}
		}
	}

	/**
	 * -H g on the free variables by the two-loop recursion over the stored pairs (steepest descent if none).
	 */
	private double[] direction(double[] g, boolean[] free) {
		int m = sList.size();
		double[] q = new double[g.length];
		for (int i = 0; i < g.length; i++) {
			q[i] = free[i] ? g[i] : 0;
		}
		double[] alpha = new double[m];
		double[] rho = new double[m];
		double gamma = 0; // s'y / y'y of the newest usable pair
		for (int k = m - 1; k >= 0; k--) {
			double[] s = mask(sList.get(k), free);
			double[] y = mask(yList.get(k), free);
			double sy = dot(s, y);
			if (sy <= EPS * dot(y, y)) {
				continue; // no positive curvature on the free variables: skip this pair
			}
			if (gamma == 0) {
				gamma = sy / dot(y, y);
			}
			rho[k] = 1 / sy;
			alpha[k] = rho[k] * dot(s, q);
			for (int i = 0; i < q.length; i++) {
				q[i] -= alpha[k] * y[i];
			}
		}
		for (int i = 0; i < q.length; i++) {
			q[i] *= gamma == 0 ? 1 : gamma;
		}
		for (int k = 0; k < m; k++) {
			if (rho[k] == 0) {
				continue;
			}
			double[] s = mask(sList.get(k), free);
			double[] y = mask(yList.get(k), free);
			double beta = rho[k] * dot(y, q);
			for (int i = 0; i < q.length; i++) {
				q[i] += (alpha[k] - beta) * s[i];
			}
		}
		for (int i = 0; i < q.length; i++) {
			q[i] = -q[i];
		}
		return q;
	}

	private double[] project(double[] x) {
		double[] p = new double[x.length];
		for (int i = 0; i < x.length; i++) {
			p[i] = Math.min(Math.max(x[i], lower[i]), upper[i]);
		}
		return p;
	}

	private static boolean isFinite(FunctionValues v) {
		if (!Double.isFinite(v.functionValue)) {
			return false;
		}
		for (double d : v.gradient) {
			if (!Double.isFinite(d)) {
				return false;
			}
		}
		return true;
	}

	private static double[] mask(double[] v, boolean[] free) {
		double[] m = new double[v.length];
		for (int i = 0; i < v.length; i++) {
			m[i] = free[i] ? v[i] : 0;
		}
		return m;
	}

	private static double[] minus(double[] a, double[] b) {
		double[] r = new double[a.length];
		for (int i = 0; i < a.length; i++) {
			r[i] = a[i] - b[i];
		}
		return r;
	}

	private static double dot(double[] a, double[] b) {
		double sum = 0;
		for (int i = 0; i < a.length; i++) {
			sum += a[i] * b[i];
		}
		return sum;
	}
}
