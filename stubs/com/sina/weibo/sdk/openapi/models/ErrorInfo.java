// Stand-in for the microblog SDK's open-API error: error, error_code and request of a JSON error reply.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorInfo {
	public String error, error_code, request;

	/** Null when the text is not a JSON object. */
	public static ErrorInfo parse(String json) {
		try {
			JSONObject o = new JSONObject(json);
			ErrorInfo e = new ErrorInfo();
			e.error = o.optString("error");
			e.error_code = o.optString("error_code");
			e.request = o.optString("request");
			return e;
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public String toString() {
		return "error: " + error + ", error_code: " + error_code + ", request: " + request;
	}
}
