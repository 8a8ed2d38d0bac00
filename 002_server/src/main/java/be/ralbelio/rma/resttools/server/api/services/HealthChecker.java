/*
 * Health check that returns nothing on success and signals failure by throwing
 * HttpErrorMessagesException.
 */
package be.ralbelio.rma.resttools.server.api.services;

import be.ralbelio.rma.resttools.errors.exceptions.HttpErrorMessagesException;

public interface HealthChecker {
	void doHealthcheck() throws HttpErrorMessagesException;
}
