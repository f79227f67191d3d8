/*
 * Receives the reply to the password-change request. On failure it logs the body, closes
 * WifiSettingActivity's loading dialog and shows the shared failure toast. On success it stores
 * the new password in JJApp.wifiPassword and in PreferenceStore, then posts MSG_PASSWORD_CHANGED
 * so the activity's handler moves on to the save step, leaving the dialog open.
 */
package com.quadano.rotor.jingjing.drone;

import android.util.Log;
import android.widget.Toast;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.application.JJApp;
import com.quadano.rotor.jingjing.core.preference.PreferenceStore;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

class PasswordChangeCallback extends TextHttpResponseHandler {
    private final String password;
    final WifiSettingActivity activity;

    PasswordChangeCallback(WifiSettingActivity activity, String password)
    {
        this.activity = activity;
        // Kept so that success records exactly the value that was sent.
        this.password = password;
    }

    @Override
    public void onFailure(int code, Header[] headers, String body, Throwable t) 
    {
        Log.e("WifiSettingActivity", "requestChangePassword onFailure : " + body);
        activity.dismissLoadingDialog();
        Toast.makeText(activity,
                       R.string.toast_changewifi_fail,
                       Toast.LENGTH_LONG).show();

    }

    @Override
    public void onSuccess(int code, Header[] headers, String body) 
    {
        Log.i("WifiSettingActivity", "requestChangePassword onSuccess : " + body);
        JJApp.wifiPassword = password;
        PreferenceStore.saveWifiPwd(activity, password);
        activity.handler.sendEmptyMessage(WifiSettingActivity.MSG_PASSWORD_CHANGED);
    }
}
