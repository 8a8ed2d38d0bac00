/*
 * A command-line demo. main builds the handler through a factory lambda, calls handleRequest once,
 * and prints either the wrapper's reported file name or the health error message. handleRequest
 * runs the health check first, so a bad path makes it throw before any FileWrapper is made.
 */
package be.ralbelio.rma.resttools.server.example;

import be.ralbelio.rma.resttools.api.dtos.VoidType;
import be.ralbelio.rma.resttools.errors.exceptions.HttpErrorMessagesException;
import be.ralbelio.rma.resttools.server.api.Factory;
import be.ralbelio.rma.resttools.server.api.FileRequestHandler;
import be.ralbelio.rma.resttools.server.api.services.HealthChecker;
import be.ralbelio.rma.resttools.server.dtos.FileWrapper;

import java.io.File;

/**
 * Example of a caller of the library: a factory makes the handler, which serves one file and checks that it is there.
 * Usage: FileServerExample &lt;file&gt;
 */
public class FileServerExample implements FileRequestHandler<FileWrapper>, HealthChecker {
	private final File targetFile;

	public FileServerExample(File targetFile) {
		this.targetFile = targetFile;
	}

	@Override
	public File getTargetFile() {
		return targetFile;
	}

	@Override
	public FileWrapper handleRequest(VoidType body) throws HttpErrorMessagesException {
		doHealthcheck();
		return new FileWrapper(targetFile);
	}

	@Override
	public void doHealthcheck() throws HttpErrorMessagesException {
		// isFile is false both for a directory and for a missing path, so either one fails the
		// check.
		if (!targetFile.isFile()) {
			throw new HttpErrorMessagesException("file not found: " + targetFile);
		}
	}

	public static void main(String[] args) {
		Factory<FileServerExample> factory = () -> new FileServerExample(new File(args[0]));
		try {
			// The body is passed as null, which is safe here because handleRequest never reads it.
			FileWrapper file = factory.create().handleRequest(null);
			System.out.println("reported file name: " + file.getReportedFilename());
			System.out.println("health: ok");
		} catch (HttpErrorMessagesException e) {
			System.out.println("health: " + e.getMessage());
		}
	}
}
