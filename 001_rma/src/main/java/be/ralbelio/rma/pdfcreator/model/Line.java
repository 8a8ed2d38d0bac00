/*
 * Holds one row of tokens plus an alignment and measures and draws them. The width is the sum of
 * the token widths. The height is the tallest token, or a font-based default when the row is
 * empty. Rendering walks the tokens left to right from an offset set by the alignment. Underline
 * control tokens switch the layout's underline flag and draw underline segments. Because that flag
 * lives in the shared Layout, underlining left on at the end of one line carries into the next
 * line rendered with the same layout.
 */
package be.ralbelio.rma.pdfcreator.model;

import be.ralbelio.rma.pdfcreator.renderer.Layout;
import be.ralbelio.rma.pdfcreator.tools.Conversions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;

public class Line implements Element {
	public final static int LEFT_ALIGNMENT = 0;
	public final static int CENTER_ALIGNMENT = 1;
	public final static int RIGHT_ALIGNMENT = 2;

	private List<Token> tokens;
	private int alignment = LEFT_ALIGNMENT;

	/**
	 * Each token is cloned through getClone, so the copy and the original do not share token
	 * instances.
	 */
	public Line(Line copy) {
		tokens = new ArrayList<Token>();
		for (Token token : copy.getTokens()) {
			tokens.add(token.getClone());
		}
		alignment = copy.getAlignment();
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show up in this line.
	 */
	public Line(List<Token> tokens, int alignment) {
		this.tokens = tokens;
		this.alignment = alignment;
	}

	@Override
	public float getWidth(Layout layout, PDDocument doc) {
		float width = 0f;
		for (Token token : tokens) {
			width += token.getWidth(layout, doc);
		}
		return width;
	}

	@Override
	public float getHeight(Layout layout, PDDocument doc) {
		// An empty line still takes up one line of height; for example, font size 10 with a line
		// height factor of 1.2 gives 12 points.
		if (tokens.size() == 0) {
			return layout.getFontSize() * layout.getLineHeightFactor();
		}
		float height = 0f;
		for (Token token : tokens) {
			height = Math.max(height, token.getHeight(layout, doc));
		}
		return height;
	}

	@Override
	public void render(Layout layout, PDDocument doc, PDPageContentStream contentStream, float xPos, float yPos)
			throws IOException {
		float delta = 0f;
		if (alignment == CENTER_ALIGNMENT) {
			// The free space is the page width minus both margins (converted from mm) minus the
			// line width, and half of it goes before the text. With 480 points usable and a
			// 300-point line, delta is 90.
			delta = (layout.getPageSize().getWidth() - Conversions.mm2points(layout.getLeftMargin() + layout.getRightMargin())
					- getWidth(layout, doc)) / 2;
		} else if (alignment == RIGHT_ALIGNMENT) {
			delta = layout.getPageSize().getWidth() - Conversions.mm2points(layout.getLeftMargin() + layout.getRightMargin())
					- getWidth(layout, doc);
		}
		// Defaults to the line start, so underlining carried over from an earlier line begins at
		// this line's left edge.
		float startUnderlinePos = xPos + delta;
		float myXpos = xPos + delta;
		for (Token token : tokens) {
			if (token instanceof ControlToken) {
				if (token instanceof UnderlineControlToken) {
					UnderlineControlToken uct = (UnderlineControlToken) token;
					// START_UNDERLINING starts underlining, any other mode ends it
					if (uct.getMode() == UnderlineControlToken.START_UNDERLINING) {
						startUnderlinePos = myXpos;
						layout.setUnderline(true);
					} else {
						drawLine(layout, contentStream, startUnderlinePos, myXpos, yPos);
						layout.setUnderline(false);
					}
				}
			} else {
				token.render(layout, doc, contentStream, myXpos, yPos);
			}
			// The x position advances past every token, control tokens included.
			myXpos += token.getWidth(layout, doc);
		}
		// Underlining that is still open at the end is drawn up to the last x position. The flag
		// is left set, so the next line keeps underlining.
		if (layout.isUnderline()) {
			drawLine(layout, contentStream, startUnderlinePos, myXpos, yPos);
		}
	}

	private void drawLine(Layout layout, PDPageContentStream contentStream, float xPos0, float xPos1, float yPos)
			throws IOException {
		// The underline sits below yPos by font size times the underline factor.
		float delta = layout.getFontSize() * layout.getUnderlineFactor();
		contentStream.drawLine(xPos0, yPos - delta, xPos1, yPos - delta);

	}

	@Override
	public void typeset(Layout layout, PDDocument doc) {
		for (Token token : tokens) {
			token.typeset(layout, doc);
		}
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[LINE]\n");
		for (Token token : tokens) {
			sb.append(token);
		}
		sb.append("\n[/LINE]");
		return sb.toString();
	}

	public List<Token> getTokens() {
		return tokens;
	}

	public int getAlignment() {
		return alignment;
	}

}
