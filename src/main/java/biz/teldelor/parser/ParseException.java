/*
 * A checked exception that carries only a message string, with no cause.
 */
package biz.teldelor.parser;

public final class ParseException extends Exception {

    public ParseException(String message) {
        super(message);
    }
}
