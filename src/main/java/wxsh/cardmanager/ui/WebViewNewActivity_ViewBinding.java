/*
 * Generated binding that finds the back button in the given root view and routes its clicks to
 * WebViewNewActivity.clickBack through a debouncing listener. unbind releases the activity and the
 * listener and may run only once.
 */
package wxsh.cardmanager.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.cardmanager.R;

public class WebViewNewActivity_ViewBinding implements Unbinder {
  private WebViewNewActivity target;

  private View backView;

  public WebViewNewActivity_ViewBinding(final WebViewNewActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks the back button; the text names the bound method for the error
    // message.
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind call throws, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    backView.setOnClickListener(null);
    backView = null;

  }
}
