/*
 * Maps one row of TABLE_NormalPhrase through ORMLite. id, staff_id and content are persisted
 * columns. selected has no @DatabaseField, so it lives only in memory and is lost after a reload.
 */
package wxsh.cardmanager.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "TABLE_NormalPhrase")
public class NormalPhrase {
	/**
	 * generatedId makes ORMLite assign id when a row is created.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String staff_id;
	@DatabaseField
	private String content;
	private int selected;

	public void setId(int id) {
		this.id = id;
	}

	public void setStaff_id(String staff_id) {
		this.staff_id = staff_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
}
