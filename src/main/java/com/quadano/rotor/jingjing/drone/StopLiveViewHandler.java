/*
 * Runs the first step of a resolution change on the live settings screen: once this reply
 * succeeds, the resolution chosen at construction is handed to setResolution, and a failure is
 * only logged.
 */
package com.quadano.rotor.jingjing.drone;

import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * The change to resolution is applied only after live view has stopped.
 */
class StopLiveViewHandler extends TextHttpResponseHandler
{
    final LiveSettingActivity activity;
    /**
     * The value is held until the reply arrives, because the callback receives no request data of
     * its own.
     */
    private final int resolution;

    StopLiveViewHandler(LiveSettingActivity context, int resolution) {
        this.activity = context;
        this.resolution = resolution;
    }

    @Override
    public void onFailure(int statusCode, Header[] arg1, String resp, Throwable throwable) {
        Log.e("LiveSettingActivity", "stopLiveView onFailure " + resp);
    }

    @Override
    public void onSuccess(int statusCode, Header[] arg1, String responseString) {
        Log.w("LiveSettingActivity", "stopLiveView onSuccess " + responseString);
        activity.setResolution(resolution);
    }
}
