/*
 * Adds to PageEntity an item payload of caller-chosen type I.
 */
package wxsh.cardmanager.beans.staticbean;

/**
 * 基本项目实体类
 * 
 */
public class BaseItemEntity<I> extends PageEntity {
	private I Items;

	public I getItems() {
		return Items;
	}

	public void setItems(I items) {
		Items = items;
	}
}
