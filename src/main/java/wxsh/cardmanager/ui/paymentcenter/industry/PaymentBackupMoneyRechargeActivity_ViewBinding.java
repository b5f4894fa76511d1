/*
 * Butter Knife view binding for PaymentBackupMoneyRechargeActivity. The constructor looks up each
 * annotated view in source and assigns it to the matching activity field, then wires the back and
 * pay buttons to clickBack and payButton through debouncing click listeners. unbind reverses this
 * by nulling the fields and removing both listeners. It may run only once, because the first call
 * clears target.
 */
package wxsh.cardmanager.ui.paymentcenter.industry;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.cardmanager.R;

public class PaymentBackupMoneyRechargeActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind, which uses the null value to detect a second
     * call.
     */
    private PaymentBackupMoneyRechargeActivity target;

    /**
     * Kept only so that unbind can remove the click listener it installed; payButtonView serves
     * the same purpose for the pay button.
     */
    private View backView;
    private View payButtonView;

    public PaymentBackupMoneyRechargeActivity_ViewBinding(final PaymentBackupMoneyRechargeActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails with an exception naming the quoted field when the id is
        // missing from source or the view has another type, so a layout mismatch shows up when the
        // binding is built.
        target.commonTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'commonTitle'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.payment_product_list_view, "field 'recyclerView'", RecyclerView.class);
        target.aliPayment = Utils.findRequiredViewAsType(source, R.id.alipayment, "field 'aliPayment'", CheckBox.class);
        target.weiPayment = Utils.findRequiredViewAsType(source, R.id.weixinpayment, "field 'weiPayment'", CheckBox.class);

        target.textViewShopName = Utils.findRequiredViewAsType(source, R.id.payment_product_shop_name, "field 'textViewShopName'", TextView.class);
        target.textViewRechargeType = Utils.findRequiredViewAsType(source, R.id.payment_product_recharge_type, "field 'textViewRechargeType'", TextView.class);
        target.textViewRemainingType = Utils.findRequiredViewAsType(source, R.id.payment_product_remaining_type, "field 'textViewRemainingType'", TextView.class);
        target.textViewRemainingValue = Utils.findRequiredViewAsType(source, R.id.payment_product_remaining_value, "field 'textViewRemainingValue'", TextView.class);
        target.textViewPurchaseTypeTitle = Utils.findRequiredViewAsType(source, R.id.payment_product_purchase_type_title, "field 'textViewPurchaseTypeTitle'", TextView.class);
        target.textViewTotalMoney = Utils.findRequiredViewAsType(source, R.id.payment_product_total_money, "field 'textViewTotalMoney'", TextView.class);
        
        target.rlBackUpCheckbox = Utils.findRequiredViewAsType(source, R.id.payment_product_backup_relativeL, "field 'rlBackUpCheckbox'", RelativeLayout.class);
        target.clAllyInputLayout = Utils.findRequiredViewAsType(source, R.id.payment_product_ally_input_layout, "field 'clAllyInputLayout'", ConstraintLayout.class);
        target.allyInputMoneyET = Utils.findRequiredViewAsType(source, R.id.payment_product_ally_input_money, "field 'allyInputMoneyET'", EditText.class);
        target.backup_money_bg = Utils.findRequiredViewAsType(source, R.id.backup_money_bg, "field 'backup_money_bg'", ConstraintLayout.class);

        view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
        backView = view;
        // DebouncingOnClickListener ignores a click that arrives right after one it has just
        // handled, so a quick double tap on pay calls payButton once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.pay_button, "method 'payButton'");
        payButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.payButton();
            }
        });
    }

    @Override
    public void unbind() {
        PaymentBackupMoneyRechargeActivity target = this.target;
        // A second unbind throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field means the activity no longer refers to these views after
        // unbinding.
        target.commonTitle = null;
        target.recyclerView = null;
        target.aliPayment = null;
        target.weiPayment = null;

        target.textViewShopName = null;
        target.textViewRechargeType = null;
        target.textViewRemainingType = null;
        target.textViewRemainingValue = null;
        target.textViewPurchaseTypeTitle = null;
        target.textViewTotalMoney = null;

        target.rlBackUpCheckbox = null;
        target.clAllyInputLayout = null;
        target.allyInputMoneyET = null;
        target.backup_money_bg = null;

        // The listeners are removed before the references are dropped, so the views stop calling
        // back into the activity.
        backView.setOnClickListener(null);
        backView = null;
        payButtonView.setOnClickListener(null);
        payButtonView = null;
    }
}
