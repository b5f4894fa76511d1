/*
 * Draws a filled right triangle in the top-right corner of the view, with optional text along its
 * diagonal. The setters store the colour or text and invalidate. onDraw rebuilds the path from the
 * current size each time and reuses one Paint for both the shape and the text.
 */
package wxsh.cardmanager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 右上角三角形状态标签：填充三角形，沿斜边方向画文字
 */
public class MyTriangleView extends View {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path mPath = new Path();
	private String mText = "";
	private int mTextColor = Color.WHITE;
	private int mTriangleColor = Color.parseColor("#46a2b9");

	public MyTriangleView(Context context) {
		super(context);
	}

	public MyTriangleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyTriangleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setText(String text) {
		// Null is stored as empty text, and empty text draws only the triangle.
		mText = text == null ? "" : text;
		invalidate();
	}

	public void setTextColor(int color) {
		mTextColor = color;
		invalidate();
	}

	public void setTriangleColor(int color) {
		mTriangleColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		// Nothing is drawn before the view has a size.
		if (w <= 0 || h <= 0) {
			return;
		}
		mPath.reset();
		// Corners (0,0), (w,0) and (w,h) put the right angle at the top-right, with the hypotenuse
		// running from the top-left to the bottom-right.
		mPath.moveTo(0, 0);
		mPath.lineTo(w, 0);
		mPath.lineTo(w, h);
		mPath.close();
		mPaint.setColor(mTriangleColor);
		canvas.drawPath(mPath, mPaint);

		if (mText.length() > 0) {
			mPaint.setColor(mTextColor);
			mPaint.setTextAlign(Paint.Align.CENTER);
			// Text size is a fifth of the shorter side, for example 20 px in a 100x100 view.
			mPaint.setTextSize(Math.min(w, h) / 5f);
			// Save and restore keep the move and the 45° turn from affecting anything drawn later;
			// in a 100x100 view the text origin is (62, 38).
			canvas.save();
			// The text sits on the line halfway between the hypotenuse and the corner, turned 45°.
			canvas.translate(w * 0.62f, h * 0.38f);
			canvas.rotate(45);
			// Ascent is negative, so this offset moves the baseline down by half the text height
			// and centres the text on the turned line.
			canvas.drawText(mText, 0, -mPaint.getFontMetrics().ascent / 2f, mPaint);
			canvas.restore();
		}
	}
}
