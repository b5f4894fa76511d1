/*
 * Connects AllyPKDetailActivity's annotated fields and its back handler to the views of an
 * inflated layout, and undoes that on unbind. The constructor looks up each id in source, fails if
 * a view is absent or of the wrong type, and wires the back view to clickBack. unbind clears the
 * fields and the listener and may run only once.
 */
package wxsh.cardmanager.ui.alliance;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.cardmanager.R;
import wxsh.cardmanager.view.PKDetailNewShowView;

public class AllyPKDetailActivity_ViewBinding implements Unbinder {
  private AllyPKDetailActivity target;

  /**
   * Kept so unbind can detach the click listener it set.
   */
  private View backView;

  public AllyPKDetailActivity_ViewBinding(final AllyPKDetailActivity target, View source) {
    this.target = target;

    View view;
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'commonTitle'", TextView.class);
    target.pkMy = Utils.findRequiredViewAsType(source, R.id.pk_show_my, "field 'pkMy'", PKDetailNewShowView.class);
    target.pkAlly = Utils.findRequiredViewAsType(source, R.id.pk_show_ally, "field 'pkAlly'", PKDetailNewShowView.class);
    target.mLinContent = Utils.findRequiredViewAsType(source, R.id.ally_pk_detail_content, "field 'mLinContent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    backView = view;
    // ButterKnife's DebouncingOnClickListener ignores a click arriving right after another, so a
    // double tap triggers one back press.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AllyPKDetailActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitle = null;
    target.pkMy = null;
    target.pkAlly = null;
    target.mLinContent = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
