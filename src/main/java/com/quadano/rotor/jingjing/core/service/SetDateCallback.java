/*
 * Handles the reply to the first camera step, setting the date. Success posts 102 to run setTime,
 * and failure ends the sequence through onCameraInitFailed.
 */
package com.quadano.rotor.jingjing.core.service;

import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

class SetDateCallback extends TextHttpResponseHandler {
	final JJCameraService service;

	SetDateCallback(JJCameraService service) {
		super();
		this.service = service;
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
		Log.e("JJCameraService", "setDate onFailure " + arg2);
		service.onCameraInitFailed();
	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, String arg2) {
		Log.i("JJCameraService", "setDate onSuccess " + arg2);
		service.handler.sendEmptyMessage(102);
	}
}
