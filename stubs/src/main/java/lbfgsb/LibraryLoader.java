/*
 * Stand-in for the lbfgsb library (JNI wrapper of the Fortran L-BFGS-B optimizer), which no registry serves.
 * Written from the callers in F-LEACH: L_BFGS_BSolver and FunctionWrapper.
 * The original loaded the native library for a platform code; this pure-Java stand-in has nothing to load.
 */
package lbfgsb;

public final class LibraryLoader {
	private LibraryLoader() {
	}

	public static void load(int platform) {
	}
}
