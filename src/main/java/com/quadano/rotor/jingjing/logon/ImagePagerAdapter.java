/*
 * Backs a ViewPager with a fixed list of prebuilt page views, where each view is itself the page
 * key: instantiateItem adds the view at a position to the pager and returns it, and destroyItem
 * removes that same view.
 */
package com.quadano.rotor.jingjing.logon;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
	final LogonActivity activity;
	private List<View> pages;

	public ImagePagerAdapter(LogonActivity activity, List<View> pages) {
		this.activity = activity;
		this.pages = pages;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(pages.get(position), 0);
		return pages.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pages.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A plain identity match is enough because instantiateItem returns the page view itself as
		// the key.
		return view == object;
	}

	@Override
	public int getCount() {
		// A null list yields zero pages instead of failing.
		return pages != null ? pages.size() : 0;
	}
}
