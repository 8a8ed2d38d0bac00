/*
 * A request handler that takes no request body (VoidType) and also exposes a target File.
 */
package be.ralbelio.rma.resttools.server.api;

import be.ralbelio.rma.resttools.api.dtos.VoidType;

import java.io.File;

public interface FileRequestHandler<O> extends RequestHandler<VoidType, O> {
	File getTargetFile();
}
