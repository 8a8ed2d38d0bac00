/*
 * Stand-in for the lbfgsb library (JNI wrapper of the Fortran L-BFGS-B optimizer), which no registry serves.
 * Written from the callers in F-LEACH: L_BFGS_BSolver and FunctionWrapper.
 * factr and pgtol as in L-BFGS-B (0 = inactive); maxIterations 0 = no cap.
 */
package lbfgsb;

public class StopConditions {
	double functionReductionFactor = 1e7;
	double maxGradientNorm = 1e-5;
	int maxIterations = 0;

	public void setFunctionReductionFactorInactive() {
		functionReductionFactor = 0;
	}

	public void setMaxGradientNormInactive() {
		maxGradientNorm = 0;
	}

	public void setMaxIterations(int maxIterations) {
		this.maxIterations = maxIterations;
	}
}
