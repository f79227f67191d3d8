/*
 * Holds the child views of one grid cell. It is attached to the cell as its tag, so getView can
 * reuse the views without looking them up again.
 */
package com.quadano.rotor.jingjing.media;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadano.rotor.jingjing.core.widget.ProgressWheel;

class GridViewHolder {
	SquareLayout container;
	ImageView imageView;
	TextView dateView;
	ImageView iconView;
	ProgressWheel progressWheel;
	ImageView downloadedIcon;
	CheckBox checkBox;
}
