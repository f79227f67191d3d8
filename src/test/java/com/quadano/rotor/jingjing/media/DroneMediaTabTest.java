/*
 * Drives the home screen's media tab against a drone device server reached over HTTP, with a new
 * cloud user signed up for each test. cmd sends camera commands to that server, fresh clears the
 * static download manager and the card so each test starts empty, and grid switches between the
 * drone and phone sides and waits until the grid holds the expected count. Tests select items,
 * download or delete them, then check the records' states, the card's files, the commands the
 * device received and the phone copies. These helpers are also used by MediaPlayersTest.
 */
package com.quadano.rotor.jingjing.media;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SignUpCallback;
import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.TestSupport;
import com.quadano.rotor.jingjing.core.avobject.JJUser;
import com.quadano.rotor.jingjing.core.bean.DownloadState;
import com.quadano.rotor.jingjing.core.bean.MediaRecord;
import com.quadano.rotor.jingjing.core.service.JJCameraService;
import com.quadano.rotor.jingjing.home.HomeTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The media tab against the drone stand-in: the drone's files listed, downloaded into the phone tab, deleted. */
@RunWith(RobolectricTestRunner.class)
public class DroneMediaTabTest {

	/** Sends a camera command to the drone stand-in, e.g. "1001" takes a photo. */
	static void cmd(String query) throws Exception {
		// A GET on the host named by the jingjing.device.host system property; the response is
		// opened only to send the request and closed unread, and any I/O failure is thrown and
		// fails the test.
		new URL("http://" + System.getProperty("jingjing.device.host") + "/?custom=1&cmd=" + query).openStream().close();
	}

	static void idle() {
		// Advances the main looper 600 ms, running posted UI work and short delays.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/**
	 * What a fresh start finds: an empty card and no download manager left from an earlier test's app.
	 */
	static void fresh() throws Exception {
		// Robolectric builds a new application per test, but a static field outlives it; setting
		// it to null with a null target keeps an earlier test's instance from carrying over.
		Field manager = JJCameraService.class.getDeclaredField("cameraHelper");
		manager.setAccessible(true);
		manager.set(null, null);
		TestSupport.device();
		// "4004" is the command the app sends when every drone file is deleted at once (see
		// deletesSelectedAfterFirstTimeConfirmThenAll), so the card starts empty.
		cmd("4004");
	}

	/** Home with a new user, on the media tab. */
	static HomeTabActivity mediaTab() {
		JJUser user = new JJUser();
		String mobile = TestSupport.newMobile();
		user.setUsername(mobile);
		user.setPassword("123456");
		user.setMobilePhoneNumber(mobile);
		// The callback is empty; the home screen built next is expected to find this user as the
		// current one.
		user.signUpInBackground(new SignUpCallback() {
			public void done(AVException e) {
			}
		});
		HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
		home.findViewById(R.id.mediaTiv).performClick();
		// Lets the tab switch's posted work run before the caller touches the tab.
		idle();
		return home;
	}

	/** Switches to the phone (mobileIndicator) or drone side and waits for count items. */
	static GridView grid(HomeTabActivity home, int indicator, int count) {
		home.findViewById(indicator).performClick();
		// The list loads asynchronously: this idle runs the switch, idleUntil waits for exactly
		// count items, and the idle after it lets the grid lay out the child views that callers
		// read with getChildAt.
		idle();
		GridView grid = home.findViewById(R.id.gridView);
		TestSupport.idleUntil(() -> grid.getCount() == count);
		idle();
		return grid;
	}

	/** Downloads every file on the drone and shows the phone side. */
	static GridView downloadAll(HomeTabActivity home, int count) {
		GridView grid = grid(home, R.id.droneIndicator, count);
		// Select mode, then all, then download; the records are taken from the drone grid, whose
		// items carry the download state.
		home.findViewById(R.id.selectBt).performClick();
		home.findViewById(R.id.allBt).performClick();
		home.findViewById(R.id.downloadBt).performClick();
		for (int i = 0; i < count; i++) {
			MediaRecord r = (MediaRecord) grid.getItemAtPosition(i);
			// Each record is waited on in turn; listsWithThumbnails shows a second download
			// waiting while the first runs.
			TestSupport.idleUntil(() -> r.getDownloadState() == DownloadState.FINISHED);
		}
		return grid(home, R.id.mobileIndicator, count);
	}

	/** Taps the grid item and starts the activity it asks for. */
	static <T extends Activity> T open(Activity home, GridView grid, int position, Class<T> type) {
		// performItemClick goes through the grid's item listener, which starts the screen; the
		// intent is then consumed and passed to a real activity so its extras reach it.
		grid.performItemClick(grid.getChildAt(position), position, 0);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The showing alert whose title is the string titleRes, or null. */
	static Dialog alert(int titleRes) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView title = d.findViewById(R.id.titleTv);
			// The title text tells alerts apart, and isShowing skips dismissed dialogs, so null
			// means no such alert is up.
			if (d.isShowing() && title != null && title.getText().toString().equals(d.getContext().getString(titleRes)))
				return d;
		}
		return null;
	}

