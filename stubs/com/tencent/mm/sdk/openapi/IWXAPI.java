// Stand-in for the messenger SDK's API.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	void unregisterApp();

	boolean sendReq(BaseReq req);

	/** False for an intent that carries no response. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
