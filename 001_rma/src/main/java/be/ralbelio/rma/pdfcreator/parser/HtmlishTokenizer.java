/*
 * Walks a string with a single cursor and returns two kinds of token: a whole tag from '<' through
 * the next '>', or the text up to the next '<' with its entities decoded through a static lookup
 * table. Each nextToken call pushes its start position on a stack, so stepBack can rewind one
 * token at a time. getRemainingData exposes the unread tail from the cursor.
 */
package be.ralbelio.rma.pdfcreator.parser;

import be.ralbelio.rma.pdfcreator.exceptions.ParseException;

import java.util.HashMap;
import java.util.Stack;

/**
 * Splits a string containing HTML-like tagging into a stream of tokens where:
 * - a token is either a sequence of characters without </> or a single element without children
 * - element tokens get converted to lowercase, text tokens get their HTML encoded characters decoded
 *
 * example input: Some <b>text</b> <a href="#">here</a>
 *
 * tokenized:
 * - Some
 * - <b>
 * - text
 * - </b>
 * - <a href="#">
 * - here
 * - </a>
 */
public class HtmlishTokenizer implements Tokenizer {

    private String data;
    /**
     * Start of the next unread token, equal to data.length() once every token has been read.
     */
    private int index;
    /**
     * Start positions of tokens already returned, with the most recent on top, popped by stepBack.
     */
    private Stack<Integer> previous = new Stack<Integer>();

    public HtmlishTokenizer(String data) {
        this.data = data;
        this.index = 0;
    }

    @Override
    public boolean hasMoreTokens() {
        return index < data.length();
    }

    @Override
    public String nextToken() {
        if (!hasMoreTokens())
            throw new ParseException("no more tokens left to parse");

        previous.push(index);
        int beginIndex = index;
        // When a later '<' is found, the text token stops just before it, so the next call starts
        // on the tag.
        index = data.indexOf('<', beginIndex);
        String out;
        // The cursor already sits on '<', so the token is a tag running through the next '>'
        // inclusive. For example, in "a<B>c" from index 1, '>' is at 3, index becomes 4 and the
        // token is "<b>".
        if (index == beginIndex) {
            index = data.indexOf('>', beginIndex);
            if (index < 0)
                throw new ParseException("failed to parse HTMLish data @ " + data.substring(beginIndex));
            index++;
            out = data.substring(beginIndex, index).toLowerCase();
        } else {
            String text = null;
            // With no further '<', the rest of the string is one text token and the cursor moves
            // to the end.
            if (index < 0) {
                index = data.length();
                text = data.substring(beginIndex);
            } else {
                text = data.substring(beginIndex, index);
            }
            out = decode(text);
        }
        return out;
    }

    @Override
    public void stepBack() {
        // An empty stack resets the cursor to the start; two calls undo the last two tokens.
        index = (previous.isEmpty()) ? 0 : previous.pop();
    }

    /**
     * Copies one-character tokens from HtmlEncodedTextTokenizer as they are, and looks up any
     * longer token in html2unicode as an entity name.
     */
    private String decode(String text) {
        StringBuffer sb = new StringBuffer();
        HtmlEncodedTextTokenizer tokens = new HtmlEncodedTextTokenizer(text);
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();
            if (token.length() > 1) {
                sb.append(html2unicode.get(token));
            } else {
                sb.append(token);
            }
        }
        return sb.toString();
    }

    @Override
    public String getRemainingData() {
        // Returns the empty string once all tokens are consumed, since index then equals
        // data.length().
        return data.substring(index);
    }

    /**
     * Case-sensitive entity names mapped to their characters: lowercase and capital Greek letters
     * plus four markup entities.
     */
    private static HashMap<String, String> html2unicode = new HashMap<String, String>();
    static {
        html2unicode.put("&alpha;","\u03B1");
        html2unicode.put("&beta;","\u03B2");
        html2unicode.put("&gamma;","\u03B3");
        html2unicode.put("&delta;","\u03B4");
        html2unicode.put("&epsilon;","\u03B5");
        html2unicode.put("&zeta;","\u03B6");
        html2unicode.put("&eta;","\u03B7");
        html2unicode.put("&theta;","\u03B8");
        html2unicode.put("&iota;","\u03B9");
        html2unicode.put("&kappa;","\u03BA");
        html2unicode.put("&lambda;","\u03BB");
        html2unicode.put("&mu;","\u03BC");
        html2unicode.put("&nu;","\u03BD");
        html2unicode.put("&xi;","\u03BE");
        html2unicode.put("&omicron;","\u03BF");
        html2unicode.put("&pi;","\u03C0");
        html2unicode.put("&rho;","\u03C1");
        html2unicode.put("&sigma;","\u03C3");
        html2unicode.put("&tau;","\u03C4");
        html2unicode.put("&upsilon;","\u03C5");
        html2unicode.put("&phi;","\u03C6");
        html2unicode.put("&chi;","\u03C7");
        html2unicode.put("&psi;","\u03C8");
        html2unicode.put("&omega;","\u03C9");

        html2unicode.put("&Alpha;","\u0391");
        html2unicode.put("&Beta;","\u0392");
        html2unicode.put("&Gamma;","\u0393");
        html2unicode.put("&Delta;","\u0394");
        html2unicode.put("&Epsilon;","\u0395");
        html2unicode.put("&Zeta;","\u0396");
        html2unicode.put("&Eta;","\u0397");
        html2unicode.put("&Theta;","\u0398");
        html2unicode.put("&Iota;","\u0399");
        html2unicode.put("&Kappa;","\u039A");
        html2unicode.put("&Lambda;","\u039B");
        html2unicode.put("&Mu;","\u039C");
        html2unicode.put("&Nu;","\u039D");
        html2unicode.put("&Xi;","\u039E");
        html2unicode.put("&Omicron;","\u039F");
        html2unicode.put("&Pi;","\u03A0");
        html2unicode.put("&Rho;","\u03A1");
        html2unicode.put("&Sigma;","\u03A3");
        html2unicode.put("&Tau;","\u03A4");
        html2unicode.put("&Upsilon;","\u03A5");
        html2unicode.put("&Phi;","\u03A6");
        html2unicode.put("&Chi;","\u03A7");
        html2unicode.put("&Psi;","\u03A8");
        html2unicode.put("&Omega;","\u03A9");

        html2unicode.put("&gt;",">");
        html2unicode.put("&lt;","<");
        // &nbsp; becomes an ordinary space, not U+00A0.
        html2unicode.put("&nbsp;"," ");
        html2unicode.put("&amp;","&");
    }
}
