/*
 * Handles the server's answer to the typed code. On success it marks the current user as
 * mobile-verified and saves with the callback it was given, and that callback closes the loading
 * dialog. On failure it closes the loading dialog itself and shows a toast.
 */
package com.quadano.rotor.jingjing.user;

import android.widget.Toast;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.avobject.JJUser;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.SaveCallback;

/**
 * 手机验证码校验回调
 */
class VerifyMobileCallback extends AVMobilePhoneVerifyCallback {
    final BindMobileActivity activity;
    private final SaveCallback  callback;

    VerifyMobileCallback(BindMobileActivity activity, SaveCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void done(AVException e) {
        if (e == null) {
            JJUser current = JJUser.getCurrentUser(JJUser.class);
            current.setMobileAuthed(true);
            current.saveInBackground(callback);
        } else if (e.getMessage().contains("603")) {
            activity.dismissLoadingDialog();
            Toast.makeText(activity, R.string.toast_captcha_wrong, Toast.LENGTH_SHORT).show();
        } else {
            activity.dismissLoadingDialog();
            Toast.makeText(activity, activity.getString(R.string.toast_verifymobile_failed) + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
