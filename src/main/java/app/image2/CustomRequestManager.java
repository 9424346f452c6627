/*
 * Makes the request builders handed out by this RequestManager CustomRequestBuilder instances and
 * keeps its default options as CustomRequestOptions. Builders are created here in as. asBitmap,
 * asDrawable, asGif, asFile and the load overloads call the base versions, which build through as,
 * so their casts hold. setRequestOptions converts plain RequestOptions on the way in.
 */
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

public class CustomRequestManager extends RequestManager {

    public CustomRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void setRequestOptions(RequestOptions options) {
        // Options already of the subclass are stored as given. Any other RequestOptions are copied
        // onto a new CustomRequestOptions by apply, so the stored options are of the subclass
        // either way.
        if (options instanceof CustomRequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new CustomRequestOptions().apply(options));
        }
    }

    @Override
    public <ResourceType> CustomRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Uses the glide and context fields inherited from RequestManager. It passes this manager
        // so the builder's requests are tracked and cleared with this manager's lifecycle.
        return new CustomRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public CustomRequestBuilder<Bitmap> asBitmap() {
        return (CustomRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public CustomRequestBuilder<Drawable> asDrawable() {
        return (CustomRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public CustomRequestBuilder<GifDrawable> asGif() {
        return (CustomRequestBuilder<GifDrawable>) super.asGif();
    }

    @Override
    public CustomRequestBuilder<File> asFile() {
        return (CustomRequestBuilder<File>) super.asFile();
    }

    @Override
    public CustomRequestBuilder<Drawable> load(Bitmap bitmap) {
        // The load overloads return Drawable builders because the base load starts from
        // asDrawable, which reaches as in this class.
        return (CustomRequestBuilder<Drawable>) super.load(bitmap);
    }

    @Override
    public CustomRequestBuilder<Drawable> load(File file) {
        return (CustomRequestBuilder<Drawable>) super.load(file);
    }

    @Override
    public CustomRequestBuilder<Drawable> load(Integer integer) {
        return (CustomRequestBuilder<Drawable>) super.load(integer);
    }

    @Override
    public CustomRequestBuilder<Drawable> load(Object o) {
        return (CustomRequestBuilder<Drawable>) super.load(o);
    }

    @Override
    public CustomRequestBuilder<Drawable> load(String string) {
        return (CustomRequestBuilder<Drawable>) super.load(string);
    }
}
