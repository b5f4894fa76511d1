/*
 * Holds a card template record and passes it between Android components as a Parcelable. The
 * record covers name, description, flags, class id, text placement and image URLs. The nine values
 * go out in writeToParcel and come back in createFromParcel in the same order, so both lists must
 * change together. toString prints every field as a name = value line.
 */
package wxsh.cardmanager.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 卡模板
 * 
 */
public class CardTemplate implements Parcelable {

	private long id;

	private String templet_name;

	private String templet_desc;

	/**
	 * is_free, text_location and disabled are stored as given; nothing in this class restricts
	 * them to particular values.
	 */
	private int is_free;

	private long class_id;

	private int text_location;

	private String img_url;

	private String thumb_url;

	private int disabled;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTemplet_name() {
		return templet_name;
	}

	public void setTemplet_name(String templet_name) {
		this.templet_name = templet_name;
	}

	public String getTemplet_desc() {
		return templet_desc;
	}

	public void setTemplet_desc(String templet_desc) {
		this.templet_desc = templet_desc;
	}

	public int getIs_free() {
		return is_free;
	}

	public void setIs_free(int is_free) {
		this.is_free = is_free;
	}

	public long getClass_id() {
		return class_id;
	}

	public void setClass_id(long class_id) {
		this.class_id = class_id;
	}

	public int getText_location() {
		return text_location;
	}

	public void setText_location(int text_location) {
		this.text_location = text_location;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getThumb_url() {
		return thumb_url;
	}

	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}

	public int getDisabled() {
		return disabled;
	}

	public void setDisabled(int disabled) {
		this.disabled = disabled;
	}

	@Override
	public String toString() {

		// Each field gives one line, with a newline after the last as well, so the result ends in
		// a line break. Null strings print as the text null.
		StringBuffer sb = new StringBuffer();
		sb.append("id         = ").append(id).append("\n");
		sb.append("templet_name         = ").append(templet_name).append("\n");
		sb.append("templet_desc         = ").append(templet_desc).append("\n");
		sb.append("is_free         = ").append(is_free).append("\n");
		sb.append("class_id         = ").append(class_id).append("\n");
		sb.append("text_location         = ").append(text_location).append("\n");
		sb.append("img_url         = ").append(img_url).append("\n");
		sb.append("thumb_url         = ").append(thumb_url).append("\n");
		sb.append("disabled         = ").append(disabled).append("\n");
		return sb.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes id, name, description, is_free, class_id, text_location, the two URLs, then
		// disabled. createFromParcel must read the same types in this sequence.
		dest.writeLong(id);
		dest.writeString(templet_name);
		dest.writeString(templet_desc);
		dest.writeInt(is_free);
		dest.writeLong(class_id);
		dest.writeInt(text_location);
		dest.writeString(img_url);
		dest.writeString(thumb_url);
		dest.writeInt(disabled);
	}

	public static Parcelable.Creator<CardTemplate> CREATOR = new Parcelable.Creator<CardTemplate>() {

		@Override
		public CardTemplate createFromParcel(Parcel in) {
			// Fills a fresh CardTemplate through its setters in the order writeToParcel wrote.
			// Reading a long where an int was written would misalign every later field.
			CardTemplate data = new CardTemplate();
			data.setId(in.readLong());
			data.setTemplet_name(in.readString());
			data.setTemplet_desc(in.readString());
			data.setIs_free(in.readInt());
			data.setClass_id(in.readLong());
			data.setText_location(in.readInt());
			data.setImg_url(in.readString());
			data.setThumb_url(in.readString());
			data.setDisabled(in.readInt());
			return data;
		}

		@Override
		public CardTemplate[] newArray(int size) {
			return new CardTemplate[size];
		}
	};
}
