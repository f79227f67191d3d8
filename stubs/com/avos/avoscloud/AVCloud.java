// Stand-in for the cloud back end's cloud functions: only "appversion", answered from the AppVersion records saved in this process.
package com.avos.avoscloud;

import java.util.HashMap;
import java.util.Map;

public class AVCloud {
	private static int version(Map<String, Object> m) {
		return m.get("version") instanceof Integer ? (Integer) m.get("version") : 0;
	}

	/** "appversion": the saved AppVersion of params' client_type with the highest version, or null. */
	public static void callFunctionInBackground(String name, Map<String, Object> params, final FunctionCallback cb) {
		// The SDK runs the named function on the server; here nothing leaves the process.
		HashMap<String, Object> best = null;
		for (Map.Entry<String, Map<String, Object>> en : AVObject.STORE.entrySet())
			if (en.getKey().startsWith("AppVersion/") && params.get("client_type").equals(en.getValue().get("client_type"))
					&& (best == null || version(en.getValue()) > version(best)))
				best = new HashMap<>(en.getValue());
		final HashMap<String, Object> result = best;
		final AVException e = "appversion".equals(name) ? null : new AVException(1, "No such cloud function: " + name);
		AVOSCloud.post(() -> cb.done(e == null ? result : null, e));
	}
}
