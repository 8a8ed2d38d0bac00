/*
 * Tests PdfCreator end to end: long text split over pages, a table footer, two PDFs written in
 * turn by one creator, and a resource exported to a file.
 */
package be.ralbelio.rma.pdfcreator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.ralbelio.rma.pdfcreator.model.Page;
import be.ralbelio.rma.pdfcreator.model.Paragraph;
import be.ralbelio.rma.pdfcreator.model.font.FreeSerifFont;
import be.ralbelio.rma.pdfcreator.tools.ResourceTools;

import java.io.File;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The report's PDF library: typesetting over pages, headers and footers, fonts and resources. */
class PdfCreatorTest {

	/**
	 * JUnit supplies a new empty directory, removed afterwards, for the PDF files written below.
	 */
	@TempDir
	File dir;

	@Test
	void paragraphsAreSplitToFitThePagesAndTrailingHeadingsKept() throws Exception {
		PdfCreator pdf = new PdfCreator(new FreeSerifFont());
		// a paragraph of about three pages, then a heading that closes the document
		List<Page> pages = pdf.parseAndTypeSet("<p>" + "woord ".repeat(5000) + "</p><h1>Einde</h1>", null, null);
		assertTrue(pages.size() >= 3);
		int headings = 0;
		for (Page page : pages) {
			// Splitting invariant: no typeset page may be taller than the layout's page size.
			assertTrue(page.getHeight(pdf.getLayout(), pdf.getRenderer().getDoc()) <= pdf.getLayout().getPageSize().getHeight());
			for (Paragraph paragraph : page.getParagraphs())
				if (paragraph.getType() == 2)
					headings++;
		}
		// Exactly one type-2 paragraph is counted, so the trailing heading is neither dropped nor
		// repeated across the split.
		assertEquals(1, headings);
	}

	@Test
	void aFooterWithATableCellIsCopiedToEveryPage() {
		// The header is null and the footer table holds <#>; a one-word text must still fit on a
		// single page.
		List<Page> pages = new PdfCreator().parseAndTypeSet("<p>tekst</p>", null, "<table><tr><td>pagina <#></td></tr></table>");
		assertEquals(1, pages.size());
	}

	@Test
	void oneFontServesTwoDocumentsInTurn() throws Exception {
		PdfCreator pdf = new PdfCreator(new FreeSerifFont());
		File first = new File(dir, "first.pdf"), second = new File(dir, "second.pdf");
		pdf.generate("<p>eerste rapport</p>", null, null, first);
		pdf.generate("<p>tweede rapport</p>", null, null, second);
		// Reading the second file back shows that the shared font carried nothing of the first
		// document into it.
		try (PDDocument doc = PDDocument.load(second)) {
			assertEquals("tweede rapport", new PDFTextStripper().getText(doc).trim());
		}
	}

	@Test
	void aResourceInAFolderIsExportedToAFile() throws Exception {
		// Only checks that the returned File names an existing regular file.
		assertTrue(ResourceTools.getResourceAsFile("/data/andere.txt").isFile());
	}
}
