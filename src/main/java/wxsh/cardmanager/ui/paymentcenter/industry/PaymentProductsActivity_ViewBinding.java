/*
 * Connects PaymentProductsActivity to its layout: the constructor looks up each @BindView field by
 * id and attaches debounced click listeners for the back, pay and right-title actions, and unbind
 * undoes all of it. Lookups go through Butterknife's required-view helpers, so a missing id or a
 * wrong view type fails at bind time with the quoted description naming the field or method. The
 * three clickable views are held in fields only so unbind can remove their listeners.
 */
package wxsh.cardmanager.ui.paymentcenter.industry;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.cardmanager.R;

public class PaymentProductsActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind finds it null and throws.
   */
  private PaymentProductsActivity target;

  private View viewCommonBack;

  private View viewPayButton;

  private View viewCommonRightText;

  /**
   * Each clickable view is assigned to view, stored and given its listener before view is reused
   * for the next id.
   */
  public PaymentProductsActivity_ViewBinding(final PaymentProductsActivity target, View source) {
    this.target = target;

    View view;
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'commonTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.payment_product_list_view, "field 'recyclerView'", RecyclerView.class);
    // This id is both a field and a click target, so it is found once as a plain View, then cast
    // for the field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.commonbar_right_text, "field 'commonRightText' and method 'showUseStatus'");
    target.commonRightText = Utils.castView(view, R.id.commonbar_right_text, "field 'commonRightText'", TextView.class);
    viewCommonRightText = view;
    // DebouncingOnClickListener ignores clicks that arrive before the first one has been handled,
    // so a double tap does not start two actions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showUseStatus(clicked);
      }
    });
    target.aliPayment = Utils.findRequiredViewAsType(source, R.id.alipayment, "field 'aliPayment'", CheckBox.class);
    target.weiPayment = Utils.findRequiredViewAsType(source, R.id.weixinpayment, "field 'weiPayment'", CheckBox.class);
    target.backUpMoneyPayment = Utils.findRequiredViewAsType(source, R.id.backup_money_payment, "field 'backUpMoneyPayment'", CheckBox.class);
    target.textViewShopName = Utils.findRequiredViewAsType(source, R.id.payment_product_shop_name, "field 'textViewShopName'", TextView.class);
    target.textViewRechargeType = Utils.findRequiredViewAsType(source, R.id.payment_product_recharge_type, "field 'textViewRechargeType'", TextView.class);
    target.textViewRemainingType = Utils.findRequiredViewAsType(source, R.id.payment_product_remaining_type, "field 'textViewRemainingType'", TextView.class);
    target.textViewRemainingValue = Utils.findRequiredViewAsType(source, R.id.payment_product_remaining_value, "field 'textViewRemainingValue'", TextView.class);
    target.textViewPurchaseTypeTitle = Utils.findRequiredViewAsType(source, R.id.payment_product_purchase_type_title, "field 'textViewPurchaseTypeTitle'", TextView.class);
    target.textViewTotalMoney = Utils.findRequiredViewAsType(source, R.id.payment_product_total_money, "field 'textViewTotalMoney'", TextView.class);
    target.lLAllyTopMsg = Utils.findRequiredViewAsType(source, R.id.payment_product_ally_top_msg, "field 'lLAllyTopMsg'", TextView.class);
    target.rlBackUpCheckbox = Utils.findRequiredViewAsType(source, R.id.payment_product_backup_relativeL, "field 'rlBackUpCheckbox'", RelativeLayout.class);
    target.clAllyInputLayout = Utils.findRequiredViewAsType(source, R.id.payment_product_ally_input_layout, "field 'clAllyInputLayout'", ConstraintLayout.class);
    target.allyInputMoneyET = Utils.findRequiredViewAsType(source, R.id.payment_product_ally_input_money, "field 'allyInputMoneyET'", EditText.class);
    target.methodsLayout = Utils.findRequiredViewAsType(source, R.id.payment_product_methods_layout, "field 'methodsLayout'", LinearLayout.class);
    // Only the clickBack method needs this id, with no field, so the view is looked up without a
    // cast.
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    viewCommonBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBack(clicked);
      }
    });
    // Clicks go to payButton, which may open a confirm dialog before requesting payment.
    view = Utils.findRequiredView(source, R.id.pay_button, "method 'payButton'");
    viewPayButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.payButton(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    PaymentProductsActivity target = this.target;
    // Guards against a second unbind on the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitle = null;
    target.recyclerView = null;
    target.commonRightText = null;
    target.aliPayment = null;
    target.weiPayment = null;
    target.backUpMoneyPayment = null;
    target.textViewShopName = null;
    target.textViewRechargeType = null;
    target.textViewRemainingType = null;
    target.textViewRemainingValue = null;
    target.textViewPurchaseTypeTitle = null;
    target.textViewTotalMoney = null;
    target.lLAllyTopMsg = null;
    target.rlBackUpCheckbox = null;
    target.clAllyInputLayout = null;
    target.allyInputMoneyET = null;
    target.methodsLayout = null;

    // Removing the listeners drops the anonymous classes that hold target, so the views no longer
    // keep the activity reachable.
    viewCommonRightText.setOnClickListener(null);
    viewCommonRightText = null;
    viewCommonBack.setOnClickListener(null);
    viewCommonBack = null;
    viewPayButton.setOnClickListener(null);
    viewPayButton = null;
  }
}
