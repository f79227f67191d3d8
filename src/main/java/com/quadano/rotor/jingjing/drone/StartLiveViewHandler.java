/*
 * Logs the result of a text device request for the live settings screen. Neither callback changes
 * the activity's state or shows anything to the user.
 */
package com.quadano.rotor.jingjing.drone;

import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

class StartLiveViewHandler extends TextHttpResponseHandler
{
    final LiveSettingActivity activity;
    StartLiveViewHandler(LiveSettingActivity context) {
        this.activity = context;
    }

    @Override
    public void onFailure(int statusCode, Header[] arg1, String resp, Throwable throwable) {
        Log.e("LiveSettingActivity", "startLiveView onFailure " + resp);
    }

    @Override
    public void onSuccess(int statusCode, Header[] arg1, String responseString) {
        // Success is logged at warning level, as in the other live-setting handlers.
        Log.w("LiveSettingActivity", "startLiveView onSuccess " + responseString);
    }
}
