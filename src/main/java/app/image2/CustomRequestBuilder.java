/*
 * Narrows the return type of Glide's RequestBuilder chain methods to CustomRequestBuilder, so a
 * caller that starts from CustomRequestManager can keep chaining calls such as load, placeholder
 * and transform without losing the subtype. Each override calls the base method and casts the
 * result. The cast holds because the base methods return this builder or a clone, and a clone
 * keeps the same runtime class. Instances come from CustomRequestManager.as, since the constructor
 * is package-private.
 */
package app.image2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

public class CustomRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    /**
     * Package-private, so builders are made only inside app.image2. CustomRequestManager.as passes
     * itself as requestManager, along with the class the request will transcode to.
     */
    CustomRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> listener) {
        // addListener appends to any listeners already set, while listener replaces them with the
        // one given.
        return (CustomRequestBuilder) super.addListener(listener);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> options) {
        // apply merges the given options into this builder's options. Values that options sets win
        // over earlier values for the same fields, and fields it leaves unset keep their current
        // values.
        return (CustomRequestBuilder) super.apply(options);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> centerCrop() {
        return (CustomRequestBuilder) super.centerCrop();
    }

    @Override
    public CustomRequestBuilder<TranscodeType> clone() {
        // Returns an independent builder, so a shared base request can be varied without changing
        // the original.
        return (CustomRequestBuilder) super.clone();
    }

    @Override
    public CustomRequestBuilder<TranscodeType> decode(Class<?> resourceClass) {
        return (CustomRequestBuilder) super.decode(resourceClass);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (CustomRequestBuilder) super.diskCacheStrategy(strategy);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> dontAnimate() {
        return (CustomRequestBuilder) super.dontAnimate();
    }

    @Override
    public CustomRequestBuilder<TranscodeType> downsample(DownsampleStrategy downsampleStrategy) {
        return (CustomRequestBuilder) super.downsample(downsampleStrategy);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> error(int errorId) {
        return (CustomRequestBuilder) super.error(errorId);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> targetListener) {
        return (CustomRequestBuilder) super.listener(targetListener);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> load(Bitmap bitmap) {
        return (CustomRequestBuilder) super.load(bitmap);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> load(File file) {
        return (CustomRequestBuilder) super.load(file);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> load(Integer integer) {
        return (CustomRequestBuilder) super.load(integer);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> load(Object o) {
        // load(Object) accepts any model Glide has a loader for, such as a HeaderUrl built by
        // GlideImageLoader.createHeaderRequest.
        return (CustomRequestBuilder) super.load(o);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> load(String s) {
        return (CustomRequestBuilder) super.load(s);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (CustomRequestBuilder) super.optionalCenterCrop();
    }

    @Override
    public CustomRequestBuilder<TranscodeType> optionalCenterInside() {
        return (CustomRequestBuilder) super.optionalCenterInside();
    }

    @Override
    public CustomRequestBuilder<TranscodeType> optionalCircleCrop() {
        return (CustomRequestBuilder) super.optionalCircleCrop();
    }

    @Override
    public CustomRequestBuilder<TranscodeType> optionalFitCenter() {
        return (CustomRequestBuilder) super.optionalFitCenter();
    }

    @Override
    public CustomRequestBuilder<TranscodeType> override(int targetWidth) {
        // The single-argument override uses the same value for width and height, so override(200)
        // asks for a 200 by 200 result.
        return (CustomRequestBuilder) super.override(targetWidth);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> override(int overrideWidth, int overrideHeight) {
        return (CustomRequestBuilder) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> placeholder(int placeholderId) {
        return (CustomRequestBuilder) super.placeholder(placeholderId);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> placeholder(Drawable placeholderDrawable) {
        return (CustomRequestBuilder) super.placeholder(placeholderDrawable);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> priority(Priority priority) {
        return (CustomRequestBuilder) super.priority(priority);
    }

    @Override
    public <Y> CustomRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        // Stores a typed option value that decoders read. The generic Y ties the value's type to
        // the option's type.
        return (CustomRequestBuilder) super.set(option, value);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> signature(Key key) {
        // Adds key to the cache key, so changing it makes Glide treat the same model as a new
        // cache entry.
        return (CustomRequestBuilder) super.signature(key);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        // Glide accepts a multiplier from 0 to 1 and scales the target size by it. For example,
        // 0.5 on a 400 by 300 target loads at 200 by 150.
        return (CustomRequestBuilder) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        // true makes the load bypass the memory cache. The disk cache is still governed by
        // diskCacheStrategy.
        return (CustomRequestBuilder) super.skipMemoryCache(skipMemoryCache);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (CustomRequestBuilder) super.transform(transformation);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (CustomRequestBuilder) super.transition(transitionOptions);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> useAnimationPool(boolean isTransformationRequired) {
        return (CustomRequestBuilder) super.useAnimationPool(isTransformationRequired);
    }
}
