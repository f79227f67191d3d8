/*
 * Logs whether the mobile-verification SMS request succeeded; it shows no toast and leaves
 * VerifyMobileActivity's countdown running either way.
 */
package com.quadano.rotor.jingjing.logon;

import android.util.Log;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.RequestMobileCodeCallback;

class VerifyCaptchaRequestCallback extends RequestMobileCodeCallback {
	final VerifyMobileActivity activity;

	VerifyCaptchaRequestCallback(VerifyMobileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void done(AVException err) {
		if (err == null) {
			Log.v("VerifyMobileActivity", "Send captcha success!");
		} else {
			Log.e("VerifyMobileActivity", "Send captcha failed!");
		}
	}
}
