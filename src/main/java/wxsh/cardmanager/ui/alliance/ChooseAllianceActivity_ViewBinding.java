/*
 * Binds the views and click handlers of the alliance-choosing screen onto a ChooseAllianceActivity
 * and later releases them. The constructor looks up each view in the given source tree and stores
 * it in the activity's fields. Seven of those views also get a debounced click listener that
 * forwards to a method on the activity. unbind then clears the activity fields and those
 * listeners, and it may run only once per binding.
 */
package wxsh.cardmanager.ui.alliance;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import wxsh.cardmanager.R;

public class ChooseAllianceActivity_ViewBinding implements Unbinder {
  /**
   * Set to the bound activity by the constructor and nulled by unbind, so a null value here means
   * the binding has already been released.
   */
  private ChooseAllianceActivity target;

  /**
   * Each view field below keeps a clicked view only so unbind can remove its listener; some of
   * these views have no field on the activity at all.
   */
  private View viewSearchDel;

  private View viewResultBtn;

  private View viewChooseAll;

  private View viewBack;

  private View viewInvitationByStore;

  private View viewInvitationByVip;

  private View viewInvitationByWeChat;

  /**
   * Every lookup is required: Butter Knife's Utils throws if an id is missing from source or has
   * the wrong type, and the quoted string names the field or method in that error.
   */
  public ChooseAllianceActivity_ViewBinding(final ChooseAllianceActivity target, View source) {
    this.target = target;

    View view;
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'commonTitle'", TextView.class);
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.alli_search_edit, "field 'mEtSearch'", EditText.class);
    // The view is found once and then cast, because the same instance both fills mIvSearchDel and
    // receives the click listener.
    view = Utils.findRequiredView(source, R.id.alli_search_edit_del_img, "field 'mIvSearchDel' and method 'clickSearchDel'");
    target.mIvSearchDel = Utils.castView(view, R.id.alli_search_edit_del_img, "field 'mIvSearchDel'", ImageView.class);
    viewSearchDel = view;
    // DebouncingOnClickListener drops a second click that arrives before the first one has been
    // handled, so a double tap calls clickSearchDel once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSearchDel(p0);
      }
    });
    target.invitationsListLL = Utils.findRequiredViewAsType(source, R.id.alli_invitations_list_ll_layout, "field 'invitationsListLL'", LinearLayout.class);
    target.pullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.fragment_pulltorefresh_listview, "field 'pullToRefreshListView'", PullToRefreshListView.class);
    target.chosenTextLayout = Utils.findRequiredViewAsType(source, R.id.alli_search_result_const_layout, "field 'chosenTextLayout'", ConstraintLayout.class);
    target.chosenNumberText = Utils.findRequiredViewAsType(source, R.id.alli_search_result_chosen_number_text, "field 'chosenNumberText'", TextView.class);
    target.alli_search_result_chosen_type_text = Utils.findRequiredViewAsType(source, R.id.alli_search_result_chosen_type_text, "field 'alli_search_result_chosen_type_text'", TextView.class);
    view = Utils.findRequiredView(source, R.id.activity_alli_search_result_btn, "field 'resultBtn' and method 'clickResultBtn'");
    target.resultBtn = Utils.castView(view, R.id.activity_alli_search_result_btn, "field 'resultBtn'", Button.class);
    viewResultBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other handlers, clickResultBtn takes no arguments, so the clicked view is not
        // passed on.
        target.clickResultBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.alli_search_result_choose_all_text, "field 'chooseAllText' and method 'clickSelectAll'");
    target.chooseAllText = Utils.castView(view, R.id.alli_search_result_choose_all_text, "field 'chooseAllText'", TextView.class);
    viewChooseAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSelectAll(p0);
      }
    });
    target.emptyLinearLayout = Utils.findRequiredViewAsType(source, R.id.ally_search_empty_linear_layout, "field 'emptyLinearLayout'", LinearLayout.class);
    target.loadingLinearLayout = Utils.findRequiredViewAsType(source, R.id.search_result_start_loading_lin, "field 'loadingLinearLayout'", LinearLayout.class);
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.alli_search_edit_const_layout, "field 'searchLayout'", ConstraintLayout.class);
    target.emptyNoticeText = Utils.findRequiredViewAsType(source, R.id.notice_text, "field 'emptyNoticeText'", TextView.class);
    // The back layout has no field on the activity; it is looked up only to attach the clickBack
    // listener.
    view = Utils.findRequiredView(source, R.id.back_linear_layout, "method 'clickBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_invitation_type_merchant_linear, "method 'clickInvitationByStore'");
    viewInvitationByStore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInvitationByStore(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_invitation_type_vip_linear, "method 'clickInvitationByVip'");
    viewInvitationByVip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInvitationByVip(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_invitation_type_wechat_linear, "method 'clickInvitationByWeChat'");
    viewInvitationByWeChat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInvitationByWeChat(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChooseAllianceActivity target = this.target;
    // A second unbind on the same binding fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first means that even if a later step throws, the binding already counts
    // as released.
    this.target = null;

    target.commonTitle = null;
    target.mEtSearch = null;
    target.mIvSearchDel = null;
    target.invitationsListLL = null;
    target.pullToRefreshListView = null;
    target.chosenTextLayout = null;
    target.chosenNumberText = null;
    target.alli_search_result_chosen_type_text = null;
    target.resultBtn = null;
    target.chooseAllText = null;
    target.emptyLinearLayout = null;
    target.loadingLinearLayout = null;
    target.searchLayout = null;
    target.emptyNoticeText = null;

    // Removing each listener breaks the link from the view back to the activity through the
    // anonymous listener, so a view that outlives the activity cannot keep it alive or call into
    // it.
    viewSearchDel.setOnClickListener(null);
    viewSearchDel = null;
    viewResultBtn.setOnClickListener(null);
    viewResultBtn = null;
    viewChooseAll.setOnClickListener(null);
    viewChooseAll = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewInvitationByStore.setOnClickListener(null);
    viewInvitationByStore = null;
    viewInvitationByVip.setOnClickListener(null);
    viewInvitationByVip = null;
    viewInvitationByWeChat.setOnClickListener(null);
    viewInvitationByWeChat = null;
  }
}
