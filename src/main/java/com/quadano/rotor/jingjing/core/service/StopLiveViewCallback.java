/*
 * Handles the stop-live-view reply: success continues with setLiveSize(1). Failure calls
 * broadcastConnected at once, skips size, bitrate and restart, and shows no failure toast.
 */
package com.quadano.rotor.jingjing.core.service;

import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

class StopLiveViewCallback extends TextHttpResponseHandler {
	final JJCameraService service;

	StopLiveViewCallback(JJCameraService service) {
		super();
		this.service = service;
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
		Log.e("JJCameraService", "stopLiveView onFailure " + arg2);
		service.broadcastConnected();
	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, String arg2) {
		Log.w("JJCameraService", "stopLiveView onSuccess " + arg2);
		service.setLiveSize(1);
	}
}
