/*
 * Receives the portrait bytes fetched from the cloud and shows them in the user tab's head view;
 * an error, null data or bytes that fail to decode leave the current image unchanged.
 */
package com.quadano.rotor.jingjing.home;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.GetDataCallback;

/**
 * 获取头像回调
 */
class PortraitCallback extends GetDataCallback {

	final UserTabFragment userFragment;
	
	PortraitCallback(UserTabFragment userFragment) {
		this.userFragment = userFragment;
	}
	
	@Override
	public void done(byte[] bytes, AVException e) {
		if(e == null && bytes != null) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			if(bitmap != null) {
				userFragment.headView.setImageBitmap(bitmap);
			}
		}
	}
}
