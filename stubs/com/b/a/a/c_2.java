// Stand-in for the image loader's display settings (com.b.a.a.c_2): the drawable shown until the image is loaded.
package com.b.a.a;

import android.graphics.drawable.Drawable;

public class c_2 {
	public Drawable a;

	/** Sets the placeholder. */
	public void a(Drawable placeholder) { a = placeholder; }
}
