package visibility;

/**
 * A screen that shows an ad of its own; BaseDialogActivity reads whether it is showing on each
 * start and hands it to onAdVisibilityChanged.
 */
public interface AdVisibilityProvider {
    boolean isAdVisible();
}
