/*
 * Searches the member list through its popup by phone prefix, by name and by full phone, opens a
 * hit's detail, and checks that the detail survives being recreated. The popup's hit list is read
 * after each edit of the search field and a settle, and an empty field hides it. One test first
 * adds a member to the server's vips table, so the phone prefix matches one more member.
 */
package wxsh.cardmanager.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.ui.MemberDetialsActivity;

/** Members (会员管理): find a member by phone or name and open the detail. */
public class MemberSearchTest extends MemberScreens {

	@Test
	public void searchByPhoneOrNameOpensTheMember() throws Exception {
		synchronized (server) {
			// A second member under the 1390000 prefix with a distinct name, on card type 2.
			JsonObject li = new JsonParser().parse("{store_id:1, member_id:9, cardtype_id:2, member_name:'李强', member_phone:'13900000005', is_freeze:0}").getAsJsonObject();
			server.db().insert("vips", li);
		}
		Activity users = members();
		clickRow(list(users, R.id.view_pulltorefresh_swipemenulistview), 1);
		// Row 1 of the member list is the chart row, and clicking it opens no screen.
		assertNull(Screens.next(users));
		PopupWindow pop = search(users, "1390000");
		ListView hits = (ListView) pop.getContentView().findViewById(R.id.view_listview);
		// Three members match the prefix, the added one included.
		assertEquals(3, hits.getAdapter().getCount());
		((EditText) pop.getContentView().findViewById(R.id.view_popupwindow_membersearch_searchinfo)).setText("李");
		Screens.settle();
		assertEquals(1, hits.getAdapter().getCount());
		assertTrue(rows(hits).startsWith("13900000005|李强|"));
		((EditText) pop.getContentView().findViewById(R.id.view_popupwindow_membersearch_searchinfo)).setText("13900000002");
		Screens.settle();
		assertEquals(1, hits.getAdapter().getCount());
		assertTrue(rows(hits).startsWith("13900000002|王芳|"));
		// The hit list has no header, so row 0 is the only hit.
		Activity detail = row(users, hits, 0);
		assertTrue(detail instanceof MemberDetialsActivity);
		Screens.show(detail, "members-detail");
		String shown = texts(detail);
		assertTrue(shown, shown.contains("王芳|13900000002|浙A12345|0001|"));
	}

	@Test
	public void theMemberDetailStaysShownWhenTheScreenIsRecreated() {
		Activity users = members();
		PopupWindow pop = search(users, "13900000002");
		Activity detail = row(users, (ListView) pop.getContentView().findViewById(R.id.view_listview), 0);
		// The shadow's private controller field gives the ActivityController that built the
		// screen. recreate() destroys and re-creates the screen, and c.get() returns the new
		// instance.
		ActivityController<?> c = ReflectionHelpers.getField(shadowOf(detail), "controller");
		c.recreate();
		Screens.settle();
		String shown = texts(c.get());
		assertTrue(shown, shown.contains("王芳|13900000002|"));
	}

	@Test
	public void aPhoneOfNobodyListsNoMemberAndEmptyInputSearchesNothing() {
		Activity users = members();
		PopupWindow pop = search(users, "13911112222");
		ListView hits = (ListView) pop.getContentView().findViewById(R.id.view_listview);
		assertEquals(0, hits.getAdapter().getCount());
		search(users, "王");
		// hits comes from the first popup, so this count holds only while the second search fills
		// that same list.
		assertEquals(1, hits.getAdapter().getCount());
		((EditText) pop.getContentView().findViewById(R.id.view_popupwindow_membersearch_searchinfo)).setText("");
		Screens.settle();
		// Clearing the field hides the hit list instead of listing everyone.
		assertFalse(hits.isShown());
	}
}
