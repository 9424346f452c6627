/*
 * Feeds a RecyclerView with artwork cards and, optionally, one trailing footer row: either a
 * "more" row with a survey tip or a fixed-height blank spacer, chosen by the constructor used.
 * Each card holder subscribes to credit, quota, VIP and checked-content LiveData on the context's
 * lifecycle, and redraws its VIP icon or "new" badge when they fire. List-wide changes travel as
 * payload 1 (favorites) or 2 (mode) through notifyItemRangeChanged to partial rebinds. Taps pass a
 * throttle, the optional ArtworkActionListener and a login check before the artwork opens.
 */
package com.dranonix.art.generator.view.main;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.activity.ArtworkLoadActivity;
import com.dranonix.art.generator.bean.artwork.Artwork;
import com.dranonix.art.generator.billing.manager.BillingManager;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.helper.ArtworkOpener;
import com.dranonix.art.generator.helper.WxLoginHelper;
import com.dranonix.art.generator.manager.ArtworkFavoriteManager;
import com.dranonix.art.generator.utils.ClickUtils;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.utils.TextViewUtil;
import com.dranonix.art.generator.view.VideoPlayerView;
import com.dranonix.art.generator.vm.ArtworkViewModel2;
import com.dranonix.art.generator.vm.VipViewModel;

import survey.UserResearchManager;
import app.ui.artwork.ArtworkItemView;
import app.ui.binding.ArtworkItemBinding2;
import app.ui.binding.ArtworkMoreItemBinding;

import java.util.List;
import java.util.Objects;

