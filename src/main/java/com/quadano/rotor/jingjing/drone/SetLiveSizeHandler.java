package com.quadano.rotor.jingjing.drone;

import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * After a successful size change, live view is started again on the device. A failure is only
 * logged.
 */
class SetLiveSizeHandler extends TextHttpResponseHandler
{
    final LiveSettingActivity activity;
    SetLiveSizeHandler(LiveSettingActivity context) {
        this.activity = context;
    }

    @Override
    public void onFailure(int statusCode, Header[] arg1, String resp, Throwable throwable) {
        Log.e("LiveSettingActivity", "setLiveSize onFailure " + resp);
    }

    @Override
    public void onSuccess(int statusCode, Header[] arg1, String responseString) {
        Log.w("LiveSettingActivity", "setLiveSize onSuccess " + responseString);
        activity.startLiveView();
    }
}
