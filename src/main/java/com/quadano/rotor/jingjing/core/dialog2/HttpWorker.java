/*
 * Sends GET and POST requests through one shared AsyncHttpClient. Device calls put DEVICE_HOST in
 * front of urlTail through buildDeviceUrl, while getAbsoluteHandle, getOnline and postOnline take
 * a full URL. Each request method first calls isNetworkAvailable, which shows a toast and blocks
 * the request when offline. Results arrive only through the given response handler.
 */
package com.quadano.rotor.jingjing.core.dialog2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.util.Log;
import android.widget.Toast;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.application.JJApp;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

public class HttpWorker {
	/**
	 * Read once at class load from the jingjing.device.host system property, falling back to the
	 * fixed address when it is unset.
	 */
	public static final String DEVICE_HOST = System.getProperty("jingjing.device.host", "192.168.1.254");
	/**
	 * Created in the static block, so every request from every caller shares this one client.
	 */
	private static AsyncHttpClient client;

	static {
		client = new AsyncHttpClient();
	}

	/**
	 * urlTail is appended as is after the device address, so it must not start with a slash.
	 */
	private static String buildDeviceUrl(String urlTail) {
		return "http://" + DEVICE_HOST + "/" + urlTail;
	}

	/**
	 * Needs JJApp.appContext to be set before the call; when it returns false it has already shown
	 * the toast for resId, so callers need not warn again.
	 */
	public static boolean isNetworkAvailable(int resId) {
		ConnectivityManager cmgr = (ConnectivityManager) JJApp.appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cmgr.getActiveNetworkInfo();
		if (info != null && info.isConnected()
				&& info.getState() == State.CONNECTED) {
			return true;
		}
		Toast.makeText(JJApp.appContext, resId, Toast.LENGTH_SHORT)
				.show();
		return false;
	}

	/**
	 * True means only that the GET was queued, not that it succeeded.
	 */
	public static boolean getFromDevice(String urlTail, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		if (isNetworkAvailable(R.string.toast_jjnetwork_unconnect)) {
			Log.v("HttpWorker", urlTail);
			client.get(buildDeviceUrl(urlTail), params, responseHandler);
			return true;
		}
		return false;
	}
	
	/**
	 * Null when offline, so a caller that keeps the handle in order to cancel it must check for
	 * null.
	 */
	public static RequestHandle getFromDeviceHandle(String urlTail, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		if (isNetworkAvailable(R.string.toast_jjnetwork_unconnect)) {
			Log.v("HttpWorker", urlTail);
			return client.get(buildDeviceUrl(urlTail), params, responseHandler);
		}
		return null;
	}

	public static RequestHandle getAbsoluteHandle(String urlTail, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		if (isNetworkAvailable(R.string.toast_jjnetwork_unconnect)) {
			Log.v("HttpWorker", urlTail);
			return client.get(urlTail, params, responseHandler);
		}
		return null;
	}
	
	public static boolean getOnline(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// Uses toast_network_unconnect rather than the toast_jjnetwork_unconnect that device
		// requests show.
		if (isNetworkAvailable(R.string.toast_network_unconnect)) {
			Log.v("HttpWorker", url);
			client.get(url, params, responseHandler);
			return true;
		}
		return false;
	}

	public static boolean postOnline(String urlTail, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		if (isNetworkAvailable(R.string.toast_network_unconnect)) {
			Log.v("HttpWorker", urlTail);
			client.post(urlTail, params, responseHandler);
			return true;
		}
		return false;
	}
}
