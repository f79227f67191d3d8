/*
 * Handles the reply to the Wi-Fi settings screen's reboot request. Both outcomes close the loading
 * dialog and show a long toast, and only success also closes the screen.
 */
package com.quadano.rotor.jingjing.drone;

import android.util.Log;
import android.widget.Toast;

import com.quadano.rotor.jingjing.R;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

class WifiSettingRebootHandler extends TextHttpResponseHandler
{
    final WifiSettingActivity activity;
    WifiSettingRebootHandler(WifiSettingActivity context) {
        this.activity = context;
    }

    @Override
    public void onFailure(int statusCode, Header[] headerArray, String resp, Throwable throwable)
    {
        Log.e("WifiSettingActivity", "requestReboot error : " + resp);
        activity.dismissLoadingDialog();
        Toast.makeText(activity, R.string.toast_changewifi_fail, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headerArray, String responseString) {
        Log.i("WifiSettingActivity", "requestReboot onSuccess: " + responseString);
        activity.dismissLoadingDialog();
        Toast.makeText(activity, R.string.toast_wifi_success, Toast.LENGTH_LONG).show();
        // Closing the screen after the toast does not cancel it, because Android keeps a toast
        // visible for its full duration after the activity finishes.
        activity.finish();
    }
}
