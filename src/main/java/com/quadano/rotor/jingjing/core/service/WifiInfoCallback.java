/*
 * Pulls the SSID and passphrase out of the reply by plain text search and keeps them in JJApp. It
 * saves them through PreferenceStore, then posts 105 to go on to stopLiveView.
 */
package com.quadano.rotor.jingjing.core.service;

import android.util.Log;

import com.quadano.rotor.jingjing.core.application.JJApp;
import com.quadano.rotor.jingjing.core.preference.PreferenceStore;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

class WifiInfoCallback extends TextHttpResponseHandler {
	final JJCameraService service;

	WifiInfoCallback(JJCameraService service) {
		super();
		this.service = service;
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
		Log.e("JJCameraService", "getWifiInfo error : " + arg2);
		service.onCameraInitFailed();
	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, String arg2) {
		Log.i("JJCameraService", "getWifiInfo onSuccess");
		final String SSID_TAG_START = "<SSID>";
		final String SSID_TAG_END = "</SSID>";
		// Each tag is found at its first occurrence and the value is the text between the pair.
		// For "<SSID>abc</SSID>" the start tag is at 0, so the value runs from 6 to the end tag at
		// 9, giving "abc".
		int ssidTagIndex = arg2.indexOf(SSID_TAG_START);
		int ssidTagEndIndex = arg2.indexOf(SSID_TAG_END);
		final String PWD_TAG_START = "<PASSPHRASE>";
		final String PWD_TAG_END = "</PASSPHRASE>";
		int pwdTagIndex = arg2.indexOf(PWD_TAG_START);
		int pwdTagEndIndex = arg2.indexOf(PWD_TAG_END);
		// When either tag of a pair is missing, that value is left as before in memory and in
		// preferences.
		if (ssidTagIndex != -1 && ssidTagEndIndex != -1) {
			JJApp.wifiSsid = arg2.substring(ssidTagIndex + SSID_TAG_START.length(), ssidTagEndIndex);
			PreferenceStore.saveWifiSsid(service, JJApp.wifiSsid);
		}
		if (pwdTagIndex != -1 && pwdTagEndIndex != -1) {
			JJApp.wifiPassword = arg2.substring(pwdTagIndex + PWD_TAG_START.length(), pwdTagEndIndex);
			PreferenceStore.saveWifiPwd(service, JJApp.wifiPassword);
		}
		// Posted whatever the tags held, so a reply without Wi-Fi data still continues the
		// sequence.
		service.handler.sendEmptyMessage(105);
	}
}
