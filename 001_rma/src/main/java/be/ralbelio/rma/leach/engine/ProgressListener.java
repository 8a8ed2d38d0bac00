package be.ralbelio.rma.leach.engine;

/**
 * Interface to be implemented by a class to be notified of calculation progress.
 */
public interface ProgressListener {
	/**
	 * Callback method
	 * @param progress current progress, between 0 and max, relative to a percentage between 0 and 100%
	 * @param max maximum value.  When progress reaches max, the total output is complete.
	 */
	public void progressUpdated(int progress, int max);
}
