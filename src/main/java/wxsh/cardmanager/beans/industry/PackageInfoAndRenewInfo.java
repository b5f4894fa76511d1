/*
 * BaseEntity envelope describing a store's package, with a time text and a list of goods whose
 * selection can be toggled.
 */
package wxsh.cardmanager.beans.industry;

import java.util.List;

public class PackageInfoAndRenewInfo extends wxsh.cardmanager.beans.staticbean.BaseEntity {
	private String store_name;
	private String package_name;
	private String time;
	private List<GoodsBean> Goods;

	public String getStore_name() {
		return store_name;
	}

	public String getPackage_name() {
		return package_name;
	}

	public String getTime() {
		return time;
	}

	public List<GoodsBean> getGoods() {
		return Goods;
	}

	/**
	 * Static nested, so it needs no outer instance. Only select is writable, which lets a screen
	 * mark choices while id and price stay as read.
	 */
	public static class GoodsBean {
		private long id;
		private double price;
		private boolean select;

		public long getId() {
			return id;
		}

		public double getPrice() {
			return price;
		}

		public boolean isSelect() {
			return select;
		}

		public void setSelect(boolean select) {
			this.select = select;
		}
	}
}
