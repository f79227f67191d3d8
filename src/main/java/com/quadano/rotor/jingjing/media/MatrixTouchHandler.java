/*
 * Turns touch events on a MatrixImageView into panning and pinch-zoom changes of its image matrix,
 * and reports touch start and end to the view's movingListener. onTouch dispatches on the action.
 * ACTION_DOWN starts a drag, records the touch point, switches the scale type and computes the
 * edge flags; a second pointer starts a pinch; moves go to handleZoom or handleDrag; release or
 * cancel restores the position. Every new matrix is built in workMatrix from the current or base
 * matrix before setImageMatrix. Except for a second pointer in DISABLED mode, each event ends by
 * going to the view's gestureDetector, whose result onTouch returns.
 */
package com.quadano.rotor.jingjing.media;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Uses a matrix to capture the pinch zoom and panning gestures.
 */
public class MatrixTouchHandler implements View.OnTouchListener {
	/**
	 * touchMode values: DRAGGING is set on ACTION_DOWN, PINCHZOOMING on a second pointer, and
	 * DISABLED by setupScaleType for the CENTER scale type. The mode is not reset on release; the
	 * next ACTION_DOWN reassigns it.
	 */
	private static final int DRAGGING = 1;
	private static final int PINCHZOOMING = 2;
	private static final int NOTHING = 0;
	private static final int DISABLED = 3;
	/**
	 * In event coordinates; used both as the minimum drag step and the minimum pointer spacing for
	 * a pinch step.
	 */
	private static final float MINIMUM_MOVE_THRESHOLD = 10.0f;
	final MatrixImageView imageView;
	/**
	 * Scratch matrix reused for every change; each use first loads the current or base matrix, so
	 * no state carries over.
	 */
	private Matrix workMatrix;
	/**
	 * Absolute cap on MSCALE_X, enforced by clampScale.
	 */
	float maxScale = 6;
	float doubleTapScale = 2.0f;
	private int touchMode = NOTHING;

	/**
	 * Pointer spacing at the previous pinch step; each step scales by the ratio to it, so changes
	 * compound.
	 */
	private float lastDistance;
	private PointF lastTouchPoint;
	/**
	 * Computed at ACTION_DOWN by updateEdgeFlags; false when that image edge already touches the
	 * view edge. clampHorizontal sets both to true once a drag gets past its edge checks.
	 */
	boolean canScrollLeft;
	boolean canScrollRight;
	/**
	 * True from ACTION_DOWN until the first drag step that gets past the edge checks in
	 * clampHorizontal.
	 */
	boolean gestureStarted = false;

	public MatrixTouchHandler(MatrixImageView imageView) {
		this.imageView = imageView;
		maxScale = 6.0f;
		doubleTapScale = 2.0f;
		touchMode = NOTHING;
		workMatrix = new Matrix();
		gestureStarted = false;
		lastTouchPoint = new PointF();
	}

	/**
	 * Returns deltaY adjusted so MTRANS_Y stays within [-(scaledHeight - viewHeight), 0], or 0 if
	 * the scaled image is shorter than the view. Example: baseHeight 500 at scale 3 gives 1500 in
	 * a 1000 view, so the range is [-500, 0]; with translate -200 and delta +300 the result is
	 * 200.
	 */
	private float clampVertical(float matrixValues[], float deltaY) {
		final float viewHeight = imageView.getHeight();
		float yDelta = deltaY;
		if (imageView.baseHeight*matrixValues[Matrix.MSCALE_Y] < viewHeight) {
			yDelta = 0;
		} else if (matrixValues[Matrix.MTRANS_Y] + deltaY > 0) {
			yDelta = -matrixValues[Matrix.MTRANS_Y];
		} else if (matrixValues[Matrix.MTRANS_Y] + deltaY < -(imageView.baseHeight*matrixValues[Matrix.MSCALE_Y] - viewHeight)) {
			yDelta = -(imageView.baseHeight*matrixValues[Matrix.MSCALE_Y] - viewHeight) - matrixValues[Matrix.MTRANS_Y];
		}
		return yDelta;
	}

	private float clampHorizontal(float matrixValues[], float deltaX, float deltaY) {
		final float viewWidth = imageView.getWidth();
		float xDelta = deltaX;
		// An edge that was already reached at touch-down blocks motion toward it for the whole
		// step and returns 0. If the move is mostly horizontal (|dx|*0.4 > |dy|, e.g. dx 30 and dy
		// 10 gives 12 > 10), the listener is told the touch ended, again on each such step while
		// gestureStarted stays true.
		if (!canScrollRight && deltaX < 0.0f) {
			if (Math.abs(deltaX) * 0.4f > Math.abs(deltaY)) {
				if (this.gestureStarted) {
					notifyTouchEnd();
				}
			}
			return 0;
		}
		
		if (!canScrollLeft && deltaX > 0.0f) {
			if (Math.abs(deltaX) * 0.4f > Math.abs(deltaY)) {
				if (this.gestureStarted) {
					notifyTouchEnd();
				}
			}
			return 0;
		}

		// Past the edge checks, later steps of this gesture are only bounded by the image size
		// below.
		canScrollRight = true;
		canScrollLeft = true;
		
		if (this.gestureStarted) {
			this.gestureStarted = false;
		}

		// Uses baseWidth times the matrix scale as the image width.
		if (imageView.baseWidth*matrixValues[Matrix.MSCALE_X] < viewWidth) {
			xDelta = 0;
		} else if (matrixValues[Matrix.MTRANS_X] + deltaX > 0) {
			xDelta = -matrixValues[Matrix.MTRANS_X];
		} else if (matrixValues[Matrix.MTRANS_X] + deltaX < -(imageView.baseWidth*matrixValues[Matrix.MSCALE_X] - viewWidth)) {
			xDelta = -(imageView.baseWidth*matrixValues[Matrix.MSCALE_X] - viewWidth) - matrixValues[Matrix.MTRANS_X];
		}
		return xDelta;
	}

