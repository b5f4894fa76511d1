/*
 * Holds one checkout order row, with its type code, list position and Order, and builds the view
 * for that row: newView compares the type with the four order codes and returns a
 * CheckoutBuyGiftView, CheckoutStoreValueView, CheckoutTimingView or CheckoutNonPackagesView.
 */
package wxsh.cardmanager.ui.fragment.updata.view;

import android.content.Context;
import android.view.ViewGroup;

import wxsh.cardmanager.beans.Order;

/**
 * 结账订单ITEM对象
 */
public class CheckoutViewItem {
	/** 订单类型,与Order.order_type一致 **/
	public static final String ITEM_BUY_GIFT = "001";
	public static final String ITEM_STORE_VALUET = "002";
	public static final String ITEM_TIMING = "003";
	public static final String ITEM_NON_PACKAGES = "007";

	private String type;
	private int position;
	private Order order;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	/**
	 * Returns null when type is null or matches none of the four codes, so callers must handle a
	 * null view. Only the context is passed to the new view; parent is not used.
	 */
	public CheckoutItemInterface newView(Context context, ViewGroup parent) {
		CheckoutItemInterface view = null;
		if (ITEM_BUY_GIFT.equals(type)) {
			view = new CheckoutBuyGiftView(context);
		} else if (ITEM_STORE_VALUET.equals(type)) {
			view = new CheckoutStoreValueView(context);
		} else if (ITEM_TIMING.equals(type)) {
			view = new CheckoutTimingView(context);
		} else if (ITEM_NON_PACKAGES.equals(type)) {
			view = new CheckoutNonPackagesView(context);
		}
		return view;
	}
}
