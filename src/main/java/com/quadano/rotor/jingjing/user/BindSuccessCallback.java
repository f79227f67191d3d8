package com.quadano.rotor.jingjing.user;

import android.widget.Toast;

import com.quadano.rotor.jingjing.R;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;

/**
 * Last step of binding, run after the verified flag is saved. It closes the loading dialog, then
 * shows the success toast and finishes the activity, or shows the failure and stays.
 */
class BindSuccessCallback extends SaveCallback {
    final BindMobileActivity activity;

    BindSuccessCallback(BindMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(AVException e) {
        activity.dismissLoadingDialog();
        if (e != null) {
            Toast.makeText(activity, activity.getString(R.string.toast_verifymobile_failed) + e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(activity, R.string.bind_success, Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
