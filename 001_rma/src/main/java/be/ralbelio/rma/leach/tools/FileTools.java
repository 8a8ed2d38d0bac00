package be.ralbelio.rma.leach.tools;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class FileTools {
	private FileTools() {
		// no instances
	}

	/** Deletes a file, or a directory with all it holds. */
	public static boolean delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return f.delete();
	}

	/** Reads the lines of a text file, without line terminators. */
	public static List<String> readFile(File f) {
		try {
			return Files.readAllLines(f.toPath(), StandardCharsets.ISO_8859_1);
		} catch (IOException e) {
			throw new UncheckedIOException("failed to read " + f, e);
		}
	}
}
