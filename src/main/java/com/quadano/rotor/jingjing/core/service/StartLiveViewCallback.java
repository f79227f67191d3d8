/*
 * Last step of the camera start-up. Success calls broadcastConnected, and failure calls
 * onCameraInitFailed, which broadcasts the same connected state and adds the failure toast.
 */
package com.quadano.rotor.jingjing.core.service;

import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

class StartLiveViewCallback extends TextHttpResponseHandler {
	final JJCameraService service;

	StartLiveViewCallback(JJCameraService service) {
		super();
		this.service = service;
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
		Log.e("JJCameraService", "startLiveView onFailure " + arg2);
		service.onCameraInitFailed();
	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, String arg2) {
		Log.w("JJCameraService", "startLiveView onSuccess " + arg2);
		service.broadcastConnected();
	}
}
