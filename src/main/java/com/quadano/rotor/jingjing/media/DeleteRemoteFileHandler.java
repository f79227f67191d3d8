/*
 * Handles the text reply to the drone image player's HTTP delete request: a failure is only
 * logged, and a success shows a delete-finished toast and closes the activity.
 */
package com.quadano.rotor.jingjing.media;

import android.util.Log;
import android.widget.Toast;

import com.quadano.rotor.jingjing.R;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

class DeleteRemoteFileHandler extends TextHttpResponseHandler {
    final DroneImagePlayerActivity activity;

    DeleteRemoteFileHandler(DroneImagePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // String.valueOf turns a null failure body into "null", so the log call still gets a
        // string.
        Log.e("deleteRemoteOneFile onFailure ", String.valueOf(responseString));
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        Log.i("deleteRemoteOneFile onSuccess ", responseString);
        Toast.makeText(activity, R.string.toast_delete_finish, Toast.LENGTH_LONG).show();
        activity.finish();
    }

}
