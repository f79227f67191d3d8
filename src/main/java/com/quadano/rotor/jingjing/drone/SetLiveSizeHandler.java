package com.quadano.rotor.jingjing.drone;

import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * After a successful size change, the live size is read back from the device. A failure is only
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
        activity.queryLiveSize();
    }
}
