/*
 * Immutable pairing of a File with the filename to report for it, which may differ from the file's
 * own name.
 */
package be.ralbelio.rma.resttools.server.dtos;

import java.io.File;

import lombok.Getter;
import lombok.NonNull;

@Getter
public final class FileWrapper {
	private final File file;
	private final String reportedFilename;
	
	public FileWrapper(@NonNull File file, @NonNull String reportedFilename) {
		this.file = file;
		this.reportedFilename = reportedFilename;
	}
	
	/**
	 * Reports the file's own name, so a null file fails in getName before the null checks run.
	 */
	public FileWrapper(File file) {
		this(file, file.getName());
	}
}
