/*
 * Wires the views of a SearchAllyNewActivity to its fields and click methods, then undoes that
 * wiring. The constructor looks up each view by id in the given source view and casts it into the
 * activity's fields. For each clickable view it stores the view in a private field and installs a
 * debouncing listener that forwards to the activity's method. unbind must run at most once after
 * construction: it clears the activity's view fields and detaches every listener through the
 * stored views, and a second call throws.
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

public class SearchAllyNewActivity_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can clear the activity's fields; the first unbind sets it to null, which
   * is how a repeated call is detected.
   */
  private SearchAllyNewActivity target;

  /**
   * These clickable views are kept only so unbind can remove their listeners; the back view and
   * the three invitation views have no matching field in the activity.
   */
  private View viewSettings;

  private View viewSearchDel;

  private View viewResultBtn;

  private View viewChooseAll;

  private View viewBack;

  private View viewInvitationByStore;

  private View viewInvitationByVip;

  private View viewInvitationByWeChat;

  /**
   * Every lookup is required: if an id is missing from source, the ButterKnife helper throws with
   * the quoted description naming the field or method, so the layout must contain all of these
   * ids.
   */
  public SearchAllyNewActivity_ViewBinding(final SearchAllyNewActivity target, View source) {
    this.target = target;

    View view;
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'commonTitle'", TextView.class);
    // A view that is both a field and a click target is fetched once as a plain View, cast for the
    // field, and the same reference is kept for removing its listener later.
    view = Utils.findRequiredView(source, R.id.commonbar_right_btn, "field 'settingsIV' and method 'clickSetting'");
    target.settingsIV = Utils.castView(view, R.id.commonbar_right_btn, "field 'settingsIV'", ImageView.class);
    viewSettings = view;
    // DebouncingOnClickListener ignores clicks that arrive before it has re-enabled itself after
    // the previous one, so a rapid double tap reaches clickSetting once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSetting(v);
      }
    });
    target.chosenNumberText = Utils.findRequiredViewAsType(source, R.id.alli_search_result_chosen_number_text, "field 'chosenNumberText'", TextView.class);
    target.chosenTypeText = Utils.findRequiredViewAsType(source, R.id.alli_search_result_chosen_type_text, "field 'chosenTypeText'", TextView.class);
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.alli_search_edit, "field 'mEtSearch'", EditText.class);
    target.pullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.fragment_pulltorefresh_listview, "field 'pullToRefreshListView'", PullToRefreshListView.class);
    target.emptyLinearLayout = Utils.findRequiredViewAsType(source, R.id.ally_search_empty_linear_layout, "field 'emptyLinearLayout'", LinearLayout.class);
    target.loadingLinearLayout = Utils.findRequiredViewAsType(source, R.id.search_result_start_loading_lin, "field 'loadingLinearLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.alli_search_edit_del_img, "field 'mIvSearchDel' and method 'clickSearchDel'");
    target.mIvSearchDel = Utils.castView(view, R.id.alli_search_edit_del_img, "field 'mIvSearchDel'", ImageView.class);
    viewSearchDel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSearchDel(v);
      }
    });
    target.invitationsListLL = Utils.findRequiredViewAsType(source, R.id.alli_invitations_list_ll_layout, "field 'invitationsListLL'", LinearLayout.class);
    target.chosenTextLayout = Utils.findRequiredViewAsType(source, R.id.alli_search_result_const_layout, "field 'chosenTextLayout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.activity_alli_search_result_btn, "field 'resultBtn' and method 'clickResultBtn'");
    target.resultBtn = Utils.castView(view, R.id.activity_alli_search_result_btn, "field 'resultBtn'", Button.class);
    viewResultBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike the other handlers, clickResultBtn takes no argument, so the clicked view is not
        // passed on.
        target.clickResultBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.alli_search_result_choose_all_text, "field 'chooseAllText' and method 'clickSelectAll'");
    target.chooseAllText = Utils.castView(view, R.id.alli_search_result_choose_all_text, "field 'chooseAllText'", TextView.class);
    viewChooseAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSelectAll(v);
      }
    });
    // From here on the views are bound for clicks only; the activity gets no field for them.
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.alli_invitation_by_store_ll_layout, "method 'clickInvitationByStore'");
    viewInvitationByStore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickInvitationByStore(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.alli_invitation_by_vip_ll_layout, "method 'clickInvitationByVip'");
    viewInvitationByVip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickInvitationByVip(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.alli_invitation_by_weChat_ll_layout, "method 'clickInvitationByWeChat'");
    viewInvitationByWeChat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickInvitationByWeChat(v);
      }
    });
  }

  @Override
  public void unbind() {
    SearchAllyNewActivity target = this.target;
    // Clearing target before anything else makes any later call fail here instead of touching
    // views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitle = null;
    target.settingsIV = null;
    target.chosenNumberText = null;
    target.chosenTypeText = null;
    target.mEtSearch = null;
    target.pullToRefreshListView = null;
    target.emptyLinearLayout = null;
    target.loadingLinearLayout = null;
    target.mIvSearchDel = null;
    target.invitationsListLL = null;
    target.chosenTextLayout = null;
    target.resultBtn = null;
    target.chooseAllText = null;

    // Removing the listeners stops these views from holding the anonymous listeners, which
    // reference the activity through the captured target.
    viewSettings.setOnClickListener(null);
    viewSettings = null;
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
