/*
 * Stand-in for the lbfgsb library (JNI wrapper of the Fortran L-BFGS-B optimizer), which no registry serves.
 * Written from the callers in F-LEACH: L_BFGS_BSolver and FunctionWrapper.
 * Called after each accepted iteration; returning false stops the minimizer.
 */
package lbfgsb;

public interface IterationFinishedListener {
	boolean iterationFinished(double[] point, double functionValue, double[] gradient);
}
