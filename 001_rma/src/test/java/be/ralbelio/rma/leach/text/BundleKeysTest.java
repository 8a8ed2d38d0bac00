/*
 * Scans the main Java sources, skipping any path that contains "legacy", for getString or getLabel
 * calls that pass a literal key. When the receiver's name maps to a known bundle, a key that
 * bundle lacks is reported as "file: key". Comparing the result with an empty list prints every
 * missing key in one failure.
 */
package be.ralbelio.rma.leach.text;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class BundleKeysTest {

	@Test
	void everyLiteralKeyTheCodeReadsIsInItsBundle() throws IOException {
		ResourceBundle labels = ResourceBundle.getBundle("labels");
		ResourceBundle configuration = ResourceBundle.getBundle("configuration");
		// Several receiver names share a bundle; calls on any other name are ignored.
		Map<String, ResourceBundle> bundles = Map.of("labels", labels, "guiLabels", labels, "Props", labels,
				"configuration", configuration, "configLabels", configuration, "reportLabels", ResourceBundle.getBundle("report"));
		// Group 1 is the receiver and group 2 the key; the key must be followed by a comma or a
		// parenthesis, so a call like Props.getLabel("debug.close") matches and a concatenated key
		// does not.
		Pattern call = Pattern.compile("(\\w+)\\s*\\.\\s*(?:getString|getLabel)\\(\\s*\"([^\"]+)\"\\s*[,)]");
		List<String> missing = new ArrayList<String>();
		// The path is relative, so the test must run from the module's root directory.
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
			for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java") && !f.toString().contains("legacy"))::iterator) {
				Matcher m = call.matcher(Files.readString(file));
				while (m.find()) {
					ResourceBundle bundle = bundles.get(m.group(1));
					if (bundle != null && !bundle.containsKey(m.group(2))) {
						missing.add(file.getFileName() + ": " + m.group(2));
					}
				}
			}
		}
		assertEquals(List.of(), missing);
	}
}
