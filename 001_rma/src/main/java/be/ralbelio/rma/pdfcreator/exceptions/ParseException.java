/*
 * An unchecked exception carrying a message and, optionally, the cause it wraps.
 */
package be.ralbelio.rma.pdfcreator.exceptions;

public class ParseException extends RuntimeException {

    public ParseException(String message) {
        super(message);
    }

    public ParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
