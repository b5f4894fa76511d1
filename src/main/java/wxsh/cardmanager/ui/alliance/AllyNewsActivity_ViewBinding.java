/*
 * Connects AllyNewsActivity to its layout. The constructor finds the title, the pull-to-refresh
 * list and the empty notice by id, throwing if any is missing or of another type, and routes
 * debounced back-button clicks to clickBack. unbind clears those fields and the listener, and
 * throws if it is called a second time.
 */
package wxsh.cardmanager.ui.alliance;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvemex.thirdpart.pulltorefresh.PullToRefreshSwipemenuListView;

import wxsh.cardmanager.R;

public class AllyNewsActivity_ViewBinding implements Unbinder {
  private AllyNewsActivity target;

  /**
   * Held so unbind can remove the back-button listener.
   */
  private View backView;

  public AllyNewsActivity_ViewBinding(final AllyNewsActivity target, View source) {
    this.target = target;

    View view;
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'commonTitle'", TextView.class);
    target.mPullToRsl = Utils.findRequiredViewAsType(source, R.id.ally_swipe_listview, "field 'mPullToRsl'", PullToRefreshSwipemenuListView.class);
    target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.ally_news_empty_notice, "field 'mTvEmpty'", TextView.class);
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
    AllyNewsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields are cleared, so any later unbind call throws above.
    this.target = null;

    target.commonTitle = null;
    target.mPullToRsl = null;
    target.mTvEmpty = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
