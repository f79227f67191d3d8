/*
 * Drives the guide's pager with synthetic swipes and checks, after each, which page is current,
 * which indicator dot is enabled and whether the start button shows. swipe feeds a whole touch
 * gesture straight into the pager and then drains the main looper, so the page has settled before
 * anything is read. The test walks a fixed script of moves against the pages it expects.
 */
package com.quadano.rotor.jingjing.launcher;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quadano.rotor.jingjing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The guide: paging through its images moves the indicator; the start button shows on the last page only. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	/** A finger swipe across the pager: to the next page (dir 1) or the previous one (dir -1). */
	public static void swipe(ViewPager pager, int dir) {
		long t = SystemClock.uptimeMillis();
		// The gesture runs at mid-height from 80% of the width (forward) or 20% (back); ten moves
		// of 6% each end 60% away, e.g. width 480: from 384 to 96 in steps of 28.8 px.
		float y = pager.getHeight() / 2f, from = pager.getWidth() * (dir > 0 ? 0.8f : 0.2f);
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 10; i++)
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					from - dir * i * pager.getWidth() * 0.06f, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP,
				from - dir * pager.getWidth() * 0.6f, y, 0));
		// Runs the pager's posted scroll work, so getCurrentItem already gives the settled page.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void pagingMovesIndicatorAndShowsStartOnLastPage() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = guide.findViewById(R.id.viewPager);
		ViewGroup dots = guide.findViewById(R.id.indicator);
		View start = guide.findViewById(R.id.startBt);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		// Step by step: no swipe on page 0, three forward swipes of which the third stays on page
		// 2 because it is the last of three, then one back to page 1.
		int[] expected = {0, 1, 2, 2, 1};
		int[] moves = {0, 1, 1, 1, -1};
		for (int step = 0; step < moves.length; step++) {
			if (moves[step] != 0)
				swipe(pager, moves[step]);
			int page = expected[step];
			assertEquals(page, pager.getCurrentItem());
			for (int i = 0; i < 3; i++)
				assertEquals(i == page, dots.getChildAt(i).isEnabled());
			assertEquals(page == 2 ? View.VISIBLE : View.GONE, start.getVisibility());
		}
	}
}
