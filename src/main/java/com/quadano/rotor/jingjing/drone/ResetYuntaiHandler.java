/*
 * Logs the text reply to a device request from the flight screen and releases requestPending in
 * both callbacks, so neither outcome leaves the flag set.
 */
package com.quadano.rotor.jingjing.drone;

import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * Unlike rise and fall, both outcomes clear requestPending here, and success triggers no further
 * request.
 */
class ResetYuntaiHandler extends TextHttpResponseHandler
{
    final ParrotPortraitActivity activity;
    ResetYuntaiHandler(ParrotPortraitActivity context) {
        this.activity = context;
    }

    @Override
    public void onFailure(int statusCode, Header[] headerArray, String resp, Throwable throwable) {
        Log.e("ParrotPortraitActivity", "resetYuntai onFailure " + resp);
        // The failure path clears the flag just as success does, so a lost reply cannot leave
        // requestPending held by this handler.
        activity.requestPending = false;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headerArray, String responseString) {
        Log.i("ParrotPortraitActivity", "resetYuntai onSuccess " + responseString);
        activity.requestPending = false;
    }
}
