/*
 * Describes one module entry with its type, name, link, count, order number, bdcode and a
 * home-menu flag. Every field has a getter and a setter, so entries can be built or edited
 * entirely in code.
 */
package wxsh.cardmanager.beans;

public class ShopItem {
	private String module_type;
	private String module_name;
	private String module_link;
	private int count;
	private int order_num;
	private String bdcode;
	private boolean homeMenu;

	public String getModule_type() {
		return module_type;
	}

	public void setModule_type(String module_type) {
		this.module_type = module_type;
	}

	public String getModule_name() {
		return module_name;
	}

	public void setModule_name(String module_name) {
		this.module_name = module_name;
	}

	public String getModule_link() {
		return module_link;
	}

	public void setModule_link(String module_link) {
		this.module_link = module_link;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getOrder_num() {
		return order_num;
	}

	public void setOrder_num(int order_num) {
		this.order_num = order_num;
	}

	public String getBdcode() {
		return bdcode;
	}

	public void setBdcode(String bdcode) {
		this.bdcode = bdcode;
	}

	/**
	 * homeMenu uses the boolean is-prefix getter, and it stays false until setHomeMenu(true) is
	 * called.
	 */
	public boolean isHomeMenu() {
		return homeMenu;
	}

	public void setHomeMenu(boolean homeMenu) {
		this.homeMenu = homeMenu;
	}
}
