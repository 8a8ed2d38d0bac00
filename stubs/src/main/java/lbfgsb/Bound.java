/*
 * Stand-in for the lbfgsb library (JNI wrapper of the Fortran L-BFGS-B optimizer), which no registry serves.
 * Written from the callers in F-LEACH: L_BFGS_BSolver and FunctionWrapper.
 * A lower and upper bound of one variable; null means no bound on that side.
 */
package lbfgsb;

public class Bound {
	final Double lower;
	final Double upper;

	public Bound(Double lowerBound, Double upperBound) {
		this.lower = lowerBound;
		this.upper = upperBound;
	}
}
