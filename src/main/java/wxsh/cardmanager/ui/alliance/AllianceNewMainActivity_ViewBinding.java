package wxsh.cardmanager.ui.alliance;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.cardmanager.R;

public class AllianceNewMainActivity_ViewBinding implements Unbinder {
  private AllianceNewMainActivity target;

  private View backView;

  private View newsView;

  private View introduceView;

  public AllianceNewMainActivity_ViewBinding(final AllianceNewMainActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.header_ally_news, "field 'mIvAllyNews' and method 'clickAllyNews'");
    target.mIvAllyNews = Utils.castView(view, R.id.header_ally_news, "field 'mIvAllyNews'", ImageView.class);
    newsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAllyNews(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.header_alli_introduce, "field 'ivIntroduce' and method 'clickIntroduce'");
    target.ivIntroduce = Utils.castView(view, R.id.header_alli_introduce, "field 'ivIntroduce'", ImageView.class);
    introduceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickIntroduce(p0);
      }
    });
    target.mTvNewsCount = Utils.findRequiredViewAsType(source, R.id.header_ally_news_count, "field 'mTvNewsCount'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.alliance_main_new_recycleview, "field 'recyclerView'", RecyclerView.class);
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
    AllianceNewMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mIvAllyNews = null;
    target.ivIntroduce = null;
    target.mTvNewsCount = null;
    target.recyclerView = null;

    newsView.setOnClickListener(null);
    newsView = null;
    introduceView.setOnClickListener(null);
    introduceView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
