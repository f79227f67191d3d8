/*
 * Broadcast receiver that refreshes the user tab's name and binding labels whenever the update
 * action the fragment registered for arrives.
 */
package com.quadano.rotor.jingjing.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 用户信息广播接收器
 */
class UserInfoReceiver extends BroadcastReceiver {

	final UserTabFragment userFragment;
	
	UserInfoReceiver(UserTabFragment userFragment) {
		this.userFragment = userFragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// 更新用户信息
		userFragment.updateUserInfo();
	}
}
