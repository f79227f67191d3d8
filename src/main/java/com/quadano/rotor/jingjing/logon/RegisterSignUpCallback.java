/*
 * Receives the sign-up result for RegisterActivity: it dismisses the loading dialog, then opens
 * mobile verification on success or shows a toast on failure.
 */
package com.quadano.rotor.jingjing.logon;

import android.util.Log;
import android.widget.Toast;

import com.quadano.rotor.jingjing.R;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SignUpCallback;

class RegisterSignUpCallback extends SignUpCallback {
	final RegisterActivity activity;

	RegisterSignUpCallback(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void done(AVException err) {
		activity.dismissLoadingDialog();
		if (err == null) {
			activity.openVerifyMobile();
		} else {
			// 注册失败
			if (err.getCode() == 214) {
				// Code 214 gets the toast_mobile_taken message plus an error log; any other error
				// appends the server message to the generic register-failed text.
				Toast.makeText(activity, R.string.toast_mobile_taken,
						Toast.LENGTH_SHORT).show();
				Log.e("RegisterActivity", "requestRegister fail : " + err.getMessage());
			} else {
				Toast.makeText(
						activity,
						activity.getString(R.string.toast_register_error)
								+ err.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
