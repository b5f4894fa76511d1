/*
 * Holds an image id with its full and thumb URLs, and passes them between Android components as a
 * Parcelable. writeToParcel and createFromParcel handle id, image_url and thumb_url in that order.
 * Only image_url can be changed after creation.
 */
package wxsh.cardmanager.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable {
	private long id;
	private String image_url;
	private String thumb_url;

	public long getId() {
		return id;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getThumb_url() {
		return thumb_url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(image_url);
		dest.writeString(thumb_url);
	}

	public static final Creator<Image> CREATOR = new Creator<Image>() {
		@Override
		public Image createFromParcel(Parcel in) {
			Image b = new Image();
			b.id = in.readLong();
			b.image_url = in.readString();
			b.thumb_url = in.readString();
			return b;
		}

		@Override
		public Image[] newArray(int size) {
			return new Image[size];
		}
	};
}
