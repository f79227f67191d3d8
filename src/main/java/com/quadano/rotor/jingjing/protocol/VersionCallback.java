/*
 * Receives the reply of the "appversion" cloud call and copies its fields into a new AppVersion on
 * the AboutActivity. It then compares that version with the installed versionCode to pick the tip
 * text and decide whether to offer the update dialog.
 */
package com.quadano.rotor.jingjing.protocol;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.avobject.AppVersion;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

class VersionCallback extends FunctionCallback {
	final AboutActivity activity;
	
	VersionCallback(AboutActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	@SuppressWarnings("unchecked")
	public void done(Object result, AVException e) {
		HashMap<String, Object> res = (HashMap<String, Object>)result;
        onVersionResult(res, e);
    }

	public void onVersionResult(HashMap<String, Object> result, AVException e) {
		// On an error or a null reply nothing changes, and appVersion keeps its previous value.
		if (e == null && result != null) {
			activity.appVersion = new AppVersion();
			activity.appVersion.setClientType((String)result.get("client_type"));
			activity.appVersion.setVersion((Integer)result.get("version"));
			activity.appVersion.setPkgFile((AVFile)result.get("pkg_file"));
			activity.appVersion.setPkgUrl((String)result.get("pkg_url"));
			activity.appVersion.setPkgName((String)result.get("pkg_name"));
			activity.appVersion.setVersionInfo((String)result.get("version_info"));
			
			// With installed code 12, server version 13 shows the new-version tip and the dialog,
			// while 12 or lower shows the newest tip.
			if (activity.appVersion.getVersion() > activity.versionCode) {
				activity.versionTipsText.setText(R.string.about_newversion);
				activity.showUpdateDialog();
			}
			else {
				activity.versionTipsText.setText(R.string.about_newest);
			}
			
		}
	}
}
