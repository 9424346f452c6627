/*
 * Checked exception carrying only a message, passed on to Exception.
 */
package app.error2;

public class AppException extends Exception {

    public AppException(String message) {
        super(message);
    }
}
