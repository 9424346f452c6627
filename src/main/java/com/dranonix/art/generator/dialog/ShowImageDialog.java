/*
 * Builds a centered popup that lists image URLs in a vertical RecyclerView, each shown as a square
 * ImageView loaded by Glide with a placeholder. onCreate binds the layout and then installs the
 * layout manager and an inner adapter. The adapter reads the outer images field on every count and
 * bind call, so it always works from the current reference.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.RecyclerListBinding;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.DensityUtils;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.List;

public class ShowImageDialog extends CenterPopupView {

    private RecyclerListBinding binding;

    /**
     * Kept from the constructor, because setupRecycler needs a Context to build the
     * LinearLayoutManager.
     */
    private Context context;
    private List<String> images;

    /**
     * The images field is never assigned here. getItemCount treats a null list as empty, so the
     * list shows no items until it is set.
     */
    private void setupRecycler() {
        // The LinearLayoutManager built from a Context alone lays items out vertically.
        binding.rv.setLayoutManager(new LinearLayoutManager(context));
        ImageAdapter adapter = new ImageAdapter();
        binding.rv.setAdapter(adapter);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        binding = RecyclerListBinding.bind(this);
        setupRecycler();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_show_image;
    }

    /**
     * The constructor is protected, so it can only be called from this package or from a subclass.
     */
    protected ShowImageDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * A non-static inner class, so it can read the dialog's images field directly instead of
     * holding a copy.
     */
    private class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {

        @NonNull
        @Override
        public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            // A freshly built ImageView has no layout params yet, so this returns null and the
            // else branch is the one that runs.
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                params.width = params.height = DensityUtils.dpToPx(200);
                ((ViewGroup.MarginLayoutParams) params).setMarginStart(DensityUtils.dpToPx(10));
            } else {
                // Each item is a 200 dp square with a 10 dp start margin, with dp converted to
                // pixels through DensityUtils.
                params = new ViewGroup.MarginLayoutParams(DensityUtils.dpToPx(200), DensityUtils.dpToPx(200));
                ((ViewGroup.MarginLayoutParams) params).setMarginStart(DensityUtils.dpToPx(10));
            }
            imageView.setLayoutParams(params);
            return new ImageHolder(imageView);
        }

        @Override
        public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
            // Called only for positions below getItemCount, so images is non-null whenever this
            // runs.
            holder.bind(images.get(position));
        }

        @Override
        public int getItemCount() {
            return images == null ? 0 : images.size();
        }

        private class ImageHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView;

            public ImageHolder(@NonNull ImageView itemView) {
                super(itemView);
                this.imageView = itemView;
            }

            public void bind(String url) {
                // The placeholder shows until the URL finishes loading, and again if the view is
                // rebound to another item.
                Glide.with(imageView).load(url)
                        .placeholder(R.drawable.dream_style_placeholder)
                        .into(imageView);
            }
        }
    }
}
