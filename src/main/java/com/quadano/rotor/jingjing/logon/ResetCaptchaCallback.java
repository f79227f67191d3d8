/*
 * Reports the outcome of a password-reset SMS request: success is only logged, while failure shows
 * a toast. It does not touch the countdown that ResetPasswordActivity started before the request,
 * so the button stays disabled until the countdown ends even when sending fails.
 */
package com.quadano.rotor.jingjing.logon;

import android.util.Log;
import android.widget.Toast;

import com.quadano.rotor.jingjing.R;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.RequestMobileCodeCallback;

class ResetCaptchaCallback extends RequestMobileCodeCallback {
	final ResetPasswordActivity activity;

	ResetCaptchaCallback(ResetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void done(AVException err) {
		if (err == null) {
			Log.v("ResetPasswordActivity", "Send captcha success!");
		} else {
			// Code 213 reuses the not-registered toast; anything else shows the captcha error.
			if (err.getCode() == 213) {
				Toast.makeText(activity, R.string.toast_logon_noregister,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, R.string.toast_captcha_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
