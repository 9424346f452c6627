package app.image2;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Each override only calls the parent and narrows the return type, so chained calls keep the
 * CustomRequestOptions type without casts at the call site. A cast fails with ClassCastException
 * if the parent returns an instance of another class.
 */
public final class CustomRequestOptions extends RequestOptions {

    @Override
    public CustomRequestOptions V(int placeholderId) {
        return (CustomRequestOptions) super.V(placeholderId);
    }

    @Override
    public CustomRequestOptions W(Drawable placeholderDrawable) {
        return (CustomRequestOptions) super.W(placeholderDrawable);
    }

    @Override
    public CustomRequestOptions X(Priority priority) {
        return (CustomRequestOptions) super.X(priority);
    }

    @Override
    public <Y> CustomRequestOptions b0(Option<Y> option, Y value) {
        return (CustomRequestOptions) super.b0(option, value);
    }

    @Override
    public CustomRequestOptions c0(Key key) {
        return (CustomRequestOptions) super.c0(key);
    }

    @Override
    public CustomRequestOptions d0(float sizeMultiplier) {
        return (CustomRequestOptions) super.d0(sizeMultiplier);
    }

    @Override
    public CustomRequestOptions e0(boolean skipMemoryCache) {
        return (CustomRequestOptions) super.e0(skipMemoryCache);
    }

    @Override
    public CustomRequestOptions h0(Transformation<Bitmap> transformation) {
        return (CustomRequestOptions) super.h0(transformation);
    }

    @Override
    public CustomRequestOptions j0(boolean isTransformationRequired) {
        return (CustomRequestOptions) super.j0(isTransformationRequired);
    }

    @Override
    public CustomRequestOptions b(BaseRequestOptions<?> other) {
        // CustomRequestManager passes plain options through this method on a fresh instance to
        // turn them into this type.
        return (CustomRequestOptions) super.b(other);
    }

    @Override
    public CustomRequestOptions c() {
        return (CustomRequestOptions) super.c();
    }

    @Override
    public CustomRequestOptions d() {
        return (CustomRequestOptions) super.d();
    }

    @Override
    public CustomRequestOptions clone() {
        return (CustomRequestOptions) super.clone();
    }

    @Override
    public CustomRequestOptions f(Class<?> resourceClass) {
        return (CustomRequestOptions) super.f(resourceClass);
    }

    @Override
    public CustomRequestOptions g(DiskCacheStrategy strategy) {
        return (CustomRequestOptions) super.g(strategy);
    }

    @Override
    public CustomRequestOptions i(DownsampleStrategy downsampleStrategy) {
        return (CustomRequestOptions) super.i(downsampleStrategy);
    }

    @Override
    public CustomRequestOptions j(int errorId) {
        return (CustomRequestOptions) super.j(errorId);
    }

    @Override
    public CustomRequestOptions N() {
        return (CustomRequestOptions) super.N();
    }

    @Override
    public CustomRequestOptions O() {
        return (CustomRequestOptions) super.O();
    }

    @Override
    public CustomRequestOptions P() {
        return (CustomRequestOptions) super.P();
    }

    @Override
    public CustomRequestOptions Q() {
        return (CustomRequestOptions) super.Q();
    }

    @Override
    public CustomRequestOptions U(int overrideWidth, int overrideHeight) {
        return (CustomRequestOptions) super.U(overrideWidth, overrideHeight);
    }
}
