/*
 * Connects AllyMyShopActivity to its layout. The constructor looks up six views by id and stores
 * them in the activity's fields, failing if any is missing or of the wrong type. It also routes
 * back-button clicks to clickBack through a debouncing listener. unbind undoes this and works only
 * once, because a second call finds the target cleared and throws.
 */
package wxsh.cardmanager.ui.alliance;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvemex.thirdpart.excelpanel.ExcelPanel;

import wxsh.cardmanager.R;

public class AllyMyShopActivity_ViewBinding implements Unbinder {
  private AllyMyShopActivity target;

  /**
   * Kept so unbind can detach the click listener from the back button.
   */
  private View backView;

  public AllyMyShopActivity_ViewBinding(final AllyMyShopActivity target, View source) {
    this.target = target;

    View view;
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'commonTitle'", TextView.class);
    target.ally_coupon_total = Utils.findRequiredViewAsType(source, R.id.ally_coupon_total, "field 'ally_coupon_total'", TextView.class);
    target.ally_coupon_has = Utils.findRequiredViewAsType(source, R.id.ally_coupon_has, "field 'ally_coupon_has'", TextView.class);
    target.ally_coupon_use = Utils.findRequiredViewAsType(source, R.id.ally_coupon_use, "field 'ally_coupon_use'", TextView.class);
    target.ally_myshop_detail = Utils.findRequiredViewAsType(source, R.id.ally_myshop_detail, "field 'ally_myshop_detail'", TextView.class);
    target.enrollExcelView = Utils.findRequiredViewAsType(source, R.id.enroll_excel, "field 'enrollExcelView'", ExcelPanel.class);
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    backView = view;
    // DebouncingOnClickListener filters out rapid repeat clicks before they reach clickBack.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AllyMyShopActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind call hits the exception above.
    this.target = null;

    target.commonTitle = null;
    target.ally_coupon_total = null;
    target.ally_coupon_has = null;
    target.ally_coupon_use = null;
    target.ally_myshop_detail = null;
    target.enrollExcelView = null;

    // Removing the listener drops the anonymous class's hold on the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
