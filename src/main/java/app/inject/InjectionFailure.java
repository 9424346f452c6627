package app.inject;

/**
 * Message-only failure, a subtype of InjectionException.
 */
public class InjectionFailure extends InjectionException {

  public InjectionFailure(String message) {
    super(message);
  }

}
