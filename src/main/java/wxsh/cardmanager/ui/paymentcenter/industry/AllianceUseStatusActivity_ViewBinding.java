/*
 * Connects AllianceUseStatusActivity to its layout through ButterKnife. The constructor finds
 * three views by id and writes them into the activity's fields, then routes back-button clicks to
 * clickBack; unbind undoes both steps. Each lookup throws if the id is missing or the view has
 * another type.
 */
package wxsh.cardmanager.ui.paymentcenter.industry;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.cardmanager.R;
import wxsh.cardmanager.view.AutoVerticalScrollTextView;

public class AllianceUseStatusActivity_ViewBinding implements Unbinder {
  private AllianceUseStatusActivity target;

  /**
   * Held only so unbind can detach the click listener later.
   */
  private View backView;

  public AllianceUseStatusActivity_ViewBinding(final AllianceUseStatusActivity target,
      View source) {
    this.target = target;

    View view;
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'commonTitle'", TextView.class);
    target.alliance_use_status_recycle = Utils.findRequiredViewAsType(source, R.id.alliance_use_status_recycle, "field 'alliance_use_status_recycle'", RecyclerView.class);
    target.verticalScrollTV = Utils.findRequiredViewAsType(source, R.id.tv_auto_roll, "field 'verticalScrollTV'", AutoVerticalScrollTextView.class);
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
  }

  @Override
  public void unbind() {
    AllianceUseStatusActivity target = this.target;
    // A second unbind call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitle = null;
    target.alliance_use_status_recycle = null;
    target.verticalScrollTV = null;

    // Removing the listener breaks the path from the view to the activity through the anonymous
    // listener.
    backView.setOnClickListener(null);
    backView = null;
  }
}