	@Test
	public void listsWithThumbnailsDownloadsIntoPhoneTabAndCancels() throws Exception {
		fresh();
		// cardDir is the device's card on disk; photos are checked under PHOTO/ by file name.
		File card = TestSupport.device().cardDir();
		// Two photos give the drone side two items.
		cmd("1001");
		cmd("1001");
		HomeTabActivity home = mediaTab();
		GridView grid = grid(home, R.id.droneIndicator, 2);
		assertEquals(View.GONE, home.findViewById(R.id.noneTv).getVisibility());
		ImageView thumb = grid.getChildAt(0).findViewById(R.id.imageIv);
		// The thumbnail loads after the grid fills; its bitmap is 160 wide, against 320 for the
		// full image in MediaPlayersTest.
		TestSupport.idleUntil(() -> ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 160);
		MediaRecord first = (MediaRecord) grid.getItemAtPosition(0), second = (MediaRecord) grid.getItemAtPosition(1);

		home.findViewById(R.id.selectBt).performClick();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		home.findViewById(R.id.downloadBt).performClick();
		// Downloads run one at a time: right after the request the first runs and the second
		// waits.
		assertEquals(DownloadState.WAITING, second.getDownloadState());
		grid.performItemClick(grid.getChildAt(1), 1, 0); // a tap on a waiting download cancels it
		assertEquals(DownloadState.CANCELLED, second.getDownloadState());
		home.findViewById(R.id.selectBt).performClick(); // no selecting while a download runs
		assertTrue(ShadowToast.showedToast(home.getString(R.string.toast_can_select)));
		// allBt staying gone shows select mode was not entered.
		assertEquals(View.GONE, home.findViewById(R.id.allBt).getVisibility());
		TestSupport.idleUntil(() -> first.getDownloadState() == DownloadState.FINISHED);
		idle();
		assertEquals(100, first.getDownloadProgress());
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.downloadedIv).getVisibility());
		// The phone copy matches the card's file byte for byte; the cancelled one never reached
		// the phone.
		assertArrayEquals(Files.readAllBytes(new File(card, "PHOTO/" + first.getFileName()).toPath()),
				Files.readAllBytes(new File(first.getFileLocalPath()).toPath()));
		assertFalse(new File(second.getFileLocalPath()).exists());

		// Only the finished download appears on the phone side.
		GridView phone = grid(home, R.id.mobileIndicator, 1);
		assertEquals(first.getFileName(), ((MediaRecord) phone.getItemAtPosition(0)).getFileName());

		// The camera service stopping cancels the running download; a later one still starts.
		for (int i = 0; i < 2; i++) {
			// grid is re-read each pass, so again below is the second item of the last listing,
			// whose download is the one that must finish.
			grid = grid(home, R.id.droneIndicator, 2);
			home.findViewById(R.id.selectBt).performClick();
			grid.performItemClick(grid.getChildAt(1), 1, 0);
			home.findViewById(R.id.downloadBt).performClick();
			if (i == 0)
				Robolectric.buildService(JJCameraService.class).create().destroy();
		}
		MediaRecord again = (MediaRecord) grid.getItemAtPosition(1);
		TestSupport.idleUntil(() -> again.getDownloadState() == DownloadState.FINISHED);
	}

	@Test
	public void deletesSelectedAfterFirstTimeConfirmThenAll() throws Exception {
		fresh();
		File card = TestSupport.device().cardDir();
		cmd("1001");
		cmd("1001");
		cmd("1001");
		HomeTabActivity home = mediaTab();
		GridView grid = grid(home, R.id.droneIndicator, 3);
		// The middle one of the three items is the one deleted.
		MediaRecord gone = (MediaRecord) grid.getItemAtPosition(1);
		home.findViewById(R.id.selectBt).performClick();
		// Deleting with nothing selected only shows a toast.
		home.findViewById(R.id.deleteBt).performClick();
		assertTrue(ShadowToast.showedToast(home.getString(R.string.toast_check_selection)));
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		home.findViewById(R.id.deleteBt).performClick();
		idle();
		// The first delete asks first; alert finds the dialog by its title, and its confirm button
		// carries the delete out.
		alert(R.string.dlg_delete_drone_title).findViewById(R.id.confirmBt).performClick();
		TestSupport.awaitToast(R.string.toast_delete_finish);
		TestSupport.idleUntil(() -> grid.getCount() == 2);
		// A single delete sends 4003 with the file's remote path, and the device removes the file
		// from the card.
		assertTrue(TestSupport.device().commands().contains("4003 str=" + gone.getFileRemotePath()));
		assertFalse(new File(card, "PHOTO/" + gone.getFileName()).exists());

		// Confirmed once, the next delete goes ahead at once; all selected is one delete-all.
		int sent = TestSupport.device().commands().size();
		// sent, the command count before this delete, indexes the first command it sends: select
		// all plus delete sends 4004 alone, not one 4003 per file.
		home.findViewById(R.id.selectBt).performClick();
		home.findViewById(R.id.allBt).performClick();
		home.findViewById(R.id.deleteBt).performClick();
		idle();
		// No confirm this time.
		assertNull(alert(R.string.dlg_delete_drone_title));
		TestSupport.idleUntil(() -> grid.getCount() == 0);
		assertEquals(home.getString(R.string.media_drone_empty), ((TextView) home.findViewById(R.id.noneTv)).getText().toString());
		List<String> commands = TestSupport.device().commands();
		assertEquals("4004", commands.get(sent));
		// The card's PHOTO folder is left empty.
		assertEquals(0, new File(card, "PHOTO").list().length);

		// The emptied grid keeps no selection: "all" selects nothing, so delete asks for a selection.
		home.findViewById(R.id.selectBt).performClick();
		home.findViewById(R.id.allBt).performClick();
		home.findViewById(R.id.deleteBt).performClick();
		// getTextOfLatestToast rather than showedToast, because the same toast was already shown
		// earlier in this test.
		assertEquals(home.getString(R.string.toast_check_selection), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gridAdaptersTakeTheListTheyHoldAgainOrAfterNone() {
		List<MediaRecord> list = new ArrayList<MediaRecord>(Arrays.asList(new MediaRecord(), new MediaRecord()));
		DroneMediaGridAdapter drone = new DroneMediaGridAdapter(RuntimeEnvironment.getApplication(), list);
		// Each adapter gets back the very list it already holds; the count stays 2, so setRecords
		// keeps the items when source and target are one list.
		drone.setRecords(list);
		assertEquals(2, drone.getCount());
		MediaGridAdapter phone = new MediaGridAdapter(RuntimeEnvironment.getApplication(), list);
		phone.setRecords(list);
		assertEquals(2, phone.getCount());
		// Adapters made with a null list take a list later without throwing and leave the caller's
		// list with its two items.
		new DroneMediaGridAdapter(RuntimeEnvironment.getApplication(), null).setRecords(list);
		new MediaGridAdapter(RuntimeEnvironment.getApplication(), null).setRecords(list);
		assertEquals(2, list.size());
	}

	@Test
	public void phoneTabListsDownloadsAndDeletesSelected() throws Exception {
		fresh();
		cmd("1001");
		cmd("1001");
		HomeTabActivity home = mediaTab();
		// Two downloaded photos fill the phone side with two items.
		GridView phone = downloadAll(home, 2);
		MediaRecord kept = (MediaRecord) phone.getItemAtPosition(0), gone = (MediaRecord) phone.getItemAtPosition(1);
		home.findViewById(R.id.selectBt).performClick();
		phone.performItemClick(phone.getChildAt(1), 1, 0);
		// Phone-side deletes run without a confirm dialog: one idle later the item is gone.
		home.findViewById(R.id.deleteBt).performClick();
		idle();
		assertEquals(1, phone.getCount());
		assertEquals(kept.getFileName(), ((MediaRecord) phone.getItemAtPosition(0)).getFileName());
		// Only the selected local file is removed.
		assertFalse(new File(gone.getFileLocalPath()).exists());
		assertTrue(new File(kept.getFileLocalPath()).exists());
		assertEquals(View.VISIBLE, home.findViewById(R.id.selectBt).getVisibility());
		// Out of selection mode: no checkboxes, and a tap opens the item.
		assertEquals(View.GONE, phone.getChildAt(0).findViewById(R.id.checkBox).getVisibility());
		open(home, phone, 0, MobileImagePlayerActivity.class);
	}

	@Test
	public void droneSideSaysWhenTheCameraDoesNotAnswer() throws Exception {
		// With no camera answering, the drone side's empty view shows the error text rather than
		// the empty-card text.
		TestSupport.deviceOff();
		HomeTabActivity home = mediaTab();
		home.findViewById(R.id.droneIndicator).performClick();
		idle();
		TextView none = home.findViewById(R.id.noneTv);
		// The error arrives only once the request fails, hence the wait.
		TestSupport.idleUntil(() -> none.getText().toString().equals(home.getString(R.string.media_drone_error)));
		assertEquals(View.VISIBLE, none.getVisibility());
	}
}
