package com.quadano.rotor.jingjing.drone;

import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * requestPending is cleared only on failure. On success it stays set while the gimbal reset is
 * requested.
 */
class RiseYuntaiHandler extends TextHttpResponseHandler
{
    final ParrotPortraitActivity activity;
    RiseYuntaiHandler(ParrotPortraitActivity context) {
        this.activity = context;
    }

    @Override
    public void onFailure(int statusCode, Header[] headerArray, String resp, Throwable throwable)
    {
        Log.e("ParrotPortraitActivity", "riseYuntai onFailure " + resp);
        activity.requestPending = false;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headerArray, String responseString)
    {
        Log.i("ParrotPortraitActivity", "riseYuntai onSuccess " + responseString);
        activity.resetYuntai();
    }
}
