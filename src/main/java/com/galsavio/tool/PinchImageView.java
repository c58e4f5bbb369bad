/*
 * An ImageView that draws through its own Matrix so the picture can be pinch-zoomed and dragged.
 * fitImage sets a fit-and-center base scale whenever the drawable or the view size changes, and
 * zoom is measured relative to that base, clamped to 1..MAX_SCALE. Every matrix change from a
 * pinch or a drag passes through checkBounds before setImageMatrix. Touches go to the
 * ScaleGestureDetector first, and a one-finger drag pans only once the image is zoomed.
 */
package com.galsavio.tool;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放的图片：图片先居中适应控件大小，双指缩放（1 到 4 倍），放大后单指拖动。
 */
public class PinchImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private Matrix mMatrix;
	private ScaleGestureDetector mScaleDetector;
	private float mBaseScale = 1f;
	private float mLastX, mLastY;
	/**
	 * Scratch buffer for Matrix.getValues, reused so that touch handling does not allocate.
	 */
	private final float[] mValues = new float[9];

	public PinchImageView(Context context) {
		this(context, null);
	}

	public PinchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMatrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float factor = detector.getScaleFactor();
						// Zoom is measured relative to the fitted size, and the factor is trimmed
						// so the product stays within 1..4. For example, at zoom 3.5 a factor of
						// 1.5 is cut to 4/3.5.
						float scale = getScale() / mBaseScale;
						if (scale * factor > MAX_SCALE) {
							factor = MAX_SCALE / scale;
						} else if (scale * factor < 1f) {
							factor = 1f / scale;
						}
						mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						checkBounds();
						setImageMatrix(mMatrix);
						return true;
					}
				});
		fitImage();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/**
	 * 图片按比例缩放到控件内并居中
	 */
	private void fitImage() {
		Drawable d = getDrawable();
		// 父类构造时也会调用到这里，那时 mMatrix 还没有创建
		if (mMatrix == null || d == null || getWidth() == 0 || getHeight() == 0
				|| d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = d.getIntrinsicWidth();
		float dh = d.getIntrinsicHeight();
		// The smaller ratio makes the whole image fit. Example: a 2000x1000 image in a 1000x1000
		// view gets 0.5, becomes 1000x500, and is moved 250 down to center it.
		mBaseScale = Math.min(getWidth() / dw, getHeight() / dh);
		mMatrix.reset();
		mMatrix.postScale(mBaseScale, mBaseScale);
		mMatrix.postTranslate((getWidth() - dw * mBaseScale) / 2, (getHeight() - dh * mBaseScale) / 2);
		setImageMatrix(mMatrix);
	}

	private float getScale() {
		// Only MSCALE_X is read. It equals the zoom because this class only ever applies uniform
		// scales and translations to the matrix.
		mMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	/**
	 * 图片比控件小时居中，比控件大时不留出空白
	 */
	private void checkBounds() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		float dx = 0, dy = 0;
		// dx is added to the current offset, so centering subtracts rect.left. For example, a
		// 600-wide image at left 0 in a 1000-wide view gets dx 200.
		if (rect.width() <= getWidth()) {
			dx = (getWidth() - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < getWidth()) {
			dx = getWidth() - rect.right;
		}
		if (rect.height() <= getHeight()) {
			dy = (getHeight() - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < getHeight()) {
			dy = getHeight() - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// The 1.01 threshold, rather than 1, absorbs float error once the clamp returns the zoom
		// to the fitted size.
		boolean zoomed = getScale() / mBaseScale > 1.01f;
		// 放大或双指操作时不让外层（如 ViewPager）拦截，未放大时可左右翻页
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(zoomed || event.getPointerCount() > 1);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 抬起一个手指后以剩下的手指为拖动起点
			int index = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(index);
			mLastY = event.getY(index);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
				if (zoomed) {
					mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
					checkBounds();
					setImageMatrix(mMatrix);
				}
				// The last point is updated even when the image is not zoomed, so a drag after
				// zooming starts from the current finger position.
				mLastX = event.getX();
				mLastY = event.getY();
			}
			break;
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}
}
