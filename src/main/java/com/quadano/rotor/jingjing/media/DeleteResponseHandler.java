package com.quadano.rotor.jingjing.media;

import android.util.Log;
import android.widget.Toast;

import com.quadano.rotor.jingjing.R;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * On success the player closes with a toast. On failure it only logs and stays open.
 */
class DeleteResponseHandler extends TextHttpResponseHandler {
	final DroneVedioPlayerActivity activity;
	
	DeleteResponseHandler(DroneVedioPlayerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onFailure(int arg0, Header[] arg1, String data, Throwable arg3) {
		Log.e("deleteRemoteOneFile onFailure ", String.valueOf(data));
	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, String data) {
		Log.i("deleteRemoteOneFile onSuccess ", data);
		Toast.makeText(activity, R.string.toast_delete_finish, Toast.LENGTH_LONG).show();
		activity.finish();
	}

}
