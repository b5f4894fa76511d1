/*
 * Binds an AllyDetailActivity to its layout. The constructor looks up each view by resource id
 * under the given root and stores it in the activity's fields. It also attaches debounced click
 * listeners that forward to the activity's click handlers. Seven clickable views are also kept in
 * this object's own fields so that unbind can later detach their listeners. Construction must
 * finish before the activity reads any bound field. Unbind may run only once, and afterwards those
 * fields are null and clicks no longer reach the activity.
 */
package wxsh.cardmanager.ui.alliance;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.cardmanager.R;
import wxsh.cardmanager.view.CountDownView;
import wxsh.cardmanager.view.RoundImageView;

public class AllyDetailActivity_ViewBinding implements Unbinder {
  /**
   * The target is non-null from construction until unbind, and unbind uses it as the flag that
   * tells whether bindings were already cleared.
   */
  private AllyDetailActivity target;

  /**
   * This reference is kept only so unbind can remove the listener, since the activity's own field
   * for the same view is nulled in that same call.
   */
  private View invitationButtonView;

  private View noticeLinView;

  /**
   * The back, location, call, receive and nopass views have no field on the activity, so these
   * references are the only handles used to detach their listeners.
   */
  private View backView;

  private View locationView;

  private View phoneCallView;

  private View receiveInvitationView;

  private View nopassInvitationView;

  /**
   * Every id must exist under source with the stated type. Otherwise Utils throws, and the quoted
   * description names the field or method that needed the view, so the layout must contain all of
   * them.
   */
  public AllyDetailActivity_ViewBinding(final AllyDetailActivity target, View source) {
    this.target = target;

    // This temporary is reused for each view that needs both a field and a listener, or only a
    // listener.
    View view;
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'commonTitle'", TextView.class);
    target.mRVLogo = Utils.findRequiredViewAsType(source, R.id.ally_detail_store_logo, "field 'mRVLogo'", RoundImageView.class);
    target.mTvStoreCategory = Utils.findRequiredViewAsType(source, R.id.ally_detail_store_category, "field 'mTvStoreCategory'", TextView.class);
    target.mTvStoreName = Utils.findRequiredViewAsType(source, R.id.ally_detail_store_name, "field 'mTvStoreName'", TextView.class);
    target.mTvStoreType = Utils.findRequiredViewAsType(source, R.id.ally_detail_store_type, "field 'mTvStoreType'", TextView.class);
    target.mTvStorePhone = Utils.findRequiredViewAsType(source, R.id.ally_detail_store_phone, "field 'mTvStorePhone'", TextView.class);
    target.mTvStoreAddress = Utils.findRequiredViewAsType(source, R.id.ally_detail_store_address, "field 'mTvStoreAddress'", TextView.class);
    target.mRlButtom = Utils.findRequiredViewAsType(source, R.id.buttom_btn, "field 'mRlButtom'", RelativeLayout.class);
    target.mTvStoreDesc = Utils.findRequiredViewAsType(source, R.id.ally_detail_store_desc, "field 'mTvStoreDesc'", TextView.class);
    target.mRvStoreDesc = Utils.findRequiredViewAsType(source, R.id.ally_detail_intro_recycle, "field 'mRvStoreDesc'", RecyclerView.class);
    target.mRvStoreTaoc = Utils.findRequiredViewAsType(source, R.id.ally_detail_taoc_recycle, "field 'mRvStoreTaoc'", RecyclerView.class);
    target.mRvMenu = Utils.findRequiredViewAsType(source, R.id.ally_detail_menu_recycle, "field 'mRvMenu'", RecyclerView.class);
    target.mLinGetInvitation = Utils.findRequiredViewAsType(source, R.id.get_invitation_area, "field 'mLinGetInvitation'", LinearLayout.class);
    // The view is found untyped first and then cast, because the same object is needed untyped for
    // the listener and typed as a Button for the field. The description names both so a failure
    // points at either use.
    view = Utils.findRequiredView(source, R.id.common_red_button, "field 'mBtnInvitation' and method 'clickInvitation'");
    target.mBtnInvitation = Utils.castView(view, R.id.common_red_button, "field 'mBtnInvitation'", Button.class);
    invitationButtonView = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the previous click's
    // reset runs on the main thread. A quick double tap therefore calls clickInvitation once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickInvitation(v);
      }
    });
    target.mLinValidityArea = Utils.findRequiredViewAsType(source, R.id.ally_detail_validity_area, "field 'mLinValidityArea'", LinearLayout.class);
    target.mTvvalidityTime = Utils.findRequiredViewAsType(source, R.id.ally_detail_validity_time, "field 'mTvvalidityTime'", TextView.class);
    target.mCdTime = Utils.findRequiredViewAsType(source, R.id.ally_detail_cd_view, "field 'mCdTime'", CountDownView.class);
    view = Utils.findRequiredView(source, R.id.ally_detail_notice_lin, "field 'mLinNotice' and method 'clickNoticeLin'");
    target.mLinNotice = Utils.castView(view, R.id.ally_detail_notice_lin, "field 'mLinNotice'", LinearLayout.class);
    noticeLinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNoticeLin(v);
      }
    });
    target.mTvNotice = Utils.findRequiredViewAsType(source, R.id.ally_detail_notice_text, "field 'mTvNotice'", TextView.class);
    target.mIvNoitce = Utils.findRequiredViewAsType(source, R.id.ally_detail_notice_icon, "field 'mIvNoitce'", ImageView.class);
    // Only clickBack is bound here, with no activity field, so the description mentions just the
    // method.
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ally_detail_location, "method 'clickLocation'");
    locationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLocation(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ally_detail_phone_call, "method 'clickCall'");
    phoneCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCall(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ally_invitation_reveive, "method 'clickReceiveInvitation'");
    receiveInvitationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickReceiveInvitation(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ally_invitation_nopass, "method 'clickNopassInvitation'");
    nopassInvitationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNopassInvitation(v);
      }
    });
  }

  @Override
  public void unbind() {
    AllyDetailActivity target = this.target;
    // Copying target to a local and nulling the field before any cleanup makes a second unbind
    // call reach this throw instead of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields stops the activity from holding views from the layout it was bound to.
    target.commonTitle = null;
    target.mRVLogo = null;
    target.mTvStoreCategory = null;
    target.mTvStoreName = null;
    target.mTvStoreType = null;
    target.mTvStorePhone = null;
    target.mTvStoreAddress = null;
    target.mRlButtom = null;
    target.mTvStoreDesc = null;
    target.mRvStoreDesc = null;
    target.mRvStoreTaoc = null;
    target.mRvMenu = null;
    target.mLinGetInvitation = null;
    target.mBtnInvitation = null;
    target.mLinValidityArea = null;
    target.mTvvalidityTime = null;
    target.mCdTime = null;
    target.mLinNotice = null;
    target.mTvNotice = null;
    target.mIvNoitce = null;

    // Each anonymous listener captured target, so removing it breaks the link from the view back
    // to the activity. These fields are never null here, because the constructor always sets them
    // and the check above rejects a second pass.
    invitationButtonView.setOnClickListener(null);
    invitationButtonView = null;
    noticeLinView.setOnClickListener(null);
    noticeLinView = null;
    backView.setOnClickListener(null);
    backView = null;
    locationView.setOnClickListener(null);
    locationView = null;
    phoneCallView.setOnClickListener(null);
    phoneCallView = null;
    receiveInvitationView.setOnClickListener(null);
    receiveInvitationView = null;
    nopassInvitationView.setOnClickListener(null);
    nopassInvitationView = null;
  }
}
