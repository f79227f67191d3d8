/*
 * Swaps one intro fragment at a time into R.id.contentPanel. onCreate shows the main intro on a
 * fresh start only. The three show methods are the only entry points that switch intros, and they
 * share one private replace step.
 */
package com.quadano.rotor.jingjing.protocol;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.activity.BaseActivity;

/**
 * The "how to use" screen. Its fragments take turns in R.id.contentPanel: the main intro, and
 * from there the connecting and the controlling intro, whose back buttons return to the main one.
 */
public class IntroAcitivty extends BaseActivity {

	/**
	 * Each call builds a new fragment, so an intro always starts from its initial state and never
	 * from an earlier instance.
	 */
	final void showMainIntro() {
		showIntro(IntroMainFragment.newInstance());
	}

	final void showConnectIntro() {
		showIntro(IntroConnectFragment.newInstance());
	}

	final void showControlIntro() {
		showIntro(IntroControlFragment.newInstance());
	}

	private void showIntro(Fragment fragment) {
		// replace without addToBackStack keeps no history, so the system back button leaves the
		// activity and does not step back through the intros.
		getFragmentManager().beginTransaction()
				.replace(R.id.contentPanel, fragment).commit();
	}

	/**
	 * Empty: the activity takes no action on clicks passed here.
	 */
	@Override
	protected void onClickAction(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);
		// After a re-creation the fragment manager puts back the intro that was showing.
		if (savedInstanceState == null) {
			showMainIntro();
		}
	}
}
