/*
 * Narrows the return type of RequestOptions methods to CustomRequestOptions, so chained option
 * calls keep the subtype, as CustomRequestBuilder does for builders. CustomRequestManager stores
 * its default options as this class and wraps any plain RequestOptions through apply. Each method
 * calls the base method and casts the result. The class is final, so no further subclass can
 * change what these casts receive.
 */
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

public final class CustomRequestOptions extends RequestOptions {

    @Override
    public CustomRequestOptions placeholder(int placeholderId) {
        // The placeholder shows while the load runs. The int form takes a resource id and the
        // Drawable form takes a built drawable, and setting one clears the other.
        return (CustomRequestOptions) super.placeholder(placeholderId);
    }

    @Override
    public CustomRequestOptions placeholder(Drawable placeholderDrawable) {
        return (CustomRequestOptions) super.placeholder(placeholderDrawable);
    }

    @Override
    public CustomRequestOptions priority(Priority priority) {
        return (CustomRequestOptions) super.priority(priority);
    }

    @Override
    public <Y> CustomRequestOptions set(Option<Y> option, Y value) {
        return (CustomRequestOptions) super.set(option, value);
    }

    @Override
    public CustomRequestOptions signature(Key key) {
        return (CustomRequestOptions) super.signature(key);
    }

    @Override
    public CustomRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (CustomRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public CustomRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (CustomRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    @Override
    public CustomRequestOptions transform(Transformation<Bitmap> transformation) {
        return (CustomRequestOptions) super.transform(transformation);
    }

    @Override
    public CustomRequestOptions useAnimationPool(boolean isTransformationRequired) {
        return (CustomRequestOptions) super.useAnimationPool(isTransformationRequired);
    }

    @Override
    public CustomRequestOptions apply(BaseRequestOptions<?> other) {
        // apply copies only the fields the other options have set. Applying a plain RequestOptions
        // onto a fresh instance therefore gives the same settings held in this class.
        return (CustomRequestOptions) super.apply(other);
    }

    @Override
    public CustomRequestOptions autoClone() {
        // After autoClone, changes to a locked instance work on a clone instead of throwing, which
        // suits options kept as a shared default.
        return (CustomRequestOptions) super.autoClone();
    }

    @Override
    public CustomRequestOptions centerCrop() {
        return (CustomRequestOptions) super.centerCrop();
    }

    @Override
    public CustomRequestOptions clone() {
        return (CustomRequestOptions) super.clone();
    }

    @Override
    public CustomRequestOptions decode(Class<?> resourceClass) {
        return (CustomRequestOptions) super.decode(resourceClass);
    }

    @Override
    public CustomRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (CustomRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public CustomRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        return (CustomRequestOptions) super.downsample(downsampleStrategy);
    }

    /**
     * Sets the resource id drawn when the load fails, for example after the listener from
     * GlideImageLoader returns false.
     */
    @Override
    public CustomRequestOptions error(int errorId) {
        return (CustomRequestOptions) super.error(errorId);
    }

    @Override
    public CustomRequestOptions optionalCenterCrop() {
        // The optional variants apply the crop or fit only to resource types Glide has a
        // transformation for. Other resource types are skipped instead of failing.
        return (CustomRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public CustomRequestOptions optionalCenterInside() {
        return (CustomRequestOptions) super.optionalCenterInside();
    }

    @Override
    public CustomRequestOptions optionalCircleCrop() {
        return (CustomRequestOptions) super.optionalCircleCrop();
    }

    @Override
    public CustomRequestOptions optionalFitCenter() {
        return (CustomRequestOptions) super.optionalFitCenter();
    }

    @Override
    public CustomRequestOptions override(int overrideWidth, int overrideHeight) {
        // Only the two-argument override is narrowed here; override(int) keeps the base return
        // type.
        return (CustomRequestOptions) super.override(overrideWidth, overrideHeight);
    }
}
