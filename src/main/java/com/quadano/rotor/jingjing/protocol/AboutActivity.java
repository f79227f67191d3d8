/*
 * Shows the About screen with the installed version name, a link to the protocol page and an
 * update button. On creation it reads the installed version code, then calls the "appversion"
 * cloud function for the latest Android release. VersionCallback fills appVersion and
 * versionTipsText from the reply and may open the update dialog. Confirming that dialog or
 * pressing the update button queues a DownloadManager request into a temp folder, and the target
 * path and download id are recorded in JJApp.
 */
package com.quadano.rotor.jingjing.protocol;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.activity.BaseActivity;
import com.quadano.rotor.jingjing.core.application.JJApp;
import com.quadano.rotor.jingjing.core.avobject.AppVersion;
import com.quadano.rotor.jingjing.core.dialog.AlertDialogFragment;
import com.quadano.rotor.jingjing.core.dialog.AlertListener;
import com.quadano.rotor.jingjing.core.storage.StoragePaths;
import com.quadano.rotor.jingjing.core.util.AppUtils;
import com.avos.avoscloud.AVCloud;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AboutActivity extends BaseActivity implements AlertListener  {
	private TextView versionText;
	/**
	 * Package-private, like versionCode and appVersion below, because VersionCallback reads and
	 * writes these fields directly.
	 */
	TextView versionTipsText;
	private Button updateButton;
	
	int versionCode;
	/**
	 * Null until VersionCallback gets a successful reply; startDownload does nothing while it is
	 * null.
	 */
	AppVersion appVersion;
	
	private void initViews() {
		TextView titleText = (TextView)findViewById(R.id.titleTv);
		titleText.setText(R.string.about);
		ImageView backBt = (ImageView)findViewById(R.id.backBt);
		backBt.setVisibility(View.VISIBLE);
		backBt.setOnClickListener(this);
		TextView protocolBt = (TextView)findViewById(R.id.protocolBt);
		protocolBt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		protocolBt.setOnClickListener(this);
		versionText = (TextView)findViewById(R.id.versionTv);
		versionTipsText = (TextView)findViewById(R.id.versionTipsTv);
		updateButton = (Button)findViewById(R.id.updateBt);
		updateButton.setOnClickListener(this);
		
		PackageInfo pi = AppUtils.getPackageInfo(this);
		// Stored before checkVersion runs so the callback has the installed code to compare
		// against.
		versionCode = pi.versionCode;
		String verFmt = getResources().getString(R.string.about_version);
		// The version name gets a "V" prefix, so a versionName of "1.2" goes into the
		// about_version format as "V1.2".
		String verStr = String.format(verFmt, "V" + pi.versionName);
		versionText.setText(verStr);
		
		// Called last because the reply writes into versionTipsText, which must already be bound.
		checkVersion();
	}

	
	private void openProtocol() {
		Intent intent = new Intent(this, ProtocolAcitivty.class);
		startActivity(intent);
	}
	
	/**
	 * Needs appVersion to be set; it is only called from VersionCallback right after that happens.
	 */
	final void showUpdateDialog() {
	    AlertDialogFragment alertFragment = AlertDialogFragment.newInstance(
		      getString(R.string.dlg_update_title),
		      appVersion.getVersionInfo(),
		      false,
		      getString(R.string.update));
	    alertFragment.setListener(this);
	    alertFragment.show(getFragmentManager(), "updateInfo");
	}
	
	private void startDownload() {
		// no version info yet (check not finished or failed)
		if (appVersion == null) {
			return;
		}
		DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(appVersion.getPkgFile().getUrl());
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);  
		request.setTitle(getString(R.string.jingjing));
		String tempDir = StoragePaths.externalDir + "/quadano/drone/temp/";
		String filePath = tempDir + appVersion.getPkgName();
		File file = new File(filePath);
		// Refuses the download when the package name from the server resolves outside tempDir, for
		// example "../x.apk"; JJApp is not touched in that case.
		if (!isInsideDir(new File(tempDir), file)) {
			return;
		}
		JJApp.updateFilePath = filePath;
		request.setDestinationUri(Uri.fromFile(file));
		request.setVisibleInDownloadsUi(false);
		JJApp.updateDownloadId = dm.enqueue(request);  
	}
	
	/**
	 * Compares canonical paths, so ".." segments are resolved before the prefix test; any
	 * IOException counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String path = file.getCanonicalPath();
			// Adding the separator stops a sibling such as "/x/temp2/a" from matching base
			// "/x/temp".
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	
	private void checkVersion() {
		Map<String, Object> params = new HashMap<>();
		params.put("client_type", "Android");
		// Returns at once; the result arrives later through VersionCallback.done.
		AVCloud.callFunctionInBackground("appversion", params, new VersionCallback(this));
	}

	@Override
	public void onConfirm() {
		startDownload();
	}

	@Override
	public void onCancel() {
		
	}

	@Override
	protected void onClickAction(View v) {
		switch (v.getId()) {
		case R.id.protocolBt:
			openProtocol();
			break;
		// Can be pressed before the version reply arrives, in which case startDownload returns
		// without doing anything.
		case R.id.updateBt:
			startDownload();
			break;
		case R.id.backBt:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
