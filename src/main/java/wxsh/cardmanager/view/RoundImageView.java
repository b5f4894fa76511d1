/*
 * An ImageView that clips its drawing to the largest circle centred in the view, so whatever
 * ImageView draws appears as a disc.
 */
package wxsh.cardmanager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：按控件内切圆裁剪后再绘制图片
 */
public class RoundImageView extends ImageView {

	private Path mClipPath = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		mClipPath.reset();
		// Rebuilt on every draw so it follows size changes; a 100x80 view gives centre (50, 40)
		// and radius 40.
		mClipPath.addCircle(cx, cy, Math.min(cx, cy), Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mClipPath);
		// The clip has to be in place before ImageView draws; restore removes it afterwards.
		super.onDraw(canvas);
		canvas.restore();
	}
}
