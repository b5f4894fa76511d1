/*
 * An image view that overlays a movable, resizable crop box of fixed aspect ratio on a fit-center
 * image. `startCrop` places the box from the image's on-screen bounds. Touches then move or resize
 * it within those bounds, and `getCropRectInBitmap` maps it back through the inverse image matrix
 * to bitmap pixels. Without a box, drawing and touches behave as a plain ImageView.
 */
package wxsh.cardmanager.view.imageopt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 裁剪图片的控件：图片按比例居中显示，上面是一个固定宽高比的裁剪框，框外变暗。
 * 在框内拖动移动裁剪框，拖动右下角缩放。
 */
public class ImageCropView extends ImageView {

	/**
	 * Crop box in view coordinates; null means no box, so the overlay and crop touch handling are
	 * off.
	 */
	private RectF mCropRect;
	private float mAspectRatio = 1f;
	private float mLastX, mLastY;
	/**
	 * Chosen once per gesture on ACTION_DOWN, so a drag that leaves the corner keeps resizing.
	 */
	private boolean mResizing;
	private Paint mShadePaint = new Paint();
	private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ImageCropView(Context context) {
		super(context);
		init();
	}

	public ImageCropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setScaleType(ScaleType.FIT_CENTER);
		// Translucent black for the area outside the box.
		mShadePaint.setColor(0x99000000);
		mBorderPaint.setColor(Color.WHITE);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	/**
	 * 显示新图片并回到初始状态（无裁剪框，按比例居中）
	 */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
		setScaleType(ScaleType.FIT_CENTER);
		setImageBitmap(bitmap);
		if (resetSupp) {
			reset();
		}
	}

	public void reset() {
		mCropRect = null;
		invalidate();
	}

	public void release() {
		mCropRect = null;
		setImageDrawable(null);
	}

	/**
	 * 图片在控件中的显示区域，尚未布局或没有图片时为 null
	 */
	private RectF imageBounds() {
		Drawable drawable = getDrawable();
		if (drawable == null || getWidth() == 0) {
			return null;
		}
		RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		// The image matrix maps drawable pixels to the content area, which starts after padding.
		// Adding the padding gives view coordinates comparable to touch positions.
		getImageMatrix().mapRect(bounds);
		bounds.offset(getPaddingLeft(), getPaddingTop());
		return bounds;
	}

	/**
	 * 以给定宽高比放一个居中、占图片 80% 的裁剪框；返回 false 表示控件尚未布局
	 */
	boolean startCrop(float aspectRatio) {
		// Non-positive ratios fall back to square, which avoids dividing by zero below.
		mAspectRatio = aspectRatio > 0 ? aspectRatio : 1f;
		RectF bounds = imageBounds();
		if (bounds == null) {
			return false;
		}
		float w = bounds.width() * 0.8f;
		float h = w / mAspectRatio;
		// Example: image bounds 1000x600 at ratio 1 give w=800 and h=800. Since 800 is over 480, h
		// becomes 480 and w becomes 480, so the box fits both dimensions.
		if (h > bounds.height() * 0.8f) {
			h = bounds.height() * 0.8f;
			w = h * mAspectRatio;
		}
		mCropRect = new RectF(bounds.centerX() - w / 2, bounds.centerY() - h / 2, bounds.centerX() + w / 2, bounds.centerY() + h / 2);
		invalidate();
		return true;
	}

	/**
	 * 裁剪框在原图中的像素区域；没有裁剪框时为 null
	 */
	Rect getCropRectInBitmap() {
		if (mCropRect == null || getDrawable() == null) {
			return null;
		}
		Matrix inverse = new Matrix();
		// Undoes the display mapping in reverse order: padding is removed first, then the inverse
		// matrix turns view coordinates into bitmap pixels.
		getImageMatrix().invert(inverse);
		RectF r = new RectF(mCropRect);
		r.offset(-getPaddingLeft(), -getPaddingTop());
		inverse.mapRect(r);
		Rect result = new Rect();
		r.round(result);
		// Clips the rounded rectangle to the bitmap, returning null if it lies fully outside.
		if (!result.intersect(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight())) {
			return null;
		}
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCropRect == null) {
			return;
		}
		int w = getWidth();
		int h = getHeight();
		// Top and bottom bands span the full width; the left and right strips run only between
		// them, so no area is darkened twice.
		canvas.drawRect(0, 0, w, mCropRect.top, mShadePaint);
		canvas.drawRect(0, mCropRect.bottom, w, h, mShadePaint);
		canvas.drawRect(0, mCropRect.top, mCropRect.left, mCropRect.bottom, mShadePaint);
		canvas.drawRect(mCropRect.right, mCropRect.top, w, mCropRect.bottom, mShadePaint);
		canvas.drawRect(mCropRect, mBorderPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		RectF bounds = imageBounds();
		if (mCropRect == null || bounds == null) {
			return super.onTouchEvent(event);
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The resize handle is a 48dp-wide square centered on the bottom-right corner.
			float handle = 24 * getResources().getDisplayMetrics().density;
			mResizing = Math.abs(x - mCropRect.right) < handle && Math.abs(y - mCropRect.bottom) < handle;
			mLastX = x;
			mLastY = y;
			// Consuming ACTION_DOWN is needed to receive the following MOVE events.
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = x - mLastX;
			float dy = y - mLastY;
			if (mResizing) {
				// The width follows the finger; the height keeps the aspect ratio, and the box
				// stays inside the image and no smaller than 48px.
				float width = Math.max(48, Math.min(mCropRect.width() + dx, bounds.right - mCropRect.left));
				// Example: width 300 at ratio 1.5 gives height 200. If `top + 200` passes the
				// image bottom, height is cut to fit and width is recomputed from it.
				float height = width / mAspectRatio;
				if (mCropRect.top + height > bounds.bottom) {
					height = bounds.bottom - mCropRect.top;
					width = height * mAspectRatio;
				}
				mCropRect.right = mCropRect.left + width;
				mCropRect.bottom = mCropRect.top + height;
			} else {
				// Each delta is clamped so the box edge stops at the image edge; the box moves but
				// keeps its size.
				dx = Math.max(bounds.left - mCropRect.left, Math.min(dx, bounds.right - mCropRect.right));
				dy = Math.max(bounds.top - mCropRect.top, Math.min(dy, bounds.bottom - mCropRect.bottom));
				mCropRect.offset(dx, dy);
			}
			mLastX = x;
			mLastY = y;
			invalidate();
			return true;
		default:
			return true;
		}
	}
}
