/*
 * Opens each image viewer and video player from the media tab's grids and drives it: touches on
 * the image, play, pause and seek, saving a drone file to the phone, sharing, and deleting after a
 * confirm. Setup comes from DroneMediaTabTest's helpers: an empty card, commands to the device, a
 * home screen on the media tab, and grid or downloadAll to reach the file. Gestures are built by
 * touch on one shared clock, time, which each test resets before a gesture; saved reads back the
 * stored MediaRecord list so saves and deletes are checked beyond the files.
 */
package com.quadano.rotor.jingjing.media;

import static com.quadano.rotor.jingjing.media.DroneMediaTabTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.TestSupport;
import com.quadano.rotor.jingjing.core.application.JJApp;
import com.quadano.rotor.jingjing.core.bean.MediaRecord;
import com.quadano.rotor.jingjing.core.util.AppUtils;
import com.quadano.rotor.jingjing.home.HomeTabActivity;
import com.quadano.rotor.jingjing.wxapi.WXEntryActivity;
import com.quadano.rotor.jingjing.wxapi.WeChatTest;
import com.b.a.c.c.g;
import com.b.a.c_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The image viewers and video players, drone and phone, opened from the media tab's grids. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayersTest {

	/** A click BaseActivity takes: isFastClick drops one within 500 ms of real time (app code reads the real clock). */
	private static void click(View view) throws InterruptedException {
		Thread.sleep(510);
		view.performClick();
		// Runs what the click posted, so its effect is visible on return.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Confirms the alert the activity shows under tag. */
	private static void confirm(Activity activity, String tag) {
		// The dialog fragment is added asynchronously after the click, so wait until it is found
		// under its tag.
		TestSupport.idleUntil(() -> activity.getFragmentManager().findFragmentByTag(tag) != null);
		((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getView().findViewById(R.id.confirmBt)
				.performClick();
		// Runs the work the confirm posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Event clock shared by every touch; each call moves it forward.
	 */
	private static long time;

	private static void touch(View view, int action, float x, float y, long at) {
		// at is an offset from the previous event, not a timestamp: down at 0 then up at 50 puts
		// the up 50 ms after the down. Every event gets a downTime equal to its own time.
		time += at;
		MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	private static float[] matrix(View view) {
		float[] values = new float[9];
		((MatrixImageView) view).getImageMatrix().getValues(values);
		return values;
	}

	private static List<MediaRecord> saved() throws Exception {
		// Reads the MediaRecord entries kept under the name "quadano_jingjing" through c_2 and g;
		// the save asserts expect the file there, the delete asserts expect it gone.
		return c_2.a(JJApp.appContext, "quadano_jingjing").b(g.a(MediaRecord.class));
	}

	@Test
	public void droneImageViewerShowsZoomsPansSavesAndDeletes() throws Exception {
		fresh();
		cmd("1001");
		HomeTabActivity home = mediaTab();
		GridView grid = grid(home, R.id.droneIndicator, 1);
		MediaRecord record = (MediaRecord) grid.getItemAtPosition(0);
		DroneImagePlayerActivity viewer = open(home, grid, 0, DroneImagePlayerActivity.class);
		View image = viewer.findViewById(R.id.imageIv), actions = viewer.findViewById(R.id.actionPanel);
		// tipsTv going gone ends the load; the full image is 320 wide, twice the grid's 160-wide
		// thumbnail.
		TestSupport.idleUntil(() -> viewer.findViewById(R.id.tipsTv).getVisibility() == View.GONE);
		assertEquals(320, ((BitmapDrawable) ((MatrixImageView) image).getDrawable()).getBitmap().getWidth());
		idle();

		// A tap hides the controls, the next shows them, and they hide again after 5 s.
		time = SystemClock.uptimeMillis();
		// Each gesture starts from the real uptime so its events are current; a single tap toggles
		// the controls.
		touch(image, MotionEvent.ACTION_DOWN, 100, 100, 0);
		touch(image, MotionEvent.ACTION_UP, 100, 100, 50);
		idle();
		assertEquals(View.GONE, actions.getVisibility());
		time = SystemClock.uptimeMillis();
		touch(image, MotionEvent.ACTION_DOWN, 100, 100, 0);
		touch(image, MotionEvent.ACTION_UP, 100, 100, 50);
		idle();
		assertEquals(View.VISIBLE, actions.getVisibility());
		// Five seconds of looper time with the controls showing hide them again.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
		assertEquals(View.GONE, actions.getVisibility());

		// A double tap zooms to twice the fitted scale; a drag then pans.
		float fitted = matrix(image)[Matrix.MSCALE_X];
		time = SystemClock.uptimeMillis();
		// Downs at 0 and 150 ms, ups at 50 and 200, so 100 ms separate the first up and the second
		// down.
		touch(image, MotionEvent.ACTION_DOWN, 160, 200, 0);
		touch(image, MotionEvent.ACTION_UP, 160, 200, 50);
		touch(image, MotionEvent.ACTION_DOWN, 160, 200, 100);
		touch(image, MotionEvent.ACTION_UP, 160, 200, 50);
		assertEquals(2 * fitted, matrix(image)[Matrix.MSCALE_X], 0.001);
		float x = matrix(image)[Matrix.MTRANS_X];
		// The drag starts 400 ms after the double tap's last up and moves 40 px left (200 to 160),
		// so the x offset drops by exactly 40.
		touch(image, MotionEvent.ACTION_DOWN, 200, 200, 400);
		touch(image, MotionEvent.ACTION_MOVE, 160, 200, 50);
		touch(image, MotionEvent.ACTION_UP, 160, 200, 50);
		assertEquals(x - 40, matrix(image)[Matrix.MTRANS_X], 0.001);
		idle();

		// Copies the drone file to the phone and stores its record.
		click(viewer.findViewById(R.id.downloadBt));
		TestSupport.awaitToast(R.string.toast_save_success);
		assertTrue(new File(record.getFileLocalPath()).isFile());
		assertEquals(record.getFileName(), saved().get(0).getFileName());

		click(viewer.findViewById(R.id.deleteBt));
		// The drone image viewer's confirm uses the tag "deleteRemoteOneFile"; the video players
		// use "delete".
		confirm(viewer, "deleteRemoteOneFile");
		TestSupport.awaitToast(R.string.toast_delete_finish);
		assertTrue(viewer.isFinishing());
		// Deleting from the drone viewer also removes the phone copy saved above and sends the
		// same 4003 command the media tab sends.
		assertFalse(new File(record.getFileLocalPath()).exists());
		assertTrue(TestSupport.device().commands().contains("4003 str=" + record.getFileRemotePath()));
		assertFalse(new File(TestSupport.device().cardDir(), "PHOTO/" + record.getFileName()).exists());
	}

	@Test
	public void droneVideoPlayerPlaysPausesSeeksSavesAndDeletes() throws Exception {
		fresh();
		// These two commands leave one video, listed alone on the drone side.
		cmd("2001&par=1");
		cmd("2001&par=0");
		HomeTabActivity home = mediaTab();
		GridView grid = grid(home, R.id.droneIndicator, 1);
		MediaRecord record = (MediaRecord) grid.getItemAtPosition(0);
		// Robolectric's retriever shadow reports only metadata added for a source; this 4000 ms
		// duration, registered for the source URI, is what the length label shows.
		ShadowMediaMetadataRetriever.addMetadata(record.getFileSrcUri(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
		DroneVedioPlayerActivity player = open(home, grid, 0, DroneVedioPlayerActivity.class);
		PlayerView video = player.findViewById(R.id.playerView);
		// Playback begins once the loading panel is gone.
		TestSupport.idleUntil(() -> player.findViewById(R.id.loadingPanel).getVisibility() == View.GONE);
		assertTrue(video.isPlaying());
		playPauseSeek(player, video);

		click(player.findViewById(R.id.downloadBt));
		TestSupport.awaitToast(R.string.toast_save_success);
		// The saved copy has the same length as the card's MOVIE file.
		assertEquals(new File(TestSupport.device().cardDir(), "MOVIE/" + record.getFileName()).length(),
				new File(record.getFileLocalPath()).length());
		assertEquals(record.getFileName(), saved().get(0).getFileName());

		click(player.findViewById(R.id.deleteBt));
		confirm(player, "delete");
		TestSupport.awaitToast(R.string.toast_delete_finish);
		assertTrue(player.isFinishing());
		assertFalse(new File(record.getFileLocalPath()).exists());
		assertFalse(new File(TestSupport.device().cardDir(), "MOVIE/" + record.getFileName()).exists());
	}

	/** Pause and play again with the button, then a drag of the seek bar moves the time. */
	private static void playPauseSeek(Activity player, PlayerView video) throws InterruptedException {
		// Three presses: pause, play, pause, so the seek below runs while paused.
		click(player.findViewById(R.id.pauseBt));
		assertFalse(video.isPlaying());
		click(player.findViewById(R.id.pauseBt));
		assertTrue(video.isPlaying());
		click(player.findViewById(R.id.pauseBt));
		SeekBar seek = player.findViewById(R.id.seekBar);
		// The listener is called directly with fromUser true, as a drag would; 1500 ms moves the
		// time label while the length label stays at the registered 4000 ms.
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 1500, true);
		assertEquals(1500, video.getTime());
		assertEquals(AppUtils.formatDuration(1500), ((TextView) player.findViewById(R.id.timeTv)).getText().toString());
		assertEquals(AppUtils.formatDuration(4000), ((TextView) player.findViewById(R.id.lengthTv)).getText().toString());
	}

	@Test
	public void droneViewersReportAFileGoneFromTheDrone() throws Exception {
		fresh();
		cmd("1001");
		// One photo and one video; as the opens below show, the video sits at 0 and the photo at
		// 1.
		cmd("2001&par=1");
		cmd("2001&par=0");
		HomeTabActivity home = mediaTab();
		GridView grid = grid(home, R.id.droneIndicator, 2);
		for (int i = 0; i < 2; i++) {
			MediaRecord r = (MediaRecord) grid.getItemAtPosition(i);
			// substring(3) drops the remote path's first three characters and the backslashes
			// become slashes, giving the path under the card folder; the records stay listed while
			// their files are gone.
			new File(TestSupport.device().cardDir(), r.getFileRemotePath().substring(3).replace('\\', '/')).delete();
		}
		DroneImagePlayerActivity viewer = open(home, grid, 1, DroneImagePlayerActivity.class);
		// The image viewer reports the failed download, hides its tips and keeps the image
		// enabled.
		TestSupport.awaitToast(R.string.toast_download_fail);
		assertEquals(View.GONE, viewer.findViewById(R.id.tipsTv).getVisibility());
		assertTrue(viewer.findViewById(R.id.imageIv).isEnabled());

		DroneVedioPlayerActivity player = open(home, grid, 0, DroneVedioPlayerActivity.class);
		TestSupport.idleUntil(player::isFinishing);
		// The video player shows this literal text and finishes.
		assertTrue(ShadowToast.showedToast("无法播放此视频"));
		// Started with no record at all, the player closes the same way.
		DroneVedioPlayerActivity none = Robolectric.buildActivity(DroneVedioPlayerActivity.class, new Intent()).setup().get();
		// An empty intent closes it too.
		TestSupport.idleUntil(none::isFinishing);
	}

	@Test
	public void phoneImageViewerShowsTogglesAndDeletes() throws Exception {
		fresh();
		cmd("1001");
		HomeTabActivity home = mediaTab();
		// downloadAll puts the one photo on the phone side.
		GridView phone = downloadAll(home, 1);
		MediaRecord record = (MediaRecord) phone.getItemAtPosition(0);
		MobileImagePlayerActivity viewer = open(home, phone, 0, MobileImagePlayerActivity.class);
		MatrixImageView image = viewer.findViewById(R.id.imageIv);
		assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		idle();
		time = SystemClock.uptimeMillis();
		touch(image, MotionEvent.ACTION_DOWN, 100, 100, 0);
		touch(image, MotionEvent.ACTION_UP, 100, 100, 50);
		idle();
		assertEquals(View.GONE, viewer.findViewById(R.id.actionPanel).getVisibility());

		click(viewer.findViewById(R.id.deleteBt));
		confirm(viewer, "delete");
		TestSupport.awaitToast(R.string.toast_delete_finish);
		assertTrue(viewer.isFinishing());
		assertFalse(new File(record.getFileLocalPath()).exists());
		// Deleting on the phone also removes the stored record.
		assertTrue(saved().isEmpty());
	}

	@Test
	public void phoneVideoPlayerPlaysPausesSeeksAndDeletes() throws Exception {
		fresh();
		cmd("2001&par=1");
		cmd("2001&par=0");
		HomeTabActivity home = mediaTab();
		GridView phone = downloadAll(home, 1);
		MediaRecord record = (MediaRecord) phone.getItemAtPosition(0);
		// The phone player reads its file by local path, so the duration is registered under that
		// path.
		ShadowMediaMetadataRetriever.addMetadata(record.getFileLocalPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
		MobileVedioPlayerActivity player = open(home, phone, 0, MobileVedioPlayerActivity.class);
		PlayerView video = player.findViewById(R.id.playerView);
		TestSupport.idleUntil(() -> player.findViewById(R.id.loadingPanel).getVisibility() == View.GONE);
		assertTrue(video.isPlaying());
		playPauseSeek(player, video);

		// Share: the video's source URL goes to a WeChat friend as a web page.
		click(player.findViewById(R.id.shareBt));
		// The share click starts an activity whose "uri" extra carries the source URL; WeChatTest
		// builds the session-share request and answers it, which ends in the success toast.
		Intent share = shadowOf(player).getNextStartedActivity();
		assertNotNull(record.getFileSrcUri());
		assertEquals(record.getFileSrcUri(), share.getStringExtra("uri"));
		WeChatTest.answer(WeChatTest.request(share, WXEntryActivity.WEIXIN_SHARE_URL_SESSION));
		TestSupport.awaitToast(R.string.toast_weixin_share_success);

		click(player.findViewById(R.id.deleteBt));
		confirm(player, "delete");
		TestSupport.awaitToast(R.string.toast_delete_finish);
		assertTrue(player.isFinishing());
		assertFalse(new File(record.getFileLocalPath()).exists());
		assertTrue(saved().isEmpty());
	}
}
