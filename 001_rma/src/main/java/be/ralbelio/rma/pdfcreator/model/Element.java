package be.ralbelio.rma.pdfcreator.model;

import be.ralbelio.rma.pdfcreator.renderer.Layout;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;

public interface Element {
	/**
	 * returns the width of the element (in points)
	 *
	 * @param layout
	 *            the layout settings
	 * @param doc
	 *            the PDF document this belongs to
	 *
	 * @return the width in points
	 */
	public float getWidth(Layout layout, PDDocument doc);

	/**
	 * returns the height of the element (in points)
	 *
	 * @param layout
	 *            the layout settings
	 * @param doc
	 *            the PDF document this belongs to
	 *
	 * @return the height in points
	 */
	public float getHeight(Layout layout, PDDocument doc);

	/**
	 * renders the instance onto the content stream at the specified position;
	 * the position is the upper-left corner of the bounding box of this object
	 *
	 * @param layout
	 *            the layout settings
	 * @param doc
	 *            the PDF document this belongs to
	 * @param contentStream
	 *            the content stream to render on
	 * @param xPos
	 *            the x coord of the position
	 * @param yPos
	 *            the y coord of the position
	 * @throws IOException
	 */
	public void render(Layout layout, PDDocument doc, PDPageContentStream contentStream, float xPos, float yPos)
			throws IOException;

	/**
	 * updates the internal state of the instance, so it's dimensions can be
	 * calculated.
	 *
	 * @param layout
	 *            the layout settings
	 * @param doc
	 *            the PDF document this belongs to
	 *
	 */
	public void typeset(Layout layout, PDDocument doc);
}
