/*
 * Maps one staff permission row to the ORMLite table TABLE_Permissions and also lets it travel
 * between Android components as a Parcelable. The column-name constants feed the field annotations
 * and can be reused by query code, and useGetSet makes ORMLite go through the getters and setters
 * rather than the fields directly. Parcel serialization uses its own field order (id, staff_Id,
 * permission_id, permission_name, permission_desc, parent_id, is_selected), which differs from the
 * declaration order, so writeToParcel and createFromParcel must be edited together. toString gives
 * a multi-line debug dump.
 */
package wxsh.cardmanager.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "TABLE_Permissions")
public class Permissions implements Parcelable {
	public final static String STAFF_ID = "staff_Id";
	private final static String ID = "id";
	public final static String PERMISSION_ID = "permission_id";
	public final static String PERMISSION_NAME = "permission_name";
	public final static String PARENT_ID = "parent_id";
	public final static String IS_SELECTED = "is_selected";
	public final static String PERMISSION_DESC = "permission_desc";
	/**
	 * id = true makes this the primary key, so two rows with the same id are the same record to
	 * ORMLite.
	 */
	@DatabaseField(columnName = ID, id = true, dataType = DataType.INTEGER, useGetSet = true)
	private int id;
	@DatabaseField(columnName = PERMISSION_ID,dataType = DataType.STRING, useGetSet = true)
	private String permission_id;// 权限id
	@DatabaseField(columnName = PERMISSION_NAME ,dataType = DataType.STRING, useGetSet = true)
	private String permission_name;// 权限名字
	@DatabaseField(columnName = PARENT_ID,dataType = DataType.INTEGER, useGetSet = true)
	private int parent_id;// 父权限
	/**
	 * Stored as a LONG column so it matches the long staff identifier; this column links each
	 * permission row to a staff member.
	 */
	@DatabaseField(columnName = STAFF_ID, dataType = DataType.LONG, useGetSet = true)
	private long staff_Id;// 员工id
	@DatabaseField(columnName = PERMISSION_DESC, dataType = DataType.STRING, useGetSet = true)
	private String permission_desc;// 权限描述
	/**
	 * Kept as an int flag rather than a boolean, matching the INTEGER column type.
	 */
	@DatabaseField(columnName = IS_SELECTED, dataType = DataType.INTEGER, useGetSet = true)
	private int is_selected;// 是否选中

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPermission_id() {
		return permission_id;
	}

	public void setPermission_id(String permission_id) {
		this.permission_id = permission_id;
	}

	public String getPermission_name() {
		return permission_name;
	}

	public void setPermission_name(String permission_name) {
		this.permission_name = permission_name;
	}


	public int getParent_id() {
		return parent_id;
	}

	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}

	public long getStaff_Id() {
		return staff_Id;
	}

	public void setStaff_Id(long staff_Id) {
		this.staff_Id = staff_Id;
	}

	public String getPermission_desc() {
		return permission_desc;
	}

	public void setPermission_desc(String permission_desc) {
		this.permission_desc = permission_desc;
	}

	public int getIs_selected() {
		return is_selected;
	}

	public void setIs_selected(int is_selected) {
		this.is_selected = is_selected;
	}

	@Override
	public String toString() {
		// Produces one "name = value" line per field, starting with staff_Id; a null string field
		// appears as the text null.
		StringBuffer sb = new  StringBuffer();
		sb.append("staff_Id         = ").append(staff_Id).append("\n");
		sb.append("id         = ").append(id).append("\n");
		sb.append("permission_id         = ").append(permission_id).append("\n");
		sb.append("permission_name         = ").append(permission_name).append("\n");
		sb.append("permission_desc         = ").append(permission_desc).append("\n");
		sb.append("parent_id         = ").append(parent_id).append("\n");
		sb.append("is_selected         = ").append(is_selected).append("\n");
		return sb.toString();
	}
	/**
	 * Reads int, long, string, string, string, int, int in exactly the order writeToParcel writes
	 * them; a mismatch would silently assign values to the wrong fields.
	 */
	public static Parcelable.Creator<Permissions> CREATOR = new Parcelable.Creator<Permissions>() {
		public Permissions createFromParcel(Parcel source) {
			Permissions permissions = new Permissions();
			permissions.setId(source.readInt());
			permissions.setStaff_Id(source.readLong());
			permissions.setPermission_id(source.readString());
			permissions.setPermission_name(source.readString());
			permissions.setPermission_desc(source.readString());
			permissions.setParent_id(source.readInt());
			permissions.setIs_selected(source.readInt());
			return permissions;
		}

		public Permissions[] newArray(int size) {
			return new Permissions[size];
		}
	};

	/**
	 * Returns 0 because the parcel holds only primitives and strings, no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}
	/**
	 * The order here defines the parcel layout consumed by CREATOR.createFromParcel.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeLong(staff_Id);
		dest.writeString(permission_id);
		dest.writeString(permission_name);
		dest.writeString(permission_desc);
		dest.writeInt(parent_id);
		dest.writeInt(is_selected);
	}
}
