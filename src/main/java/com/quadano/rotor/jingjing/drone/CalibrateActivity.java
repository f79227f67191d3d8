/*
 * Shows calibration instructions as swipeable images with a dot indicator, then starts calibration
 * by sending cmd 14 to JJSerialService and shows a loading dialog. The outcome arrives as a local
 * broadcast with the calibrate_over action. Its receiver is registered only between onResume and
 * onPause. calibrateResult is reset to -1 before each run, and only the value 1 counts as success
 * in the result dialog and its confirm handler. Confirming a success stops the service and
 * finishes this screen and every DroneSettingActivity in JJApp.activityStack.
 */
package com.quadano.rotor.jingjing.drone;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.activity.BaseActivity;
import com.quadano.rotor.jingjing.core.application.JJApp;
import com.quadano.rotor.jingjing.core.dialog.AlertDialogFragment;
import com.quadano.rotor.jingjing.core.dialog.AlertListener;
import com.quadano.rotor.jingjing.core.service.JJSerialService;

import java.util.ArrayList;
import java.util.List;

public class CalibrateActivity extends BaseActivity implements ViewPager.OnPageChangeListener, AlertListener {
	/**
	 * Each image becomes one pager page and one indicator dot, and its length bounds the index
	 * check in onPageSelected.
	 */
	private static final int[] calibrateImages = {
			R.drawable.calibrate01, R.drawable.calibrate02,
			R.drawable.calibrate03, R.drawable.calibrate04 };

	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	/**
	 * Index of the page whose dot is lit. It starts at 0, so the first dot is enabled during
	 * setup.
	 */
	private int currentPage;
	Button startButton;

	private LocalBroadcastManager localBroadcastManager;
	private IntentFilter overFilter;
	private BroadcastReceiver overReceiver;
	/**
	 * -1 while no result is known, 1 for success; any other value selects the failure dialog.
	 */
	int calibrateResult;

	private void initViews() {
		((TextView) findViewById(R.id.titleTv)).setText(R.string.calibrate);
		ImageView backBt = (ImageView) findViewById(R.id.backBt);
		backBt.setVisibility(View.VISIBLE);
		backBt.setOnClickListener(this);
		startButton = (Button) findViewById(R.id.startBt);
		startButton.setOnClickListener(this);

		List<View> viewGroup = new ArrayList<View>();
		for (int i = 0; i < calibrateImages.length; i++) {
			ImageView img = new ImageView(this);
			img.setImageResource(calibrateImages[i]);
			viewGroup.add(img);
		}
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		CalibratePagerAdapter pagerAdapter = new CalibratePagerAdapter(this, viewGroup);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		indicatorLayout = (LinearLayout) findViewById(R.id.indicator);
		for (int i = 0; i < calibrateImages.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setPadding(8, 0, 8, 0);
			imageView.setImageResource(R.drawable.guide_indicator_dot);
			imageView.setEnabled(false);
			indicatorLayout.addView(imageView);
		}
		indicatorLayout.getChildAt(currentPage).setEnabled(true);

		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		overFilter = new IntentFilter();
		overFilter.addAction("com.quadano.rotor.jingjing.calibrate_over");
		// The receiver is only created here. Registration waits for onResume, so broadcasts sent
		// while the screen is paused do not reach it.
		overReceiver = new CalibrateResultReceiver(this);
	}

	/**
	 * 注册广播
	 */
	private void registerOverReceiver() {
		localBroadcastManager.registerReceiver(overReceiver, overFilter);
	}

	// 反注册广播
	private void unregisterOverReceiver() {
		localBroadcastManager.unregisterReceiver(overReceiver);
	}

	private void startCalibration() {
		// Clearing the result first keeps a success from an earlier run from carrying over into
		// this one.
		calibrateResult = -1;
		// Disabling the button stops a second start command from being sent while a run is in
		// progress.
		startButton.setEnabled(false);
		// 启动校准
		Intent intent = new Intent(this, JJSerialService.class);
		// The service receives the command as the "cmd" extra, and 14 is the value this screen
		// sends to start calibration.
		intent.putExtra("cmd", 14);
		startService(intent);
		showLoadingDialogRes(R.string.calibrating);
	}

	final void showResultDialog() {
		int titleId =0, tipsId=0;
		// Any value other than 1, including the initial -1, shows the failure texts.
		if (calibrateResult == 1) { // 校准成功
			titleId = R.string.dlg_calibrate_success_title;
			tipsId = R.string.dlg_calibrate_success_tips;
		} else { // 校准失败
			titleId = R.string.dlg_calibrate_failed_title;
			tipsId = R.string.dlg_calibrate_failed_tips;
		}
		AlertDialogFragment dialog = AlertDialogFragment.newInstance(titleId,
				tipsId, false, R.string.confirm);
		dialog.setListener(this);
		dialog.show(getFragmentManager(), "calibrate_over");
	}

	@Override
	public void onConfirm() {
		// After a failure, confirming leaves this screen open so the user can try again.
		if (calibrateResult == 1) {
			stopService(new Intent(this, JJSerialService.class));
			// Finishing the settings screens as well takes the user back past them, not just out
			// of calibration.
			for (Activity activity : JJApp.activityStack) {
				if (activity instanceof DroneSettingActivity) {
					activity.finish();
				}
			}
			finish();
		}
	}

	@Override
	public void onPageSelected(int arg0) {
		// Out-of-range indices and reselection of the current page are ignored. Without this, the
		// swap below would disable the dot it just enabled.
		if (arg0 < 0 || arg0 > calibrateImages.length - 1 || currentPage == arg0) {
			return;
		}
		indicatorLayout.getChildAt(currentPage).setEnabled(false);
		indicatorLayout.getChildAt(arg0).setEnabled(true);
		currentPage = arg0;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onClickAction(View view) {
		switch (view.getId()) {
		case R.id.backBt:
			finish();
			break;
		case R.id.startBt:
			startCalibration();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calibrate);
		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the calibrating dialog if the screen is destroyed before a result arrives.
		dismissLoadingDialog();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregistering here and registering in onResume keeps the receiver registered only while
		// the screen is in the foreground.
		unregisterOverReceiver();
	}

	@Override
	public void onResume() {
		super.onResume();
		registerOverReceiver();
	}

	@Override
	public void onCancel() {
	}
}
