/*
 * Walks IntroAcitivty's help screens under Robolectric. The test checks the title on the main
 * screen, then runs the connecting walkthrough and then the controlling one through walkThrough.
 * Finally a back tap on the main screen must finish the activity. Every lookup goes through the
 * fragment currently in contentPanel, because the clicks swap that fragment. The test must set
 * intro before any helper runs.
 */
package com.quadano.rotor.jingjing.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadano.rotor.jingjing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** How to use: the main screen, and from it the connecting and controlling walkthroughs. */
@RunWith(RobolectricTestRunner.class)
public class IntroAcitivtyTest {
	private IntroAcitivty intro;

	private View shown(int id) {
		// Looks the fragment up afresh on each call, since contentPanel holds a different fragment
		// after each panel or back click.
		return intro.getFragmentManager().findFragmentById(R.id.contentPanel).getView().findViewById(id);
	}

	private void click(View v) {
		v.performClick();
		// Clicks can post fragment transactions and view changes to the main looper; idling
		// applies them before the next assertion.
		ShadowLooper.idleMainLooper();
	}

	/** Taps through the images; after the last the review/back panel shows; review starts again; back returns. */
	private void walkThrough(int panel, int imageId, int... images) {
		click(shown(panel));
		ImageView image = (ImageView) shown(imageId);
		// Two rounds: the first ends by tapping review, which must restart at the first image; the
		// second ends by tapping back.
		for (int round = 0; round < 2; round++) {
			for (int res : images) {
				assertEquals(View.GONE, shown(R.id.actionPanel).getVisibility());
				// Checks the drawable's source resource, so the image order is checked too; for
				// connecting that is intro_connect_wifi and then intro_connect_connect.
				assertEquals(res, shadowOf(image.getDrawable()).getCreatedFromResId());
				click(image);
			}
			assertEquals(View.GONE, image.getVisibility());
			assertEquals(View.VISIBLE, shown(R.id.actionPanel).getVisibility());
			if (round == 0) {
				click(shown(R.id.reviewBt));
				assertEquals(View.VISIBLE, image.getVisibility());
			}
		}
		click(shown(R.id.backBt));
		assertTrue(intro.getFragmentManager().findFragmentById(R.id.contentPanel) instanceof IntroMainFragment);
	}

	@Test
	public void mainConnectingAndControlling() {
		intro = Robolectric.buildActivity(IntroAcitivty.class).setup().get();
		assertEquals(intro.getString(R.string.introduction), ((TextView) shown(R.id.titleTv)).getText().toString());
		walkThrough(R.id.connectPanel, R.id.connectIntroIv, R.drawable.intro_connect_wifi, R.drawable.intro_connect_connect);
		walkThrough(R.id.controlPanel, R.id.controlIntroIv, R.drawable.intro_control_01, R.drawable.intro_control_02,
				R.drawable.intro_control_03, R.drawable.intro_control_04);
		click(shown(R.id.backBt));
		assertTrue(intro.isFinishing());
	}
}
