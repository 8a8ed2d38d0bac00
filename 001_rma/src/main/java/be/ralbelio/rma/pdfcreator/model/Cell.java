/*
 * A token that lays out a nested Page inside a box of its own width, with margins in millimetres.
 * Every call derives a child Layout by cloning the parent and replacing its page size and margins.
 * setWidth must run before any size, typeset or render call, because getLayout throws while the
 * width is unset. typeset then fixes the height from the content plus the top and bottom margins.
 */
package be.ralbelio.rma.pdfcreator.model;

import be.ralbelio.rma.pdfcreator.renderer.Layout;
import be.ralbelio.rma.pdfcreator.tools.Conversions;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

public class Cell implements Token {
	/**
	 * Held in points; setWidth converts from millimetres.
	 */
	private Float width;
	/**
	 * Null until typeset runs; until then getLayout borrows the parent's page height.
	 */
	private Float height;
	private Page content;
	/**
	 * Only stored, copied by getClone and returned here.
	 */
	private Float preferredWidth;

	/**
	 * Margins are in millimetres and are converted to points only where they offset or size the
	 * content.
	 */
	private float topMargin = 0f;
	private float bottomMargin = 1f;
	private float leftMargin = 0f;
	private float rightMargin = 2f;

	public Cell(Page content, Float preferredWidth) {
		this.preferredWidth = preferredWidth;
		this.content = content;
	}

	private Layout getLayout(Layout parentLayout) {
		if (width == null) {
			throw new RuntimeException("Cannot create cell layout if width isn't set yet");
		}
		Layout layout = parentLayout.getClone();
		// Before typeset, getHeight therefore reports the parent page height, not the content
		// height.
		float h = height == null ? parentLayout.getPageSize().getHeight() : height;
		PDRectangle cellSize = new PDRectangle(width, h);
		layout.setPageSize(cellSize);
		layout.setTopMargin(getTopMargin());
		layout.setBottomMargin(getBottomMargin());
		layout.setLeftMargin(getLeftMargin());
		layout.setRightMargin(getRightMargin());
		return layout;
	}

	@Override
	public float getHeight(Layout layout, PDDocument doc) {
		return getLayout(layout).getPageSize().getHeight();
	}

	@Override
	public float getWidth(Layout layout, PDDocument doc) {
		return getLayout(layout).getPageSize().getWidth();
	}
	
	public void setWidth(float width) {
		this.width = Conversions.mm2points(width);
	}

	@Override
	public void render(Layout layout, PDDocument doc, PDPageContentStream contentStream, float xPos, float yPos)
			throws IOException {
		Layout cellLayout = getLayout(layout);
		// The content starts inset by the left margin and lowered by the top margin, since y falls
		// down the page.
		float myXpos = xPos + Conversions.mm2points(cellLayout.getLeftMargin());
		float myYpos = yPos - Conversions.mm2points(cellLayout.getTopMargin());
		content.render(cellLayout, doc, contentStream, myXpos, myYpos);
	}

	@Override
	public void typeset(Layout layout, PDDocument doc) {
		Layout cellLayout = getLayout(layout);
		content.typeset(cellLayout, doc);
		// With the default margins of 0 mm top and 1 mm bottom, the height is the content height
		// plus 1 mm in points.
		height = content.getHeight(cellLayout, doc) + Conversions.mm2points(getTopMargin())
				+ Conversions.mm2points(getBottomMargin());
	}

	@Override
	public Token getClone() {
		// width and height are copied directly because they already hold points; setWidth would
		// convert them a second time.
		Cell out = new Cell(new Page(content), preferredWidth);
		out.width = width;
		out.height = height;
		out.setTopMargin(topMargin);
		out.setBottomMargin(bottomMargin);
		out.setLeftMargin(leftMargin);
		out.setRightMargin(rightMargin);
		return out;
	}

	@Override
	public String toString() {
		return "[CELL]\n" + content + "\n[/CELL]";
	}

	public Page getContent() {
		return content;
	}

	public Float getPreferredWidth() {
		return preferredWidth;
	}

	public float getTopMargin() {
		return topMargin;
	}

	public void setTopMargin(float topMargin) {
		this.topMargin = topMargin;
	}

	public float getBottomMargin() {
		return bottomMargin;
	}

	public void setBottomMargin(float bottomMargin) {
		this.bottomMargin = bottomMargin;
	}

	public float getLeftMargin() {
		return leftMargin;
	}

	public void setLeftMargin(float leftMargin) {
		this.leftMargin = leftMargin;
	}

	public float getRightMargin() {
		return rightMargin;
	}

	public void setRightMargin(float rightMargin) {
		this.rightMargin = rightMargin;
	}

}
