/*
 * Handles the time reply: success posts 108, going straight to setAudioOff with no photo-size step
 * between. Failure ends the sequence through onCameraInitFailed.
 */
package com.quadano.rotor.jingjing.core.service;

import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

class SetTimeCallback extends TextHttpResponseHandler {
	final JJCameraService service;

	SetTimeCallback(JJCameraService service) {
		super();
		this.service = service;
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
		Log.e("JJCameraService", "setTime onFailure " + arg2);
		service.onCameraInitFailed();
	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, String arg2) {
		Log.w("JJCameraService", "setTime onSuccess " + arg2);
		service.handler.sendEmptyMessage(108);
	}
}
