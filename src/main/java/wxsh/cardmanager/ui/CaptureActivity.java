package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import wxsh.cardmanager.R;
import wxsh.cardmanager.util.StringUtils;

/**
 * 扫一扫. The "capture" extra says where the decoded text goes: 211 returns it to the caller in the
 * "capture" result extra, anything else (210 from the home) opens CaptureResultActivity with it.
 * No camera decoder runs in this build: a decoded text is handed to handleDecode.
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener {

	private int mCaptureCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mCaptureCode = bundle.getInt("capture");
		}
		findViewById(R.id.activity_capture_backview).setOnClickListener(this);
	}

	public void handleDecode(String result) {
		if (StringUtils.isEmpty(result)) {
			Toast.makeText(this, "无法识别此二维码", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("capture", result);
		if (mCaptureCode == 211) {
			setResult(RESULT_OK, intent);
		} else {
			intent.setClass(this, CaptureResultActivity.class);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
