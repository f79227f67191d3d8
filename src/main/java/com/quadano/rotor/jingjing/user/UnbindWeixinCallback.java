package com.quadano.rotor.jingjing.user;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.quadano.rotor.jingjing.R;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;

/**
 * Last step of the weixin unbind. On success it sends the update_userinfo broadcast, shows a toast
 * and calls dismiss() on the dialog. On failure it logs the error and dismiss() is not called.
 */
class UnbindWeixinCallback extends SaveCallback {
    final UnbindDialogFragment dialog;

    UnbindWeixinCallback(UnbindDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void done(AVException e) {
        if (null == e) {
            Intent intent = new Intent("com.quadano.rotor.jingjing.update_userinfo");
            android.support.v4.content.LocalBroadcastManager.getInstance(dialog.getActivity()).sendBroadcast(intent);
            Toast.makeText(dialog.getActivity(), R.string.toast_unbind_success, Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        } else {
            Log.e("UnbindDialogFragment", "save user auth info error: " + e.getMessage());
            Toast.makeText(dialog.getActivity(), R.string.toast_unbind_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
