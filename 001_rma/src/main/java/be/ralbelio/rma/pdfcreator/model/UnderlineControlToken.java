/*
 * Control token that marks where underlining starts or stops, with the mode fixed when it is
 * built.
 */
package be.ralbelio.rma.pdfcreator.model;

public class UnderlineControlToken extends ControlToken {
	public static final int START_UNDERLINING = 0;
	public static final int STOP_UNDERLINING = 1;
	
	private int mode = START_UNDERLINING;
	
	public UnderlineControlToken(int mode) {
		this.mode = mode;
	}
	
	@Override
	public Token getClone() {
		return new UnderlineControlToken(mode);
	}

	@Override
	public String toString() {
		// Any mode other than START_UNDERLINING prints as the closing marker.
		return mode == START_UNDERLINING ? "[U]" : "[/U]";
	}

	public int getMode() {
		return mode;
	}

	
}
