/*
 * Serializable read-only category node with only a structure guid and no name.
 */
package wxsh.cardmanager.beans.inventorymodel;

import java.io.Serializable;

public class ProCategorySmall implements Serializable {
	private String Pro_Struct_Guid;

	public String getPro_Struct_Guid() {
		return Pro_Struct_Guid;
	}
}
