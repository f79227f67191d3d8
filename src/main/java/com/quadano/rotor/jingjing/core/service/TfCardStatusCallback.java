/*
 * Reads the memory card state from the XML reply, stores it in JJApp.tfCardStatus and warns with a
 * toast, then posts 110 to fetch Wi-Fi info. A failed request ends the sequence instead.
 */
package com.quadano.rotor.jingjing.core.service;

import android.util.Log;
import android.widget.Toast;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.application.JJApp;
import com.quadano.rotor.jingjing.core.dialog2.FunctionResult;
import com.quadano.rotor.jingjing.core.dialog2.XmlResponseHandler;

import org.apache.http.Header;

class TfCardStatusCallback extends XmlResponseHandler {
	final JJCameraService service;

	TfCardStatusCallback(JJCameraService service) {
		super();
		this.service = service;
	}

	@Override
	public void handleResult(FunctionResult result) {
		// Only a status of 0 has its value parsed and stored; value 0 warns removed, 2 warns
		// locked, other values stay silent. Any other status warns removed.
		if (result.getStatus() == 0) {
			JJApp.tfCardStatus = Integer.valueOf(result.getValue());
			switch (JJApp.tfCardStatus) {
				case 0:
					Toast.makeText(service, R.string.toast_tfcard_removed, Toast.LENGTH_LONG).show();
					break;
				case 2:
					Toast.makeText(service, R.string.toast_tfcard_locked, Toast.LENGTH_LONG).show();
					break;
			}
		} else {
			Toast.makeText(service, R.string.toast_tfcard_removed, Toast.LENGTH_LONG).show();
		}
		// Posted after every result, so card problems warn but do not stop the start-up.
		service.handler.sendEmptyMessage(110);
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
		Log.e("JJCameraService", "checkTfCardStatus error : " + arg2);
		service.onCameraInitFailed();
	}
}
