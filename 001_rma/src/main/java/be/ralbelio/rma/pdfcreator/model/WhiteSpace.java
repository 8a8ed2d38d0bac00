/*
 * A Word for whitespace whose clone copies the text, styling flags, modification and paragraph
 * type into a new WhiteSpace.
 */
package be.ralbelio.rma.pdfcreator.model;

public class WhiteSpace extends Word {

	@Override
	public Token getClone() {
		WhiteSpace out = new WhiteSpace();
		out.setText(new String(getText()));
		out.setItalic(isItalic());
		out.setBold(isBold());
		out.setMonospaced(isMonospaced());
		out.setModification(getModification());
		out.setParagraphType(getParagraphType());
		return out;
	}
	
}
