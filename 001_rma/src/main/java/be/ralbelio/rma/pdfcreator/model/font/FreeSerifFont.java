/*
 * Picks a TrueType resource by the italic, bold and monospaced flags: FreeMono faces for
 * monospaced text and FreeSerif faces otherwise. Each font is loaded into the given document
 * through the inherited getPDFont, and the character only matters in the plain serif case.
 */
package be.ralbelio.rma.pdfcreator.model.font;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

public class FreeSerifFont extends Font {
    @Override
    protected PDFont getFontForChar(PDDocument doc, char c, boolean italic, boolean bold, boolean monospaced) {
        if (italic) {
            if (bold) {
                if (monospaced) {
                    return getPDFont(doc, "/FreeMonoBoldOblique.ttf");
                } else {
                    return getPDFont(doc, "/FreeSerifBoldItalic.ttf");
                }
            } else {
                if (monospaced) {
                    return getPDFont(doc, "/FreeMonoOblique.ttf");
                } else {
                    return getPDFont(doc, "/FreeSerifItalic.ttf");
                }
            }
        } else {
            if (bold) {
                if (monospaced) {
                    return getPDFont(doc, "/FreeMonoBold.ttf");
                } else {
                    return getPDFont(doc, "/FreeSerifBold.ttf");
                }
            } else {
                if (monospaced) {
                    return getPDFont(doc, "/FreeMono.ttf");
                } else {
                    // parentheses are rendered with Times Roman instead of FreeSerif
                    return ((c == ')' || c == '(') ? PDType1Font.TIMES_ROMAN : getPDFont(doc, "/FreeSerif.ttf"));
                }
            }
        }
    }
}
