/*
 * Ticks the request-code countdown on the bind screen. Each message lowers the activity's
 * countdown field, updates the button and schedules the next tick until the count reaches zero.
 */
package com.quadano.rotor.jingjing.user;

import android.os.Handler;
import android.os.Message;

import com.quadano.rotor.jingjing.R;

class CountdownHandler extends Handler {
    final BindMobileActivity activity;

    CountdownHandler(BindMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Starting from 60, the first tick shows 59. The tick that brings it to 0 shows the resend
        // text.
        activity.countdown--;
        if (activity.countdown < 0) {
            return;
        } else if (activity.countdown == 0) {
            activity.captchaButton.setText(R.string.logon_resend);
            activity.captchaButton.setEnabled(true);
        } else {
            activity.countdownHandler.sendEmptyMessageDelayed(1, 1000);
            activity.captchaButton.setText(" ( " + activity.countdown + " )");
        }

        super.handleMessage(msg);
    }
}
