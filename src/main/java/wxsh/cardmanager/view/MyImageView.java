/*
 * An ImageView that loads its picture from a URL through Universal Image Loader and can be zoomed
 * with two fingers. The URL is kept so reload can display it again. The pinch detector updates one
 * scale factor, which is applied to the whole view through setScaleX and setScaleY, and reset
 * returns it to 1. Touch events go to the detector first and reach ImageView only when the view is
 * neither zoomed nor pinched.
 */
package wxsh.cardmanager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import wxsh.cardmanager.util.LinkUtil;

/**
 * 按网址加载图片的ImageView（Universal Image Loader），可双指缩放，reset恢复原始大小
 */
public class MyImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private String mUrl;
	/**
	 * Current zoom, kept between 1 and MAX_SCALE and shared by the detector callback, reset and
	 * onTouchEvent.
	 */
	private float mScale = 1f;
	private ScaleGestureDetector mScaleDetector;

	public MyImageView(Context context) {
		super(context);
		init(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The product is clamped: at scale 3, a pinch factor of 1.5 would give 4.5 and
				// stops at 4, and shrinking never goes below 1.
				mScale = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
				// The view itself is scaled around its pivot; the image matrix and scale type are
				// left alone.
				setScaleX(mScale);
				setScaleY(mScale);
				return true;
			}
		});
	}

	public void setImage(String url) {
		mUrl = url;
		reload();
	}

	public void loadImage(String url) {
		// FIT_CENTER shows the whole picture. loadScreenImage also lets the view's bounds follow
		// the picture's aspect ratio.
		setScaleType(ScaleType.FIT_CENTER);
		setImage(url);
	}

	/**
	 * 按屏幕宽度展示整张图片，高度随图片比例
	 */
	public void loadScreenImage(String url) {
		setAdjustViewBounds(true);
		setScaleType(ScaleType.FIT_CENTER);
		setImage(url);
	}

	public void reload() {
		// A null or empty URL leaves the current picture in place.
		if (mUrl == null || mUrl.length() == 0) {
			return;
		}
		// The stored URL goes through LinkUtil.formatUrl before loading, and every load path ends
		// here.
		ImageLoader.getInstance().displayImage(LinkUtil.formatUrl(mUrl), this);
	}

	/**
	 * Loading a new image does not touch the zoom; only this method returns it to 1.
	 */
	public void reset() {
		mScale = 1f;
		setScaleX(1f);
		setScaleY(1f);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event, even those that ImageView handles afterwards.
		mScaleDetector.onTouchEvent(event);
		// While zoomed or pinching the gesture belongs to the zoom; otherwise clicks and long
		// presses work as usual.
		if (mScale > 1f || mScaleDetector.isInProgress() || event.getPointerCount() > 1) {
			return true;
		}
		return super.onTouchEvent(event);
	}
}
