package be.ralbelio.rma.leach.fleach.gui.data;

/**
 * Defines possible states of the GUI
 * 
 *
 */
public class GuiState {
	public static final int INIT = 0;
	public static final int TIER1 = 1;
	public static final int TIER2 = 2;
	
	private static int state = INIT;

	/**
	 * Get the state of the GUI (which calculation tab was run)
	 * @return one of {@link #INIT}, {@link #TIER1} or {@link #TIER2}
	 */
	public static int getState() {
		return state;
	}

	/**
	 * Set the state of the GUI (which calculation tab was run)
	 * @param state: one of {@link #INIT}, {@link #TIER1} or {@link #TIER2}
	 */
	public static void setState(int state) {
		GuiState.state = state;
	}	
}
