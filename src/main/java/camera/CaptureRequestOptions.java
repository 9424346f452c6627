package camera;

import androidx.camera.core.ExtendableBuilder;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.MutableConfig;
import androidx.camera.core.impl.MutableOptionsBundle;
import androidx.camera.core.impl.OptionsBundle;
import androidx.camera.core.impl.ReadableConfig;

/**
 * Capture Options.
 */
public class CaptureRequestOptions implements ReadableConfig
{

	private final Config options;

	/**
	 * Setup options.
	 *
	 * @param options the backing config
	 */
	public CaptureRequestOptions(Config options)
	{
		// Stored as given.
		this.options = options;
	}

	/**
	 * Capture builder of requests.
	 */
	public static final class Builder implements ExtendableBuilder<CaptureRequestOptions>
	{

		/**
		 * Each builder owns one bundle, and getMutableConfig hands out that same instance for
		 * direct edits.
		 */
		private final MutableOptionsBundle optionsBuilder = MutableOptionsBundle.create();

		/**
		 * Get the {@link Builder} instance based on the {@link Config}.
		 *
		 * @param config
		 *            - {@link Config} that contains the options from which to create a new
		 *            instance backed by those options. Only options whose id starts with the
		 *            capture request prefix are copied.
		 * @return new {@link Builder} instance.
		 */
		public static Builder fromConfig(Config config)
		{
			Builder builder = new Builder();

			// Options outside this prefix are left out of the new builder.
			config.findOptions("camera2.captureRequest.option.", option -> copyOption(builder, config, option));

			return builder;
		}


		/**
		 * Lambda operation.
		 *
		 * @param builder
		 *            - {@link Builder} that the option is copied to.
		 * @param config
		 *            - {@link Config} the original {@link Config}.
		 * @param option
		 *            - {@link Config.Option} to copy.
		 * @return always true, so that matching continues.
		 */
		private static boolean copyOption(Builder builder, Config config, Config.Option option)
		{
			// The source priority is kept with the value, so conflicts resolve the same way as in
			// the source config.
			builder.getMutableConfig().insertOption(option, config.getOptionPriority(option),
					config.retrieveOption(option));

			return true;
		}

		@Override
		public MutableConfig getMutableConfig()
		{
			return optionsBuilder;
		}

		/**
		 * Each call wraps the bundle contents as they are at that moment.
		 */
		@Override
		public CaptureRequestOptions build()
		{
			// Returns a new CaptureRequestOptions from a OptionsBundle created from the
			// optionsBuilder
			return new CaptureRequestOptions(OptionsBundle.from(optionsBuilder));
		}
	}

	@Override

	public Config getConfig()
	{
		return options;
	}
}
