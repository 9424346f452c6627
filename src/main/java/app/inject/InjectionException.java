/*
 * Unchecked exception for injection errors, with an optional cause.
 */
package app.inject;

public class InjectionException extends RuntimeException {

  public InjectionException(String message) {
    super(message);
  }

  public InjectionException(String message, Throwable cause) {
    super(message, cause);
  }
}
