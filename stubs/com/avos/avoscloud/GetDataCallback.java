// Stand-in for the cloud back end's file data callback; the stand-in calls done on the main looper.
package com.avos.avoscloud;

public abstract class GetDataCallback {
	public abstract void done(byte[] data, AVException e);
}
