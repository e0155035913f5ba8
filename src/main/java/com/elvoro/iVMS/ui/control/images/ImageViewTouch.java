package com.elvoro.iVMS.ui.control.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import unnamed.RotatableBitmap;

/**
 * ImageView drawn through an explicit matrix: a base fit transform followed by a supplementary
 * user zoom and pan.
 */
public class ImageViewTouch extends ImageView {

	public static interface Recycler {
	}

	// This is the base transformation which is used to show the image
	// initially. The current computation for this shows the image in
	// it's entirety, letterboxing as needed.
	protected Matrix mBaseMatrix = new Matrix();
	// This is the supplementary transformation which reflects what
	// the user has done in terms of zooming and panning.
	protected Matrix mSuppMatrix = new Matrix();
	// This is the final matrix which is computed as the concatentation
	// of the base matrix and the supplementary matrix.
	protected final Matrix displayMatrix = new Matrix();
	// Temporary buffer used for getting the values out of a matrix.
	private final float[] matrixValues = new float[9];
	// The current bitmap being displayed.
	protected final RotatableBitmap bitmapInfo = new RotatableBitmap(null);
	float maxScale;
	float minScale;
	float baseScale;
	private Recycler recycler;

	protected Handler handler = new Handler();
	/**
	 * -1 until the first layout.
	 */
	int viewWidth = -1;
	int viewHeight = -1;

	/**
	 * Holds a setBitmapState call made before the view had a width.
	 */
	private Runnable pendingRunnable = null;

	public ImageViewTouch(Context context) {
		super(context);
		super.setScaleType(ScaleType.MATRIX);
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setScaleType(ScaleType.MATRIX);
	}

	public void setRecycler(Recycler r) {
		recycler = r;
	}

	// Sets the image Bitmap with rotation information.
	private void setBitmapWithRotation(final Bitmap bitmap, final int rotation) {
		super.setImageBitmap(bitmap);
		Drawable d = getDrawable();
		if (d != null) {
			d.setDither(true);
		}
		bitmapInfo.bitmap = bitmap;
		bitmapInfo.rotation = rotation;
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		viewWidth = right - left;
		viewHeight = bottom - top;

		// Cleared before running so the call runs once. If it defers again, the new pending call
		// is kept.
		Runnable pending = pendingRunnable;
		if (pending != null) {
			pendingRunnable = null;
			pending.run();
		}

		// Every layout refits the base matrix and discards the user's zoom and pan.
		if (bitmapInfo.bitmap != null) {
			computeFitMatrix(bitmapInfo, mBaseMatrix);
			mSuppMatrix.reset();
			setImageMatrix(getImageViewMatrix());
		}
	}

	private float getScale(Matrix matrix) {
		matrix.getValues(matrixValues);
		// mSuppMatrix only receives uniform scales and translations, so MSCALE_X is its zoom
		// factor.
		return matrixValues[Matrix.MSCALE_X];
	}

	protected float getScale() {
		return getScale(mSuppMatrix);
	}

	// Sets the initial image Bitmap with rotation information.
	private void setBitmapState(final RotatableBitmap bi, final boolean resetSupp) {
		// With no width yet, no fit can be computed. Only the latest deferred call is kept.
		if (getWidth() <= 0) {
			pendingRunnable = new Runnable() {
				public void run() {
					setBitmapState(bi, resetSupp);
				}
			};
		} else {
			if (bi.bitmap != null) {
				computeFitMatrix(bi, mBaseMatrix);
				setBitmapWithRotation(bi.bitmap, bi.rotation);
			} else {
				mBaseMatrix.reset();
				setImageBitmap(null);
			}
			if (resetSupp) {
				mSuppMatrix.reset();
			}
			setImageMatrix(getImageViewMatrix());

			// A view with no bitmap gets a maximum scale of 1.
			maxScale = bitmapInfo.bitmap == null ? 1 :
				Math.max((float) bitmapInfo.getRotatedHeight() / (float) viewWidth,
						(float) bitmapInfo.getRotatedWidth() / (float) viewHeight) * 4;
			float minS = getScale(mBaseMatrix);
			// Smallest zoom: a base scale of 0.5 gives 2, and a base scale of 2 gives 1.
			minScale = minS < 1 ? 1 : 1 / minS;
			baseScale = getScale(mBaseMatrix);
		}
	}

