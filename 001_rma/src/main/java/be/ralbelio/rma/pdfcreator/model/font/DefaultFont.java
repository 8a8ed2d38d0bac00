/*
 * Maps the italic, bold and monospaced flags to one of the standard PDF Type 1 fonts: Courier
 * faces when monospaced, Times faces otherwise. The document and character arguments are not used,
 * so every character with the same style gets the same font.
 */
package be.ralbelio.rma.pdfcreator.model.font;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

public class DefaultFont extends Font {
    @Override
    protected PDFont getFontForChar(PDDocument doc, char c, boolean italic, boolean bold, boolean monospaced) {
        // Courier's slanted faces are its Oblique variants, while Times has true Italic ones.
        if (italic) {
            if (bold) {
                if (monospaced) {
                    return PDType1Font.COURIER_BOLD_OBLIQUE;
                } else {
                    return PDType1Font.TIMES_BOLD_ITALIC;
                }
            } else {
                if (monospaced) {
                    return PDType1Font.COURIER_OBLIQUE;
                } else {
                    return PDType1Font.TIMES_ITALIC;
                }
            }
        } else {
            if (bold) {
                if (monospaced) {
                    return PDType1Font.COURIER_BOLD;
                } else {
                    return PDType1Font.TIMES_BOLD;
                }
            } else {
                if (monospaced) {
                    return PDType1Font.COURIER;
                } else {
                    return PDType1Font.TIMES_ROMAN;
                }
            }
        }
    }
}
