/*
 * Opens the user tab inside a real home screen and works it through its views, dialogs and
 * activity results. Profile fields and nickname editing are checked against the screen and,
 * through reload(), against the stored record. The head image goes from camera or album, through
 * crop, to an upload that another phone would fetch. The tests also cover a dialog that must not
 * survive recreation, mobile binding with an SMS code, and the intro, about and log-out rows.
 * openUserTab() must run before view(), dialog(), headImage() or deliver(), since they all read
 * the home field.
 */
package com.quadano.rotor.jingjing.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.TestSupport;
import com.quadano.rotor.jingjing.core.avobject.JJUser;
import com.quadano.rotor.jingjing.logon.LogonActivity;
import com.quadano.rotor.jingjing.protocol.AboutActivity;
import com.quadano.rotor.jingjing.protocol.IntroAcitivty;
import com.quadano.rotor.jingjing.user.BindMobileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The user tab: profile, nickname, head image (new and remote), binding a mobile, the intro/about rows, log out. */
@RunWith(RobolectricTestRunner.class)
public class UserTabFragmentTest {
	/**
	 * The controller is kept so tests can recreate the screen or pause and resume it. After a
	 * recreate, home must be reassigned from it.
	 */
	private ActivityController<HomeTabActivity> controller;
	private HomeTabActivity home;

	private HomeTabActivity openUserTab() {
		controller = Robolectric.buildActivity(HomeTabActivity.class).setup();
		home = controller.get();
		home.findViewById(R.id.userTiv).performClick();
		ShadowLooper.idleMainLooper();
		return home;
	}

