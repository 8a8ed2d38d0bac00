/*
 * Turns HTML-like markup into a list of pages, each a list of paragraphs made of lines of tokens:
 * words, whitespace, underline on/off markers, images and table cells. Control descends from
 * parseDocument to parsePage, parseParagraph, parseLine and parseWords. Tables go through
 * parseTable and parseTableRow, then back into parsePage for each cell, so a cell holds a whole
 * page. Every level reads from one shared HtmlishTokenizer, and on a tag that belongs to an outer
 * level it calls stepBack so that level reads the tag next. Image tags are resolved against the
 * map given to parseDocument, which stays in a field between calls.
 */
package be.ralbelio.rma.pdfcreator.parser;

import be.ralbelio.rma.pdfcreator.exceptions.ParseException;
import be.ralbelio.rma.pdfcreator.model.Cell;
import be.ralbelio.rma.pdfcreator.model.Image;
import be.ralbelio.rma.pdfcreator.model.Line;
import be.ralbelio.rma.pdfcreator.model.Page;
import be.ralbelio.rma.pdfcreator.model.Paragraph;
import be.ralbelio.rma.pdfcreator.model.Token;
import be.ralbelio.rma.pdfcreator.model.UnderlineControlToken;
import be.ralbelio.rma.pdfcreator.model.WhiteSpace;
import be.ralbelio.rma.pdfcreator.model.Word;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

public class Parser {

    /**
     * Keyed by the img src value; the public parseParagraph doesn't set it, so before any
     * parseDocument call it is null and an img there fails with "Got image element, but no
     * images".
     */
    private Map<String, PDImageXObject> images = null;

    public List<Page> parseDocument(String contents, Map<String, PDImageXObject> images) {
        this.images = images;
        List<Page> pages = new ArrayList<Page>();
        HtmlishTokenizer tokens = new HtmlishTokenizer(contents);
        // Each pass consumes tokens up to and including a <pb>, so "a<pb>b" gives two pages, a
        // trailing <pb> adds no empty page, and empty contents give an empty list.
        while (tokens.hasMoreTokens()) {
            pages.add(parsePage(tokens));
        }
        return pages;
    }

    public Paragraph parseParagraph(String contents, int type) {
        return parseParagraph(new HtmlishTokenizer(contents), type);
    }

