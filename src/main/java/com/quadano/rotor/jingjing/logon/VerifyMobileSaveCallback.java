package com.quadano.rotor.jingjing.logon;

import android.widget.Toast;

import com.quadano.rotor.jingjing.R;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;

class VerifyMobileSaveCallback extends SaveCallback {
	final VerifyMobileActivity activity;

	VerifyMobileSaveCallback(VerifyMobileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void done(AVException e) {
		// Dismisses the dialog, and continues to home only when the verified flag was saved.
		activity.dismissLoadingDialog();
		if (e != null) {
			Toast.makeText(activity, activity.getString(R.string.toast_verifymobile_failed) + e.getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}
		activity.onVerifySuccess();
	}
}