public class ArtworkListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference; null makes the adapter report zero rows, footer included.
     */
    private List<Artwork> artworks;
    private final Context context;

    /**
     * Each constructor leaves one of these two off, so at most one kind of footer row exists.
     */
    private final boolean showMore;
    private final int emptyHeight;
    /**
     * Only mode 1 changes a card's try label; see updateTryLabel.
     */
    private int mode = 0;
    /**
     * Row to pulse on its next bind, or -1 for none; bind resets it after one use.
     */
    private int highlightPosition = -1;
    private ArtworkActionListener actionListener;

    public ArtworkListAdapter(Context context, List<Artwork> artworks, boolean showMore) {
        this.context = context;
        this.artworks = artworks;
        this.showMore = showMore;
        this.emptyHeight = 0;
    }

    public ArtworkListAdapter(Context context, List<Artwork> artworks, int emptyHeight) {
        this.context = context;
        this.artworks = artworks;
        this.showMore = false;
        this.emptyHeight = emptyHeight;
    }

    /**
     * Unchecked cast: context must implement LifecycleOwner or this throws ClassCastException, and
     * every card holder constructor calls it.
     */
    private LifecycleOwner getLifecycleOwner() {
        return (LifecycleOwner) context;
    }

    @Override
    public int getItemCount() {
        if (artworks == null) return 0;
        // Example: 4 artworks with showMore gives 5 rows, the last being the footer; an empty list
        // with a positive emptyHeight still gives one spacer row.
        if (showMore || emptyHeight > 0) {
            return artworks.size() + 1;
        }
        return artworks.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Layout ids double as view types, so onCreateViewHolder compares against the same
        // constants.
        if (position == getItemCount() - 1 && showMore) {
            return R.layout.rv_item_artwork_more;
        }

        if (position == getItemCount() - 1 && emptyHeight > 0) {
            return R.layout.rv_item_empty_view;
        }
        return R.layout.rv_item_artwork;
    }

    public List<Artwork> getArtworks() {
        return artworks;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders read their own position; the spacer holder has nothing to bind.
        if (holder instanceof ArtworkViewHolder) {
            ((ArtworkViewHolder) holder).bind();
        } else if (holder instanceof MoreViewHolder) {
            ((MoreViewHolder) holder).bind();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == R.layout.rv_item_artwork_more) {
            ArtworkMoreItemBinding itemBinding = ArtworkMoreItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new MoreViewHolder(itemBinding);
        }

        if (viewType == R.layout.rv_item_empty_view) {
            View empty = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_empty_view, parent, false);
            empty.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, emptyHeight));
            return new EmptyViewHolder(empty);
        }

        ArtworkItemBinding2 itemBinding = ArtworkItemBinding2.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams((int) (DensityUtils.getScreenWidthCached() / 2f), ViewGroup.LayoutParams.WRAP_CONTENT);
        itemBinding.getRoot().setLayoutParams(lp);
        ArtworkItemView artworkItemView = new ArtworkItemView(context);

        return new ArtworkViewHolder(artworkItemView);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Footer and spacer span every column under StaggeredGridLayoutManager; with any other
        // layout manager the instanceof checks skip them.
        int type = holder.getItemViewType();
        if (type == R.layout.rv_item_artwork_more) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        } else if (type == R.layout.rv_item_empty_view) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    public void refreshFavorites() {
        // Payload 1 reaches every row, footer included, but the payload bind only touches the
        // favorite icon of card rows.
        notifyItemRangeChanged(0, getItemCount(), 1);
    }

    public void setHighlightPosition(int position) {
        highlightPosition = position;
        // Only the new row is notified; the pulse plays on that row's next bind.
        notifyItemChanged(position);
    }

    public void setActionListener(ArtworkActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Payload 2 makes card rows re-run updateTryLabel instead of a full rebind.
        notifyItemRangeChanged(0, getItemCount(), 2);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only the first payload is read: 1 refreshes the favorite icon, 2 the try label, and any
        // other value does nothing.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Object o = payloads.get(0);
            if (Objects.equals(o, 1)) {
                if (holder instanceof ArtworkViewHolder) {
                    // Card rows occupy positions 0 to size-1, so position indexes artworks
                    // directly.
                    Artwork a = artworks.get(position);
                    ((ArtworkViewHolder) holder).updateFavorite(a);

                }
            } else if (Objects.equals(o, 2)) {
                if (holder instanceof ArtworkViewHolder) {
                    ((ArtworkViewHolder) holder).updateTryLabel();
                }
            }
        }

    }

    /**
     * Spacer footer; its height was fixed when it was created.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    class MoreViewHolder extends RecyclerView.ViewHolder {
        private ArtworkMoreItemBinding binding;

        public MoreViewHolder(ArtworkMoreItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind() {
            TextViewUtil.setUnderline(binding.tvTip);
            // The tip is kept hidden
            binding.tvTip.setVisibility(View.INVISIBLE);

            binding.tvTip.setOnClickListener(this::onTipClick);
        }

        private void onTipClick(View v) {
            // Throttled so rapid taps open at most one survey; a non-Activity context ignores the
            // tap.
            if (ClickUtils.isThrottledDefault()) return;
            if (context instanceof Activity) {
                UserResearchManager.getInstance().showSurvey((Activity) context, true, r -> onDialogResult(r), c -> onDialogCount(c));
            }
        }

        private static void onDialogResult(Boolean r) {

        }

        private static void onDialogCount(Integer c) {
            if (c != 1) {

            }
        }

    }

    /**
     * artwork is the item from the last bind; clicks and LiveData callbacks act on it, so it is
     * null until the first bind.
     */
    public class ArtworkViewHolder extends RecyclerView.ViewHolder {
        private final ArtworkItemView itemBinding;
        private Artwork artwork;

        public ArtworkViewHolder(ArtworkItemView itemBinding) {
            super(itemBinding);
            this.itemBinding = itemBinding;

            // These subscriptions follow the context's lifecycle, not a binding, so each created
            // holder keeps applying updates to whatever artwork it last bound.
            BillingManager.Companion.getCredits().observe(getLifecycleOwner(), this::onCreditsChanged);
            BillingManager.Companion.getQuota().observe(getLifecycleOwner(), this::onQuotaChanged);
            VipViewModel.getInstance().vipStatus.observe(getLifecycleOwner(), this::onLoginChanged);
            ArtworkViewModel2.getInstance().checkedSavedEvent.observe(getLifecycleOwner(), this::onHotStateChanged);
        }

        private void onHotStateChanged(Boolean b) {
            updateHotBadge();
        }

        /**
         * Only hides the badge, once the template id is in checkedArtworkIds while it still has
         * update content; showing it is done by bind.
         */
        private void updateHotBadge() {
            if (artwork != null && !TextUtils.isEmpty(artwork.getTemplateId())) {
                if (itemBinding.getTvHot().getVisibility() == View.VISIBLE
                        && ArtworkViewModel2.getInstance().hasUpdateContent(artwork.getTemplateId())
                        && ArtworkViewModel2.getInstance().checkedArtworkIds.getValue().contains(artwork.getTemplateId())) {
                    itemBinding.getTvHot().setVisibility(View.INVISIBLE);
                    itemBinding.getIvIconHot().setVisibility(View.INVISIBLE);
                }
            }
        }

        public void bind() {

            // Uses its own absolute position and returns early for the footer row or a list that
            // shrank.
            int pos = getAbsoluteAdapterPosition();
            if (artworks == null || pos < 0 || pos >= artworks.size()) return;
            artwork = artworks.get(pos);
            if (Objects.isNull(artwork)) return;

            itemBinding.setRatioSize(artwork);
            itemBinding.setArtwork(artwork);

            // Child 1 of the video frame may be a VideoPlayerView tagged with its video; it is
            // kept when the tag equals this artwork's display thumb video and removed otherwise,
            // so a recycled card drops the previous artwork's video.
            View childAt = itemBinding.getFlVideo().getChildAt(1);
            boolean isSameArtwork = true;
            boolean isAnimator = childAt instanceof VideoPlayerView;
            if (isAnimator) {
                isSameArtwork = childAt.getTag() instanceof String
                        && childAt.getTag().equals(artwork.getDisplayThumbVideo());
            }
            if (!isSameArtwork) {
                if (isAnimator) {
                    itemBinding.getFlVideo().removeView(childAt);
                }
            }
            // Reset first because holders are recycled; turned back on below only for unchecked
            // templates with update content.
            itemBinding.getTvHot().setVisibility(View.INVISIBLE);
            itemBinding.getIvIconHot().setVisibility(View.INVISIBLE);
            itemBinding.getIvImage().setVisibility(View.VISIBLE);
            itemBinding.getTvTitle().setText(artwork.getDisplayName(context.getString(R.string.language_key)));
            Glide.with(itemBinding.getIvImage()).load(artwork.getThumbUrl()).into(itemBinding.getIvImage());

            if (!TextUtils.isEmpty(artwork.getTemplateId()) && ArtworkViewModel2.getInstance().hasUpdateContent(artwork.getTemplateId())
                    && !ArtworkViewModel2.getInstance().checkedArtworkIds.getValue().contains(artwork.getTemplateId())) {
                itemBinding.getTvHot().setVisibility(View.VISIBLE);
                itemBinding.getIvIconHot().setVisibility(View.VISIBLE);
                itemBinding.getTvHot().setText(R.string.illustrationtopic_new_tag);
            }

            // Example: after setHighlightPosition(3), binding row 3 scales 1.0 to 1.05 to 1.0 over
            // 500 ms, played three times (two repeats), then clears the field so later rebinds
            // don't pulse.
            if (pos == highlightPosition) {
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(itemBinding,
                        PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.05f, 1.0f),
                        PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.05f, 1.0f));
                animator.setDuration(500);
                animator.setRepeatCount(2);
                animator.start();
                highlightPosition = -1;
            } else {
                itemBinding.clearAnimation();
            }
            // These all use the artwork assigned above, so they must follow it.
            refreshItem();
            updateHotBadge();
            updateFavorite(artwork);
            updateTryLabel();
            itemBinding.getVTouch().setOnClickListener(this::onThumbnailClick);
            itemBinding.getVTouch().setOnLongClickListener(this::onThumbnailLongClick);
        }

        private void onThumbnailClick(View v) {
            // 500 ms throttle; the listener can cancel the open by returning true from
            // isArtworkBlocked.
            if (ClickUtils.isThrottled(500L)) return;
            if (actionListener != null && actionListener.isArtworkBlocked(artwork)) return;
            openArtwork(artwork, itemBinding.getRlContain());
        }

        private boolean onThumbnailLongClick(View v) {
            // Returning true consumes the long press so it does not also fire a click.
            if (actionListener != null) actionListener.onArtworkAction(artwork);
            return true;
        }

        /**
         * Credit, quota and VIP changes only redraw the VIP icon.
         */
        private void onCreditsChanged(Integer c) {
            refreshItem();
        }

        private void onQuotaChanged(Integer q) {
            refreshItem();
        }

        private void onLoginChanged(Boolean lg) {
            refreshItem();
        }

        public void updateFavorite(Artwork artwork) {
            if (ArtworkFavoriteManager.INS.isFavorite(artwork)) {
                itemBinding.getIvIconFavorite().setVisibility(View.VISIBLE);
            } else {
                itemBinding.getIvIconFavorite().setVisibility(View.INVISIBLE);
            }
        }

        public void updateTryLabel() {
            // Other modes leave whatever text the card already shows.
            if (mode == 1) {
                itemBinding.getTryTextView().setText(R.string.user_work_display_try);
            }
        }

        public void refreshItem() {
            itemBinding.updateVipIcon(artwork);
        }
    }

    /**
     * Stops when canUseOrLogin returns true for an Activity context. An ArtworkLoadActivity opens
     * the artwork itself; any other context goes through ArtworkOpener.
     */
    private void openArtwork(Artwork artwork, View bindView) {
        if (context instanceof Activity) {
            boolean intercepted = WxLoginHelper.getInstance().canUseOrLogin((Activity) context);
            if (intercepted) return;
        }

        if (context instanceof ArtworkLoadActivity) {
            ((ArtworkLoadActivity) context).openArtworkDirect(artwork);
        } else {
            ArtworkOpener.openArtwork(context, artwork);
        }
    }

    /**
     * Long press reports the artwork; isArtworkBlocked returning true cancels a tap.
     */
    public interface ArtworkActionListener {
        void onArtworkAction(Artwork artwork);

        boolean isArtworkBlocked(Artwork artwork);
    }
}
