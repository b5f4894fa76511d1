/*
 * Displays one redeemable product passed in the launching intent: its name, points cost, valid
 * date range, thumbnail and description. onCreate reads the product first, then binds the views
 * and listener, and hideBottomView fills the views. Without a product, the views keep their layout
 * defaults. The only action is the back view, which closes the screen.
 */
package wxsh.cardmanager.ui.clientnew;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import wxsh.cardmanager.BaseApplication;
import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Product;
import wxsh.cardmanager.util.DateUtil;
import wxsh.cardmanager.util.StringUtils;

/**
 * Class description:产品详情
 */

public class NewExchangeDetialsActivity extends NewBaseActivity implements View.OnClickListener {
	private LinearLayout backView;
	private TextView nameText;
	private TextView integralText;
	private TextView timeText;
	private ImageView iconImage;
	private TextView descText;
	private Button cancelBtn;
	private Product product;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integralexchangedetials);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The extra key is spelled "pruduct"; callers must use exactly this key or product
			// stays null.
			product = bundle.getParcelable("pruduct");
		}
		buildDialog();
		handleBack();
		hideBottomView();
	}

	public void buildDialog() {
		backView = (LinearLayout) findViewById(R.id.activity_integralexchangedetials_backview);
		cancelBtn = (Button) findViewById(R.id.activity_integralexchangedetials_cancel);
		// The cancel button in this layout is always hidden on this screen.
		cancelBtn.setVisibility(View.GONE);
		nameText = (TextView) findViewById(R.id.activity_integralexchangedetials_name);
		integralText = (TextView) findViewById(R.id.activity_integralexchangedetials_integral);
		timeText = (TextView) findViewById(R.id.activity_integralexchangedetials_time);
		iconImage = (ImageView) findViewById(R.id.activity_integralexchangedetials_icon);
		descText = (TextView) findViewById(R.id.activity_integralexchangedetials_desc);
	}

	private void handleBack() {
		backView.setOnClickListener(this);
	}

	private void hideBottomView() {
		if (product == null) {
			return;
		}
		nameText.setText(product.getProduct_name());
		// The formatted amount gets the 积分 (points) suffix.
		integralText.setText(StringUtils.formatAmount(product.getIntegral()) + "积分");
		String start_time = DateUtil.formatDate(product.getStart_time(),"yyyy-MM-dd");
		String end_time = DateUtil.formatDate(product.getEnd_time(),"yyyy-MM-dd");
		// Both dates use the yyyy-MM-dd pattern and are joined with ~, giving start~end.
		timeText.setText(start_time + "~" + end_time);
		// The thumbnail loads asynchronously with the application's default display options.
		ImageLoader.getInstance().displayImage(product.getThumb(), iconImage, BaseApplication.getInstance().getDefaultOption());
		descText.setText(product.getProduct_desc());
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_integralexchangedetials_backview:
				this.finish();
				break;
			default:
		}
	}
}
