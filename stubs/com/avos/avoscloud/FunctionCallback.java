// Stand-in for the cloud back end's cloud function callback; the stand-in calls done on the main looper.
package com.avos.avoscloud;

public abstract class FunctionCallback {
	public abstract void done(Object result, AVException e);
}
