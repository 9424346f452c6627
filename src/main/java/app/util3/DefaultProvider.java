/*
 * Holds one shared Provider, and the private constructor makes getInstance the only source of it.
 */
package app.util3;

public class DefaultProvider implements Provider {

	private static final DefaultProvider INSTANCE = new DefaultProvider();

	public static Provider getInstance() {
		return INSTANCE;
	}

	private DefaultProvider() {
	}
}
