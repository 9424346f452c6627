package com.dranonix.art.generator.activity;

import androidx.viewpager2.widget.ViewPager2;

/** Marks TemplateListActivity's tab of the page swiped to, without moving the pager again. */
class TabPageChangeListener extends ViewPager2.OnPageChangeCallback {
    private final TemplateListActivity activity;

    TabPageChangeListener(TemplateListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.selectTab(position, false, true);
    }
}
