/*
 * A checked exception carrying only a message, so callers must catch or declare it.
 */
package be.ralbelio.rma.resttools.errors.exceptions;

public class HttpErrorMessagesException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpErrorMessagesException(String message) {
		super(message);
	}
}