	private View view(int id) {
		// Index 2 is the user tab, the same index assertTab uses for userTiv. Its fragment must
		// already have a view, so openUserTab() comes first.
		return home.fragments[2].getView().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** Clicks the view and returns the dialog the user tab then shows under the tag. */
	private View dialog(int clicked, String tag) {
		view(clicked).performClick();
		ShadowLooper.idleMainLooper();
		// The user tab shows its dialogs with its child fragment manager, so the lookup goes there
		// rather than to the activity's manager.
		return home.fragments[2].getChildFragmentManager().findFragmentByTag(tag).getView();
	}

	/** The stored record, read back by logging in again. */
	private static JJUser reload(String mobile) {
		// Logs in with the fixed password signUp() sets, and the callback is empty.
		AVUser.loginByMobilePhoneNumberInBackground(mobile, "abc12345", new LogInCallback<JJUser>() {
			public void done(JJUser user, AVException e) {
			}
		}, JJUser.class);
		// There is no looper idle between the login and this read, so the returned user is
		// whichever is current once the login call returns.
		return JJUser.getCurrentUser(JJUser.class);
	}

	private Bitmap headImage() {
		Drawable shown = ((ImageView) view(R.id.headIv)).getDrawable();
		// Returns null when the view shows no bitmap, such as before a fetched image has arrived.
		return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
	}

	private Intent deliver(Intent request, Intent result) {
		// Delivers a RESULT_OK answer to the request and runs what it posts. The next started
		// activity is returned, or null if the answer started nothing.
		shadowOf(home).receiveResult(request, Activity.RESULT_OK, result);
		ShadowLooper.idleMainLooper();
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void profileShownAndNicknameEdited() {
		JJUser user = HomeTabActivityTest.signUp("pilot", true);
		openUserTab();
		assertEquals(home.getString(R.string.me), text(R.id.titleTv));
		assertEquals("pilot", text(R.id.usernameTv));
		assertEquals(user.getMobilePhoneNumber(), text(R.id.mobileStatusTv));
		// With the mobile already verified, the row is disabled so it cannot open the binding
		// screen again.
		assertFalse(view(R.id.mobileRl).isEnabled());
		assertEquals(home.getString(R.string.unbind), text(R.id.weixinStatusTv));
		assertEquals(home.getString(R.string.unbind), text(R.id.weiboStatusTv));

		View dlg = dialog(R.id.usernameTv, "nickname");
		EditText input = dlg.findViewById(R.id.usernameEt);
		assertEquals("pilot", input.getText().toString());
		// An empty nickname is refused with the literal toast and the old name stays on screen.
		input.setText("");
		dlg.findViewById(R.id.confirmBt).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals("pilot", text(R.id.usernameTv));

		dlg = dialog(R.id.usernameTv, "nickname");
		((EditText) dlg.findViewById(R.id.usernameEt)).setText("ace");
		dlg.findViewById(R.id.confirmBt).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("ace", text(R.id.usernameTv));
		// The new nickname must appear both on screen and in the stored record.
		assertEquals("ace", reload(user.getMobilePhoneNumber()).getNickName());
	}

	@Test
	public void headImageFromCameraOrAlbumIsCroppedSavedUploadedAndFetchedRemotely() throws Exception {
		JJUser user = HomeTabActivityTest.signUp("pilot", true);
		openUserTab();
		// Camera cancelled: nothing to crop.
		dialog(R.id.headIv, "SelectImageDialogFragment").findViewById(R.id.cameraBt).performClick();
		ShadowLooper.idleMainLooper();
		// A cancelled result with no data must not start a crop.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(home).getNextStartedActivity());
		// Camera: it writes its picture to the file the app names, which is then cropped.
		dialog(R.id.headIv, "SelectImageDialogFragment").findViewById(R.id.cameraBt).performClick();
		ShadowLooper.idleMainLooper();
		Intent camera = shadowOf(home).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes a 64×48 PNG to the path the app gave the camera, standing for the photo the
		// camera would save.
		try (FileOutputStream out = new FileOutputStream(shot.getPath())) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The camera answers with no data, so the crop has to use the output Uri chosen earlier,
		// as the next check confirms.
		Intent crop = deliver(camera, null);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(shot, crop.getData());

		// Album: the picked picture is cropped too.
		dialog(R.id.headIv, "SelectImageDialogFragment").findViewById(R.id.albumBt).performClick();
		ShadowLooper.idleMainLooper();
		Intent album = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, album.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.getData());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// For the album, the picked picture's Uri comes in the result intent and is passed to the
		// crop unchanged.
		crop = deliver(album, new Intent().setData(picked));
		assertEquals(picked, crop.getData());

		// The 37×37 size differs from the 64×48 shot, so any image later seen with width 37 must
		// be the cropped one.
		Bitmap cropped = Bitmap.createBitmap(37, 37, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(0xFF3366CC);
		// Handing back the cropped bitmap in the "data" extra ends the flow: no further activity
		// is started.
		assertNull(deliver(crop, new Intent().putExtra("data", cropped)));
		// assertEquals on Bitmap compares the shown bitmap with the one delivered.
		assertEquals(cropped, headImage());
		File local = new File(user.getPortraitLocal());
		assertTrue(local.isFile());
		JJUser stored = reload(user.getMobilePhoneNumber());
		// The local path must be saved in the stored record, not just on the in-memory user.
		assertEquals(user.getPortraitLocal(), stored.getPortraitLocal());
		// The uploaded file's bytes must equal the saved local file's bytes.
		try (InputStream uploaded = new URL(stored.getPortraitAttached().getUrl()).openStream()) {
			assertArrayEquals(Files.readAllBytes(local.toPath()), uploaded.readAllBytes());
		}

		// Without the local copy (another phone), the head image comes from the uploaded file.
		assertTrue(local.delete());
		// Opening a new tab with the local file deleted leaves only the uploaded file as a source
		// for the head image.
		openUserTab();
		// The fetch is asynchronous, so the test polls until a 37-pixel-wide bitmap is shown.
		TestSupport.idleUntil(() -> headImage() != null && headImage().getWidth() == 37);
	}

	@Test
	public void headImageFromCameraAfterTheHomeScreenIsRecreatedWithItsDialogShown() {
		HomeTabActivityTest.signUp("pilot", true);
		openUserTab();
		// Shows the waiting dialog just before recreation so the new screen starts with a saved
		// dialog fragment.
		home.showHttpDialog(R.string.toast_delete_start, false);
		ShadowLooper.idleMainLooper();
		// After recreate, the old activity is gone, and home must point at the new one before
		// view() or dialog() is used.
		controller.recreate();
		home = controller.get();
		ShadowLooper.idleMainLooper();
		// The waiting dialog is not left up for good in the new screen.
		assertTrue(home.getFragmentManager().getFragments().isEmpty());
		dialog(R.id.headIv, "SelectImageDialogFragment").findViewById(R.id.cameraBt).performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(home).getNextStartedActivity().getAction());
	}

	@Test
	public void mobileBoundBySmsCode() throws Exception {
		// A null nickname and an unverified mobile give the "unset" and "unbind" texts and leave
		// the row clickable.
		HomeTabActivityTest.signUp(null, false);
		openUserTab();
		assertEquals(home.getString(R.string.unset), text(R.id.usernameTv));
		assertEquals(home.getString(R.string.unbind), text(R.id.mobileStatusTv));
		view(R.id.mobileRl).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(BindMobileActivity.class.getName(), next.getComponent().getClassName());

		BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class, next).setup().get();
		EditText mobile = bind.findViewById(R.id.mobileEt);
		EditText code = bind.findViewById(R.id.captchaEt);
		TextView codeBt = bind.findViewById(R.id.captchaBt);
		// Five digits are too few for a mobile number: an error toast appears and the code button
		// stays usable.
		mobile.setText("12345");
		click(codeBt);
		TestSupport.awaitToast(R.string.toast_mobile_error);
		assertTrue(codeBt.isEnabled());

		String number = TestSupport.newMobile();
		mobile.setText(number);
		click(codeBt);
		TestSupport.idleUntil(() -> !codeBt.isEnabled());
		// The button is disabled once the code is sent, and its text starts counting down from 59.
		assertEquals(" ( 59 )", codeBt.getText().toString());
		// Reads the code sent to this number so the final commit can use the correct one.
		String sent = TestSupport.smsCode(number);

		click(bind.findViewById(R.id.commitBt));
		TestSupport.awaitToast(R.string.toast_captche_null);
		// "000000" tests a wrong code and assumes the sent code is different; the screen stays
		// open after it.
		code.setText("000000");
		click(bind.findViewById(R.id.commitBt));
		TestSupport.awaitToast(R.string.toast_captcha_wrong);
		assertFalse(bind.isFinishing());
		code.setText(sent);
		click(bind.findViewById(R.id.commitBt));
		TestSupport.awaitToast(R.string.bind_success);
		assertTrue(bind.isFinishing());

		// Back on the user tab, the verified number shows and the row no longer opens the binding.
		controller.pause().resume();
		assertEquals(number, text(R.id.mobileStatusTv));
		assertFalse(view(R.id.mobileRl).isEnabled());
		assertTrue(reload(number).isMobileAuthed());
	}

	/** BaseActivity drops clicks within 500 ms of the last; AppUtils reads the real clock here. */
	private static void click(View v) throws InterruptedException {
		// 600 ms clears the 500 ms window. Unlike SettingsTest.click, this does not idle the
		// looper, so callers follow it with awaitToast or idleUntil.
		Thread.sleep(600);
		v.performClick();
	}

	@Test
	public void rowsOpenIntroAndAboutAndLogoutReturnsToLogin() {
		HomeTabActivityTest.signUp("pilot", true);
		openUserTab();
		view(R.id.introRl).performClick();
		assertEquals(IntroAcitivty.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		view(R.id.aboutRl).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// Logging out must clear the current user, open LogonActivity and finish the home screen.
		view(R.id.logoutBt).performClick();
		assertNull(AVUser.getCurrentUser());
		assertEquals(LogonActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
	}
}
