package com.quadano.rotor.jingjing.logon;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;

class VerifyMobileSaveCallback extends SaveCallback {
	final VerifyMobileActivity activity;

	VerifyMobileSaveCallback(VerifyMobileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void done(AVException e) {
		// Dismisses the dialog and continues to home on every save outcome, since e is not read.
		activity.dismissLoadingDialog();
		activity.onVerifySuccess();
	}
}
