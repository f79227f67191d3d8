package com.quadano.rotor.jingjing.drone;

import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * recordFlashPar holds the record light (capture requests add it). It changes only on success.
 * A failed request leaves it as it was.
 */
class RecordFlashOnHandler extends TextHttpResponseHandler
{
    final ParrotPortraitActivity activity;
    RecordFlashOnHandler(ParrotPortraitActivity context) {
        this.activity = context;
    }

    @Override
    public void onFailure(int statusCode, Header[] arg1, String resp, Throwable throwable) {
        Log.e("ParrotPortraitActivity", "recordFlashOn onFailure " + resp);
    }

    @Override
    public void onSuccess(int statusCode, Header[] arg1, String responseString) {
        Log.i("ParrotPortraitActivity", "recordFlashOn onSuccess " + responseString);
        // RecordFlashOffHandler writes 0. This handler writes 8.
        activity.recordFlashPar = 8;
    }
}
