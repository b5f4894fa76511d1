/*
 * Holds a question's title, content and thumb, and passes them between Android components as a
 * Parcelable. writeToParcel and createFromParcel handle the three strings in one shared order.
 * There are no setters, so CREATOR assigns fields directly.
 */
package wxsh.cardmanager.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class NormalQuestion implements Parcelable {
	private String title;
	private String content;
	private String thumb;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getThumb() {
		return thumb;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(thumb);
	}

	public static final Creator<NormalQuestion> CREATOR = new Creator<NormalQuestion>() {
		@Override
		public NormalQuestion createFromParcel(Parcel in) {
			NormalQuestion b = new NormalQuestion();
			b.title = in.readString();
			b.content = in.readString();
			b.thumb = in.readString();
			return b;
		}

		@Override
		public NormalQuestion[] newArray(int size) {
			return new NormalQuestion[size];
		}
	};
}
