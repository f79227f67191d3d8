/*
 * Handles the bitrate reply of the camera start-up. Success and failure both go on to
 * startLiveView, so a rejected bitrate never halts the sequence.
 */
package com.quadano.rotor.jingjing.core.service;

import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

class LiveBitrateCallback extends TextHttpResponseHandler {
	final JJCameraService service;

	LiveBitrateCallback(JJCameraService service) {
		super();
		this.service = service;
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
		Log.e("JJCameraService", "setLiveBitrate onFailure " + arg2);
		service.startLiveView();
	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, String arg2) {
		Log.w("JJCameraService", "setLiveBitrate onSuccess " + arg2);
		service.startLiveView();
	}
}
