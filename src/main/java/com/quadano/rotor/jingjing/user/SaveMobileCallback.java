/*
 * Runs after the typed number is saved on the user. On success it asks for a code for
 * activity.mobile and locks the request button behind the countdown. On failure it shows a toast
 * and leaves the button as it was.
 */
package com.quadano.rotor.jingjing.user;

import android.widget.Toast;

import com.quadano.rotor.jingjing.R;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;

class SaveMobileCallback extends SaveCallback {
    final BindMobileActivity activity;

    SaveMobileCallback(BindMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(AVException e) {
        if (e == null) {
            AVUser.requestMobilePhoneVerifyInBackground(activity.mobile, new RequestCodeCallback(this));

            // The countdown starts as soon as the request is sent, without waiting for its result.
            activity.captchaButton.setEnabled(false);
            activity.countdown = 60;
            activity.countdownHandler.sendEmptyMessage(1);
        } else {
            Toast.makeText(activity, R.string.toast_verifymobile_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
