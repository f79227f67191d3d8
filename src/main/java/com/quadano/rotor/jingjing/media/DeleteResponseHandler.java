/*
 * Receives the response to a delete request sent from the video player screen. A failure is only
 * logged, while a success shows the finished toast and closes the activity.
 */
package com.quadano.rotor.jingjing.media;

import android.util.Log;
import android.widget.Toast;

import com.quadano.rotor.jingjing.R;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

class DeleteResponseHandler extends TextHttpResponseHandler {
	final DroneVedioPlayerActivity activity;
	
	DeleteResponseHandler(DroneVedioPlayerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
		// String.valueOf turns a null body into the text "null" for the log.
		Log.e("deleteRemoteOneFile onFailure ", String.valueOf(data));
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String data) {
		Log.i("deleteRemoteOneFile onSuccess ", data);
		Toast.makeText(activity, R.string.toast_delete_finish, Toast.LENGTH_LONG).show();
		activity.finish();
	}

}
