/*
 * Connects AllyMainListActivity's annotated fields and click handlers to the views of a source
 * layout, and disconnects them again. The constructor finds each view by id, failing if a required
 * one is absent, and casts it to the field's type. For the five clickable views it installs a
 * debouncing listener that forwards to the matching activity method and keeps the view for later
 * cleanup. unbind reverses this by nulling all twelve view fields and removing the five listeners;
 * a second call throws because the target is already cleared.
 */
package wxsh.cardmanager.ui.alliance;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvemex.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.view.AlliNewsListView;
import wxsh.cardmanager.view.AllySearchResultView;

public class AllyMainListActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind uses this to detect a repeated call.
   */
  private AllyMainListActivity target;

  /**
   * The clickable views are kept only so unbind can detach their listeners.
   */
  private View viewBack;

  private View viewClearSearch;

  private View viewInvite;

  private View viewAllyNews;

  private View viewIntroduce;

  public AllyMainListActivity_ViewBinding(final AllyMainListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent from source; the description string names the
    // field in that error.
    target.mRLIntroduce = Utils.findRequiredView(source, R.id.alli_main_introduce, "field 'mRLIntroduce'");
    target.mRLAllyList = Utils.findRequiredViewAsType(source, R.id.alli_list_layout, "field 'mRLAllyList'", RelativeLayout.class);
    target.mETSearch = Utils.findRequiredViewAsType(source, R.id.alli_search_edit, "field 'mETSearch'", EditText.class);
    target.mNewsList = Utils.findRequiredViewAsType(source, R.id.ally_list_news, "field 'mNewsList'", AlliNewsListView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.ally_swipe_listview, "field 'mListView'", SwipeMenuListView.class);
    target.mSRSearchResult = Utils.findRequiredViewAsType(source, R.id.ally_search_result_view, "field 'mSRSearchResult'", AllySearchResultView.class);
    // This view is both a field and a click target, so it is found once, cast, and then reused for
    // the listener.
    view = Utils.findRequiredView(source, R.id.alli_search_edit_del_img, "field 'mIvSearchDel' and method 'clickClearSearchInput'");
    target.mIvSearchDel = Utils.castView(view, R.id.alli_search_edit_del_img, "field 'mIvSearchDel'", ImageView.class);
    viewClearSearch = view;
    // DebouncingOnClickListener ignores clicks that arrive right after another one, so a double
    // tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickClearSearchInput(v);
      }
    });
    target.introduce = Utils.findRequiredViewAsType(source, R.id.alliance_introduce_image, "field 'introduce'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.header_ally_news, "field 'mIvAllyNews' and method 'clickAllyNews'");
    target.mIvAllyNews = Utils.castView(view, R.id.header_ally_news, "field 'mIvAllyNews'", ImageView.class);
    viewAllyNews = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAllyNews(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.header_alli_introduce, "field 'ivIntroduce' and method 'clickIntroduce'");
    target.ivIntroduce = Utils.castView(view, R.id.header_alli_introduce, "field 'ivIntroduce'", ImageView.class);
    viewIntroduce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickIntroduce(v);
      }
    });
    target.mTvNewsCount = Utils.findRequiredViewAsType(source, R.id.header_ally_news_count, "field 'mTvNewsCount'", TextView.class);
    // This view has only a click handler and no field.
    view = Utils.findRequiredView(source, R.id.alliance_introduce_button, "method 'inviteFriends'");
    viewInvite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.inviteFriends(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack(v);
      }
    });
  }

  @Override
  public void unbind() {
    AllyMainListActivity target = this.target;
    // Stops a second unbind, which would otherwise fail on the already-nulled views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRLIntroduce = null;
    target.mRLAllyList = null;
    target.mETSearch = null;
    target.mNewsList = null;
    target.mListView = null;
    target.mSRSearchResult = null;
    target.mIvSearchDel = null;
    target.introduce = null;
    target.mTvTitle = null;
    target.mIvAllyNews = null;
    target.ivIntroduce = null;
    target.mTvNewsCount = null;

    // Removing the listeners stops the views from holding the activity through these anonymous
    // listeners.
    viewClearSearch.setOnClickListener(null);
    viewClearSearch = null;
    viewAllyNews.setOnClickListener(null);
    viewAllyNews = null;
    viewIntroduce.setOnClickListener(null);
    viewIntroduce = null;
    viewInvite.setOnClickListener(null);
    viewInvite = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