    private Page parsePage(HtmlishTokenizer tokens) {
        List<Paragraph> paragraphs = new ArrayList<Paragraph>();
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();
            // Both <pb> and </td> are consumed here after parseParagraph pushed them back; eating
            // </td> is what lets parseTableRow go on to the next <td>.
            if (token.equals("<pb>")) {          // actual pb tags (not related to e.g. tables)
                break;
            } else if (token.equals("</td>")) {  // end of table cell
                break;
            } else {
                tokens.stepBack();
                paragraphs.add(parseParagraph(tokens));
            }
        }
        return new Page(paragraphs, null, null);
    }

    private Paragraph parseParagraph(HtmlishTokenizer tokens) {
        return parseParagraph(tokens, Paragraph.PARAGRAPH);      // normal paragraph
    }

    /**
     * The type argument is only a default: a leading <title>, <h1>, <h2>, <h3> or <p> overrides
     * it, and alignment tags change the alignment handed to every later line.
     */
    private Paragraph parseParagraph(HtmlishTokenizer tokens, int type) {
        List<Line> lines = new ArrayList<Line>();
        // Alignment tags leave firstToken set, so "<center><table>" still becomes a table, with
        // centered alignment passed in.
        boolean firstToken = true;
        int alignment = Line.LEFT_ALIGNMENT;
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();
            if (token.equals("<center>")) {
                alignment = Line.CENTER_ALIGNMENT;
            } else if (token.equals("<right>")) {
                alignment = Line.RIGHT_ALIGNMENT;
            } else if (token.equals("</center>") || token.equals("</right>")) {
                alignment = Line.LEFT_ALIGNMENT;
            } else if (token.equals("<title>")) {
                type = Paragraph.TITLE;
                firstToken = false;
            } else if (token.equals("<h1>")) {
                // A block-opening tag after lines have been read belongs to the next paragraph, so
                // it is pushed back and this paragraph ends.
                if (lines.size() == 0) {
                    type = Paragraph.HEADING1;
                    firstToken = false;
                } else {
                    tokens.stepBack();
                    break;
                }
            } else if (token.equals("<h2>")) {
                if (lines.size() == 0) {
                    type = Paragraph.HEADING2;
                    firstToken = false;
                } else {
                    tokens.stepBack();
                    break;
                }
            } else if (token.equals("<h3>")) {
                if (lines.size() == 0) {
                    type = Paragraph.HEADING3;
                    firstToken = false;
                } else {
                    tokens.stepBack();
                    break;
                }
            } else if (token.equals("<p>")) {
                if (lines.size() == 0) {
                    type = Paragraph.PARAGRAPH;
                    firstToken = false;
                } else {
                    tokens.stepBack();
                    break;
                }
            } else if (token.equals("<table>")) {
                if (firstToken) {
                    return parseTable(tokens, alignment);
                } else {
                    tokens.stepBack();
                    break;
                }
            } else if (token.equals("</title>") ||
                       token.equals("</h1>") || token.equals("</h2>") || token.equals("</h3>") ||
                       token.equals("</p>")) {
                // stop of paragraph (start new paragraph)
                break;
            } else if (token.equals("<pb>")) {           // actual pb tags (not related to e.g. tables)
                tokens.stepBack();      // put tag back for processing outside of paragraph
                break;
            } else if (token.equals("</td>")) {          // end of table cell
                tokens.stepBack();      // put tag back for processing outside of table cell
                break;
            } else {
                // Anything else starts a line; parseLine stops at block tags, closers and <br>, so
                // a paragraph gets one Line per <br>-separated run.
                tokens.stepBack();
                lines.add(parseLine(tokens, type, alignment));
                firstToken = false;
            }
        }
        return new Paragraph(lines, type);
    }

    /**
     * Style flags start fresh from the paragraph type on every line, so "<b>a<br>b</b>" gives a
     * bold "a" and, in a plain paragraph, a non-bold "b".
     */
    private Line parseLine(HtmlishTokenizer tokens, int paragraphType, int alignment) {
        List<Token> lineTokens = new ArrayList<Token>();
        boolean italic = false;
        boolean bold = false;
        boolean monospaced = false;
        switch (paragraphType) {
            case Paragraph.TITLE:     // title
                bold = true;
                break;
            case Paragraph.HEADING1:     // heading 1
                bold = true;
                break;
            case Paragraph.HEADING2:     // heading 2
                bold = true;
                italic = true;
                break;
            case Paragraph.HEADING3:     // heading 3
                bold = true;
                break;
        }
        int modification = Word.NORMAL;
        // Only line-level tags are handled here; block-level tags are pushed back for
        // parseParagraph, and <br> is consumed and ends the line.
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();
            // An alignment change mid-line ends the current line and is pushed back.
            // parseParagraph then applies it to the following lines, so "a<center>b" gives a
            // left-aligned "a" and a centered "b".
            if (token.equals("<center>")) {
                if (lineTokens.size() > 0) {
                    tokens.stepBack();
                    return new Line(lineTokens, alignment);
                } else {
                    alignment = Line.CENTER_ALIGNMENT;
                }
            } else if (token.equals("<right>")) {
                if (lineTokens.size() > 0) {
                    tokens.stepBack();
                    return new Line(lineTokens, alignment);
                } else {
                    alignment = Line.RIGHT_ALIGNMENT;
                }
            } else if (token.equals("</center>") || token.equals("</right>")) {
                tokens.stepBack();
                return new Line(lineTokens, alignment);
            } else if (token.equals("<u>")) {
                lineTokens.add(new UnderlineControlToken(UnderlineControlToken.START_UNDERLINING));     // start underline
            } else if (token.equals("</u>")) {
                lineTokens.add(new UnderlineControlToken(UnderlineControlToken.STOP_UNDERLINING));     // stop underline
            } else if (token.startsWith("<img")) {
                lineTokens.add(parseImage(token));
            } else if (token.equals("<i>")) {
                italic = true;
            } else if (token.equals("</i>")) {
                italic = false;
            } else if (token.equals("<b>")) {
                bold = true;
            } else if (token.equals("</b>")) {
                bold = false;
            } else if (token.equals("<tt>")) {
                monospaced = true;
            } else if (token.equals("</tt>")) {
                monospaced = false;
            } else if (token.equals("<sup>")) {
                modification = Word.SUPER_SCRIPT;
            } else if (token.equals("</sup>")) {
                modification = Word.NORMAL;
            } else if (token.equals("<sub>")) {
                modification = Word.SUB_SCRIPT;
            } else if (token.equals("</sub>")) {
                modification = Word.NORMAL;
            } else if (token.equals("<html>") || token.equals("</html>")) {
                // ignore
            } else if (token.equals("</title>") || token.equals("</h1>") || token.equals("</h2>") || token.equals("</h3>") || token.equals("</p>") || token.equals("</td>")) {
                tokens.stepBack();
                break;  // stop
            } else if (token.equals("<title>") || token.equals("<h1>") || token.equals("<h2>") || token.equals("<h3>") || token.equals("<p>") || token.equals("<table>")) {
                tokens.stepBack();
                break;  // stop
            } else if (token.equals("<br>")) {
                break;  // stop
            } else {
                // word or whitespace
                List<Word> words = parseWords(token);
                for (Word word : words) {
                    word.setItalic(italic);
                    word.setBold(bold);
                    word.setMonospaced(monospaced);
                    word.setModification(modification);
                    word.setParagraphType(paragraphType);
                }
                lineTokens.addAll(words);
            }
        }
        return new Line(lineTokens, alignment);
    }

    /**
     * Width and height are optional and stay null when the tag has no such attribute; a missing or
     * unknown src throws.
     */
    private Image parseImage(String definition) {
        Float width = getElementWidth(definition);
        Float height = getElementHeight(definition);
        PDImageXObject pdfImage = getPdfImage(definition);
        try {
            return new Image(pdfImage, width, height);
        } catch (IOException e) {
            throw new ParseException("Failed to add image " + definition, e);
        }
    }

    /**
     * TextTokenizer returns alternating runs of whitespace and non-whitespace, so the first
     * character decides the type: "a  b" gives Word "a", WhiteSpace "  ", Word "b".
     */
    private List<Word> parseWords(String text) {
        List<Word> words = new ArrayList<Word>();
        TextTokenizer tokens = new TextTokenizer(text);
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();
            Word word = null;
            if (Character.isWhitespace(token.charAt(0))) {
                word = new WhiteSpace();
            } else {
                word = new Word();
            }
            word.setText(token);
            words.add(word);
        }
        return words;
    }

    /**
     * Between rows only <tr>, </tr>, </table> and alignment tags are accepted; anything else,
     * including whitespace text, throws.
     */
    private Paragraph parseTable(HtmlishTokenizer tokens, int alignment) {
        List<Line> lines = new ArrayList<Line>();
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();
            if (token.equals("<tr>")) {
                lines.add(parseTableRow(tokens, alignment));
            } else if (token.equals("</tr>")) {
                // ignore
            } else if (token.equals("</table>")) {
                break;
            } else if (token.equals("<right>")) {
                alignment = Line.RIGHT_ALIGNMENT;
            } else if (token.equals("<center>")) {
                alignment = Line.CENTER_ALIGNMENT;
            } else if (token.equals("</right>") || token.equals("</center>")) {
                alignment = Line.LEFT_ALIGNMENT;
            } else {
                // Stepping back first makes the error message show the offending token itself.
                tokens.stepBack();
                throw new ParseException("Failed to parse table @ " + tokens.getRemainingData());
            }
        }
        return new Paragraph(lines, Paragraph.TABLE);     // table
    }

    /**
     * Each row becomes one Line whose tokens are Cells; the row ends on </tr>, and text between
     * cells throws.
     */
    private Line parseTableRow(HtmlishTokenizer tokens, int alignment) {
        List<Token> lineTokens = new ArrayList<Token>();
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();
            // The cell body is read by parsePage, which returns after consuming the matching
            // </td>; a width attribute, if present, becomes the preferred width.
            if (token.startsWith("<td")) {
                Float preferredWidth = getElementWidth(token);
                lineTokens.add(new Cell(parsePage(tokens), preferredWidth));
            } else if (token.equals("</tr>")) {
                break;
            } else {
                tokens.stepBack();
                throw new ParseException("Failed to parse table row @ " + tokens.getRemainingData());
            }
        }
        return new Line(lineTokens, alignment);
    }

    /**
     * A src missing from the images map is an error rather than being skipped.
     */
    private PDImageXObject getPdfImage(String imageDefinition) {
        String src = getStringAttribute(imageDefinition, "src");
        if (src == null)
            throw new ParseException("Failed to parse image src from " + imageDefinition);
        else if (images == null)
            throw new ParseException("Got image element, but no images");
        else {
            PDImageXObject pdfImage = images.get(src);
            if (pdfImage == null)
                throw new ParseException("Image with src " + src + " not found");
            else
                return pdfImage;
        }
    }

    private Float getElementWidth(String elementDefinition) {
        return getFloatAttribute(elementDefinition, "width");
    }

    private Float getElementHeight(String elementDefinition) {
        return getFloatAttribute(elementDefinition, "height");
    }

    /**
     * Returns null when the attribute is absent; a present but non-numeric value becomes a
     * ParseException carrying the NumberFormatException.
     */
    private Float getFloatAttribute(String elementDefinition, String attributeName) {
        String attributeValue = getStringAttribute(elementDefinition, attributeName);
        if (attributeValue == null)
            return null;

        try {
            return Float.parseFloat(attributeValue);
        } catch (NumberFormatException e) {
            throw new ParseException("Failed to parse element " + attributeName + " from " + elementDefinition, e);
        }
    }

    /**
     * Finds the first plain-text occurrence of the attribute name anywhere in the tag; for <img
     * src="a.png" width=100>, "src" yields a.png and "width" yields 100.
     */
    private String getStringAttribute(String elementDefinition, String attributeName) {
        int beginIndex = elementDefinition.indexOf(attributeName);
        if (beginIndex < 0)
            return null;

        // The value begins right after the first '=' that follows the name.
        beginIndex = elementDefinition.indexOf("=", beginIndex+attributeName.length());
        if (beginIndex < 0)
            throw new ParseException("Failed to parse element " + attributeName + " from " + elementDefinition);

        beginIndex++;
        int endIndex = beginIndex;
        // The value runs to the next whitespace or '>', so a quoted value containing a space is
        // cut at that space.
        while ((endIndex < elementDefinition.length()) &&
                !(Character.isWhitespace(elementDefinition.charAt(endIndex)) ||
                  elementDefinition.charAt(endIndex) == '>')) {
            endIndex++;
        }

        // An empty value, such as whitespace right after the '=', throws; otherwise double quotes
        // are stripped from the result.
        if (beginIndex == endIndex)
            throw new ParseException("Failed to parse element " + attributeName + " from " + elementDefinition);
        else
            return elementDefinition.substring(beginIndex, endIndex).trim().replace("\"", "");
    }
}
