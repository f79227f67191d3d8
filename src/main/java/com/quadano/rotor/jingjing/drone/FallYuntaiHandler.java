package com.quadano.rotor.jingjing.drone;

import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * requestPending is cleared only on failure. On success it stays set while the gimbal reset is
 * requested.
 */
class FallYuntaiHandler extends TextHttpResponseHandler
{
    final ParrotPortraitActivity activity;
    FallYuntaiHandler(ParrotPortraitActivity context) {
        this.activity = context;
    }

    @Override
    public void onFailure(int statusCode, Header[] headerArray, String resp, Throwable throwable)
    {
        Log.e("ParrotPortraitActivity", "fallYuntai onFailure " + resp);
        activity.requestPending = false;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headerArray, String responseString)
    {
        Log.i("ParrotPortraitActivity", "fallYuntai onSuccess " + responseString);
        activity.resetYuntai();
    }
}
