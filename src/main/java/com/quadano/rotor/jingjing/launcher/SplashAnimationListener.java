/*
 * Forwards the end of the splash logo's fade to SlashActivity.checkLoginState, so routing starts
 * only after the animation; start and repeat events are ignored.
 */
package com.quadano.rotor.jingjing.launcher;

import android.view.animation.Animation;

class SplashAnimationListener implements Animation.AnimationListener {

	final SlashActivity activity;
	
	SplashAnimationListener(SlashActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		activity.checkLoginState();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

}
