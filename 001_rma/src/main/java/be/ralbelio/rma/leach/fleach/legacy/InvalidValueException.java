package be.ralbelio.rma.leach.fleach.legacy;

/**
 * Thrown to indicate that a configuration file has been opened which uses an unsupported version.
 */

public class InvalidValueException extends Exception {
	private static final long serialVersionUID = 5239610829444079542L;

	public InvalidValueException(String msg){
		super(msg);
	}
}
