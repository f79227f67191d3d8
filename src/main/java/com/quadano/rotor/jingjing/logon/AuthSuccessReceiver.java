/*
 * Forwards every broadcast it receives to its LogonActivity's onLoginSuccess, so a local
 * auth-success broadcast moves that screen on to home.
 */
package com.quadano.rotor.jingjing.logon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AuthSuccessReceiver extends BroadcastReceiver {
	final LogonActivity activity;

	AuthSuccessReceiver(LogonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.onLoginSuccess();
	}

}
