/*
 * Draws a round badge: a circle in the side colour, a slightly smaller circle in the fill colour
 * on top of it, and optional centred text. Each setter stores its value and calls invalidate, so
 * onDraw always paints from the current fields. One Paint is reused and restyled on every draw.
 */
package wxsh.cardmanager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形数字角标：实心圆加一圈边框，中间画文字（如未读数量）
 */
public class MyCircleView extends View {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String mText = "";
	private int mTextColor = Color.WHITE;
	private int mCircleColor = Color.parseColor("#CB2920");
	private int mSideColor = Color.WHITE;

	public MyCircleView(Context context) {
		super(context);
	}

	public MyCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyCircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setText(String text) {
		// Null is stored as empty, which onDraw treats as no text.
		mText = text == null ? "" : text;
		invalidate();
	}

	public void setTextColor(int color) {
		mTextColor = color;
		invalidate();
	}

	public void setCircleColor(int color) {
		mCircleColor = color;
		invalidate();
	}

	public void setSideColor(int color) {
		mSideColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The circle fits the shorter side; for example, a 40x30 view gives centre (20, 15) and
		// radius 15.
		float radius = Math.min(cx, cy);
		// A view that has no size yet draws nothing.
		if (radius <= 0) {
			return;
		}
		// The side is drawn as the full circle, the fill as a circle a tenth smaller on top of it.
		float side = Math.max(1f, radius / 10f);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mSideColor);
		canvas.drawCircle(cx, cy, radius, mPaint);
		mPaint.setColor(mCircleColor);
		// For radius 15 the ring is max(1, 1.5) = 1.5 px wide, so the fill radius is 13.5. Below
		// radius 10 the ring stays 1 px wide.
		canvas.drawCircle(cx, cy, radius - side, mPaint);

		if (mText.length() > 0) {
			mPaint.setColor(mTextColor);
			mPaint.setTextAlign(Paint.Align.CENTER);
			// Longer numbers get a smaller font so they stay inside the circle.
			mPaint.setTextSize(radius * (mText.length() > 2 ? 0.8f : 1.1f));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			// Ascent is negative, so subtracting half of ascent plus descent moves the baseline
			// down and centres the glyphs on cy. With radius 15, "99" is drawn at size 16.5 and
			// "100" at size 12.
			canvas.drawText(mText, cx, cy - (fm.ascent + fm.descent) / 2f, mPaint);
		}
	}
}
