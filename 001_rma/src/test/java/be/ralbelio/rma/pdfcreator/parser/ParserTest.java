package be.ralbelio.rma.pdfcreator.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import be.ralbelio.rma.pdfcreator.PdfCreator;
import be.ralbelio.rma.pdfcreator.exceptions.ParseException;

import org.junit.jupiter.api.Test;

class ParserTest {

	/** User text goes into the report markup as typed: a lone '&' (no ';' after it) cannot be parsed. */
	@Test
	void loneAmpersandInTextIsAParseError() {
		PdfCreator pdf = new PdfCreator();
		assertThrows(ParseException.class, () -> pdf.parseAndTypeSet("<p>Jansen & Zonen</p>", null, null));
	}

	/** An attribute value may be quoted, as in HTML. */
	@Test
	void quotedAttributeValuesAreRead() {
		// A single page back means the quoted width was parsed rather than rejected.
		assertEquals(1, new PdfCreator().parseAndTypeSet("<table><tr><td width=\"40\">cel</td></tr></table>", null, null).size());
	}
}
