/*
 * Pager adapter over a prepared list of page views. instantiateItem adds the view at a position to
 * the pager and returns it as the key, destroyItem removes that view again, and the page count is
 * the list size.
 */
package com.zalnonia.weekreport.android.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * 帮助页面的适配
 */
final class HelpPagerAdapter extends PagerAdapter {
    private final ArrayList pages;

    HelpPagerAdapter(HelpActivity helpActivity, ArrayList pages) {
        this.pages = pages;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) this.pages.get(position));
    }

    @Override
    public int getCount() {
        return this.pages.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView((View) this.pages.get(position));
        return this.pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View container, Object object) {
        // Matches only when the passed view is the very object returned as the key.
        return container == object;
    }

}
