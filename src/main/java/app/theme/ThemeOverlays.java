package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;

import com.dranonix.art.generator.cn.R;

/**
 *
 * This class supports theme overlays in the typical structures
 * of Material Components.
 */
public class ThemeOverlays {
	private static final int[] THEME_ATTRS =
			new int[] {android.R.attr.theme, R.attr.theme};

	private static final int[] STYLE_ATTRS = new int[] {R.attr.materialThemeOverlay};

	/**
	 * Method that gets the "android:theme" attribute from {@code attrs} and a custom theme
	 * attribute ({@link Attrs#theme}). The android:theme value is preferred when it is set,
	 * otherwise the custom one is used.
	 *
	 * @return the theme resource value to use for the custom overlay, or 0 if not set.
	 */
	private static int readThemeAttr(Context context, @Nullable AttributeSet attrs) {
		// Index 0 is android:theme and index 1 the custom attribute, matching the order of
		// THEME_ATTRS.
		TypedArray themedContextAttrs = context.obtainStyledAttributes(attrs, THEME_ATTRS);
		int androidThemeId = themedContextAttrs.getResourceId(0, 0);
		int customOverlayThemeId = themedContextAttrs.getResourceId(1, 0);
		// Both ids are read before recycle(), because the TypedArray must not be used afterwards.
		themedContextAttrs.recycle();

		return androidThemeId == 0 ? customOverlayThemeId : androidThemeId;
	}

	/**
	 * Method that gets the {@link Attrs#materialThemeOverlay} attribute from {@code attrs},
	 * {@code defStyleAttr}, or {@code defStyleRes}.
	 *
	 * @return the theme resource value to use for the custom overlay, or 0 if not set.
	 */
	private static int readStyleAttr(
			Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		TypedArray materialStyledAttrs =
				context.obtainStyledAttributes(attrs, STYLE_ATTRS, defStyleAttr, defStyleRes);
		int styleResource = materialStyledAttrs.getResourceId(0, 0);
		materialStyledAttrs.recycle();

		return styleResource;
	}

	/**
	 * Wrap the given context with the theme overlay according to the given pattern.
	 */
	public static Context wrapWithTheme(
			Context context,
			@Nullable AttributeSet attrs,
			int defStyleAttr,
			int defStyleRes) {
		int materialThemeOverlayId = readStyleAttr(context, attrs, defStyleAttr, defStyleRes);
		// Skip wrapping when this exact overlay is already the wrapper's theme, so repeated calls
		// do not stack it.
		boolean isMaterialThemeOverlayAlreadyApplied =
				context instanceof ContextThemeWrapper
						&& ((ContextThemeWrapper) context).getThemeResId() == materialThemeOverlayId;
		// Zero means no overlay was found, and the context is then returned unchanged.
		if (materialThemeOverlayId != 0 && !isMaterialThemeOverlayAlreadyApplied) {
			Context contextWithThemeOverlay = new ContextThemeWrapper(context, materialThemeOverlayId);
			// The view's own theme is read from the unwrapped context and applied with force, so
			// its values override the overlay's.
			int customThemeOverlayId = readThemeAttr(context, attrs);
			if (customThemeOverlayId != 0) {
				contextWithThemeOverlay.getTheme().applyStyle(customThemeOverlayId, /* force= */ true);
			}

			return contextWithThemeOverlay;
		}

		return context;
	}
}
