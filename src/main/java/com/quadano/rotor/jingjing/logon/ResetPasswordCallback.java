/*
 * Finishes a password reset by dismissing the loading dialog, then on success shows a toast and
 * closes ResetPasswordActivity, or on failure shows a toast that explains the error.
 */
package com.quadano.rotor.jingjing.logon;

import android.widget.Toast;

import com.quadano.rotor.jingjing.R;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.UpdatePasswordCallback;

class ResetPasswordCallback extends UpdatePasswordCallback {
	final ResetPasswordActivity activity;

	ResetPasswordCallback(ResetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void done(AVException err) {
		activity.dismissLoadingDialog();
		if (err == null) {
			Toast.makeText(activity, R.string.toast_resetpwd_success,
					Toast.LENGTH_SHORT).show();
			activity.finish();
		} else {
			// Matches on the message text containing 603, not on the error code, to show the
			// wrong-captcha toast; all other failures show the generic one.
			if (err.getMessage().contains("603")) {
				Toast.makeText(activity, R.string.toast_captcha_wrong,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, R.string.toast_resetpwd_failed,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
