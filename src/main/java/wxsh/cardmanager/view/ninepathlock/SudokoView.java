/*
 * A 3x3 pattern lock view. Touch positions are hit-tested against the nine circles, and each newly
 * touched circle is added to an ordered path. `onDraw` shows selected circles, the lines between
 * them, and a line to the finger. On ACTION_UP a non-empty path is sent as digits 1–9 to the
 * listener, and the path clears 300 ms later unless a new touch has started.
 */
package wxsh.cardmanager.view.ninepathlock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码：手指依次划过的点按 1-9 编号连成密码，抬起时交给 OnLockFinishListener
 */
public class SudokoView extends View {

	public interface OnLockFinishListener {
		void finish(StringBuilder lockString);
	}

	private OnLockFinishListener mListener;
	/**
	 * Circle indices 0–8 in touch order, each at most once; index 0 is top-left, read row by row.
	 */
	private List<Integer> mPath = new ArrayList<Integer>();
	private float mTouchX, mTouchY;
	private boolean mTouching;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mNormalColor = Color.parseColor("#cccccc");
	private int mSelectedColor = Color.parseColor("#ff9211");

	public SudokoView(Context context) {
		super(context);
	}

	public SudokoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SudokoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnLockFinishListener(OnLockFinishListener listener) {
		mListener = listener;
	}

	private float cell() {
		// The grid is a square of side `min(width, height)`, centered in the view.
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int index) {
		// Example: a 600x900 view has cell 200 and x offset 0, so index 4 has centerX 300. Its
		// centerY is 150 + 300 = 450.
		return (getWidth() - cell() * 3) / 2f + cell() * (index % 3 + 0.5f);
	}

	private float centerY(int index) {
		return (getHeight() - cell() * 3) / 2f + cell() * (index / 3 + 0.5f);
	}

	private float radius() {
		// The drawn circle radius is also the hit radius in `hit()`.
		return cell() * 0.3f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.setStrokeWidth(radius() / 6f);
		for (int i = 0; i < 9; i++) {
			boolean selected = mPath.contains(i);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(selected ? mSelectedColor : mNormalColor);
			canvas.drawCircle(centerX(i), centerY(i), radius(), mPaint);
			if (selected) {
				mPaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(centerX(i), centerY(i), radius() / 3f, mPaint);
			}
		}
		mPaint.setColor(mSelectedColor);
		for (int i = 1; i < mPath.size(); i++) {
			canvas.drawLine(centerX(mPath.get(i - 1)), centerY(mPath.get(i - 1)), centerX(mPath.get(i)), centerY(mPath.get(i)), mPaint);
		}
		// The trailing line to the finger is shown only while touching.
		if (mTouching && !mPath.isEmpty()) {
			int last = mPath.get(mPath.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), mTouchX, mTouchY, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mTouchX = event.getX();
		mTouchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each new touch starts a fresh pattern.
			mPath.clear();
			mTouching = true;
			hit();
			break;
		case MotionEvent.ACTION_MOVE:
			hit();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouching = false;
			// Only ACTION_UP reports; ACTION_CANCEL drops the pattern.
			if (!mPath.isEmpty() && event.getAction() == MotionEvent.ACTION_UP && mListener != null) {
				StringBuilder lockString = new StringBuilder();
				for (int index : mPath) {
					// Indices are shifted to 1–9, so path [0, 4, 8] gives "159".
					lockString.append(index + 1);
				}
				mListener.finish(lockString);
			}
			// The finished pattern stays visible briefly before the pad is cleared.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					// A touch that starts within the delay sets `mTouching`, so this clear is
					// skipped and the new pattern is kept.
					if (!mTouching) {
						mPath.clear();
						invalidate();
					}
				}
			}, 300);
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	private void hit() {
		for (int i = 0; i < 9; i++) {
			float dx = mTouchX - centerX(i);
			float dy = mTouchY - centerY(i);
			// Compares squared distances, so no square root is needed. Already chosen points are
			// skipped, so each point joins at most once.
			if (!mPath.contains(i) && dx * dx + dy * dy <= radius() * radius()) {
				mPath.add(i);
			}
		}
	}
}
