// Stand-in for the microblog SDK's share request: the transaction that names it.
package com.sina.weibo.sdk.api.share;

public class BaseRequest {
	public String transaction;
}
