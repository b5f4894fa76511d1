package wxsh.cardmanager.alliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ListView;

import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import org.junit.Test;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;

/** Job 1: find stores or members and invite them with an invitation card; the invitee sees it. */
public class InviteTest extends AllyTest {

	@Test
	public void findStoreByNameAndInviteIt() throws Exception {
		Activity main = home(0);
		Activity ally = alliance(main);
		Screens.show(ally, "ally-main");
		Activity search = menu(ally, INVITE);
		Screens.show(search, "ally-search");
		type(search, R.id.alli_search_edit, "城西");
		ListView list = ((PullToRefreshListView) search.findViewById(R.id.fragment_pulltorefresh_listview)).getRefreshableView();
		Screens.show(search, "ally-search-result");
		((CheckBox) row(list, 0).findViewById(R.id.ally_item_check)).performClick();
		tap(search, R.id.activity_alli_search_result_btn);
		Activity card = next(search);
		Screens.show(card, "ally-card");
		android.view.View vp = card.findViewById(R.id.my_view_paper);
		System.out.println("VP " + vp.getWidth() + "x" + vp.getHeight() + " children " + ((android.view.ViewGroup) vp).getChildCount());
		for (int i = 0; i < ((android.view.ViewGroup) vp).getChildCount(); i++) { android.view.View c = ((android.view.ViewGroup) vp).getChildAt(i); System.out.println(" c " + c.getLeft() + "," + c.getTop() + " " + c.getWidth() + "x" + c.getHeight() + " vis " + c.getVisibility()); }
		type(card, R.id.invitation_content_title_et, "诚邀贵店加入商业联盟，会员互通");
		tap(card, R.id.alliance_invite_next);
		Screens.show(card, "ally-card-sent");
		System.out.println("dialog " + dialog());
		main.findViewById(R.id.activity_main_title).performClick();
		clickRow((ListView) popup().getContentView().findViewById(R.id.view_popupwindow_list_listview), 2);
		Screens.show(main, "ally-main-2");
		Activity ally2 = alliance(main);
		tap(ally2, R.id.header_ally_news);
		Activity news = next(ally2);
		Screens.show(news, "ally-news");
	}
}
