/*
 * Returns Glide's request manager for a context, cast to CustomRequestManager. The cast fails
 * unless Glide is set up to build that class.
 */
package app.image2;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class ImageLoader {
    public static CustomRequestManager getRequestManager(Context context) {
        return (CustomRequestManager) Glide.with(context);
    }
}
