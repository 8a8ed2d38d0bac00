/*
 * A token that draws a PDFBox image at a fixed size in points, set once by the constructor. With
 * no dimensions, the image's pixel size is used as points. With a width or height in millimetres,
 * the other side is scaled to keep the aspect ratio.
 */
package be.ralbelio.rma.pdfcreator.model;

import be.ralbelio.rma.pdfcreator.renderer.Layout;
import be.ralbelio.rma.pdfcreator.tools.Conversions;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

public class Image implements Token {

	private PDImageXObject image;
	private float width, height;

	/**
	 * When both are given, only width is used and height is recomputed. For example, a 400×200
	 * pixel image with width W gives a height of 200·W/400, which is half of W.
	 */
	public Image(PDImageXObject image, Float width, Float height) throws IOException {
		this.image = image;
		if (width == null && height == null) {
			this.width = image.getWidth();
			this.height = image.getHeight();
		} else if (width != null) {
			// width is in mm ...
			this.width = Conversions.mm2points(width);
			this.height = image.getHeight() * this.width / image.getWidth();
		} else {
			// height is in mm ...
			this.height = Conversions.mm2points(height);
			this.width = image.getWidth() * this.height / image.getHeight();
		}
	}

	@Override
	public Image getClone() {
		try {
			// Both sides go back as millimetres, but because width is non-null the constructor
			// rederives height from the aspect ratio.
			return new Image(image, Conversions.points2mm(width), Conversions.points2mm(height));
		} catch (IOException e) {
			throw new RuntimeException("Failed to clone image", e);
		}
	}

	@Override
	public float getWidth(Layout layout, PDDocument doc) {
		return width;
	}

	@Override
	public float getHeight(Layout layout, PDDocument doc) {
		return height;
	}

	@Override
	public void render(Layout layout, PDDocument doc, PDPageContentStream contentStream, float xPos, float yPos)
			throws IOException {
		// drawImage takes the lower-left corner, so the image's top edge lands at yPos plus the
		// layout's font size.
		contentStream.drawImage(image, xPos, yPos - getHeight(layout, doc) + layout.getFontSize(), width, height);
	}

	@Override
	public void typeset(Layout layout, PDDocument doc) {
		// nothing to do here
	}

	@Override
	public String toString() {
		return "[IMAGE]";
	}

	public PDImageXObject getImage() {
		return image;
	}
}
