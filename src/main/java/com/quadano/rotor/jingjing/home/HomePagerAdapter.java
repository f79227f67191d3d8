package com.quadano.rotor.jingjing.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

public class HomePagerAdapter extends FragmentPagerAdapter {
    final HomeTabActivity activity;

    public HomePagerAdapter(HomeTabActivity homeTabActivity,
                            FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = homeTabActivity;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instances the activity built in initViews, for pages the fragment manager
        // does not hold yet. Position 0 to 2 maps straight to the fragments array, whose length of
        // 3 is also the page count.
        return this.activity.fragments[position];
    }

    /**
     * A recreated activity gets its pages back from the fragment manager, not from getItem, so the
     * page in use is kept in the activity's array.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        this.activity.fragments[position] = fragment;
        return fragment;
    }

    @Override
    public int getCount() {
        return this.activity.fragments.length;
    }
}
