/*
 * Shows the payment-success screen. PaySuccessActivity_ViewBinding fills commonTitle and sends the
 * back and open-login taps to the two handlers below.
 */
package wxsh.cardmanager.ui.paymentcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import wxsh.cardmanager.R;
import wxsh.cardmanager.base.BaseNewActivity;
import wxsh.cardmanager.ui.clientnew.NewLoginActivity;

public class PaySuccessActivity extends BaseNewActivity {

    @BindView(R.id.commonbar_title)
    TextView commonTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
    }

    @OnClick(R.id.commonbar_back)
    public void paySuccessClickBack(View v) {
        onBackPressed();
    }


    @OnClick(R.id.open_login)
    public void paySuccessClick(View v) {
        startActivity(new Intent(PaySuccessActivity.this,NewLoginActivity.class));
        // Finishing after starting the login screen removes this screen from the back stack, so
        // pressing Back on the login screen does not return here.
        finish();
    }




}
