package com.quadano.rotor.jingjing.drone;

import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * captureFlashPar holds the photo light (record requests add it). It changes only on success.
 * A failed request leaves it as it was.
 */
class CaptureFlashOffHandler extends TextHttpResponseHandler
{
    final ParrotPortraitActivity activity;
    CaptureFlashOffHandler(ParrotPortraitActivity context) {
        this.activity = context;
    }

    @Override
    public void onFailure(int statusCode, Header[] arg1, String resp, Throwable throwable) {
        Log.e("ParrotPortraitActivity", "captureFlashOff onFailure " + resp);
    }

    @Override
    public void onSuccess(int statusCode, Header[] arg1, String responseString) {
        Log.i("ParrotPortraitActivity", "captureFlashOff onSuccess " + responseString);
        // CaptureFlashOnHandler writes 4. This handler writes 0.
        activity.captureFlashPar = 0;
    }
}
