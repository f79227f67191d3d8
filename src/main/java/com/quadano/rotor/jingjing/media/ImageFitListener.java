/*
 * Records the image view's base matrix just before its first draw, then removes itself so this
 * runs only once. Returning true lets the draw go ahead.
 */
package com.quadano.rotor.jingjing.media;

import android.view.ViewTreeObserver;

class ImageFitListener implements ViewTreeObserver.OnPreDrawListener {
	
	final MatrixImageView imageView;
	
	ImageFitListener(MatrixImageView imageView){
		this.imageView = imageView;
	}

	@Override
	public boolean onPreDraw() {
		imageView.recordBaseMatrix();
		imageView.getViewTreeObserver().removeOnPreDrawListener(this);
		return true;
	}

}
