// Stand-in for the cloud back end's callback of the same name; the stand-in calls done on the main looper.
package com.avos.avoscloud;

public abstract class AVMobilePhoneVerifyCallback {
	public abstract void done(AVException e);
}
