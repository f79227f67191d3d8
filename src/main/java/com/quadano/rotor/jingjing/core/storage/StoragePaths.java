/*
 * Holds the absolute path of the external storage root, read once when the class loads.
 */
package com.quadano.rotor.jingjing.core.storage;

import android.os.Environment;

public class StoragePaths {
	public static String externalDir = Environment
			.getExternalStorageDirectory().getAbsolutePath();
}
