/*
 * Resolves the PDFBox font to use for one character in a given style, leaving the choice of font
 * to subclasses. Callers use getPDFontForChar, which keeps one character-to-font map per
 * combination of italic, bold and monospaced. It asks the subclass's getFontForChar only on a
 * miss, or when the remembered font isn't among the fonts loaded into the current document.
 * getPDFont, available to subclasses, loads each resource file as a Type0 font once per document
 * and keeps it under that document.
 */
package be.ralbelio.rma.pdfcreator.model.font;

import be.ralbelio.rma.pdfcreator.tools.ResourceTools;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;

public abstract class Font {
    /**
     * The style values combine as bit flags (italic 1, bold 2, monospaced 4), so MONO_BOLD is 4 +
     * 2 = 6.
     */
    public static final int REGULAR         =  0;
    public static final int ITALIC          =  1;
    public static final int BOLD            =  2;
    public static final int BOLD_ITALIC     =  3;
    public static final int MONO            =  4;
    public static final int MONO_ITALIC     =  5;
    public static final int MONO_BOLD       =  6;
    public static final int MONO_BOLD_ITALIC=  7;
    public PDFont getPDFontForChar(PDDocument doc, char c, boolean italic, boolean bold, boolean monospaced) {
        Map<Character, PDFont> cache = null;
        // The nested tests map the three flags onto the eight style maps, which are keyed by
        // character only, not by document.
        if (monospaced) {
            if (italic) {
                if (bold) {
                    cache = monoBoldItalicFontCache;
                } else {
                    cache = monoItalicFontCache;
                }
            } else {
                if (bold) {
                    cache = monoBoldFontCache;
                } else {
                    cache = monoFontCache;
                }
            }
        } else {
            if (italic) {
                if (bold) {
                    cache = boldItalicFontCache;
                } else {
                    cache = italicFontCache;
                }
            } else {
                if (bold) {
                    cache = boldFontCache;
                } else {
                    cache = regularFontCache;
                }
            }
        }
        PDFont font = cache.get(c);
        // a font cached for another document (or a standard one, which needs no loading) is looked up again
        if (font == null || !this.cache.getOrDefault(doc, Map.of()).containsValue(font)) {
            font = getFontForChar(doc, c, italic, bold, monospaced);
            // The entry is overwritten, so each style map remembers only the font from the most
            // recent document that asked for this character.
            cache.put(c, font);
        }
        return font;
    }

    protected abstract PDFont getFontForChar(PDDocument doc, char c, boolean italic, boolean bold, boolean monospaced);

    private Map<Character, PDFont> regularFontCache = new HashMap<Character, PDFont>();
    private Map<Character, PDFont> italicFontCache = new HashMap<Character, PDFont>();
    private Map<Character, PDFont> boldFontCache = new HashMap<Character, PDFont>();
    private Map<Character, PDFont> boldItalicFontCache = new HashMap<Character, PDFont>();
    private Map<Character, PDFont> monoFontCache = new HashMap<Character, PDFont>();
    private Map<Character, PDFont> monoItalicFontCache = new HashMap<Character, PDFont>();
    private Map<Character, PDFont> monoBoldFontCache = new HashMap<Character, PDFont>();
    private Map<Character, PDFont> monoBoldItalicFontCache = new HashMap<Character, PDFont>();

    /**
     * Per-document map from resource name to loaded font; getPDFontForChar checks its cached fonts
     * against the values in this map.
     */
    private Map<PDDocument, Map<String, PDFont>> cache = new HashMap<PDDocument, Map<String, PDFont>>();
    protected PDFont getPDFont(PDDocument doc, String resourceName) {
        Map<String, PDFont> fontCache = cache.get(doc);
        if (fontCache == null) {
            fontCache = new HashMap<String, PDFont>();
            cache.put(doc, fontCache);
        }
        PDFont font = fontCache.get(resourceName);
        // A load failure is rethrown unchecked with the resource name and nothing is stored, so a
        // later call tries again.
        if (font == null) {
            try {
                File fontFile = ResourceTools.getResourceAsFile(resourceName);
                font = PDType0Font.load(doc, fontFile);
                fontCache.put(resourceName, font);
            } catch (IOException e) {
                throw new RuntimeException("Failed to load font: " + resourceName, e);
            }
        }
        return font;
    }
}
