package be.ralbelio.rma.pdfcreator.parser;

import be.ralbelio.rma.pdfcreator.exceptions.ParseException;

import java.util.Stack;

/**
 * Splits a string into a stream of tokens where:
 * - each token is a sequence of whitespace or a sequence of non-whitespace
 * - the whitespace character of a whitespace sequence does not matter
 *
 * example input: this  text"here
 *
 * tokenized:
 * - this
 * -
 * - text"here
 */
public class TextTokenizer implements Tokenizer {

    private String data;
    private int index;
    private Stack<Integer> previous = new Stack<Integer>();

    public TextTokenizer(String data) {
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
        boolean whitespace = Character.isWhitespace(data.charAt(index));
        while (index < data.length() && Character.isWhitespace(data.charAt(index)) == whitespace)
            index++;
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
