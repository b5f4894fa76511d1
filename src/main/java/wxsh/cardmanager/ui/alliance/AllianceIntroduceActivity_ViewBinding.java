package wxsh.cardmanager.ui.alliance;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.cardmanager.R;

public class AllianceIntroduceActivity_ViewBinding implements Unbinder {
  private AllianceIntroduceActivity target;

  private View backView;

  public AllianceIntroduceActivity_ViewBinding(final AllianceIntroduceActivity target,
      View source) {
    this.target = target;

    View view;
    target.commonTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'commonTitle'", TextView.class);
    target.alliance_introduce_content = Utils.findRequiredViewAsType(source, R.id.alliance_introduce_content, "field 'alliance_introduce_content'", TextView.class);
    target.alliance_introduce_body = Utils.findRequiredViewAsType(source, R.id.alliance_introduce_body, "field 'alliance_introduce_body'", TextView.class);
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
    AllianceIntroduceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitle = null;
    target.alliance_introduce_content = null;
    target.alliance_introduce_body = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
