/*
 * Caches one grid cell's child views; MediaGridAdapter stores it as the cell's tag.
 */
package com.quadano.rotor.jingjing.media;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class MediaGridViewHolder {
	ImageView imageView;
	TextView dateView;
	ImageView iconView;
	CheckBox checkBox;
	SquareLayout container;
}
