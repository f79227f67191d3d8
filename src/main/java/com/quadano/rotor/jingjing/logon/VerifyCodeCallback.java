/*
 * First stage of checking a mobile-verification code. On success it sets the current user's
 * mobile-authed flag and saves it with the SaveCallback it was given, and that callback ends the
 * flow. On failure it dismisses the loading dialog itself and shows a toast.
 */
package com.quadano.rotor.jingjing.logon;

import android.widget.Toast;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.avobject.JJUser;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.SaveCallback;

class VerifyCodeCallback extends AVMobilePhoneVerifyCallback {
	final VerifyMobileActivity activity;
	private final SaveCallback callback;

	VerifyCodeCallback(VerifyMobileActivity activity, SaveCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void done(AVException e) {
		if (e == null) {
			JJUser user = JJUser.getCurrentUser(JJUser.class);
			user.setMobileAuthed(true);
			// The loading dialog stays up during this save, and the passed callback must dismiss
			// it.
			user.saveInBackground(callback);
		} else {
			// A message containing 603 gets the wrong-captcha toast; any other failure appends the
			// server message to the verify-failed text.
			if (e.getMessage().contains("603")) {
				activity.dismissLoadingDialog();
				Toast.makeText(activity, R.string.toast_captcha_wrong,
						Toast.LENGTH_SHORT).show();
			} else {
				activity.dismissLoadingDialog();
				Toast.makeText(
						activity,
						activity.getString(R.string.toast_verifymobile_failed)
								+ e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
