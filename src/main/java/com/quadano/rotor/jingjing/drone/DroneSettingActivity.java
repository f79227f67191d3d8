/*
 * Drone settings menu. It shows the drone's serial number and asks the device for the TF card's
 * free space when the screen is created. It also opens the wifi, live-size and calibration
 * screens. Clearing the TF card or the phone-side thumbnail and temp folders each goes through a
 * confirmation dialog whose listener is built with this activity. Device requests go through
 * HttpWorker.getFromDevice: a false return means nothing was sent and is handled at once, and
 * otherwise the passed handler receives the reply.
 */
package com.quadano.rotor.jingjing.drone;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.activity.BaseActivity;
import com.quadano.rotor.jingjing.core.application.JJApp;
import com.quadano.rotor.jingjing.core.dialog.AlertDialogFragment;
import com.quadano.rotor.jingjing.core.dialog.AlertListener;
import com.quadano.rotor.jingjing.core.dialog2.HttpWorker;
import com.quadano.rotor.jingjing.core.storage.StoragePaths;
import com.quadano.rotor.jingjing.core.util.FileUtils;

public class DroneSettingActivity extends BaseActivity {
	/**
	 * Set to the failure text when the free-space query can't be sent. Otherwise it is left for
	 * FreeSpaceHandler, which holds this activity.
	 */
	TextView tfcardFreeText;
	private AlertListener tfcardClearListener;
	private AlertListener sdcardClearListener;

	private void initViews() {
		((TextView) findViewById(R.id.titleTv)).setText(R.string.drone_setting);
		ImageView backBt = (ImageView) findViewById(R.id.backBt);
		backBt.setVisibility(View.VISIBLE);
		backBt.setOnClickListener(this);
		RelativeLayout wifiPanel = (RelativeLayout) findViewById(R.id.wifiPanel);
		RelativeLayout liveSizePanel = (RelativeLayout) findViewById(R.id.liveSizePanel);
		RelativeLayout calibratePanel = (RelativeLayout) findViewById(R.id.calibratePanel);
		RelativeLayout tfcardPanel = (RelativeLayout) findViewById(R.id.tfcardPanel);
		RelativeLayout sdcardPanel = (RelativeLayout) findViewById(R.id.sdcardPanel);
		tfcardFreeText = (TextView) findViewById(R.id.tfcardFreeTv);
		TextView serialNumTv = (TextView) findViewById(R.id.serialNumTv);
		// TextUtils.isEmpty treats null and "" alike, so either one shows the unknown string.
		if (TextUtils.isEmpty(JJApp.drone.getSerialNum())) {
			serialNumTv.setText(R.string.unknown);
		} else {
			serialNumTv.setText(JJApp.drone.getSerialNum());
		}

		wifiPanel.setOnClickListener(this);
		liveSizePanel.setOnClickListener(this);
		calibratePanel.setOnClickListener(this);
		tfcardPanel.setOnClickListener(this);
		sdcardPanel.setOnClickListener(this);
		// Each listener is created once and reused every time its dialog is shown.
		tfcardClearListener = new DroneSettingFirstCallback(this);
		sdcardClearListener = new DroneSettingSecondCallback(this);
		// The query runs only during creation, so onResume does not refresh the free-space text.
		queryTfcardSpace();
	}

	private void openCalibrate() {
		startActivity(new Intent(this, CalibrateActivity.class));
	}

	private void openWifiSettings() {
		startActivity(new Intent(this, WifiSettingActivity.class));
	}

	private void openLiveSettings() {
		startActivity(new Intent(this, LiveSettingActivity.class));
	}

	private void queryTfcardSpace() {
		// cmd 3017 asks for free space. A false return sets the failure text right away, because
		// no reply will come.
		if (!HttpWorker.getFromDevice("?custom=1&cmd=3017",
				null, new FreeSpaceHandler(this))) {
			tfcardFreeText.setText(R.string.tf_free_space_fail);
		}
	}

	final void clearTfcard() {
		// The loading dialog goes up before sending. If the request can't be sent it is dismissed
		// at once; otherwise it stays up while ClearTfcardHandler waits for the reply.
		showLoadingDialog();
		if (!HttpWorker.getFromDevice("?custom=1&cmd=4004", null,
				new ClearTfcardHandler(this))) {
			dismissLoadingDialog();
		}
	}

	private void showTfcardClearDialog() {
		AlertDialogFragment dialog = AlertDialogFragment.newInstance(
				R.string.dlg_tfcard_clear_title,
				R.string.dlg_tfcard_clear_tips, true, R.string.confirm);
		dialog.setListener(tfcardClearListener);
		dialog.show(getFragmentManager(), "clearTfcard");
	}

	final void clearSdcardFiles() {
		// Only the thumbnail and temp folders under quadano/drone in external storage are removed.
		// The success toast is shown without checking what was deleted.
		FileUtils.deleteDirectory(StoragePaths.externalDir + "/quadano/drone/thumbnail/");
		FileUtils.deleteDirectory(StoragePaths.externalDir + "/quadano/drone/temp/");
		Toast.makeText(this, R.string.toast_sdcard_clear_success,
				Toast.LENGTH_SHORT).show();
	}

	private void showSdcardClearDialog() {
		AlertDialogFragment dialog = AlertDialogFragment.newInstance(
				R.string.dlg_sdcard_clear_title,
				R.string.dlg_sdcard_clear_tips, true, R.string.confirm);
		dialog.setListener(sdcardClearListener);
		dialog.show(getFragmentManager(), "clearSdcard");
	}

	/**
	 * The tfcard and sdcard panels only open confirmation dialogs; the clearing runs later through
	 * the listeners.
	 */
	@Override
	public void onClickAction(View view) {
		switch (view.getId()) {
		case R.id.backBt:
			finish();
			break;
		case R.id.wifiPanel:
			openWifiSettings();
			break;
		case R.id.calibratePanel:
			openCalibrate();
			break;
		case R.id.liveSizePanel:
			openLiveSettings();
			break;
		case R.id.tfcardPanel:
			showTfcardClearDialog();
			break;
		case R.id.sdcardPanel:
			showSdcardClearDialog();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drone_setting_main);
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
