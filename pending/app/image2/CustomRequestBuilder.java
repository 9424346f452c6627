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

/**
 * Each override only calls the parent and narrows the return type, so a chain started from
 * CustomRequestManager stays typed as CustomRequestBuilder. A cast throws ClassCastException if
 * the parent returns a builder of another class.
 */
public class CustomRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    /**
     * Package-private, so builders are only created inside this package. CustomRequestManager.b is
     * the shown caller.
     */
    CustomRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> k0(RequestListener<TranscodeType> listener) {
        return (CustomRequestBuilder) super.k0(listener);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> b(BaseRequestOptions<?> options) {
        return (CustomRequestBuilder) super.b(options);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> d() {
        return (CustomRequestBuilder) super.d();
    }

    @Override
    public CustomRequestBuilder<TranscodeType> clone() {
        return (CustomRequestBuilder) super.clone();
    }

    @Override
    public CustomRequestBuilder<TranscodeType> f(Class<?> resourceClass) {
        return (CustomRequestBuilder) super.f(resourceClass);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> g(DiskCacheStrategy strategy) {
        return (CustomRequestBuilder) super.g(strategy);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> h() {
        return (CustomRequestBuilder) super.h();
    }

    @Override
    public CustomRequestBuilder<TranscodeType> i(DownsampleStrategy downsampleStrategy) {
        return (CustomRequestBuilder) super.i(downsampleStrategy);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> j(int errorId) {
        return (CustomRequestBuilder) super.j(errorId);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> x0(RequestListener<TranscodeType> targetListener) {
        return (CustomRequestBuilder) super.x0(targetListener);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> y0(Bitmap bitmap) {
        return (CustomRequestBuilder) super.y0(bitmap);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> z0(File file) {
        return (CustomRequestBuilder) super.z0(file);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> A0(Integer integer) {
        return (CustomRequestBuilder) super.A0(integer);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> B0(Object o) {
        return (CustomRequestBuilder) super.B0(o);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> C0(String s) {
        return (CustomRequestBuilder) super.C0(s);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> N() {
        return (CustomRequestBuilder) super.N();
    }

    @Override
    public CustomRequestBuilder<TranscodeType> O() {
        return (CustomRequestBuilder) super.O();
    }

    @Override
    public CustomRequestBuilder<TranscodeType> P() {
        return (CustomRequestBuilder) super.P();
    }

    @Override
    public CustomRequestBuilder<TranscodeType> Q() {
        return (CustomRequestBuilder) super.Q();
    }

    @Override
    public CustomRequestBuilder<TranscodeType> T(int targetWidth) {
        return (CustomRequestBuilder) super.T(targetWidth);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> U(int overrideWidth, int overrideHeight) {
        return (CustomRequestBuilder) super.U(overrideWidth, overrideHeight);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> V(int placeholderId) {
        return (CustomRequestBuilder) super.V(placeholderId);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> W(Drawable placeholderDrawable) {
        return (CustomRequestBuilder) super.W(placeholderDrawable);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> X(Priority priority) {
        return (CustomRequestBuilder) super.X(priority);
    }

    @Override
    public <Y> CustomRequestBuilder<TranscodeType> b0(Option<Y> option, Y value) {
        return (CustomRequestBuilder) super.b0(option, value);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> c0(Key key) {
        return (CustomRequestBuilder) super.c0(key);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> d0(float sizeMultiplier) {
        return (CustomRequestBuilder) super.d0(sizeMultiplier);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> e0(boolean skipMemoryCache) {
        return (CustomRequestBuilder) super.e0(skipMemoryCache);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> h0(Transformation<Bitmap> transformation) {
        return (CustomRequestBuilder) super.h0(transformation);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> H0(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (CustomRequestBuilder) super.H0(transitionOptions);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> j0(boolean isTransformationRequired) {
        return (CustomRequestBuilder) super.j0(isTransformationRequired);
    }
}
