/*
 * Writes log messages to standard output, one per line.
 */
package biz.teldelor.protocol;

public final class Logger {

    public static void log(String message) {
        System.out.println(message);
    }

}
