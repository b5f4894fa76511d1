/*
 * Holds one feedback record with its reply: id, content, member phone, thumb, add time, reply
 * content, reply time and staff name. It passes them between Android components as a Parcelable.
 * There are no setters, so fields are filled only from outside mapping or by CREATOR.
 * writeToParcel and createFromParcel share one fixed order of eight fields.
 */
package wxsh.cardmanager.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedBacks implements Parcelable {
	private long id;
	private String content;
	private String member_phone;
	private String thumb;
	/**
	 * add_time and reply_time are plain ints and travel through writeInt/readInt unchanged.
	 */
	private int add_time;
	private String reply_content;
	private int reply_time;
	private String staff_name;

	public long getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getMember_phone() {
		return member_phone;
	}

	public String getThumb() {
		return thumb;
	}

	public int getAdd_time() {
		return add_time;
	}

	public String getReply_content() {
		return reply_content;
	}

	public int getReply_time() {
		return reply_time;
	}

	public String getStaff_name() {
		return staff_name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(content);
		dest.writeString(member_phone);
		dest.writeString(thumb);
		dest.writeInt(add_time);
		dest.writeString(reply_content);
		dest.writeInt(reply_time);
		dest.writeString(staff_name);
	}

	public static final Creator<FeedBacks> CREATOR = new Creator<FeedBacks>() {
		@Override
		public FeedBacks createFromParcel(Parcel in) {
			FeedBacks b = new FeedBacks();
			b.id = in.readLong();
			b.content = in.readString();
			b.member_phone = in.readString();
			b.thumb = in.readString();
			b.add_time = in.readInt();
			b.reply_content = in.readString();
			b.reply_time = in.readInt();
			b.staff_name = in.readString();
			return b;
		}

		@Override
		public FeedBacks[] newArray(int size) {
			return new FeedBacks[size];
		}
	};
}
