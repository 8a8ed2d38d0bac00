package be.ralbelio.rma.pdfcreator.model;

import be.ralbelio.rma.pdfcreator.renderer.Layout;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;

/**
 * ControlTokens are pseudo-tokens that are only useful as signals to
 * renderers/parsers or editors. They have no physical dimensions...
 *
 */
public abstract class ControlToken implements Token {

	@Override
	public float getWidth(Layout layout, PDDocument doc) {
		return 0;
	}

	@Override
	public float getHeight(Layout layout, PDDocument doc) {
		return 0;
	}

	@Override
	public void render(Layout layout, PDDocument doc, PDPageContentStream contentStream, float xPos, float yPos)
			throws IOException {
		// empty
	}

	@Override
	public void typeset(Layout layout, PDDocument doc) {
		// empty
	}

}
