/*
 * Handles the result of a mobile-number login for LogonActivity. It first dismisses the loading
 * dialog in both outcomes. On success it marks the user's logon type as mobile, saves it in the
 * background and moves to home; on failure it picks a toast by error code.
 */
package com.quadano.rotor.jingjing.logon;

import android.widget.Toast;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.avobject.JJUser;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;

class LogonLoginCallback extends LogInCallback {
	final LogonActivity activity;

	LogonLoginCallback(LogonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void done(AVUser user, AVException e) {
		// The cast relies on the login having been requested with JJUser.class.
		onLogonResult((JJUser) user, e);
	}

	public void onLogonResult(JJUser user, AVException e) {
		activity.dismissLoadingDialog();
		if (e == null) {
			user.setLogonType(JJUser.LOGON_BY_MOBILE);
			// The save runs in the background, and navigation does not wait for it to finish.
			user.saveInBackground();
			activity.onLoginSuccess();
		} else {
			// 登录失败
			if (e.getCode() == 210) {
				// Codes 210 and 211 each get their own toast; every other code shows the generic
				// error.
				Toast.makeText(activity, R.string.toast_logon_wrongpwd,
						Toast.LENGTH_SHORT).show();
			} else if (e.getCode() == 211) {
				Toast.makeText(activity, R.string.toast_logon_noregister,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, R.string.toast_logon_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
