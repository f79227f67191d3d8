/*
 * Drives the resend countdown on ResetPasswordActivity's captcha button, one tick per message, by
 * reading and writing the activity's fields directly.
 */
package com.quadano.rotor.jingjing.logon;

import android.os.Handler;
import android.os.Message;

import com.quadano.rotor.jingjing.R;

class ResetCountdownHandler extends Handler {
	final ResetPasswordActivity activity;

	ResetCountdownHandler(ResetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Each tick decrements first. Starting from 60, the immediate first message shows 59, then
		// one tick per second follows until 0 restores the resend text and enables the button
		// again.
		activity.countdown--;
		if (activity.countdown >= 0) {
			if (activity.countdown == 0) {
				activity.captchaButton.setText(R.string.logon_resend);
				activity.captchaButton.setEnabled(true);
			} else {
				// Only this branch schedules the next tick, so reaching zero ends the chain, and
				// any value below zero is ignored.
				activity.countdownHandler.sendEmptyMessageDelayed(1, 1000);
				activity.captchaButton.setText(" ( " + activity.countdown
						+ " )");
			}
			super.handleMessage(msg);
		}
	}
}
