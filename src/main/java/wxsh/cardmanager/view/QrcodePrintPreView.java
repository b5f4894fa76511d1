/*
 * Previews a printed code on a white slip. The content string is encoded as a QR code or a
 * CODE_128 barcode, drawn cell by cell, with the content as a caption below it. Both setters store
 * their value and re-encode, so the cached matrix matches the latest content and type whichever is
 * set first. onDraw only scales and paints that matrix.
 */
package wxsh.cardmanager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

/**
 * 收款码打印预览：白色小票上画出收款内容的二维码（或条形码），下方打印内容文字
 */
public class QrcodePrintPreView extends View {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String mContent;
	private boolean mBarcode;
	private BitMatrix mMatrix;

	public QrcodePrintPreView(Context context) {
		super(context);
	}

	public QrcodePrintPreView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPrintContent(String content) {
		mContent = content;
		encode();
	}

	/**
	 * @param barcode true 打印条形码，false 打印二维码
	 */
	public void setPrintContentByType(boolean barcode) {
		mBarcode = barcode;
		encode();
	}

	private void encode() {
		// Clearing first means that empty content or a failed encode draws no code at all.
		mMatrix = null;
		if (mContent != null && mContent.length() > 0) {
			try {
				// A size of 0 by 0 asks ZXing for its smallest matrix, so the scaling in onDraw
				// alone decides the drawn size.
				mMatrix = mBarcode
						? new MultiFormatWriter().encode(mContent, BarcodeFormat.CODE_128, 0, 0)
						: new MultiFormatWriter().encode(mContent, BarcodeFormat.QR_CODE, 0, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		canvas.drawColor(Color.WHITE);
		mPaint.setColor(Color.BLACK);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// Text size is a 24th of the width, at least 12 px; a view 480 px wide gives 20.
		mPaint.setTextSize(Math.max(12f, w / 24f));
		// Two text heights are reserved at the bottom for the caption, and none when there is no
		// content.
		float textHeight = mContent == null ? 0 : mPaint.getTextSize() * 2;
		if (mMatrix != null) {
			int cols = mMatrix.getWidth();
			int rows = mMatrix.getHeight();
			float areaW = w * 0.8f;
			// A barcode gets half the height above the caption. A QR code gets a square 90% of the
			// smaller of 80% of the width and the free height.
			float areaH = mBarcode ? (h - textHeight) * 0.5f : Math.min(areaW, h - textHeight) * 0.9f;
			// Barcode bars stretch to fill width and height independently, while QR cells stay
			// square. Example: a 25-module QR code in a 480x600 view gives areaW 384, areaH 345.6
			// and cells of about 13.8 px.
			float cell = mBarcode ? areaW / cols : Math.min(areaW, areaH) / cols;
			float cellH = mBarcode ? areaH / rows : cell;
			float left = (w - cell * cols) / 2f;
			// The code is centred horizontally, and vertically within the space above the caption.
			float top = (h - textHeight - cellH * rows) / 2f;
			for (int y = 0; y < rows; y++) {
				for (int x = 0; x < cols; x++) {
					if (mMatrix.get(x, y)) {
						canvas.drawRect(left + x * cell, top + y * cellH, left + (x + 1) * cell, top + (y + 1) * cellH, mPaint);
					}
				}
			}
		}
		if (mContent != null) {
			// The caption baseline sits a third of the reserved height above the bottom edge.
			canvas.drawText(mContent, w / 2f, h - textHeight / 3f, mPaint);
		}
	}
}
