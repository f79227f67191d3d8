package com.quadano.rotor.jingjing.drone;

import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * recordFlashPar holds the record light (capture requests add it). It changes only on success.
 * A failed request leaves it as it was.
 */
class RecordFlashOffHandler extends TextHttpResponseHandler
{
    final ParrotPortraitActivity activity;
    RecordFlashOffHandler(ParrotPortraitActivity context) {
        this.activity = context;
    }

    @Override
    public void onFailure(int statusCode, Header[] arg1, String resp, Throwable throwable) {
        Log.e("ParrotPortraitActivity", "recordFlashOff onFailure " + resp);
    }

    @Override
    public void onSuccess(int statusCode, Header[] arg1, String responseString) {
        Log.i("ParrotPortraitActivity", "recordFlashOff onSuccess " + responseString);
        // RecordFlashOnHandler writes 8. This handler writes 0.
        activity.recordFlashPar = 0;
    }
}