	/**
	 * Computes focus point when the image is already panned and now we wish to
	 * rescale it once again.
	 */
	private PointF computeFocusPoint(float toScale, float[] matrixValues) {
		// Zoom-in, or a result below baseScale, pivots on the view centre. Otherwise the pivot
		// moves to the left or right edge, and the right-edge test wins when both hold.
		if (matrixValues[Matrix.MSCALE_X]*toScale < imageView.baseScale
				|| toScale >= 1) {
			return new PointF(imageView.getWidth()/2, imageView.getHeight()/2);
		}
		
		float clampedPivotX = imageView.getWidth()/2;
		float clampedPivotY = imageView.getHeight()/2;
		// A left pivot is used when scaling about the centre would move the left edge right of x =
		// 0. Example: width 1000, translate -100 and factor 0.8 give 600*0.8 = 480 < 500.
		if ((imageView.getWidth()/2 - matrixValues[Matrix.MTRANS_X])*toScale < imageView.getWidth()/2) {
			clampedPivotX = 0.0f;
		}
		
		// A right pivot is used when the right edge, scaled about x = 0, would land inside the
		// view.
		if ((imageView.baseWidth*matrixValues[Matrix.MSCALE_X] + matrixValues[Matrix.MTRANS_X])*toScale < imageView.getWidth()){
			clampedPivotX = imageView.getWidth();
		}
		
		return new PointF(clampedPivotX, clampedPivotY);
	}

	/**
	 * Returns a factor that keeps the resulting scale at or below maxScale, e.g. scale 4 with
	 * factor 2 returns 6/4 = 1.5. No lower bound is applied here; on release, restorePosition
	 * resets scales below baseScale.
	 */
	private float clampScale(float toScale, float[] matrixValues) {
		if (matrixValues[Matrix.MSCALE_X]*toScale > maxScale) {
			return maxScale/matrixValues[Matrix.MSCALE_X];
		}
		return toScale;
	}
	
	private void notifyTouchStart() {
		if (imageView.movingListener != null) {
			imageView.movingListener.onTouchStart();
		}
	}

	private void handleZoom(MotionEvent event) {
		// The spacing needs pointer indices 0 and 1.
		if (event.getPointerCount() < 2) {
			return;
		}
		float touchDistance = getPointerSpacing(event);
		if(touchDistance>MINIMUM_MOVE_THRESHOLD) {
			// Incremental factor, e.g. a spacing going from 200 to 220 gives 1.1.
			final float scaleTo = touchDistance/lastDistance;
			lastDistance = touchDistance;
			workMatrix.set(imageView.getImageMatrix());
			float[] matrixValues = new float[9];
			workMatrix.getValues(matrixValues);
			
			float clampedScale = clampScale(scaleTo, matrixValues);
			PointF clampedFocus = computeFocusPoint(clampedScale, matrixValues);
			
			workMatrix.postScale(clampedScale, clampedScale,
					clampedFocus.x, clampedFocus.y);
			imageView.setImageMatrix(workMatrix);
		}
	}

	/**
	 * Euclidean distance between pointers 0 and 1; the event must hold at least two pointers.
	 */
	private float getPointerSpacing(MotionEvent event) {
		final float xComponent = event.getX(1) - event.getX(0);
		final float yComponent = event.getY(1) - event.getY(0);
		return (float) Math.sqrt(xComponent*xComponent + yComponent*yComponent);
	}

	private void notifyTouchEnd() {
		if (imageView.movingListener != null) {
			imageView.movingListener.onTouchEnd();
		}
	}

	/**
	 * Called on ACTION_DOWN. For an image narrower than the view, both flags end up false.
	 */
	private void updateEdgeFlags() {
		canScrollLeft = true;
		canScrollRight = true;
		this.gestureStarted = true;

		final float[] matrixValues = new float[9];
		imageView.getImageMatrix().getValues(matrixValues);
		if (matrixValues[Matrix.MTRANS_X] >= 0) {
			canScrollLeft = false;
		}

		if (matrixValues[Matrix.MTRANS_X] + imageView.baseWidth*matrixValues[Matrix.MSCALE_X] <= imageView.getWidth()) {
			canScrollRight = false;
		}
	}

