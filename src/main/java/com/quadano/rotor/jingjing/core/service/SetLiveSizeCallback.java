/*
 * Handles the live-size reply: success calls setLiveBitrate with 400 directly instead of going
 * through the handler. Failure skips the bitrate and goes straight to startLiveView.
 */
package com.quadano.rotor.jingjing.core.service;

import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

class SetLiveSizeCallback extends TextHttpResponseHandler {
	final JJCameraService service;

	SetLiveSizeCallback(JJCameraService service) {
		super();
		this.service = service;
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
		Log.e("JJCameraService", "setLiveSize onFailure " + arg2);
		service.startLiveView();
	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, String arg2) {
		Log.w("JJCameraService", "setLiveSize onSuccess " + arg2);
		service.setLiveBitrate(400);
	}
}
