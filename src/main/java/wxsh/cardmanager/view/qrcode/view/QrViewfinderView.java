/*
 * Draws a scan overlay: four translucent black strips around a centred square frame, orange corner
 * brackets on the frame, and yellow dots for up to twenty recent candidate points. getFrame alone
 * decides where the square sits, so callers and onDraw agree on it. Points arrive through
 * addPossibleResultPoint and are drawn offset by the frame's top-left corner.
 */
package wxsh.cardmanager.view.qrcode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫码取景框：中间正方形扫描区外罩半透明黑色，四角描边，并画出解码器找到的候选点
 */
public final class QrViewfinderView extends View {

	/**
	 * Cap on stored points; once it is passed the oldest point is dropped.
	 */
	private static final int MAX_POINTS = 20;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<ResultPoint> mPossiblePoints = new ArrayList<ResultPoint>();

	public QrViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 扫描区：居中、边长为较短边的 60%
	 */
	public Rect getFrame() {
		// A 1080×1920 view gives side 648, left 216 and top 636; before layout the size is 0 and
		// the frame is empty.
		int side = Math.min(getWidth(), getHeight()) * 3 / 5;
		int left = (getWidth() - side) / 2;
		int top = (getHeight() - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}

	public void addPossibleResultPoint(ResultPoint point) {
		// The list is shared with onDraw, so both lock it, and postInvalidate may be called from
		// any thread.
		synchronized (mPossiblePoints) {
			mPossiblePoints.add(point);
			if (mPossiblePoints.size() > MAX_POINTS) {
				mPossiblePoints.remove(0);
			}
		}
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect frame = getFrame();
		int w = getWidth();
		int h = getHeight();
		mPaint.setStyle(Paint.Style.FILL);
		// Alpha 0x60 is 96 of 255, so the strips darken by about 38%.
		mPaint.setColor(0x60000000);
		// The strips cover above, below, left and right of the frame without overlapping, so the
		// shade is even.
		canvas.drawRect(0, 0, w, frame.top, mPaint);
		canvas.drawRect(0, frame.bottom, w, h, mPaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
		canvas.drawRect(frame.right, frame.top, w, frame.bottom, mPaint);

		// Arms are a tenth of the side and their thickness a sixth of that, at least 4 px: side
		// 648 gives arms of 64 and thickness 10.
		int len = frame.width() / 10;
		int thick = Math.max(4, len / 6);
		mPaint.setColor(Color.parseColor("#ff9211"));
		canvas.drawRect(frame.left, frame.top, frame.left + len, frame.top + thick, mPaint);
		canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + len, mPaint);
		canvas.drawRect(frame.right - len, frame.top, frame.right, frame.top + thick, mPaint);
		canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + len, mPaint);
		canvas.drawRect(frame.left, frame.bottom - thick, frame.left + len, frame.bottom, mPaint);
		canvas.drawRect(frame.left, frame.bottom - len, frame.left + thick, frame.bottom, mPaint);
		canvas.drawRect(frame.right - len, frame.bottom - thick, frame.right, frame.bottom, mPaint);
		canvas.drawRect(frame.right - thick, frame.bottom - len, frame.right, frame.bottom, mPaint);

		mPaint.setColor(Color.YELLOW);
		synchronized (mPossiblePoints) {
			// The decoder reports points in scan-area coordinates.
			for (ResultPoint point : mPossiblePoints) {
				canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6, mPaint);
			}
		}
	}
}
