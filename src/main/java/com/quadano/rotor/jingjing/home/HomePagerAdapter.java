package com.quadano.rotor.jingjing.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.ab;
import android.support.v4.app.t;

public class HomePagerAdapter extends ab {
    final HomeTabActivity activity;

    public HomePagerAdapter(HomeTabActivity homeTabActivity,
                            t fragmentManager) {
        super(fragmentManager);
        this.activity = homeTabActivity;
    }

    @Override
    public Fragment a(int position) {
        // Returns the instances the activity built in initViews. Position 0 to 2 maps straight to
        // the fragments array, whose length of 3 is also the page count.
        return this.activity.fragments[position];
    }

    @Override
    public int b() {
        return this.activity.fragments.length;
    }
}
