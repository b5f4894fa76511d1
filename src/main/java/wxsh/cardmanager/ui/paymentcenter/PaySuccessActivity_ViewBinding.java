/*
 * Connects a PaySuccessActivity to its views. The constructor looks up the title view and two
 * clickable views in the source view, keeps the clickable ones, and forwards their clicks to the
 * activity's handlers. unbind reverses this and may run only once per binding.
 */
package wxsh.cardmanager.ui.paymentcenter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.cardmanager.R;

public class PaySuccessActivity_ViewBinding implements Unbinder {
  private PaySuccessActivity target;

  private View backView;

  private View openLoginView;

  public PaySuccessActivity_ViewBinding(final PaySuccessActivity target, View source) {
    this.target = target;

    View view;
    // The required-view lookups throw if the id is absent from the source view; the quoted string
    // names the field or method in that error.
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'commonTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'paySuccessClickBack'");
    backView = view;
    // The debouncing listener suppresses rapid repeated clicks, so a double tap does not run the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.paySuccessClickBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.open_login, "method 'paySuccessClick'");
    openLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.paySuccessClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    PaySuccessActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of working on views that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitle = null;

    // Removing the listeners drops the references that the anonymous listeners hold to the
    // activity.
    backView.setOnClickListener(null);
    backView = null;
    openLoginView.setOnClickListener(null);
    openLoginView = null;
  }
}
