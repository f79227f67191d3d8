// Stand-in for the cloud back end's login callback; the stand-in calls done on the main looper.
package com.avos.avoscloud;

public abstract class LogInCallback<T extends AVUser> {
	public abstract void done(T user, AVException e);
}
