/*
 * Holds a run of text with its style flags, its superscript or subscript mode and the type of
 * paragraph it belongs to, and measures and draws that text with PDFBox. The layout's font may
 * choose a different PDF font for each character, so the text is cut into runs that share one
 * font. getWidth sums the widths of those runs, and render draws them in a single text object. The
 * font size starts from the paragraph type's size and shrinks for superscript and subscript, while
 * the vertical shift is based on the layout's base size.
 */
package be.ralbelio.rma.pdfcreator.model;

import be.ralbelio.rma.pdfcreator.renderer.Layout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;

public class Word implements Token {
	public static final int NORMAL = 0;
	public static final int SUPER_SCRIPT = 1;
	public static final int SUB_SCRIPT = 2;
	
	private String text;
	private boolean italic = false;
	private boolean bold = false;
	private boolean monospaced = false;
	private int modification = NORMAL;
	private int paragraphType = Paragraph.PARAGRAPH;
	
	@Override
	public Token getClone() {
		// Copies every field into a new Word, with the text in a new String.
		Word out = new Word();
		out.setText(new String(text));
		out.setItalic(italic);
		out.setBold(bold);
		out.setMonospaced(monospaced);
		out.setModification(modification);
		out.setParagraphType(paragraphType);
		return out;
	}

	@Override
	public float getWidth(Layout layout, PDDocument doc) {
		float width = 0;
		List<SubWord> subWords = getSubWords(layout, doc);
		for (SubWord subWord: subWords)			
			width += subWord.getWidth();			
		// Run widths are in thousandths of the font size, so 500 units at 12 points is 6 points.
		return width / 1000.0f * getFontSize(layout);
	}
	
	// splits the text into runs of characters that share the same font
	private List<SubWord> getSubWords(Layout layout, PDDocument doc) {
		List<SubWord> subWords = new ArrayList<SubWord>();
		PDFont font = null;
		StringBuffer sb = new StringBuffer();
		// Advances by code points, so a surrogate pair is appended whole to the current run.
		for (int i = 0; i < getText().length(); i=getText().offsetByCodePoints(i, 1)) {
			char c = (char) text.codePointAt(i);
			PDFont charFont = layout.getFont().getPDFontForChar(doc, c, italic, bold, monospaced);
			// A change of font closes the current run and starts a new one; for the first
			// character the font is only recorded. If 'a' and 'b' get one font and 'Ω' another,
			// "abΩ" gives the runs "ab" and "Ω".
			if (font == null || font != charFont) {
				if (font != null) {
					SubWord subWord = new SubWord();
					subWord.setText(sb.toString());
					subWord.setFont(font);
					subWords.add(subWord);
					sb.delete(0, sb.length());
				}
				font = charFont;
			} 
			sb.appendCodePoint(text.codePointAt(i));
		}
		// Flushes the last run; empty text gives no runs and so a width of zero.
		if (sb.length() > 0) {
			SubWord subWord = new SubWord();
			subWord.setText(sb.toString());
			subWord.setFont(font);
			subWords.add(subWord);
		}
		return subWords;
	}
	
	private float getFontSize(Layout layout) {
		float fontSize = Paragraph.getFontSize(layout, paragraphType);
		switch (modification) {
		case SUPER_SCRIPT:
		case SUB_SCRIPT:
			// Superscript and subscript share one shrink factor, applied on top of the paragraph
			// type's size.
			fontSize *= layout.getSuperSubFactor();	break;
		default: 
		}
		return fontSize;
	}
	
	private float getDeltaY(Layout layout) {
		switch (modification) {
		// The rise or drop is based on the layout's base size, not the paragraph type's size, so
		// it is the same in a heading as in body text; subscripts get a negative shift.
		case SUPER_SCRIPT: return layout.getFontSize() * layout.getSuperRiseFactor();
		case SUB_SCRIPT: return -layout.getFontSize() * layout.getSubLowerFactor();
		default: return 0;
		}		
	}

	@Override
	public float getHeight(Layout layout, PDDocument doc) {
		// Scaled font size times the line height factor, e.g. 10 × 1.2 = 12 points.
		return getFontSize(layout) * layout.getLineHeightFactor();
	}

	@Override
	public void render(Layout layout, PDDocument doc,
			PDPageContentStream contentStream, float xPos, float yPos)
			throws IOException {
		// All runs are drawn in one text object that starts at the shifted position, each run at
		// the same font size.
		contentStream.beginText(); 		
		contentStream.moveTextPositionByAmount(xPos, yPos + getDeltaY(layout));
		List<SubWord> subWords = getSubWords(layout, doc);
		float fontSize = getFontSize(layout);
		for (SubWord subWord: subWords)
			subWord.render(contentStream, fontSize);
		contentStream.endText();
	}
	
	/**
	 * Words need no typesetting of their own; their width and runs are computed each time they are
	 * asked for.
	 */
	@Override
	public void typeset(Layout layout, PDDocument doc) {		
		
	}
	
	@Override
	public String toString() {
		return "[" + text + "]";
	}
	
	
	
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public boolean isItalic() {
		return italic;
	}
	public void setItalic(boolean italic) {
		this.italic = italic;
	}
	public boolean isBold() {
		return bold;
	}
	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public boolean isMonospaced() {
		return monospaced;
	}

	public void setMonospaced(boolean monospaced) {
		this.monospaced = monospaced;
	}

	public int getModification() {
		return modification;
	}
	public void setModification(int modification) {
		this.modification = modification;
	}

	public int getParagraphType() {
		return paragraphType;
	}

	public void setParagraphType(int paragraphType) {
		this.paragraphType = paragraphType;
	}
	
}
