/*
 * Connects AllyPKActivity to its layout. The constructor finds the title and the RecyclerView by
 * id, failing if either is missing or of the wrong type, and routes debounced back-button clicks
 * to clickBack. unbind clears both fields and the listener, and throws if it is called again.
 */
package wxsh.cardmanager.ui.alliance;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.cardmanager.R;

public class AllyPKActivity_ViewBinding implements Unbinder {
  private AllyPKActivity target;

  /**
   * Held so unbind can remove the back-button listener.
   */
  private View backView;

  public AllyPKActivity_ViewBinding(final AllyPKActivity target, View source) {
    this.target = target;

    View view;
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'commonTitle'", TextView.class);
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.ally_pk_recycle, "field 'mRvList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AllyPKActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first, so any later unbind call throws above.
    this.target = null;

    target.commonTitle = null;
    target.mRvList = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
