/*
 * Builds Glide load inputs that send a User-Agent header taken from CdnManager, and a listener
 * that reports failed loads back to CdnManager. createLoadListener captures the url it is given
 * and passes it with each report.
 */
package app.image2;

import android.graphics.drawable.Drawable;

import cdn.CdnManager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Glide连接加载器
 */
public class GlideImageLoader {

    public static HeaderUrl createHeaderRequest(String url) {
        // The lambda is the Headers callback, so buildHeaders runs each time Glide asks for
        // headers rather than once here.
        return new HeaderUrl(url, () -> GlideImageLoader.buildHeaders());
    }

    private static Map buildHeaders() {
        // User-Agent is the only entry. Its value is whatever CdnManager holds at the time of the
        // call.
        Map map = new HashMap();
        String userAgent = CdnManager.getInstance().getUserAgent();
        map.put("User-Agent", userAgent);
        return map;
    }

    public static RequestListener<Drawable> createLoadListener(String url) {
        return new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (null != e) {
                    // One failure can have several root causes. Each IOException among them is
                    // reported separately, and causes of other types are not reported.
                    for (Throwable throwable : e.getRootCauses()) {
                        if (throwable instanceof IOException) {
                            IOException ioException = (IOException) throwable;
                            if (ioException instanceof HttpException) {
                                HttpException exception = (HttpException) ioException;
                                // HTTP errors report their status code with no exception. Other
                                // I/O errors report the exception with -1 as the code.
                                CdnManager.getInstance().reportError(null, exception.getStatusCode(), url);
                            } else {
                                CdnManager.getInstance().reportError(ioException, -1, url);
                            }
                        }
                    }
                }
                // Returning false lets Glide go on with its usual failure handling, such as
                // showing the error drawable.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets the target receive the resource as usual.
                return false;
            }
        };
    }
}
