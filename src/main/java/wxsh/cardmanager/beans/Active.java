/*
 * Carries one activity record as plain fields with getters and setters, and implements Parcelable
 * so Android can pass it between components. writeToParcel writes the fields in one fixed
 * sequence, and CREATOR.createFromParcel reads them back through the setters in that same
 * sequence, so the two methods must be changed together. toString builds a multi-line text dump
 * with one "name = value" line for each field it lists.
 */
package wxsh.cardmanager.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 活动的bean
 */
public class Active implements Parcelable {
	
    /** ------------字段-------------*/

	private int id;                  //活动ID

	private int store_id;            //活动所属门店ID

	private String title;            //活动标题

	private String content;          //活动内容

	private int start_time;          //活动开始时间

	private int end_time;            //活动结束时间

	private int status;              //活动状态

	private String vip_ids;          //活动面向会员列表

	private int close_time;          //活动关闭时间

	private String link_url;         // 活动连接
	
	private String thumb;            // 活动logo
	
	private String last_user;        // 最后操作员
	
	private int remain_secound;      // 活动剩余秒数
	
	private int is_edit;             // 是否可编辑
	
	private int active_type;         // 活动类型
        
	/**
	 * A list of strings kept alongside vip_ids; it goes through the parcel with writeList and
	 * readArrayList, and a null list comes back as null.
	 */
	private ArrayList<String> vipLists;
	
    /**------------setter、getter--------------*/
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getStore_id() {
		return store_id;
	}

	public void setStore_id(int store_id) {
		this.store_id = store_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getStart_time() {
		return start_time;
	}

	public void setStart_time(int start_time) {
		this.start_time = start_time;
	}

	public int getEnd_time() {
		return end_time;
	}

	public void setEnd_time(int end_time) {
		this.end_time = end_time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getVip_ids() {
		return vip_ids;
	}

	public void setVip_ids(String vip_ids) {
		this.vip_ids = vip_ids;
	}

	public int getClose_time() {
		return close_time;
	}

	public void setClose_time(int close_time) {
		this.close_time = close_time;
	}

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getLast_user() {
		return last_user;
	}

	public void setLast_user(String last_user) {
		this.last_user = last_user;
	}

	public int getRemain_secound() {
		return remain_secound;
	}

	public void setRemain_secound(int remain_secound) {
		this.remain_secound = remain_secound;
	}

	public int getIs_edit() {
		return is_edit;
	}

	public void setIs_edit(int is_edit) {
		this.is_edit = is_edit;
	}

	public int getActive_type() {
		return active_type;
	}

	public void setActive_type(int active_type) {
		this.active_type = active_type;
	}

	public ArrayList<String> getVipLists() {
		return vipLists;
	}

	public void setVipLists(ArrayList<String> vipLists) {
		this.vipLists = vipLists;
	}

	@Override
	public String toString() {
		// Each line pads the name with spaces and ends in a newline, so with id 5 the first line
		// reads "id         = 5".
		StringBuffer sb = new StringBuffer();
		sb.append("id         = ").append(id).append("\n");
		sb.append("store_id         = ").append(store_id).append("\n");
		sb.append("title         = ").append(title).append("\n");
		sb.append("content         = ").append(content).append("\n");
		sb.append("start_time         = ").append(start_time).append("\n");
		sb.append("end_time         = ").append(end_time).append("\n");
		sb.append("status         = ").append(status).append("\n");
		sb.append("vip_ids         = ").append(vip_ids).append("\n");
		sb.append("link_url         = ").append(link_url).append("\n");
		sb.append("thumb         = ").append(thumb).append("\n");
		sb.append("last_user         = ").append(last_user).append("\n");
		sb.append("remain_secound         = ").append(remain_secound).append("\n");
		sb.append("is_edit         = ").append(is_edit).append("\n");
		sb.append("active_type         = ").append(active_type).append("\n");
		return sb.toString();
	}
        
    /**------------------Parcelable------------------*/

	public static Parcelable.Creator<Active> CREATOR = new Parcelable.Creator<Active>() {
		
		@Override
		public Active[] newArray(int size) {
			// Parcel uses this when it reads arrays of Active; every slot starts as null.
			return new Active[size];
		}
		
		@Override
		public Active createFromParcel(Parcel in) {
			// A Parcel stores no field names, so values must be read in exactly the order
			// writeToParcel wrote them. Reading one int too early shifts every later field, and a
			// later string read can then fail or return garbage.
			Active data = new Active();
			data.setId(in.readInt());
			data.setStore_id(in.readInt());
			data.setTitle(in.readString());
			data.setContent(in.readString());
			data.setStart_time(in.readInt());
			data.setEnd_time(in.readInt());
			data.setStatus(in.readInt());
			data.setVip_ids(in.readString());
			data.setClose_time(in.readInt());
			data.setLink_url(in.readString());
			data.setThumb(in.readString());
			data.setLast_user(in.readString());
			data.setRemain_secound(in.readInt());
			data.setIs_edit(in.readInt());
			data.setActive_type(in.readInt());
			// The list was written with writeList, so it must be read with readArrayList, using a
			// class loader that can resolve its String elements.
			data.setVipLists(in.readArrayList(String.class.getClassLoader()));
			return data;
		}
	};

	@Override
	public int describeContents() {
		// Zero means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the layout that CREATOR reads back. A new field has to go in at the
		// same position in both places.
		dest.writeInt(id);
		dest.writeInt(store_id);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeInt(start_time);
		dest.writeInt(end_time);
		dest.writeInt(status);
		dest.writeString(vip_ids);
		dest.writeInt(close_time);
		dest.writeString(link_url);
		dest.writeString(thumb);
		dest.writeString(last_user);
		dest.writeInt(remain_secound);
		dest.writeInt(is_edit);
		dest.writeInt(active_type);
		// The list is written last, so it is also the last value read in createFromParcel.
		dest.writeList(vipLists);
	}
}
