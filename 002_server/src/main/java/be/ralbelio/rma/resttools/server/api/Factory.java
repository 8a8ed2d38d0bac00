/*
 * Generic factory whose create call may fail with an HttpErrorMessagesException.
 */
package be.ralbelio.rma.resttools.server.api;

import be.ralbelio.rma.resttools.errors.exceptions.HttpErrorMessagesException;

public interface Factory<T> {
	T create() throws HttpErrorMessagesException;
}
