/*
 * Read-only template summary with the same three fields as ExpressModelBean but without its Areas
 * list.
 */
package wxsh.cardmanager.beans.expressmodel;

public class ExpressModelList {
	private String id;
	private String tpl_name;
	private int is_default;

	public String getId() {
		return id;
	}

	public String getTpl_name() {
		return tpl_name;
	}

	public int getIs_default() {
		return is_default;
	}
}
