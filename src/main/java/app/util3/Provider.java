package app.util3;

/**
 * Marks a shared provider singleton such as DefaultProvider.
 */
public interface Provider {
}
