/*
 * Receives the reply to the save request (cmd 3021) from WifiSettingActivity.saveMenuInfo. Failure
 * logs, closes the loading dialog and toasts. Success calls requestReboot directly, with no
 * handler message, and keeps the dialog open for the reboot step.
 */
package com.quadano.rotor.jingjing.drone;

import android.util.Log;
import android.widget.Toast;

import com.quadano.rotor.jingjing.R;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

class SaveMenuCallback extends TextHttpResponseHandler {
    final WifiSettingActivity activity;

    SaveMenuCallback(WifiSettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onFailure(int code, Header[] headers, String body, Throwable t) 
    {
        Log.e("WifiSettingActivity", "requestSaveMenuInfo error : " + body);
        activity.dismissLoadingDialog();
        Toast.makeText(activity,
                       R.string.toast_changewifi_fail,
                       Toast.LENGTH_LONG).show();

    }

    @Override
    public void onSuccess(int code, Header[] headers, String body) 
    {
        Log.i("WifiSettingActivity", "requestSaveMenuInfo onSuccess: " + body);
        activity.requestReboot();
    }
}
