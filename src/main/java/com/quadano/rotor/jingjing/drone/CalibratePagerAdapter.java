/*
 * Feeds a ViewPager from a fixed list of prebuilt page views, adding and removing each page's view
 * as the pager asks, and using the view itself as the page's key object.
 */
package com.quadano.rotor.jingjing.drone;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class CalibratePagerAdapter extends PagerAdapter
{
    final CalibrateActivity activity;
    private List<View> pageViews;

    public CalibratePagerAdapter(CalibrateActivity context, List<View> pageViews)
    {
        this.activity = context;
        this.pageViews = pageViews;
    }

    @Override
    public Object instantiateItem(View arg0, int arg1)
    {
        ((ViewPager) arg0).addView(pageViews.get(arg1), 0);
        return pageViews.get(arg1);
    }

    @Override
    public void destroyItem(View arg0, int arg1, Object arg2)
    {
        ((ViewPager) arg0).removeView(pageViews.get(arg1));
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1)
    {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return arg0 == arg1;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing instead of failing.
        return pageViews != null ? pageViews.size() : 0;
    }
}
