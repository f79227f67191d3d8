// Stand-in for the messenger SDK's response: its command type and error code.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0, ERR_COMM = -1, ERR_USER_CANCEL = -2, ERR_SENT_FAILED = -3, ERR_AUTH_DENIED = -4,
				ERR_UNSUPPORT = -5;
	}

	public int errCode;

	public abstract int getType();
}
