/*
 * Draws a CompoundButton as a rounded track with a round white thumb whose position, mProgress,
 * follows the checked state, animated over 200 ms when the view is attached to a window. The
 * listener is kept in mListener as well as in the base class, so setChecked(checked, trigger) can
 * detach it for one change and reattach it.
 */
package wxsh.cardmanager.view.switchbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：圆角轨道加圆形滑块，开为橙色、关为灰色，点击切换；setChecked(checked, trigger)
 * 可选择是否通知监听器
 */
public class SwitchButton extends CompoundButton {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();
	private int mOnColor = Color.parseColor("#ff9211");
	private int mOffColor = Color.parseColor("#dddddd");
	/**
	 * 滑块位置：0 在左（关），1 在右（开）
	 */
	private float mProgress;
	private ValueAnimator mAnimator;
	/**
	 * Own copy of the listener, because the base class does not expose the one it holds.
	 */
	private OnCheckedChangeListener mListener;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setButtonDrawable(null);
		setBackground(null);
		// Syncs the thumb with any checked state set during construction, without animation.
		mProgress = isChecked() ? 1f : 0f;
	}

	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
		super.setOnCheckedChangeListener(listener);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// Before attachment there is nothing to animate, so the thumb jumps straight to its end.
		slide(checked, isAttachedToWindow());
	}

	/**
	 * trigger false sets the state without calling the listener: the screens use it to show a
	 * stored value or to put a switch back, not as a user's change.
	 */
	public void setChecked(boolean checked, boolean trigger) {
		// Swap, set, then restore: later taps notify mListener again whichever trigger was used.
		super.setOnCheckedChangeListener(trigger ? mListener : null);
		setChecked(checked);
		super.setOnCheckedChangeListener(mListener);
	}

	private void slide(boolean checked, boolean animate) {
		float target = checked ? 1f : 0f;
		// A running slide is cancelled so two animators never write mProgress, and the new slide
		// starts wherever the thumb stopped.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// When the thumb is already at the target, no animator is started.
		if (animate && mProgress != target) {
			mAnimator = ValueAnimator.ofFloat(mProgress, target);
			mAnimator.setDuration(200);
			mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					mProgress = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			mAnimator.start();
		} else {
			mProgress = target;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Defaults to 50×30 dp, such as 150×90 px at density 3, unless the parent's measure spec
		// requires otherwise.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec), resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float radius = h / 2f;
		mRect.set(left, top, left + w, top + h);
		// The track switches colour at the midpoint of the slide rather than blending.
		mPaint.setColor(mProgress > 0.5f ? mOnColor : mOffColor);
		if (!isEnabled()) {
			// setColor also resets alpha, so only the track is dimmed: the thumb's setColor(WHITE)
			// brings back full opacity.
			mPaint.setAlpha(128);
		}
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		float inset = Math.max(2f, h / 15f);
		// The thumb centre runs from left + radius to left + w − radius: with w 150 and h 90 the
		// radius is 45 and it moves from 45 to 105, and inset 6 leaves a 39 px thumb.
		float cx = left + radius + (w - 2 * radius) * mProgress;
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(cx, top + radius, radius - inset, mPaint);
	}
}
