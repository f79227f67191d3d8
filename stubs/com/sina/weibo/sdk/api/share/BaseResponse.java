// Stand-in for the microblog SDK's share response: errCode 0 success, 1 cancelled, 2 failed (errMsg says why).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
	public String errMsg;
}
