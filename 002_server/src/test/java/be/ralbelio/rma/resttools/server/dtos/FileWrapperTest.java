/*
 * Checks how FileWrapper picks its reported file name and refuses null arguments.
 */
package be.ralbelio.rma.resttools.server.dtos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;

import org.junit.jupiter.api.Test;

class FileWrapperTest {

	@Test
	void reportedNameDefaultsToFileNameAndNullIsRefused() {
		// Without a second argument, the reported name is the file's own name.
		assertEquals("data.txt", new FileWrapper(new File("/tmp/data.txt")).getReportedFilename());
		assertEquals("shown.txt", new FileWrapper(new File("/tmp/data.txt"), "shown.txt").getReportedFilename());
		// A null file or a null name each throw NullPointerException.
		assertThrows(NullPointerException.class, () -> new FileWrapper(null, "x"));
		assertThrows(NullPointerException.class, () -> new FileWrapper(new File("x"), null));
	}
}
