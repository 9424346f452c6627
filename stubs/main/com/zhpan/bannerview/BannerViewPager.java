/*
 * Pages a ViewPager2 with timed page turns and a row of dot views. Unlike the library, which loops
 * by giving the pager a very large virtual item count, this stub wraps by jumping back to page 0.
 * It also keeps turning pages while the user touches it, whereas the library pauses its loop on
 * touch.
 */
package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

/**
 * Stand-in for BannerViewPager (io.github.zhpanvip:bannerviewpager, not served): a ViewPager2 that
 * pages through the adapter's items, optionally turning pages by itself every interval and
 * wrapping around at the end, with a row of indicator dots and multi-page styles (margin, reveal
 * of the neighbours, scaled neighbours).
 */
public class BannerViewPager<T> extends FrameLayout {

    /** PageStyle.MULTI_PAGE_SCALE: neighbouring pages shown smaller. */
    private static final int PAGE_STYLE_MULTI_PAGE_SCALE = 8;

    private final ViewPager2 viewPager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseBannerAdapter<T> adapter;
    private OnPageClickListener onPageClickListener;
    private boolean canLoop = true;
    private boolean autoPlay = true;
    private int interval = 3000;
    private int scrollDuration = 500;
    private boolean canShowIndicator = true;
    private int indicatorVisibility = View.VISIBLE;
    private int indicatorRadius = 8;
    private int indicatorWidth;
    private int indicatorGap;
    private int indicatorSlideMode;
    private int indicatorColor = 0x88FFFFFF;
    private int indicatorCheckedColor = 0xFFFFFFFF;
    private int pageMargin;
    private int pageStyle;
    private int revealLeft;
    private int revealRight;

    private final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            int count = adapter == null ? 0 : adapter.getItemCount();
            if (count > 1) {
                int next = viewPager.getCurrentItem() + 1;
                if (next >= count) {
                    if (!canLoop) {
                        return;
                    }
                    // Wrapping sets page 0, which scrolls back across every page; the library's
                    // looping count lets it move forward to a copy of the first page instead.
                    next = 0;
                }
                // Only whether scrollDuration is above 0 is used here; the library also applies
                // the value as the length of the scroll animation.
                viewPager.setCurrentItem(next, scrollDuration > 0);
                handler.postDelayed(this, interval);
            }
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager2(context);
        int id = getResources().getIdentifier("vp_main", "id", context.getPackageName());
        viewPager.setId(id != 0 ? id : View.generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = 16;
        addView(indicator, lp);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (indicatorSlideMode == 2 && offset > 0) {
                    updateIndicator(offset > 0.5f ? position + 1 : position);
                }
            }
        });
    }

    public interface OnPageClickListener {
        void onPageClick(View clickedView, int position);
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
        return this;
    }

    public BannerViewPager<T> registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        viewPager.registerOnPageChangeCallback(callback);
        return this;
    }

    public BannerViewPager<T> setOnPageClickListener(OnPageClickListener listener) {
        this.onPageClickListener = listener;
        return this;
    }

    public BannerViewPager<T> setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        return this;
    }

    public BannerViewPager<T> setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public BannerViewPager<T> setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    /** Page turns of 0 ms jump straight to the next page; longer ones scroll. */
    public BannerViewPager<T> setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
        return this;
    }

    public BannerViewPager<T> setCanShowIndicator(boolean canShowIndicator) {
        this.canShowIndicator = canShowIndicator;
        return this;
    }

    public BannerViewPager<T> setIndicatorVisibility(int visibility) {
        this.indicatorVisibility = visibility;
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderRadius(int normalRadius, int checkedRadius) {
        // Only the larger radius is kept, so checked and normal dots are drawn the same size; the
        // library draws each with its own radius.
        this.indicatorRadius = Math.max(normalRadius, checkedRadius);
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderWidth(int width) {
        this.indicatorWidth = width;
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderGap(int gap) {
        this.indicatorGap = gap;
        return this;
    }

    /** IndicatorSlideMode: 0 moves the checked dot when a page is selected, 2 (SMOOTH) midway through the swipe. */
    public BannerViewPager<T> setIndicatorSlideMode(int slideMode) {
        this.indicatorSlideMode = slideMode;
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderColor(int normalColor, int checkedColor) {
        this.indicatorColor = normalColor;
        this.indicatorCheckedColor = checkedColor;
        return this;
    }

    public BannerViewPager<T> setPageMargin(int pageMargin) {
        this.pageMargin = pageMargin;
        return this;
    }

    public BannerViewPager<T> setPageStyle(int pageStyle) {
        this.pageStyle = pageStyle;
        return this;
    }

    public BannerViewPager<T> setRevealWidth(int left, int right) {
        this.revealLeft = left;
        this.revealRight = right;
        return this;
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public List<T> getData() {
        return adapter == null ? null : adapter.getData();
    }

    /** Builds the pager with the adapter's current items. */
    public void create() {
        setup();
        refreshData(new java.util.ArrayList<>(adapter.getData()));
    }

    public void create(List<? extends T> data) {
        setup();
        refreshData(data);
    }

    public void refreshData(List<? extends T> data) {
        handler.removeCallbacks(loopTask);
        adapter.setData(data);
        buildIndicator();
        updateIndicator(viewPager.getCurrentItem());
        if (autoPlay && interval > 0) {
            handler.postDelayed(loopTask, interval);
        }
    }

    private void setup() {
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                bindClicks();
            }
        });
        viewPager.setAdapter(adapter);
        RecyclerView inner = (RecyclerView) viewPager.getChildAt(0);
        if (revealLeft > 0 || revealRight > 0) {
            inner.setPadding(revealLeft + pageMargin, 0, revealRight + pageMargin, 0);
            inner.setClipToPadding(false);
            viewPager.setOffscreenPageLimit(1);
        }
        CompositePageTransformer transformer = new CompositePageTransformer();
        if (pageMargin > 0) {
            transformer.addTransformer(new MarginPageTransformer(pageMargin));
        }
        if ((pageStyle & PAGE_STYLE_MULTI_PAGE_SCALE) != 0) {
            transformer.addTransformer((page, position) -> {
                float scale = 0.85f + (1 - Math.min(1f, Math.abs(position))) * 0.15f;
                page.setScaleY(scale);
            });
        }
        viewPager.setPageTransformer(transformer);
    }

    private void bindClicks() {
        handler.post(() -> {
            RecyclerView inner = (RecyclerView) viewPager.getChildAt(0);
            for (int i = 0; i < inner.getChildCount(); i++) {
                View page = inner.getChildAt(i);
                int position = inner.getChildAdapterPosition(page);
                page.setOnClickListener(v -> {
                    if (onPageClickListener != null) {
                        onPageClickListener.onPageClick(v, position);
                    }
                });
            }
        });
    }

    private void buildIndicator() {
        indicator.removeAllViews();
        int count = adapter.getItemCount();
        boolean show = canShowIndicator && indicatorVisibility == View.VISIBLE && count > 1;
        indicator.setVisibility(show ? View.VISIBLE : indicatorVisibility == View.VISIBLE ? View.GONE : indicatorVisibility);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            int size = indicatorWidth > 0 ? indicatorWidth : indicatorRadius * 2;
            int gap = indicatorGap > 0 ? indicatorGap : indicatorRadius * 2;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = gap / 2;
            lp.rightMargin = gap / 2;
            indicator.addView(dot, lp);
        }
    }

    private void updateIndicator(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == position ? indicatorCheckedColor : indicatorColor);
            indicator.getChildAt(i).setBackground(shape);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(loopTask);
        super.onDetachedFromWindow();
    }
}
