/*
 * Shows one code full-screen, built from the "code" extra: type 81 draws a barcode turned a
 * quarter turn with its text below, and any other type draws a QR code alone. A tap anywhere on
 * the content view closes the screen, and finish always applies the zoom transition.
 */
package wxsh.cardmanager.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.util.BitmapUtils;

/**
 * 放大显示收款二维码（type 82）或条形码（type 81，横放），点击任意处返回
 */
public class QrBigImageActivity extends BaseActivity implements View.OnClickListener {

	public static final int TYPE_BARCODE = 81;
	public static final int TYPE_QRCODE = 82;

	private LinearLayout mLlContent;
	private ImageView mIvCode;
	private TextView mTvCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrbigimage);
		mLlContent = (LinearLayout) findViewById(R.id.activity_qrbigimage_contentview);
		mIvCode = (ImageView) findViewById(R.id.activity_qrbigimage_img);
		mTvCode = (TextView) findViewById(R.id.activity_qrbigimage_code);
		mLlContent.setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		// With no extras there is nothing to draw, so the screen closes at once.
		if (bundle == null) {
			finish();
			return;
		}
		String code = bundle.getString("code");
		// A missing type reads as 0 from getInt, so anything but 81, absent included, takes the QR
		// branch.
		if (bundle.getInt("type") == TYPE_BARCODE) {
			Bitmap barcode = BitmapUtils.createBarcode(code);
			if (barcode != null) {
				// Rotating by 90 and copying into a new bitmap turns the wide barcode to run down
				// the screen; when createBarcode gives null the ImageView is just cleared.
				Matrix matrix = new Matrix();
				matrix.postRotate(90);
				barcode = Bitmap.createBitmap(barcode, 0, 0, barcode.getWidth(), barcode.getHeight(), matrix, true);
			}
			mIvCode.setImageBitmap(barcode);
			mTvCode.setText(code);
		} else {
			mIvCode.setImageBitmap(BitmapUtils.createQrCode(code));
			// Only the barcode branch shows the code text; the QR branch hides that row.
			mTvCode.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.act_zoomin, R.anim.act_zoomout);
	}
}
