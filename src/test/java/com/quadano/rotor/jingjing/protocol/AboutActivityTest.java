/*
 * Drives AboutActivity under Robolectric against AppVersion records saved to the backend. The
 * first test saves release 1 and expects the screen to show "V1.0", the newest-version tip and no
 * update dialog. It then saves release 2 with an uploaded package and opens a second screen. That
 * screen should show the new-version tip and an "updateInfo" dialog, and confirming it should
 * queue a DownloadManager request from the package URL to JJApp.updateFilePath. The records
 * persist within the test, so release 2 must be saved after the first screen's check and before
 * the second screen is built. The second test follows the agreement button to ProtocolAcitivty and
 * its bundled page.
 */
package com.quadano.rotor.jingjing.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.avos.avoscloud.AVFile;
import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.TestSupport;
import com.quadano.rotor.jingjing.core.application.JJApp;
import com.quadano.rotor.jingjing.core.avobject.AppVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** About: the version, the check for a newer one with its update dialog and download, and the agreement page. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	/**
	 * Saves an Android release record whose package name is "jingjing-<version>.apk", so version 2
	 * gives "jingjing-2.apk", the name the download destination must end with. The package may be
	 * null, as for release 1. The save runs in the background, so callers wait on the screen's tip
	 * rather than on the save.
	 */
	private static AppVersion release(int version, AVFile pkg) {
		AppVersion v = new AppVersion();
		v.setClientType(AppVersion.CLIENT_ANDROID);
		v.setVersion(version);
		v.setPkgFile(pkg);
		v.setPkgName("jingjing-" + version + ".apk");
		v.setVersionInfo("release " + version);
		v.saveInBackground();
		return v;
	}

	private static String text(AboutActivity about, int id) {
		return ((TextView) about.findViewById(id)).getText().toString();
	}

	@Test
	public void versionShownAndNewerVersionOfferedAndDownloaded() throws Exception {
		release(1, null);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals(about.getString(R.string.about_version, "V1.0"), text(about, R.id.versionTv));
		// The version check finishes after setup, so the tip is polled until it reads the
		// newest-version text instead of being asserted at once.
		TestSupport.idleUntil(() -> about.getString(R.string.about_newest).equals(text(about, R.id.versionTipsTv)));
		assertNull(about.getFragmentManager().findFragmentByTag("updateInfo"));

		// Two bytes in a temp file give the package a real local file to upload; its URL later
		// becomes the download source.
		File apk = File.createTempFile("jingjing", ".apk");
		Files.write(apk.toPath(), new byte[] {'P', 'K'});
		AVFile pkg = AVFile.withAbsoluteLocalPath(apk.getName(), apk.getPath());
		pkg.saveInBackground();
		release(2, pkg);
		// A new activity is built so that its check runs with release 2 already saved; the first
		// screen has already settled on "newest".
		AboutActivity newer = Robolectric.buildActivity(AboutActivity.class).setup().get();
		TestSupport.idleUntil(() -> newer.getString(R.string.about_newversion).equals(text(newer, R.id.versionTipsTv)));
		View dialog = newer.getFragmentManager().findFragmentByTag("updateInfo").getView();
		assertEquals("release 2", ((TextView) dialog.findViewById(R.id.tipsTv)).getText().toString());
		// The dialog hides its cancel button, so confirm is the only way out tested here.
		assertEquals(View.GONE, dialog.findViewById(R.id.cancelBt).getVisibility());
		dialog.findViewById(R.id.confirmBt).performClick();

		DownloadManager dm = (DownloadManager) newer.getSystemService(Context.DOWNLOAD_SERVICE);
		// The request is found by the id the app kept in JJApp.updateDownloadId, so this fails
		// unless the confirm click both enqueued the download and stored its id.
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(JJApp.updateDownloadId));
		assertEquals(Uri.parse(pkg.getUrl()), request.getUri());
		// Only the suffix is fixed: the folder prefix depends on the external storage path.
		assertTrue(JJApp.updateFilePath.endsWith("/quadano/drone/temp/jingjing-2.apk"));
		assertEquals(Uri.fromFile(new File(JJApp.updateFilePath)), request.getDestination());
	}

	@Test
	public void agreementPageShowsProtocolAsset() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		Thread.sleep(600);	// BaseActivity drops a click within 500 ms of the last
		about.findViewById(R.id.protocolBt).performClick();
		Intent next = shadowOf(about).getNextStartedActivity();
		assertEquals(ProtocolAcitivty.class.getName(), next.getComponent().getClassName());

		// The page is built from the captured intent, so it gets whatever extras the About screen
		// put on it.
		ProtocolAcitivty page = Robolectric.buildActivity(ProtocolAcitivty.class, next).setup().get();
		assertEquals(page.getString(R.string.protocol), ((TextView) page.findViewById(R.id.titleTv)).getText().toString());
		// Robolectric's WebView only records the URL it was asked to load, so the asset itself is
		// checked separately below.
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals("file:///android_asset/protocol.html", url);
		try (InputStream in = page.getAssets().open("protocol.html")) {
			assertTrue(in.available() > 0);
		}
	}
}
