/*
 * Hosts three tab fragments in a ViewPager, with three TabItemView buttons below it. Tapping a
 * button and swiping a page both end by setting currentIndex and calling updateTabSelection, so
 * the highlighted button follows the page. The fragments array is shared with HomePagerAdapter,
 * which writes back the instances the fragment manager really shows. That lets onAlbumSelected and
 * onCameraSelected reach the user tab at index 2. currentIndex is saved across recreation, an
 * incoming intent can jump to a tab with its CurrentIndex extra, and onDestroy stops the serial
 * service and drops the waiting dialog.
 */
package com.quadano.rotor.jingjing.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.dialog2.WaitingDialogFragment;
import com.quadano.rotor.jingjing.core.service.JJSerialService;
import com.quadano.rotor.jingjing.user.SelectImageListener;

/**
 * Home screen holding the drone, media and user tabs.
 */
public class HomeTabActivity extends FragmentActivity implements OnPageChangeListener, View.OnClickListener,
        SelectImageListener {

    private WaitingDialogFragment httpDialog;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Called when the pager settles on a page.
     */
    @Override
    public void onPageSelected(int index) {
        // Fires for swipes and for setCurrentItem calls, which keeps currentIndex in step with the
        // page whichever way it changed.
        currentIndex = index;
        updateTabSelection();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Reads back the value written by onSaveInstanceState under the same key, and defaults
            // to tab 0.
            currentIndex = savedInstanceState.getInt("CurrentIndex", 0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("CurrentIndex", currentIndex);
    }

    /**
     * Index 0 holds the drone tab, 1 the media tab and 2 the user tab. The length of 3 is also the
     * pager's page count.
     */
    Fragment[] fragments = new Fragment[3];

    private ViewPager viewPager;
    private HomePagerAdapter pagerAdapter;
    /**
     * Bottom tab buttons
     */
    private TabItemView[] tabItems = new TabItemView[3];
    /**
     * Icons of the tab buttons
     */
    private int[] tabIcons = new int[]{R.drawable.hometab_drone_icon,
            R.drawable.hometab_media_icon, R.drawable.hometab_user_icon};
    /**
     * tabIds, tabIcons, the tabtitles string array and tabItems are all read by the same index, so
     * each must hold at least three entries in the same tab order.
     */
    private int[] tabIds = new int[]{R.id.droneTiv, R.id.mediaTiv,
            R.id.userTiv};
    /**
     * Index of the selected tab
     */
    private int currentIndex = 0;

    private void initViews(Bundle savedInstanceState) {
        final String[] titles = getResources().getStringArray(R.array.tabtitles);

        for (int i = 0; i < tabItems.length; i++) {
            TabItemView tabItem = (TabItemView) findViewById(tabIds[i]);
            tabItem.setTitle(titles[i]);
            tabItem.setIcon(tabIcons[i]);
            tabItem.setOnClickListener(this);
            tabItems[i] = tabItem;
        }

        // These fresh instances fill the array first. After a recreation,
        // HomePagerAdapter.instantiateItem replaces them with the fragments the fragment manager
        // restored.
        DroneTabFragment droneTabFrg = DroneTabFragment.newInstance();
        MediaTabFragment mediaTabFrg = MediaTabFragment.newInstance();
        UserTabFragment userTabFrg = UserTabFragment.newInstance();
        fragments[0] = droneTabFrg;
        fragments[1] = mediaTabFrg;
        fragments[2] = userTabFrg;

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pagerAdapter = new HomePagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // The first button is always marked selected here, whether or not there is saved state.
        tabItems[0].setSelected(true);
        tabItems[1].setSelected(false);
        tabItems[2].setSelected(false);
    }

    /**
     * Stops the drone serial service.
     */
    private void stopDroneService() {
        Intent intent = new Intent(this, JJSerialService.class);
        stopService(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hometab_home);
        initViews(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Without the extra the target is tab 0. For example, with currentIndex 1 and no extra,
        // the pager jumps to page 0 without animation.
        int targetIndex = getIntent().getIntExtra("CurrentIndex", 0);
        if (currentIndex != targetIndex) {
            viewPager.setCurrentItem(targetIndex, false);
            updateTabSelection();
        }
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
        // Stopping the service here ends the serial service once the home screen is destroyed,
        // whichever tab started it.
        stopDroneService();
        dismissHttpDialog();
    }

    /**
     * Marks only the current tab button as selected.
     */
    private void updateTabSelection() {
        for (int i = 0; i < tabItems.length; i++) {

            if (currentIndex == i) {
                tabItems[i].setSelected(true);
            } else {
                tabItems[i].setSelected(false);
            }
        }
    }

    /**
     * Each call overwrites httpDialog, so if two dialogs are shown in turn, only the newest one
     * can be closed through dismissHttpDialog.
     */
    public void showHttpDialog(int msgId, boolean cancelable) {
        httpDialog = WaitingDialogFragment.newInstance(msgId);
        httpDialog.setCancelable(cancelable);
        httpDialog.show(getFragmentManager(), "HttpDialogFragment");
    }

    public void dismissHttpDialog() {
        if (httpDialog != null) {
            // Clearing the reference makes later calls do nothing. By onDestroy the fragment
            // manager has already destroyed the dialog, and a stopped activity's state may be
            // saved, so only a dialog a fragment manager still holds is dismissed, allowing state
            // loss.
            if (httpDialog.getFragmentManager() != null) {
                httpDialog.dismissAllowingStateLoss();
            }
            httpDialog = null;
        }
    }

    @Override
    public void onAlbumSelected() {
        // A null slot means the user tab has not been created yet, and then the selection is
        // ignored.
        UserTabFragment userTabFrg = (UserTabFragment) fragments[2];
        if (userTabFrg != null) {
            userTabFrg.pickPhoto();
        }
    }

    @Override
    public void onCameraSelected() {
        UserTabFragment userTabFrg = (UserTabFragment) fragments[2];
        if (userTabFrg != null) {
            userTabFrg.takePhoto();
        }
    }

    @Override
    public void onClick(View v) {
        // A click from any other view leaves currentIndex unchanged, but the buttons and page are
        // still refreshed from it.
        switch (v.getId()) {

            case R.id.droneTiv:
                currentIndex = 0;
                break;
            case R.id.mediaTiv:
                currentIndex = 1;
                break;
            case R.id.userTiv:
                currentIndex = 2;
                break;
        }

        updateTabSelection();
        // Passing false switches pages without scrolling through the one in between, for example
        // going straight from tab 0 to tab 2.
        viewPager.setCurrentItem(currentIndex, false);
    }
}
