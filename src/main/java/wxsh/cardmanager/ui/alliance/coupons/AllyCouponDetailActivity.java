/*
 * Shows one alliance coupon passed in the launching intent under "coupon", reloads it through
 * TicketStorePresenter and puts a detail fragment below the title bar. onCreate reads the ticket
 * and the edit type, binds the views, and starts loadTicket only when a ticket came in; otherwise
 * it shows an error toast and no detail appears. When the presenter calls showTicket, the loaded
 * ticket replaces the passed one, the edit text becomes visible for status 1, and the fragment is
 * chosen by ticket type. Tapping edit opens the add/edit screen with the current ticket and edit
 * type.
 */
package wxsh.cardmanager.ui.alliance.coupons;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Ticket;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.mvp.MvpActivity;
import wxsh.cardmanager.mvp.coupon.detail.TicketStorePresenter;
import wxsh.cardmanager.mvp.coupon.detail.TicketStoreView;
import wxsh.cardmanager.ui.alliance.fragment.AllyCouponCashTicketDetailFragment;
import wxsh.cardmanager.ui.alliance.fragment.AllyCouponProductDetailFragment;
import wxsh.cardmanager.util.ActivityStack;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.util.ToastUtil;
import wxsh.cardmanager.util.dialog.DialogUtils;

public class AllyCouponDetailActivity extends MvpActivity implements View.OnClickListener , TicketStoreView {

    private TextView titleText;
    private TextView rightText;

    private LinearLayout backLayout;

    //上一个页面传递进来的ticket
    private Ticket ticket;

    //优惠券是优惠券（产品券）还是代金券：代金券001，产品券002
    private String productTicketType = "002";
    private String cashTicketType = "001";

    /**
     * Defaults to 0 when the extra is absent, and is passed on unchanged to the detail fragment
     * and to the edit screen.
     */
    private int editType = 0;

    public static int requestCodeEdit = 101;
    public static int requestCodeDelete = 102;
    public static int requestCodeCopy = 103;
    public static final int REQUEST_USE_RULE = 104;
    public static final int REQUEST_PRODUCT_DETAIL = 105;

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alli_coupon_detail);

        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            // Without extras, ticket and editType keep their defaults, null and 0, and the null
            // ticket leads to the error toast below.
            ticket = (Ticket) extras.getParcelable("coupon");
            editType = extras.getInt("key_bundle_ally_enter_coupon_edit_type", 0);
        }
        findViews();
        bindListeners();
        // to load the coupon detail data
        if (ticket != null) {
            // The loading indicator stays until the presenter calls showTicket, showError or
            // showRetry, each of which hides it.
            this.showLoading();
            ((TicketStorePresenter) presenter).loadTicket(ticket);
        } else {
            // 不存在优惠券
            String string =  "错误，没有传优惠券的值，mTicket为null";
            ToastUtil.showError(string);
        }
    }




    @Override
    protected void onResume() {
        super.onResume();

    }

    protected TicketStorePresenter buildPresenter() {
        return new TicketStorePresenter(this);
    }

    private void findViews() {
        titleText = (TextView) findViewById(R.id.commonbar_title);
        backLayout = (LinearLayout) findViewById(R.id.commonbar_back);
        rightText = (TextView) findViewById(R.id.commonbar_right_text);
        rightText.setText("编辑");

        titleText.setText("商盟优惠券");
    }

    private void bindListeners() {
        backLayout.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    /**
     * Needs a non-null ticket because it reads the ticket type; it is reached only from
     * showTicket, and replace swaps out any fragment already in the container.
     */
    private void showDetailFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        AllyCouponProductDetailFragment productDetailFragment = new AllyCouponProductDetailFragment();
        AllyCouponCashTicketDetailFragment cashTicketDetailFragment = new AllyCouponCashTicketDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("coupon", ticket);
        bundle.putInt("key_bundle_ally_enter_coupon_edit_type", editType);
        // Example: type "002" shows the product fragment with the coupon and edit type; "001" or
        // any other value shows the cash-ticket fragment with the publish-detail flag also set to
        // true.
        if (StringUtils.isEqual(productTicketType, ticket.getTicket_type())) {
            productDetailFragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.ally_coupon_detail_fragment, productDetailFragment);
        } else {
            bundle.putBoolean("key_bundle_ally_coupon_publish_detail", true);
            cashTicketDetailFragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.ally_coupon_detail_fragment, cashTicketDetailFragment);
        }
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.commonbar_back) {
            onBackPressed();
        } else if (i == R.id.commonbar_right_text) {
            // Any add/edit screen already on the stack is finished before the new one is started.
            if (ActivityStack.getInstance().hasActivity(AllyCouponAddOrEditActivity.class)) {
                ActivityStack.getInstance().finishActivity(AllyCouponAddOrEditActivity.class);
            }
            Intent intent = new Intent(this, AllyCouponAddOrEditActivity.class);
            // The ticket sent on is the one last given by showTicket, or the passed-in one if
            // loading has not finished.
            intent.putExtra("coupon", ticket);
            intent.putExtra("key_bundle_ally_enter_coupon_edit_type", editType);
            startActivity(intent);
        }
    }

    @Override
    public void showError(String error) {
        hideLoading();
        // A presenter error is only shown as a toast; no detail fragment is added.
        ToastUtil.showMessage(error);
    }

    @Override
    public void showTicket(Ticket ticket) {
        // The presenter's ticket replaces the one from the intent, so the fragment arguments and
        // the edit screen use the loaded data.
        this.ticket = ticket;
        hideLoading();
        // Only status 1 makes the edit text visible; for any other status its visibility stays as
        // the layout set it.
        if (1 == this.ticket.getStatus()) {
            rightText.setVisibility(View.VISIBLE);
        }
        this.showDetailFragment();
    }

    @Override
    public void showRetry() {
        hideLoading();
        DialogUtils.showErrorDialog(this, AllyCouponDetailActivity.class);
    }

    @Override
    public void onSuccess() {

    }


}
