/*
 * Lazily builds one shared a_2 from the app context and a thumbnail folder under
 * StoragePaths.externalDir, and applies configureLoader's settings only on the first getLoader
 * call.
 */
package com.quadano.rotor.jingjing.core.image;

import android.graphics.Bitmap;

import com.quadano.rotor.jingjing.core.application.JJApp;
import com.quadano.rotor.jingjing.core.storage.StoragePaths;
import com.b.a.a_2;

public class ThumbnailLoader {
	private static a_2 loader;

	public static a_2 getLoader() {
		if(loader==null) {
			loader=new a_2(JJApp.appContext, StoragePaths.externalDir+"/quadano/drone/thumbnail/");
			configureLoader();
		}
		return loader;
	}
	
	private static void configureLoader() {
		loader.a(Bitmap.Config.RGB_565);
		loader.a(true);
		loader.b(true);
		loader.a(15000);
		loader.b(15000);
	}
	
}
