/*
 * Pairs a text fragment with one PDF font so it can be measured and drawn. Both getWidth and
 * render first pass the text through replaceUnavailableGlyphs, so the measured width matches the
 * string actually drawn. Text and font must both be set before either is called.
 */
package be.ralbelio.rma.pdfcreator.model;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;

public class SubWord {
	private String text;
	private PDFont font;
	
	public float getWidth() {
		try {
			return getFont().getStringWidth(replaceUnavailableGlyphs(getText(), getFont()));
		} catch (IOException e) {
			throw new RuntimeException("failed to determine text width for " + getText(), e);
		}
	}
	
	/**
	 * Measures each character on its own; if the font throws NullPointerException or
	 * IllegalArgumentException for it, a question mark takes that character's place.
	 */
	private String replaceUnavailableGlyphs(String text, PDFont font) throws IOException {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
			try {
				int code = text.codePointAt(i);
				String codeString = "" + (char) code;
				try {
					font.getStringWidth(codeString);
					sb.append((char) code);
				} catch(NullPointerException e) {
					sb.append("?");
				}
			} catch(IllegalArgumentException e) {
				sb.append("?");
			}
			
		}
		return sb.toString();
	}
	
	/**
	 * The font is set again on every call because each fragment carries its own font.
	 */
	public void render(PDPageContentStream contentStream, float fontSize) throws IOException {
		contentStream.setFont(getFont(), fontSize);		
		contentStream.drawString(replaceUnavailableGlyphs(getText(), getFont()));
	}
	
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public PDFont getFont() {
		return font;
	}

	public void setFont(PDFont font) {
		this.font = font;
	}
	
	
}
