/*
 * Pairs a store_class_id string with a list of IndustryTypeBean entries.
 */
package wxsh.cardmanager.beans;

import java.util.List;

public class StoreClassBean {
	private String store_class_id;
	private List<IndustryTypeBean> list;

	public String getStore_class_id() {
		return store_class_id;
	}

	public List<IndustryTypeBean> getList() {
		return list;
	}
}
