// Stand-in for the microblog SDK's shared media object: what the app puts in it.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class BaseMediaObject {
	public String identify, title, description, actionUrl, defaultText;
	public Bitmap thumbImage;

	public void setThumbImage(Bitmap thumb) {
		thumbImage = thumb;
	}
}
