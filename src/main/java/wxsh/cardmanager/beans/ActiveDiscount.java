/*
 * Serializable data holder for a discount activity record. Each field has a plain getter and
 * setter that store and return the value unchanged, with no validation or conversion. Field names
 * keep their underscored form as they stand. No serialVersionUID is declared, so Java
 * serialization derives one from the class structure, and adding, removing or retyping a field
 * makes previously serialized instances unreadable.
 */
package wxsh.cardmanager.beans;

import java.io.Serializable;

public class ActiveDiscount implements Serializable{
	
	private String thumb;
	/**
	 * id, store_id and default_vip_id are long, while the other whole-number fields are int.
	 */
	private long id;
	private long store_id;
	private String title;
	/**
	 * start_time, end_time, publish_time, close_time and add_time are ints, but last_time is a
	 * String, so comparing them needs a conversion first.
	 */
	private int start_time;
	private int end_time;
	private int status;
	/**
	 * vip_ids is a single String rather than a list; nothing in this class splits or parses it.
	 */
	private String vip_ids;
	private String result;
	private int publish_time;
	private int close_time;
	private long default_vip_id;
	private int add_time;
	private String add_user;
	/**
	 * disabled is an int rather than a boolean, and the class does not restrict its values.
	 */
	private int disabled;
	private String last_user;
	private String last_time;
	private int share_point;
	private String activity_sms;
	private int share_createmember;
	private int delivery;
	private String payway;
	private String delivery_templeteid;
	/**
	 * scan_count and allorder are plain ints that accept any value, including negatives.
	 */
	private int scan_count;
	private int allorder;
	/**
	 * allmoney is a float, so amounts held here carry float precision and rounding.
	 */
	private float allmoney;
	/**
	 * link_url and thumb are plain Strings; nothing here checks their form.
	 */
	private String link_url;
	
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public String getLink_url() {
		return link_url;
	}
	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getStore_id() {
		return store_id;
	}
	public void setStore_id(long store_id) {
		this.store_id = store_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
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
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public int getPublish_time() {
		return publish_time;
	}
	public void setPublish_time(int publish_time) {
		this.publish_time = publish_time;
	}
	public int getClose_time() {
		return close_time;
	}
	public void setClose_time(int close_time) {
		this.close_time = close_time;
	}
	public long getDefault_vip_id() {
		return default_vip_id;
	}
	public void setDefault_vip_id(long default_vip_id) {
		this.default_vip_id = default_vip_id;
	}
	public int getAdd_time() {
		return add_time;
	}
	public void setAdd_time(int add_time) {
		this.add_time = add_time;
	}
	public String getAdd_user() {
		return add_user;
	}
	public void setAdd_user(String add_user) {
		this.add_user = add_user;
	}
	public int getDisabled() {
		return disabled;
	}
	public void setDisabled(int disabled) {
		this.disabled = disabled;
	}
	public String getLast_user() {
		return last_user;
	}
	public void setLast_user(String last_user) {
		this.last_user = last_user;
	}
	public String getLast_time() {
		return last_time;
	}
	public void setLast_time(String last_time) {
		this.last_time = last_time;
	}
	public int getShare_point() {
		return share_point;
	}
	public void setShare_point(int share_point) {
		this.share_point = share_point;
	}
	public String getActivity_sms() {
		return activity_sms;
	}
	public void setActivity_sms(String activity_sms) {
		this.activity_sms = activity_sms;
	}
	public int getShare_createmember() {
		return share_createmember;
	}
	public void setShare_createmember(int share_createmember) {
		this.share_createmember = share_createmember;
	}
	public int getDelivery() {
		return delivery;
	}
	public void setDelivery(int delivery) {
		this.delivery = delivery;
	}
	public String getPayway() {
		return payway;
	}
	public void setPayway(String payway) {
		this.payway = payway;
	}
	public String getDelivery_templeteid() {
		return delivery_templeteid;
	}
	public void setDelivery_templeteid(String delivery_templeteid) {
		this.delivery_templeteid = delivery_templeteid;
	}
	public int getScan_count() {
		return scan_count;
	}
	public void setScan_count(int scan_count) {
		this.scan_count = scan_count;
	}
	public int getAllorder() {
		return allorder;
	}
	public void setAllorder(int allorder) {
		this.allorder = allorder;
	}
	public float getAllmoney() {
		return allmoney;
	}
	public void setAllmoney(float allmoney) {
		this.allmoney = allmoney;
	}
}
