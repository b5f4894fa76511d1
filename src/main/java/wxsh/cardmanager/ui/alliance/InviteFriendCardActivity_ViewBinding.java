/*
 * Connects the views of the invite-card editing screen to an InviteFriendCardActivity and
 * disconnects them again. The constructor fills the activity's view fields from the source tree.
 * It wires four debounced clicks: next step, back, address selection and industry selection.
 * unbind nulls those fields, detaches the listeners and refuses to run twice.
 */
package wxsh.cardmanager.ui.alliance;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.cardmanager.R;

public class InviteFriendCardActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards marks the binding as spent.
   */
  private InviteFriendCardActivity target;

  /**
   * The four view fields exist only so unbind can reach the views whose click listeners it must
   * remove.
   */
  private View viewNext;

  private View viewBack;

  private View viewAddressSelect;

  private View viewIndustrySelect;

  /**
   * Each lookup is required, so a layout lacking any of these ids makes the constructor throw,
   * with the quoted text naming the missing field or method.
   */
  public InviteFriendCardActivity_ViewBinding(final InviteFriendCardActivity target, View source) {
    this.target = target;

    View view;
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'commonTitle'", TextView.class);
    target.alliance_invite_shop_title = Utils.findRequiredViewAsType(source, R.id.alliance_invite_shop_title, "field 'alliance_invite_shop_title'", TextView.class);
    target.alliance_invite_content = Utils.findRequiredViewAsType(source, R.id.alliance_invite_content, "field 'alliance_invite_content'", EditText.class);
    target.alliance_invite_shop_name = Utils.findRequiredViewAsType(source, R.id.alliance_invite_shop_name, "field 'alliance_invite_shop_name'", TextView.class);
    target.alliance_invite_shop_address = Utils.findRequiredViewAsType(source, R.id.alliance_invite_shop_address, "field 'alliance_invite_shop_address'", TextView.class);
    // One lookup serves both the alliance_invite_next field and the nextStep listener, so they
    // always refer to the same Button.
    view = Utils.findRequiredView(source, R.id.alliance_invite_next, "field 'alliance_invite_next' and method 'nextStep'");
    target.alliance_invite_next = Utils.castView(view, R.id.alliance_invite_next, "field 'alliance_invite_next'", Button.class);
    viewNext = view;
    // The debouncing wrapper suppresses a repeat click that lands before the previous one has been
    // handled, so nextStep is not started twice by a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextStep(p0);
      }
    });
    target.invited_city_title = Utils.findRequiredViewAsType(source, R.id.invited_city_title, "field 'invited_city_title'", TextView.class);
    target.invited_industry_title = Utils.findRequiredViewAsType(source, R.id.invited_industry_title, "field 'invited_industry_title'", TextView.class);
    target.invite_all_ll = Utils.findRequiredViewAsType(source, R.id.invite_all_ll, "field 'invite_all_ll'", LinearLayout.class);
    target.invite_card_address_industry_select_ll = Utils.findRequiredViewAsType(source, R.id.invite_card_address_industry_select_ll, "field 'invite_card_address_industry_select_ll'", LinearLayout.class);
    target.invite_card_rl = Utils.findRequiredViewAsType(source, R.id.invite_card_rl, "field 'invite_card_rl'", RelativeLayout.class);
    // Back, address and industry are bound for clicks only; the activity gets no field for these
    // three views.
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.alliance_invite_address_select, "method 'selectAddress'");
    viewAddressSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectAddress(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.alliance_invite_industry_select, "method 'selectIndustry'");
    viewIndustrySelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectIndustry(p0);
      }
    });
  }

  @Override
  public void unbind() {
    InviteFriendCardActivity target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitle = null;
    target.alliance_invite_shop_title = null;
    target.alliance_invite_content = null;
    target.alliance_invite_shop_name = null;
    target.alliance_invite_shop_address = null;
    target.alliance_invite_next = null;
    target.invited_city_title = null;
    target.invited_industry_title = null;
    target.invite_all_ll = null;
    target.invite_card_address_industry_select_ll = null;
    target.invite_card_rl = null;

    // The anonymous listeners hold the activity, so they are detached as well as the references
    // being dropped; otherwise any view that outlives the activity would keep it reachable.
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewAddressSelect.setOnClickListener(null);
    viewAddressSelect = null;
    viewIndustrySelect.setOnClickListener(null);
    viewIndustrySelect = null;
  }
}
