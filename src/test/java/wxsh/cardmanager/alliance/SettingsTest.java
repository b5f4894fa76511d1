/*
 * Drives store 2's alliance settings through the same chain of screens a user takes: settings, a
 * cover page, then the card editor. The auto-agree path narrows the area and industry scope in
 * popups, writes a card text and hands the editor's result back to settings. The test then checks
 * the stored settings and the card's scope ids. The second test checks what a new store card shows
 * as soon as it opens.
 */
package wxsh.cardmanager.alliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;

/** Job 3: alliance settings, the auto-agree area scope and the invitation card templates. */
public class SettingsTest extends AllyTest {

	/** 城西店's alliance settings, reached from 邀请盟友's settings button. */
	Activity settings() {
		// home(1) logs in as store 2; its settings are reached only through the invite screen's
		// top-right button.
		Activity search = menu(alliance(home(1)), INVITE);
		tap(search, R.id.commonbar_right_btn);
		return next(search);
	}

	/** In the scope popup shown last, unticks the rows whose names are given, then confirms. */
	static void scope(String... untick) {
		// Relies on the popup's layout: child 1 is the option list, and child 2 is a bar whose
		// second child confirms. Each name is matched against every row, so a name that appears
		// twice is unticked twice, and a name with no match does nothing.
		ViewGroup root = (ViewGroup) popup().getContentView();
		ListView list = (ListView) root.getChildAt(1);
		for (String name : untick)
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				if (name.equals(list.getAdapter().getItem(i))) list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		((ViewGroup) root.getChildAt(2)).getChildAt(1).performClick();
		Screens.settle();
	}

	@Test
	public void autoAgreeWithinTheAreaScope() throws Exception {
		Activity settings = settings();
		tap(settings, R.id.ally_settings_auto_receive_btn);
		// The intent is kept before next() consumes it, because receiveResult below must be given
		// the exact request it answers.
		Intent asked = shadowOf(settings).peekNextStartedActivityForResult().intent;
		Activity cover = next(settings);
		tap(cover, R.id.commonbar_right_text);
		Activity card = next(cover);
		tap(card, R.id.alliance_invite_address_select);
		scope("拱墅区");
		tap(card, R.id.alliance_invite_industry_select);
		scope("餐饮美食", "美容美发");
		type(card, R.id.alliance_invite_content, "同区洗车同行，自动结盟");
		tap(card, R.id.alliance_invite_next);
		// Robolectric does not carry a finished activity's result back on its own, so the card's
		// result intent is delivered to settings by hand.
		shadowOf(settings).receiveResult(asked, Activity.RESULT_OK, shadowOf(card).getResultIntent());
		Screens.settle();
		assertTrue(dialog().toString(), dialog().contains("设置成功"));
		JsonObject set = server.db().first("allysettings", "store_id", "2");
		assertEquals("1", set.get("auto_agree").getAsString());
		JsonObject c = server.db().get("invitationcards", set.get("auto_agree_card").getAsLong());
		assertEquals("同区洗车同行，自动结盟", c.get("invitation_card_content").getAsString());
		// Only one district and one industry remain ticked after the unticking above, so each id
		// list holds exactly one entry.
		assertEquals("[\"330106\"]", c.get("district_ids").toString());
		assertEquals("[\"1\"]", c.get("industry_ids").toString());
	}

	/** A new store invitation card, made from the settings, shows the store and its style at once. */
	@Test
	public void newStoreInviteCardShowsTheStore() throws Exception {
		Activity settings = settings();
		tap(settings, R.id.ally_settings_auto_invite_btn);
		Activity cover = next(settings);
		tap(cover, R.id.commonbar_right_text);
		Activity card = next(cover);
		assertEquals("惠民洗车(城西店)(汽车服务)", text(card, R.id.invitation_content_shop_name_tv));
		assertEquals("古墩路200号", text(card, R.id.invitation_content_address_tv));
		assertEquals(card.getResources().getColor(R.color.white), ((TextView) card.findViewById(R.id.invitation_content_address_tv)).getCurrentTextColor());
	}
}
