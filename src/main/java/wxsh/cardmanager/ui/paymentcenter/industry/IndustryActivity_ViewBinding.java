/*
 * Connects IndustryActivity to its layout through ButterKnife. The constructor finds ten views by
 * id and writes them into the activity's fields, then attaches click listeners that call clickBack
 * and payButton. unbind clears both the fields and the listeners. Each lookup throws if the id is
 * missing or the view has another type, so the layout must contain every id used here.
 */
package wxsh.cardmanager.ui.paymentcenter.industry;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.cardmanager.R;

public class IndustryActivity_ViewBinding implements Unbinder {
  private IndustryActivity target;

  /**
   * Held only so unbind can detach the back listener.
   */
  private View backView;

  /**
   * Held only so unbind can detach the pay listener.
   */
  private View payButtonView;

  public IndustryActivity_ViewBinding(final IndustryActivity target, View source) {
    this.target = target;

    // Reused for both views that get click listeners.
    View view;
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'commonTitle'", TextView.class);
    target.package_list = Utils.findRequiredViewAsType(source, R.id.package_list, "field 'package_list'", RecyclerView.class);
    target.aliPayment = Utils.findRequiredViewAsType(source, R.id.alipayment, "field 'aliPayment'", CheckBox.class);
    target.weiPayment = Utils.findRequiredViewAsType(source, R.id.weixinpayment, "field 'weiPayment'", CheckBox.class);
    target.pettyPayment = Utils.findRequiredViewAsType(source, R.id.petty_cash_payment, "field 'pettyPayment'", CheckBox.class);
    target.industry_shop_name = Utils.findRequiredViewAsType(source, R.id.industry_shop_name, "field 'industry_shop_name'", TextView.class);
    target.industry_renew_type = Utils.findRequiredViewAsType(source, R.id.industry_renew_type, "field 'industry_renew_type'", TextView.class);
    target.expiration_time = Utils.findRequiredViewAsType(source, R.id.expiration_time, "field 'expiration_time'", TextView.class);
    target.package_type = Utils.findRequiredViewAsType(source, R.id.package_type, "field 'package_type'", TextView.class);
    target.totalNum = Utils.findRequiredViewAsType(source, R.id.totalNum, "field 'totalNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    backView = view;
    // The debouncing listener drops a click that comes too soon after another, so a double tap
    // runs clickBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_button, "method 'payButton'");
    payButtonView = view;
    // Debounced in the same way, so a quick double tap on pay leads to one payButton call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.payButton(p0);
      }
    });
  }

  @Override
  public void unbind() {
    IndustryActivity target = this.target;
    // A second unbind call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the activity no longer refers to the detached views.
    target.commonTitle = null;
    target.package_list = null;
    target.aliPayment = null;
    target.weiPayment = null;
    target.pettyPayment = null;
    target.industry_shop_name = null;
    target.industry_renew_type = null;
    target.expiration_time = null;
    target.package_type = null;
    target.totalNum = null;

    // Removing the listeners breaks the path from each view back to the activity through its
    // anonymous listener.
    backView.setOnClickListener(null);
    backView = null;
    payButtonView.setOnClickListener(null);
    payButtonView = null;
  }
}
