/*
 * Binds two views of a MainShopItemEditActivity to its handlers through DebouncingOnClickListener:
 * the back button calls clickBack with the tapped view, the right text calls clickRightTopBtn. The
 * constructor keeps both views so that unbind can clear their listeners and drop the target.
 */
package wxsh.cardmanager.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.cardmanager.R;

public class MainShopItemEditActivity_ViewBinding implements Unbinder {
  private MainShopItemEditActivity target;

  private View backView;

  private View rightTextView;

  public MainShopItemEditActivity_ViewBinding(final MainShopItemEditActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not under source; the string names the binding in that
    // error.
    view = Utils.findRequiredView(source, R.id.commonbar_btn_back, "method 'clickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.commonbar_right_text, "method 'clickRightTopBtn'");
    rightTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRightTopBtn();
      }
    });
  }

  @Override
  public void unbind() {
    // Bindings can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    backView.setOnClickListener(null);
    backView = null;
    rightTextView.setOnClickListener(null);
    rightTextView = null;
  }
}
