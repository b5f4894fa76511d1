/*
 * Holds a days string and a float money value. It can be printed as JSON and is Parcelable so it
 * can pass between components.
 */
package wxsh.cardmanager.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

public class WeekItem implements Parcelable {
	private String days;
	private float money;

	public String getDays() {
		return days;
	}

	public float getMoney() {
		return money;
	}

	/**
	 * Produces compact JSON with Gson. For days "Mon" and money 12.5, the result is
	 * {"days":"Mon","money":12.5}. A null days value prints as null.
	 */
	@Override
	public String toString() {
		JsonObject json = new JsonObject();
		json.addProperty("days", days);
		json.addProperty("money", money);
		return json.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(days);
		dest.writeFloat(money);
	}

	public static final Creator<WeekItem> CREATOR = new Creator<WeekItem>() {
		@Override
		public WeekItem createFromParcel(Parcel in) {
			WeekItem b = new WeekItem();
			b.days = in.readString();
			b.money = in.readFloat();
			return b;
		}

		@Override
		public WeekItem[] newArray(int size) {
			return new WeekItem[size];
		}
	};
}
