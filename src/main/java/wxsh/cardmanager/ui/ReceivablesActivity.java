/*
 * Reads an amount and forwards it to one of two payment screens, chosen by which button was
 * pressed, while the back view only closes. The amount travels as formatted text beside fixed
 * code, type and typestatues extras, and this screen finishes right after starting the next one,
 * so going back from there skips it.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import wxsh.cardmanager.R;
import wxsh.cardmanager.util.StringUtils;

/**
 * 收款: enter an amount, then show the Alipay code (AlipayQrCodeActivity) or the member-card
 * collection code (CollectionCodeActivity) for it. Both screens take code 103 and the amount.
 */
public class ReceivablesActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEtMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receivables);
		mEtMoney = (EditText) findViewById(R.id.activity_receivables_money);
		findViewById(R.id.activity_receivables_backview).setOnClickListener(this);
		findViewById(R.id.activity_receivables_alipay).setOnClickListener(this);
		findViewById(R.id.activity_receivables_vipcard).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.activity_receivables_backview) {
			finish();
			return;
		}
		// Starting at 0 lets an empty or unparsable field, which throws before assignment, fall
		// into the same refusal as a zero or negative amount; for example "" or "abc" leaves 0 and
		// shows the prompt.
		double money = 0;
		try {
			money = Double.parseDouble(mEtMoney.getText().toString().trim());
		} catch (NumberFormatException e) {
			// an empty or malformed amount is refused below
		}
		if (money <= 0) {
			Toast.makeText(this, "请输入收款金额", Toast.LENGTH_SHORT).show();
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putInt("code", 103);
		bundle.putString("pay_money", StringUtils.formatMoney(money));
		bundle.putString("type", "0");
		bundle.putString("typestatues", "1");
		// Only the alipay button goes to AlipayQrCodeActivity; any other click reaching here, the
		// vipcard button, goes to CollectionCodeActivity.
		Intent intent = new Intent(this, v.getId() == R.id.activity_receivables_alipay
				? AlipayQrCodeActivity.class : CollectionCodeActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
}