	private boolean isZoomed() {
		// Any scale other than baseScale, above or below it, counts as zoomed. This enables
		// dragging and picks toggleZoom's direction.
		float[] matrixValues = new float[9];
		imageView.getImageMatrix().getValues(matrixValues);
		// Exact float comparison with baseScale.
		return matrixValues[Matrix.MSCALE_X] != imageView.baseScale;
	}
	
	/**
	 * Restores the base matrix when the image is scaled below its initial
	 * scale; otherwise centers the image vertically if it is shorter than the
	 * view. Used when a touch gesture ends.
	 */
	private void restorePosition() {
		// Below baseScale the baseMatrix is restored. Otherwise a short image is centred,
		// e.g. height 600 in a 1000 view gets translate y 200.
		if (isBelowInitialScale()) {
			workMatrix.set(imageView.baseMatrix);
			imageView.setImageMatrix(workMatrix);
		} else {
			final float[] matrixValues = new float[9];
			imageView.getImageMatrix().getValues(matrixValues);
			final float imageHeight = imageView.baseHeight*matrixValues[Matrix.MSCALE_Y];
			if (imageHeight < imageView.getHeight()) {
				final float center = ((imageView.getHeight() - imageHeight)/2);
				// Skips the translate when the image is already centred.
				if (center != matrixValues[Matrix.MTRANS_Y]) {
					workMatrix.set(imageView.getImageMatrix());
					workMatrix.postTranslate(0, (center - matrixValues[Matrix.MTRANS_Y]));
					imageView.setImageMatrix(workMatrix);
				}
			}
		}
	}
	
	private boolean isBelowInitialScale() {
		float[] matrixValues = new float[9];
		imageView.getImageMatrix().getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X] < imageView.baseScale;
	}
	
	/**
	 * Runs on every ACTION_DOWN. The image matrix only takes effect in MATRIX scale type. For
	 * CENTER, DISABLED overrides the DRAGGING just set, so pinch is refused and moves only notify
	 * touch end.
	 */
	private void setupScaleType() {
		if (imageView.getScaleType() != ImageView.ScaleType.CENTER) {
			imageView.setScaleType(ImageView.ScaleType.MATRIX);
		} else {
			this.touchMode = DISABLED;
		}
	}
	
	public void toggleZoom() {
		// A zoomed image returns to the base scale; otherwise it is doubleTapScale times the base.
		float destinationScale = doubleTapScale;
		if (isZoomed()) {
			destinationScale = 1f;
		}

		// Scales the baseMatrix, not the current one, so the result is either doubleTapScale
		// or the base scale.
		workMatrix.set(imageView.baseMatrix);
		workMatrix.postScale(destinationScale, destinationScale,
				imageView.getWidth()/2, imageView.getHeight()/2);
		imageView.setImageMatrix(workMatrix);
	}
	
	public void handleDrag(MotionEvent event) {
		if (isZoomed()) {
			// Move by the clamped delta so the image stays within its bounds
			float diffX = event.getX() - this.lastTouchPoint.x;
			float diffY = event.getY() - this.lastTouchPoint.y;

			double movement = Math.sqrt(diffX*diffX + diffY*diffY);
			// lastTouchPoint is only advanced past the threshold, so small moves add up until one
			// step exceeds it.
			if (movement > MINIMUM_MOVE_THRESHOLD) {
				lastTouchPoint.set(event.getX(), event.getY());
				
				workMatrix.set(imageView.getImageMatrix());
				
				float[] matrixValues = new float[9];
				workMatrix.getValues(matrixValues);
				diffY = clampVertical(matrixValues, diffY);
				// Vertical is clamped first, so clampHorizontal's mostly-horizontal test uses the
				// clamped dy.
				diffX = clampHorizontal(matrixValues, diffX, diffY);
				workMatrix.postTranslate(diffX, diffY);

				imageView.setImageMatrix(workMatrix);
			}
		} else {
			// At base scale there is no panning, and every move notifies touch end.
			notifyTouchEnd();
		}
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			this.touchMode = DRAGGING;
			// Start point for the first drag step.
			lastTouchPoint.set(event.getX(), event.getY());
			setupScaleType();
			notifyTouchStart();
			updateEdgeFlags();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (this.touchMode != DISABLED) {
				this.touchMode = PINCHZOOMING;
				// Seeds the spacing that handleZoom divides by on its first step.
				lastDistance = getPointerSpacing(event);
			} else {
				// pinch zoom is not used with the CENTER scale type
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (this.touchMode == PINCHZOOMING) {
				handleZoom(event);
			} else if (this.touchMode == DRAGGING) {
				handleDrag(event);
			} else {
				// Reached in NOTHING or DISABLED mode.
				notifyTouchEnd();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Resets below-base zoom or centres a short image before the listener is told the
			// touch ended.
			restorePosition();
			notifyTouchEnd();
			break;
		}
		return imageView.gestureDetector.onTouchEvent(event);
	}
}
