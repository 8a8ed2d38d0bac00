/*
 * Stand-in for the JUnique library (it.sauronsoftware.junique), which no registry serves.
 * Written from the callers in F-LEACH: Main.
 */
package it.sauronsoftware.junique;

public class AlreadyLockedException extends Exception {
	private static final long serialVersionUID = 1L;

	public AlreadyLockedException(String id) {
		super("lock " + id + " is held by another process");
	}
}
