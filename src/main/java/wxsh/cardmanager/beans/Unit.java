/*
 * Holds a string id and a name, and is Parcelable so it can pass between components.
 */
package wxsh.cardmanager.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Unit implements Parcelable {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// id is written before name; createFromParcel reads them in the same order, so swapping
		// either side exchanges the two values.
		dest.writeString(id);
		dest.writeString(name);
	}

	public static final Creator<Unit> CREATOR = new Creator<Unit>() {
		@Override
		public Unit createFromParcel(Parcel in) {
			Unit b = new Unit();
			b.id = in.readString();
			b.name = in.readString();
			return b;
		}

		@Override
		public Unit[] newArray(int size) {
			return new Unit[size];
		}
	};
}
