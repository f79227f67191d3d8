package com.quadano.rotor.jingjing.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;

public class HomePagerAdapter extends FragmentPagerAdapter {
    final HomeTabActivity activity;

    public HomePagerAdapter(HomeTabActivity homeTabActivity,
                            FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = homeTabActivity;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instances the activity built in initViews. Position 0 to 2 maps straight to
        // the fragments array, whose length of 3 is also the page count.
        return this.activity.fragments[position];
    }

    @Override
    public int getCount() {
        return this.activity.fragments.length;
    }
}