	// This function centers the image in the view
	protected final void center() {
		if (bitmapInfo.bitmap == null) {
			return;
		}
		Matrix m = getImageViewMatrix();
		RectF rect = new RectF(0, 0,
				bitmapInfo.bitmap.getWidth(), bitmapInfo.bitmap.getHeight());
		m.mapRect(rect);
		float height = rect.height();
		float width = rect.width();
		float deltaX = 0, deltaY = 0;

		int vheight = getHeight();
		if (height < vheight) {
			// An image smaller than the view is centered. A larger one is shifted only to close a
			// gap at an edge.
			deltaY = (vheight - height) / 2 - rect.top;
		} else if (rect.top > 0) {
			deltaY = -rect.top;
		} else if (rect.bottom < vheight) {
			deltaY = getHeight() - rect.bottom;
		}

		int vwidth = getWidth();
		if (width < vwidth) {
			deltaX = (vwidth - width) / 2 - rect.left;
		} else if (rect.left > 0) {
			deltaX = -rect.left;
		} else if (rect.right < vwidth) {
			deltaX = vwidth - rect.right;
		}
		postTranslate(deltaX, deltaY);

		setImageMatrix(getImageViewMatrix());
	}

	// Combine the base matrix and the supp matrix to make the final matrix.
	protected Matrix getImageViewMatrix() {
		// The final matrix is computed as the concatentation of the base matrix
		// and the supplementary matrix.
		displayMatrix.set(mBaseMatrix);
		displayMatrix.postConcat(mSuppMatrix);
		return displayMatrix;
	}

	// Calculate a matrix to fit the image into the view.
	private void computeFitMatrix(final RotatableBitmap bi, final Matrix m) {
		float width = getWidth();
		float height = getHeight();
		float bmWidth = (float) bi.getRotatedHeight();
		float bmHeight = (float) bi.getRotatedWidth();
		m.reset();

		// Fit scale is capped at 3, so small images are enlarged at most threefold; a ratio of 5.4
		// on both axes gives 3.
		float scale = Math.min(Math.min(width / bmWidth, 3f), Math.min(height / bmHeight, 3f));

		Matrix m1 = new Matrix();
		// Order matters: move the bitmap center to the origin, rotate, then move it to the center
		// of the rotated bounds.
		if (bi.rotation != 0) {
			m1.preTranslate(-(bi.bitmap.getWidth() / 2),
					-(bi.bitmap.getHeight() / 2));
			m1.postRotate(bi.rotation);
			m1.postTranslate(bi.getRotatedHeight() / 2,
					bi.getRotatedWidth() / 2);
		}
		m.postConcat(m1);

		m.postScale(scale, scale);
		// Centers the scaled image: a 1080-wide view with a 200-wide bitmap at scale 3 gives an
		// offset of 240.
		m.postTranslate((width - bmWidth * scale) / 2F,
				(height - bmHeight * scale) / 2F);
	}

	private void postTranslate(float deltaX, float deltaY) {
		mSuppMatrix.postTranslate(deltaX, deltaY);
	}

	protected final void panBy(float dx, float dy) {
		postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	private void zoomToScale(float scale, float centerX, float centerY) {
		// Only the upper bound is applied here; minScale is not enforced.
		if (scale > maxScale)
			scale = maxScale;

		// Turns the absolute target into a relative factor: current 2, target 3 gives postScale
		// 1.5.
		scale /= getScale();
		mSuppMatrix.postScale(scale, scale, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
		center();
	}

	protected final void zoomTo(float scale) {
		zoomToScale(scale, getWidth() / 2F, getHeight() / 2F);
	}

	// Moves the (x, y) point to the center of the view, then zooms to the
	// specified scale around that center.
	protected final void zoomToPoint(float scale, float x, float y) {
		float cx = getWidth() / 2F;
		float cy = getHeight() / 2F;
		// Panning first puts (x, y) at the view center, so the zoom pivots there.
		panBy(cx - x, cy - y);
		zoomToScale(scale, cx, cy);
	}

	// Scale the image by the specified scale.
	protected final void scaleTo(float scale, float centerX, float centerY) {
		scale /= getScale();
		mSuppMatrix.postScale(scale, scale, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
	}

	protected final void scaleWithoutUpdate(float scale, float centerX, float centerY) {
		scale /= getScale();
		mSuppMatrix.postScale(scale, scale, centerX, centerY);
		// Builds the display matrix without setImageMatrix, so nothing changes on screen until a
		// later update.
		getImageViewMatrix();
	}

	// Animate the image to the specified scale.
	protected final void animateScale(float oldScale, float newScale, float centerX, float centerY) {
		// A view animation lasting 300 ms; it leaves mSuppMatrix and the listener callbacks
		// untouched.
		ScaleAnimation animation = new ScaleAnimation(oldScale, newScale, oldScale, newScale, centerX, centerY);
		animation.setDuration(300);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}
		});
		startAnimation(animation);
	}

	// Set ImageView's bitmap.
	public void setImageBitmap(Bitmap bitmap) {
		// Leaves both matrices as they are and records rotation 0.
		setBitmapWithRotation(bitmap, 0);
	}

	/**
	 * Fits the new bitmap and resets the user's zoom and pan, deferring until layout if needed.
	 */
	public final void setImageBitmapResetBase(final Bitmap bitmap) {
		setBitmapState(new RotatableBitmap(bitmap), true);
	}
}
