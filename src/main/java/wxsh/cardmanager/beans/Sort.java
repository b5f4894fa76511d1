/*
 * Holds one class_name entry tied to a store_id, and is Parcelable so it can pass between
 * components.
 */
package wxsh.cardmanager.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Sort implements Parcelable {
	private long id;
	private long store_id;
	private String class_name;
	private int selected;

	public long getId() {
		return id;
	}

	public long getStore_id() {
		return store_id;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * selected has no getter, so this write is the only way its value leaves the object. Keep this
	 * order identical to createFromParcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeLong(store_id);
		dest.writeString(class_name);
		dest.writeInt(selected);
	}

	public static final Creator<Sort> CREATOR = new Creator<Sort>() {
		@Override
		public Sort createFromParcel(Parcel in) {
			Sort b = new Sort();
			b.id = in.readLong();
			b.store_id = in.readLong();
			b.class_name = in.readString();
			b.selected = in.readInt();
			return b;
		}

		@Override
		public Sort[] newArray(int size) {
			return new Sort[size];
		}
	};
}
