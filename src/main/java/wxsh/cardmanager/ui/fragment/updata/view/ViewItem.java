/*
 * Holds one list entry's data (type code, view type, position, payload object, discount and
 * Recharges) and builds the row view that matches its type. newView checks the type against six of
 * the constants in turn and creates the matching view class with the given Context. The parent
 * argument is not used.
 */
package wxsh.cardmanager.ui.fragment.updata.view;

import android.content.Context;
import android.view.ViewGroup;

import wxsh.cardmanager.beans.Recharges;

/**
 * 自定义ITEM对象
 */
public class ViewItem {
	/**
	 * newView compares the type codes by reference with ==, so type should be assigned from these
	 * constants themselves.
	 */
	public static final String ITEM_BUY_GIFT = "001";
	public static final String ITEM_STORE_VALUET = "002";
	public static final String ITEM_STORE_VALUET_OTHER = "030";
	public static final String ITEM_TIMING = "003";
	public static final String ITEM_MEMBER_BUY_GIFT = "004";
	public static final String ITEM_MEMBER_STORE_VALUET = "005";
	public static final String ITEM_MEMBER_TIMING = "006";
	public static final String ITEM_NON_PACKAGES = "007";

	private String type;
	private int viewType;
	private int position;
	private Object object;
	private float discount;
	private Recharges recharges;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public Recharges getRecharges() {
		return recharges;
	}

	public void setRecharges(Recharges recharges) {
		this.recharges = recharges;
	}
	
	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public float getDiscount() {
		return discount;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}

	public ItemInterface newView(Context context, ViewGroup parent) {
		// Stays null when type is none of the six checked constants. That covers
		// ITEM_STORE_VALUET_OTHER, ITEM_NON_PACKAGES, an unset type, and a String with the same
		// characters that is not one of the constants.
		ItemInterface view = null;

		if (type == ITEM_BUY_GIFT) {
			view = new BuyGiftView(context);
		} else if (type == ITEM_STORE_VALUET) {
			view = new StoreValueView(context);
		} else if (type == ITEM_TIMING) {
			view = new TimingView(context);
		} else if (type == ITEM_MEMBER_BUY_GIFT) {
			view = new MemberBuyGiftView(context);
		} else if (type == ITEM_MEMBER_STORE_VALUET) {
			view = new MemberStoreValueView(context);
		} else if (type == ITEM_MEMBER_TIMING) {
			view = new MemberTimingView(context);
		}
		
		return view;
	}
}
