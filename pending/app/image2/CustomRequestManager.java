package app.image2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Request manager whose builders and default options use the custom subclasses, so chains started
 * from it keep those types.
 */
public class CustomRequestManager extends RequestManager {

    public CustomRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Options that are already CustomRequestOptions pass through unchanged. Any other options are
     * first applied to a new CustomRequestOptions, so the parent only receives that type from
     * here.
     */
    @Override
    protected void A(RequestOptions options) {
        if (options instanceof CustomRequestOptions) {
            super.A(options);
        } else {
            super.A(new CustomRequestOptions().b(options));
        }
    }

    /**
     * Builds the custom builder directly. The casts in the methods below throw ClassCastException
     * if the parent returns a builder made some other way.
     */
    @Override
    public <ResourceType> CustomRequestBuilder<ResourceType> b(Class<ResourceType> resourceClass) {
        return new CustomRequestBuilder<>(a, this, resourceClass, b);
    }

    @Override
    public CustomRequestBuilder<Bitmap> f() {
        return (CustomRequestBuilder<Bitmap>) super.f();
    }

    @Override
    public CustomRequestBuilder<Drawable> i() {
        return (CustomRequestBuilder<Drawable>) super.i();
    }

    @Override
    public CustomRequestBuilder<GifDrawable> l() {
        return (CustomRequestBuilder<GifDrawable>) super.l();
    }

    @Override
    public CustomRequestBuilder<File> n() {
        return (CustomRequestBuilder<File>) super.n();
    }

    @Override
    public CustomRequestBuilder<Drawable> r(Bitmap bitmap) {
        return (CustomRequestBuilder<Drawable>) super.r(bitmap);
    }

    @Override
    public CustomRequestBuilder<Drawable> s(File file) {
        return (CustomRequestBuilder<Drawable>) super.s(file);
    }

    @Override
    public CustomRequestBuilder<Drawable> t(Integer integer) {
        return (CustomRequestBuilder<Drawable>) super.t(integer);
    }

    @Override
    public CustomRequestBuilder<Drawable> u(Object o) {
        return (CustomRequestBuilder<Drawable>) super.u(o);
    }

    @Override
    public CustomRequestBuilder<Drawable> v(String string) {
        return (CustomRequestBuilder<Drawable>) super.v(string);
    }
}
