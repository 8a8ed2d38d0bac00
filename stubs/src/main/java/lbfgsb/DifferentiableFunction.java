/*
 * Stand-in for the lbfgsb library (JNI wrapper of the Fortran L-BFGS-B optimizer), which no registry serves.
 * Written from the callers in F-LEACH: L_BFGS_BSolver and FunctionWrapper.
 */
package lbfgsb;

public interface DifferentiableFunction {
	FunctionValues getValues(double[] point);
}
