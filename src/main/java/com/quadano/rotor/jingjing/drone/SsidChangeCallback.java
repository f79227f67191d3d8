/*
 * Receives the reply to the SSID-change request. Failure logs the body, closes the loading dialog
 * and shows the shared failure toast, which ends the chain. Success stores the SSID in
 * JJApp.wifiSsid and PreferenceStore and posts MSG_SSID_CHANGED, after which WifiSettingHandler
 * sends the pending password or, if there is none, the save request.
 */
package com.quadano.rotor.jingjing.drone;

import android.util.Log;
import android.widget.Toast;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.application.JJApp;
import com.quadano.rotor.jingjing.core.preference.PreferenceStore;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

class SsidChangeCallback extends TextHttpResponseHandler {
    private final String ssid;
    final WifiSettingActivity activity;

    SsidChangeCallback(WifiSettingActivity activity, String ssid)
    {
        this.activity = activity;
        this.ssid = ssid;
    }

    @Override
    public void onFailure(int code, Header[] headers, String body, Throwable t) 
    {
        Log.e("WifiSettingActivity", "requestChangeSsid error : " + body);
        activity.dismissLoadingDialog();
        Toast.makeText(activity,
                       R.string.toast_changewifi_fail,
                       Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(int code, Header[] headers, String body) 
    {
        Log.i("WifiSettingActivity", "requestChangeSsid onSuccess : " + body);
        JJApp.wifiSsid = ssid;
        PreferenceStore.saveWifiSsid(activity, ssid);
        activity.handler.sendEmptyMessage(WifiSettingActivity.MSG_SSID_CHANGED);
    }
}
