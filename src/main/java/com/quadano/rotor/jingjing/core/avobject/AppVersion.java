/*
 * Cloud record that describes one released app package: its client type, numeric version and
 * release notes, plus the package as an attached file, a URL and a name. Each getter and setter
 * reads or writes one named field through the AVObject base.
 */
package com.quadano.rotor.jingjing.core.avobject;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;

public class AppVersion extends AVObject {
	/**
	 * Not final, so any code can reassign it.
	 */
	public static String TAG = "AppVersion";

	public static final String CLIENT_TYPE = "client_type";

	public static final String CLIENT_ANDROID = "Android";
	public static final String CLIENT_IOS = "IOS";
	public static final String VERSION = "version";
	public static final String VERSION_INFO = "version_info";
	public static final String PKG_FILE = "pkg_file";
	public static final String PKG_URL = "pkg_url";
	public static final String PKG_NAME = "pkg_name";

	public String getClientType() {
		return getString(CLIENT_TYPE);
	}

	/**
	 * The attached file and the PKG_URL string are separate fields, and setting one leaves the
	 * other unchanged.
	 */
	public AVFile getPkgFile() {
		return getAVFile(PKG_FILE);
	}

	public String getPkgName() {
		return getString(PKG_NAME);
	}

	public String getPkgUrl() {
		return getString(PKG_URL);
	}

	public int getVersion() {
		return getInt(VERSION);
	}

	public String getVersionInfo() {
		return getString(VERSION_INFO);
	}

	public void setClientType(String clientType) {
		put(CLIENT_TYPE, clientType);
	}

	public void setPkgFile(AVFile pkgFile) {
		put(PKG_FILE, pkgFile);
	}

	public void setPkgName(String pkgName) {
		put(PKG_NAME, pkgName);
	}

	public void setPkgUrl(String pkgUrl) {
		put(PKG_URL, pkgUrl);
	}

	public void setVersion(int version) {
		put(VERSION, version);
	}

	public void setVersionInfo(String versionInfo) {
		put(VERSION_INFO, versionInfo);
	}
}
