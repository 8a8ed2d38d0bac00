/*
 * Models a block of lines that share one paragraph type, and measures it and lays it out in PDF
 * points for drawing with PDFBox. The type sets the font size by scaling the layout's base size.
 * typeset must run before render: it first typesets each line, giving table cells their widths
 * before that, and then breaks any line wider than the text area into several lines. Height is the
 * sum of the line heights plus leading and trailing space in proportion to the type's font size,
 * and render draws the lines from the given y downwards.
 */
package be.ralbelio.rma.pdfcreator.model;

import be.ralbelio.rma.pdfcreator.renderer.Layout;
import be.ralbelio.rma.pdfcreator.tools.Conversions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;

public class Paragraph implements Element {
	public static final int PARAGRAPH = 0;
	public static final int TITLE = 1;
	public static final int HEADING1 = 2;
	public static final int HEADING2 = 3;
	public static final int HEADING3 = 4;
	public static final int TABLE = 5;
	public static final int HEADER = 6;
	public static final int FOOTER = 7;
	
	private int type = PARAGRAPH;
	
	private List<Line> lines;
	
	/**
	 * Scales the layout's base size by the factor for the type; HEADER and FOOTER share one
	 * factor, and PARAGRAPH, TABLE or any other value keep the base size. Example: base 10 with a
	 * title factor of 2 gives 20.
	 */
	public static float getFontSize(Layout layout, int paragraphType) {
		float fontSize = layout.getFontSize();
		switch (paragraphType) {
		case TITLE: fontSize *= layout.getTitleFactor(); break;
		case HEADING1: fontSize *= layout.getH1Factor(); break;
		case HEADING2: fontSize *= layout.getH2Factor(); break;
		case HEADING3: fontSize *= layout.getH3Factor(); break;
		case HEADER:
		case FOOTER: fontSize *= layout.getHeaderFooterFactor(); break;
		default: break;		
		}
		return fontSize;
	}
	
	/**
	 * Copies each line through Line's copy constructor into a new list, so the copy does not share
	 * the source's list.
	 */
	public Paragraph(Paragraph copy) {
		lines = new ArrayList<Line>();
		for (Line line: copy.getLines())
			lines.add(new Line(line));
		type = copy.getType();
	}
	
	/**
	 * Keeps the given list itself; typeset later replaces it with a new list.
	 */
	public Paragraph(List<Line> lines, int type) {
		this.lines = lines;
		this.type = type;
	}

	@Override
	public float getWidth(Layout layout, PDDocument doc) {
		// Page width minus both margins, with the margins converted from millimetres to points;
		// this is the same for every paragraph and is the limit used when splitting lines.
		return layout.getPageSize().getWidth() - Conversions.mm2points(layout.getLeftMargin()) - Conversions.mm2points(layout.getRightMargin());
	}

	@Override
	public float getHeight(Layout layout, PDDocument doc) {
		float height = getHeightWithoutSpacing(layout, doc);
		float fontSize = getFontSize(layout, type);
		// Spacing scales with this paragraph's font size: size 12 with factors 0.5 and 0.25 adds 6
		// + 3 = 9 points to the line heights.
		return height + layout.getParagraphLeadingSpaceFactor() * fontSize + layout.getParagraphTrailingSpaceFactor() * fontSize;
	}
	
	public float getHeightWithoutSpacing(Layout layout, PDDocument doc) {
		float height = 0;		
		for (Line line: lines)
			height += line.getHeight(layout, doc);		
		return height;
	}

	@Override
	public void render(Layout layout, PDDocument doc,
			PDPageContentStream contentStream, float xPos, float yPos)
			throws IOException {
		// Lowers the first line by this type's font size minus the plain paragraph size, so a 20
		// point title with base size 10 starts 10 points lower; for PARAGRAPH and TABLE the shift
		// is zero.
		float fontSizeCorrectionFactor = getFontSize(layout, type) - getFontSize(layout, PARAGRAPH);
		float myYpos = yPos - fontSizeCorrectionFactor;
		for (Line line: lines) {
			line.render(layout, doc, contentStream, xPos, myYpos);
			// Each following line goes down by the height of the line just drawn.
			myYpos -= line.getHeight(layout, doc);
		}
	}
	
