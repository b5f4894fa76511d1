/*
 * Runs the catering module (home module type 213) end to end. An unreachable service host is
 * refused with a toast and no new screen, while a host that answers is kept and opens the dish
 * list. Dishes added there set the shown total and the amount passed to the collection-code
 * screen. Tapping the module again skips the host screen.
 */
package wxsh.cardmanager.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.ui.CollectionCodeActivity;

/** Catering: the service host is set (and tested) first, then dishes are ordered and checked out. */
public class CateringTest extends ModuleTest {
	/**
	 * Builds a fresh row view from the adapter and clicks its add button, so it works whether or
	 * not the row is laid out. Each call adds one portion of that row's dish.
	 */
	private static void add(ListView list, int row) {
		list.getAdapter().getView(row, null, list).findViewById(R.id.listview_productselectedlist_item_add).performClick();
	}

	@Test
	public void serviceHostIsSetThenAFoodAccountCheckedOut() throws Exception {
		Activity host = module("213");
		// Port 1 gives no answer, so saving must stop on the host screen.
		type(host, R.id.activity_setservicehost_host, "http://127.0.0.1:1/api");
		tap(host, R.id.activity_setservicehost_save);
		Screens.settle();
		assertTrue(toast().startsWith("服务地址不可用"));
		assertNull(started(host));
		type(host, R.id.activity_setservicehost_host, "http://127.0.0.1:18080/api/");
		tap(host, R.id.activity_setservicehost_save);
		Activity food = waitNext(host);
		Screens.settle();
		ListView dishes = (ListView) food.findViewById(R.id.activity_foodaccount_goodslist);
		assertEquals(4, dishes.getAdapter().getCount());
		tap(food, R.id.activity_foodaccount_checkout);
		assertEquals("请先选择菜品", toast());
		// Three portions in all: two of the first dish and one of the third. The expected 58.00
		// follows from the seeded prices.
		add(dishes, 0);
		add(dishes, 0);
		add(dishes, 2);
		Screens.show(food, "food");
		assertEquals("已选3份  合计：58.00元", text(food, R.id.activity_foodaccount_total));
		tap(food, R.id.activity_foodaccount_checkout);
		Intent pay = shadowOf(food).getNextStartedActivity();
		assertEquals(CollectionCodeActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("58.00", pay.getStringExtra("pay_money"));

		tapModule("213"); // the host is kept: straight to the dishes
		// main is the home screen that ModuleTest.home stored during module.
		assertEquals(food.getClass().getName(), started(main).getComponent().getClassName());
	}
}
