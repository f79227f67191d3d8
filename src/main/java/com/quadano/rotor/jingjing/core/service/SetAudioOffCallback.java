/*
 * Handles the audio-off reply: success posts 109 to run the memory card check, while failure calls
 * onCameraInitFailed and the sequence ends there.
 */
package com.quadano.rotor.jingjing.core.service;

import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

class SetAudioOffCallback extends TextHttpResponseHandler {
	final JJCameraService service;

	SetAudioOffCallback(JJCameraService service) {
		super();
		this.service = service;
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
		Log.e("JJCameraService", "setAudioOff onFailure " + arg2);
		service.onCameraInitFailed();
	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, String arg2) {
		Log.w("JJCameraService", "setAudioOff onSuccess " + arg2);
		service.handler.sendEmptyMessage(109);
	}
}
