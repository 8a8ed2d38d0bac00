/*
 * Stand-in for the lbfgsb library (JNI wrapper of the Fortran L-BFGS-B optimizer), which no registry serves.
 * Written from the callers in F-LEACH: L_BFGS_BSolver and FunctionWrapper.
 * Thrown for wrong input only (bounds that do not match the point); never for non-convergence.
 */
package lbfgsb;

public class LBFGSBException extends Exception {
	private static final long serialVersionUID = 1L;

	public LBFGSBException(String message) {
		super(message);
	}
}
