/*
 * Reports the result of asking for a verification code. Success is only logged. A failure shows
 * the error message as a toast on the bind screen, reached through SaveMobileCallback.
 */
package com.quadano.rotor.jingjing.user;

import android.util.Log;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.RequestMobileCodeCallback;

class RequestCodeCallback extends RequestMobileCodeCallback {
    final SaveMobileCallback mobileSaveCallback;

    RequestCodeCallback(SaveMobileCallback mobileSaveCallback) {
        this.mobileSaveCallback = mobileSaveCallback;
    }

    @Override
    public void done(AVException e) {
        if (e == null) {
            Log.v("BindMobileActivity", "Send captcha success!");
        } else {
            // The countdown that SaveMobileCallback already started keeps running after this
            // failure.
            Toast.makeText(mobileSaveCallback.activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
