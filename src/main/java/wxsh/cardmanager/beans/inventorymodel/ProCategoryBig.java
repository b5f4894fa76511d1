/*
 * Serializable read-only category node carrying two strings, a structure guid and a name.
 */
package wxsh.cardmanager.beans.inventorymodel;

import java.io.Serializable;

public class ProCategoryBig implements Serializable {
	private String Pro_Struct_Guid;
	private String Pro_Struct_Name;

	public String getPro_Struct_Guid() {
		return Pro_Struct_Guid;
	}

	public String getPro_Struct_Name() {
		return Pro_Struct_Name;
	}
}
