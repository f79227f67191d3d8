// Stand-in for the messenger SDK's request: its command type and transaction.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;

	public abstract int getType();
}
