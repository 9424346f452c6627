package app.inject;

/**
 * Message-only failure, a subtype of ResolutionException.
 */
public class InjectionFailure extends ResolutionException {

  public InjectionFailure(String message) {
    super(message);
  }

}
