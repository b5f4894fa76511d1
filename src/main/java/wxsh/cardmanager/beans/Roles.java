/*
 * Wraps a list of Role entries. Only the nested Role is Parcelable; the outer Roles is not. Each
 * Role writes and reads its four fields in the same order: id, store_id, role_name, selected.
 */
package wxsh.cardmanager.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Roles {
	private List<Role> Roles;

	public List<Role> getRoles() {
		return Roles;
	}

	/**
	 * A single role; it can be rebuilt from a Parcel through its CREATOR.
	 */
	public static class Role implements Parcelable {
		private long id;
		private long store_id;
		private String role_name;
		private int selected;

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		/**
		 * store_id and selected have setters but no getters, so their values leave the object only
		 * through writeToParcel.
		 */
		public void setStore_id(long store_id) {
			this.store_id = store_id;
		}

		public String getRole_name() {
			return role_name;
		}

		public void setRole_name(String role_name) {
			this.role_name = role_name;
		}

		public void setSelected(int selected) {
			this.selected = selected;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeLong(id);
			dest.writeLong(store_id);
			dest.writeString(role_name);
			dest.writeInt(selected);
		}

		public static final Creator<Role> CREATOR = new Creator<Role>() {
			@Override
			public Role createFromParcel(Parcel in) {
				Role b = new Role();
				b.id = in.readLong();
				b.store_id = in.readLong();
				b.role_name = in.readString();
				b.selected = in.readInt();
				return b;
			}

			@Override
			public Role[] newArray(int size) {
				return new Role[size];
			}
		};
	}
}
