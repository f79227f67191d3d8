/*
 * Feeds the guide's prebuilt page views to a ViewPager without creating new ones. Each page's view
 * is itself the key object, so isViewFromObject is an identity check, and destroyItem detaches
 * that same view so it can be added again later.
 */
package com.quadano.rotor.jingjing.launcher;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {

	final GuideActivity activity;
	
	private List<View> pages;
	
	public GuidePagerAdapter(GuideActivity activity, List<View> pages) {
		this.activity = activity;
		this.pages = pages;
	}
	
	@Override
	public Object instantiateItem(View container, int position) {
		ViewPager viewPager = (ViewPager) container;
		viewPager.addView(pages.get(position), 0);
		return pages.get(position);
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		ViewPager viewPager = (ViewPager) container;
		viewPager.removeView(pages.get(position));
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public int getCount() {
		// A null list counts as no pages.
		if(pages != null) {
			return pages.size();
		}
		return 0;
	}
	
}
