package be.ralbelio.rma.resttools.server.api;

import be.ralbelio.rma.resttools.errors.exceptions.HttpErrorMessagesException;

public interface RequestHandler<I, O> {
	/**
	 * Failures surface as HttpErrorMessagesException instead of a returned value.
	 */
	O handleRequest(I body) throws HttpErrorMessagesException;
}
