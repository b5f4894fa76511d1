/*
 * Groups ShopItem menus under a name. Both the name and the whole list can be replaced through
 * setters.
 */
package wxsh.cardmanager.beans;

import java.util.List;

public class MenuCategory {
	private String name;
	private List<ShopItem> menus;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<ShopItem> getMenus() {
		return menus;
	}

	public void setMenus(List<ShopItem> menus) {
		this.menus = menus;
	}
}
