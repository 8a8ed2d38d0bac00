/*
 * Contract for a token stream over a string that can rewind and report its unread input.
 */
package be.ralbelio.rma.pdfcreator.parser;

public interface Tokenizer {
    public boolean hasMoreTokens();
    public String nextToken();
    public void stepBack();
    public String getRemainingData();
}
