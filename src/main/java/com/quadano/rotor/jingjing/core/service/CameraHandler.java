/*
 * Runs each step of the camera start-up on the thread that built JJCameraService. A message code
 * picks one service call, and that call's HTTP callback posts the next code, so the steps run one
 * after another.
 */
package com.quadano.rotor.jingjing.core.service;

import android.os.Handler;
import android.os.Message;

class CameraHandler extends Handler {
	final JJCameraService service;

	CameraHandler(JJCameraService service) {
		super();
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		// each camera callback posts the code of the next init step
		switch (msg.what) {
			case 101:
				service.setDate();
				break;
			case 102:
				service.setTime();
				break;
			case 103:
				service.setPhotoSize();
				break;
			case 104:
				service.startLiveView();
				break;
			case 105:
				service.stopLiveView();
				break;
			// For 106 and 107 the size id or bitrate travels in arg1 unchanged; the other codes
			// carry no data.
			case 106:
				service.setLiveSize(msg.arg1);
				break;
			case 107:
				service.setLiveBitrate(msg.arg1);
				break;
			case 108:
				service.setAudioOff();
				break;
			case 109:
				service.checkTfCardStatus();
				break;
			case 110:
				service.getWifiInfo();
				break;
			default:
				break;
		}
	}
}
