/*
 * An ImageView that feeds every touch to a ScaleGestureDetector and turns each scale step into an
 * image matrix. On the first step it saves the matrix the current scale type produced and switches
 * to MATRIX. After that, each step rebuilds the zoomed matrix from that saved base and the clamped
 * running scale.
 */
package com.pelrovex.joke.view.scaleview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that two fingers zoom between 1x and 4x, about its centre.
 */
public class ScaleView extends ImageView {

	private final ScaleGestureDetector detector;

	/** The picture's matrix at 1x, as its scale type laid it out, and that matrix zoomed. */
	private final Matrix base = new Matrix(), zoomed = new Matrix();

	private float scale = 1f;

	public ScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// This runs only on the first gesture step, while the scale type is still not
				// MATRIX, so later steps reuse the same layout matrix.
				if (getScaleType() != ScaleType.MATRIX) {
					base.set(getImageMatrix());
					setScaleType(ScaleType.MATRIX);
				}
				// The factor multiplies the running total, which is then clamped: 3.5 × 1.5 = 5.25
				// becomes 4, and 0.8 × 0.5 = 0.4 becomes 1.
				scale = Math.max(1f, Math.min(4f, scale * d.getScaleFactor()));
				// Starting again from base each time makes scale an absolute zoom, so steps never
				// compound on an already zoomed matrix.
				zoomed.set(base);
				zoomed.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
				setImageMatrix(zoomed);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		// Every event is consumed so the detector sees whole gestures, including the second finger
		// going down.
		return true;
	}
}
