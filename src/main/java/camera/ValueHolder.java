package camera;

import androidx.camera.core.ExtendableBuilder;

/**
 * A value holder.
 *
 * @param <T> the type built by the delegate
 */
public final class ValueHolder<T>
{

	/**
	 * Package-private and not final, so classes in this package can replace it.
	 */
	ExtendableBuilder<T> delegate;

	/**
	 * Constructor.
	 *
	 * @param delegate the builder to set
	 */
	public ValueHolder(ExtendableBuilder<T> delegate)
	{
		this.delegate = delegate;
	}
}