	@Override
	public void typeset(Layout layout, PDDocument doc) {
		for (Line line: lines) {
			// Table rows get their cell widths before the line typesets its cells.
			if (getType() == TABLE)
				setCellWidths(layout, line);
			line.typeset(layout, doc);
		}
		
		// Lines that fit the text area are kept as they are; wider ones are replaced by the pieces
		// splitLine returns, in order.
		List<Line> newLines = new ArrayList<Line>();
		for (Line line: lines) {
			if (line.getWidth(layout, doc) <= getWidth(layout, doc)) {
				newLines.add(line);
			} else {
				newLines.addAll(splitLine(line, layout, doc));
			}
		}
		setLines(newLines);
	}
	
	private void setCellWidths(Layout layout, Line line) {
		float totalWidth = layout.getPageSize().getWidth() - Conversions.mm2points(layout.getLeftMargin()) - Conversions.mm2points(layout.getRightMargin());
		float remainingWidth = totalWidth;
		
		List<Cell> cellsWithoutWidth = new ArrayList<Cell>();		
		
		for (Token token: line.getTokens()) {
			if (!(token instanceof Cell))
				throw new RuntimeException("Failed to type set table line: it contains non-Cell tokens");
			Cell cell = (Cell) token;
			
			Float preferredWidth = cell.getPreferredWidth();
			if (preferredWidth == null) {
				cellsWithoutWidth.add(cell);
			} else {
				// Preferred widths are in millimetres; they are stored unchanged and converted to
				// points only to reduce the remaining width.
				cell.setWidth(preferredWidth);
				remainingWidth -= Conversions.mm2points(preferredWidth);						
			}
		}
		
		// Fixed widths larger than the text area abort typesetting; the message gives both totals
		// in millimetres.
		if (remainingWidth < 0)
			throw new RuntimeException("Failed to set width of cells, got " + Conversions.points2mm(totalWidth) +
					" mm in total, preferred widths total up to " + Conversions.points2mm(totalWidth - remainingWidth) + " mm");
		
		if (cellsWithoutWidth.size() > 0) {
			// The remaining points are floored and then shared equally: 400.7 points left for 3
			// cells gives each 133.33 points, stored back in millimetres.
			remainingWidth = (float) (Math.floor(remainingWidth) / cellsWithoutWidth.size());
			for (Cell cell: cellsWithoutWidth) {
				cell.setWidth(Conversions.points2mm(remainingWidth));
			}
		}		
	}
	
	private List<Line> splitLine(Line line, Layout layout, PDDocument doc) {
		List<Line> lines = new ArrayList<Line>();
		List<Token> currentLine = new ArrayList<Token>();
		float currentWidth = 0;
		for (Token token: line.getTokens()) {
			// The first token of each piece is taken even if it alone is wider than the text area,
			// so no token is lost and every piece holds at least one token.
			if (currentWidth == 0) {	// do not want empty lines
				currentLine.add(token);
				currentWidth += token.getWidth(layout, doc);
			} else {
				if (currentWidth + token.getWidth(layout, doc) <= getWidth(layout, doc)) {
					currentLine.add(token);
					currentWidth += token.getWidth(layout, doc);
				} else {										
					// A trailing whitespace is dropped before the piece is closed, and a
					// whitespace token that forces the break is not carried over, so wrapped
					// pieces do not end or begin with that space.
					if (currentLine.get(currentLine.size()-1) instanceof WhiteSpace)
						currentLine.remove(currentLine.size()-1);					
					// Every piece keeps the alignment of the line it came from.
					lines.add(new Line(currentLine, line.getAlignment()));
					currentLine = new ArrayList<Token>();
					currentWidth = 0;
					if (!(token instanceof WhiteSpace )) {
						currentLine.add(token);
						currentWidth += token.getWidth(layout, doc);
					}					
				}
			}			
		}
		// Flushes the last piece, which the loop never closes itself.
		if (currentLine.size() > 0) {
			lines.add(new Line(currentLine, line.getAlignment()));
		}
			
		return lines;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("type: " + type + "\n");
		for (Line line: lines)
			sb.append(line + "\n");
		return sb.toString();
	}

	public int getType() {
		return type;
	}

	public List<Line> getLines() {
		return lines;
	}

	public void setLines(List<Line> lines) {
		this.lines = lines;
	}

	
}
