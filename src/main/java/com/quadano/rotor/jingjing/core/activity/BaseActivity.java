package com.quadano.rotor.jingjing.core.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.quadano.rotor.jingjing.core.application.JJApp;
import com.quadano.rotor.jingjing.core.dialog2.WaitingDialogFragment;
import com.quadano.rotor.jingjing.core.util.AppUtils;

/**
 * Subclasses put click handling in onClickAction; onClick drops any click that
 * AppUtils.isFastClick flags.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	private WaitingDialogFragment loadingDialog;

	/**
	 * 隐藏等待动画框
	 */
	public void dismissLoadingDialog() {
		// Clearing the field makes repeat calls do nothing. By onDestroy the fragment manager has
		// already destroyed the dialog, and a stopped activity's state may be saved, so only a
		// dialog a fragment manager still holds is dismissed, allowing state loss.
		if (null != loadingDialog) {
			if (loadingDialog.getFragmentManager() != null) {
				loadingDialog.dismissAllowingStateLoss();
			}
			loadingDialog = null;
		}
	}

	/**
	 * 显示等待动画框
	 */
	public void showLoadingDialog() {
		// A dialog still shown is closed first, so the field never loses track of one.
		dismissLoadingDialog();
		loadingDialog = WaitingDialogFragment.newInstance();
		loadingDialog.show(getFragmentManager(), "HttpDialogFragment");
	}

	/**
	 * Passes id on to the dialog and shows it under the same tag as showLoadingDialog.
	 */
	public void showLoadingDialogRes(int id) {
		dismissLoadingDialog();
		loadingDialog = WaitingDialogFragment.newInstance(id);
		loadingDialog.show(getFragmentManager(), "HttpDialogFragment");
	}

	@Override
	public void onClick(View view) {
		if (!AppUtils.isFastClick()) {
			onClickAction(view);
		}
	}

	protected abstract void onClickAction(View view);

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Added here and removed in onDestroy, so JJApp.activityStack holds only activities not
		// yet destroyed.
		JJApp.activityStack.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JJApp.activityStack.remove(this);
		dismissLoadingDialog();
	}
}
