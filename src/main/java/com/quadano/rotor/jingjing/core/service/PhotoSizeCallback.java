/*
 * Handles the photo-size reply by posting 105 on either outcome. That runs stopLiveView and
 * continues into the live-view settings; only the log level shows which outcome occurred.
 */
package com.quadano.rotor.jingjing.core.service;

import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

class PhotoSizeCallback extends TextHttpResponseHandler {
	final JJCameraService service;

	PhotoSizeCallback(JJCameraService service) {
		super();
		this.service = service;
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
		Log.e("JJCameraService", "setPhotoSize onFailure " + arg2);
		service.handler.sendEmptyMessage(105);
	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, String arg2) {
		Log.w("JJCameraService", "setPhotoSize onSuccess " + arg2);
		service.handler.sendEmptyMessage(105);
	}
}
