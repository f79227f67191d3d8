/*
 * Switches one content area between two child fragments, phone media and drone media, when the
 * user taps one of two indicator views. Both child fragments are created once per tab instance in
 * onCreate and reused on every switch. currentTab starts at -1, so the first showMobileMedia call
 * from initViews always runs a transaction. Each switch replaces the contentPanel contents through
 * the child fragment manager and marks the matching indicator as selected.
 */
package com.quadano.rotor.jingjing.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.media.DroneMediaFragment;
import com.quadano.rotor.jingjing.media.MobileMediaFragment;

/**
 * Media tab switching between phone and drone media.
 */
public class MediaTabFragment extends Fragment implements View.OnClickListener {

    public static final int MOBILE_TAB = 0;
    public static final int DRONE_TAB = 1;

    private View rootView;
    /**
     * Starting at -1 matches neither MOBILE_TAB nor DRONE_TAB, so the first show call is never
     * skipped.
     */
    private int currentTab = -1;

    private LinearLayout mobileIndicator;
    private LinearLayout droneIndicator;

    private MobileMediaFragment mobileFragment;
    private DroneMediaFragment droneFragment;

    public static MediaTabFragment newInstance() {
        MediaTabFragment mediaFrg = new MediaTabFragment();
        return mediaFrg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creating these in onCreate, which runs before onCreateView, means initViews can already
        // place mobileFragment.
        mobileFragment = MobileMediaFragment.newInstance();
        droneFragment = DroneMediaFragment.newInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Inflates the layout once and reuses it, detaching it from any old parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater
                    .inflate(R.layout.hometab_media, container, false);
            initViews(rootView);
        }

        // The kept view may still be attached to the pager's old container, and a view with a
        // parent cannot be added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mobileIndicator:
                showMobileMedia();
                break;
            case R.id.droneIndicator:
                showDroneMedia();
                break;
        }
    }

    private void initViews(View view) {
        mobileIndicator = (LinearLayout) view
                .findViewById(R.id.mobileIndicator);
        droneIndicator = (LinearLayout) view
                .findViewById(R.id.droneIndicator);
        mobileIndicator.setOnClickListener(this);
        droneIndicator.setOnClickListener(this);

        // The phone media list is the default shown when the view is first built.
        showMobileMedia();
    }

    /**
     * Shows the phone media fragment.
     */
    private void showMobileMedia() {
        // Tapping the tab that is already shown does nothing, which avoids replacing a fragment
        // with itself.
        if (currentTab != MOBILE_TAB) {
            currentTab = MOBILE_TAB;
            mobileIndicator.setSelected(true);
            droneIndicator.setSelected(false);

            // commit only schedules the replace, so the child fragment shows up after the current
            // main-thread work, not during this call.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.contentPanel, mobileFragment).commit();
        }
    }

    /**
     * Shows the drone media fragment.
     */
    private void showDroneMedia() {
        if (currentTab != DRONE_TAB) {
            currentTab = DRONE_TAB;
            mobileIndicator.setSelected(false);
            droneIndicator.setSelected(true);
            // Replacing removes the phone fragment's view. Switching back builds that view again
            // from the same mobileFragment instance.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.contentPanel, droneFragment).commit();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
