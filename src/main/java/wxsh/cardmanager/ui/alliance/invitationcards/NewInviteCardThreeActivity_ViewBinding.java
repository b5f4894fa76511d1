/*
 * Connects the activity's title, right text and pager fields to views found under a given root
 * view, and wires two clicks through DebouncingOnClickListener: the right text calls changeStyle
 * and the back view calls onBack. unbind clears the fields and listeners, and it can run only
 * once.
 */
package wxsh.cardmanager.ui.alliance.invitationcards;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.cardmanager.R;

public class NewInviteCardThreeActivity_ViewBinding implements Unbinder {
  private NewInviteCardThreeActivity target;

  private View viewBack;

  private View viewRightText;

  public NewInviteCardThreeActivity_ViewBinding(final NewInviteCardThreeActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'mTvTitle'", TextView.class);
    // One view serves as both the mTvRight field and the changeStyle click target, so it is found
    // once and then cast.
    view = Utils.findRequiredView(source, R.id.commonbar_right_text, "field 'mTvRight' and method 'changeStyle'");
    target.mTvRight = Utils.castView(view, R.id.commonbar_right_text, "field 'mTvRight'", TextView.class);
    viewRightText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.changeStyle(clicked);
      }
    });
    target.my_view_paper = Utils.findRequiredViewAsType(source, R.id.my_view_paper, "field 'my_view_paper'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'onBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBack(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    NewInviteCardThreeActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvRight = null;
    target.my_view_paper = null;

    // Clearing the listeners drops the views' references to the activity through the anonymous
    // listeners.
    viewRightText.setOnClickListener(null);
    viewRightText = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
