package be.ralbelio.rma.pdfcreator.parser;

import be.ralbelio.rma.pdfcreator.exceptions.ParseException;

import java.util.Stack;

/**
 * Splits a string containing HTML character encoding into a stream of tokens where:
 * - each token should be one character (optionally HTML encoded)
 * - a token which isn't one character is an HTML-encoded character
 */
public class HtmlEncodedTextTokenizer implements Tokenizer {

    private String data;
    private int index;
    private Stack<Integer> previous = new Stack<Integer>();

    public HtmlEncodedTextTokenizer(String data) {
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
        index = data.indexOf('&', beginIndex);
        if (index == beginIndex) {
            index = data.indexOf(';', beginIndex);
            if (index < 0)
                throw new ParseException("failed to parse HTML encoded character @ " + data.substring(beginIndex));
            index++;
        } else {
            index = beginIndex+1;
        }
        return data.substring(beginIndex, index);
    }

    @Override
    public void stepBack() {
        index = (previous.isEmpty()) ? 0 : previous.pop();
    }

    @Override
    public String getRemainingData() {
        return data.substring(index);
    }
}
