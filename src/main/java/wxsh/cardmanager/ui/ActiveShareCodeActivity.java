package wxsh.cardmanager.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.util.BitmapUtils;
import wxsh.cardmanager.util.StringUtils;

/**
 * 二维码分享: the QR code of an activity or coupon "link" under its "store_name"; a member who
 * shares it ("vip_id") is carried in the link so the share is counted for them.
 */
public class ActiveShareCodeActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active_share_code);
		findViewById(R.id.activity_active_share_code_backview).setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		String link = bundle == null ? null : bundle.getString("link");
		if (StringUtils.isEmpty(link)) {
			finish();
			return;
		}
		String vipId = bundle.getString("vip_id");
		if (!StringUtils.isEmpty(vipId)) {
			link += (link.contains("?") ? "&" : "?") + "vip_id=" + vipId;
		}
		((TextView) findViewById(R.id.activity_active_share_code_name)).setText(bundle.getString("store_name"));
		((ImageView) findViewById(R.id.activity_active_share_code_qrcode)).setImageBitmap(BitmapUtils.createQrBitmap(link));
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
