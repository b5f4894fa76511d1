/*
 * Holds one message record of twenty fields and carries it between Android components as a Parcel.
 * writeToParcel writes the fields in declaration order, and CREATOR reads them back in that same
 * order through the setters. Besides the getters and setters, isProcessMessage reduces the
 * is_process text code to a yes-or-no answer.
 */
package wxsh.cardmanager.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Messages implements Parcelable {
    private long id;
    private String title;
    private String content;
    private long store_id;
    /**
     * Kept as one String; this class never splits it into separate ids.
     */
    private String cardtype_ids;
    private String link_url;
    private String add_user;
    private int add_time;
    private String bill_id;
    private long member_id;
    /**
     * is_trusttee is an int, while is_process and is_read are Strings. Each therefore goes through
     * its own kind of Parcel call.
     */
    private int is_trusttee;
    private int process_time;
    private String type;
    /**
     * Text code read by isProcessMessage, where only "Y" and "C" count.
     */
    private String is_process;
    private String is_read;
    private String member_phone;
    private String member_name;
    private String memo;
    private String car_no;
    private String card_no;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public long getStore_id() {
        return store_id;
    }

    public void setStore_id(long store_id) {
        this.store_id = store_id;
    }

    public int getAdd_time() {
        return add_time;
    }

    public void setAdd_time(int add_time) {
        this.add_time = add_time;
    }

    public String getCardtype_ids() {
        return cardtype_ids;
    }

    public void setCardtype_ids(String cardtype_ids) {
        this.cardtype_ids = cardtype_ids;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getAdd_user() {
        return add_user;
    }

    public void setAdd_user(String add_user) {
        this.add_user = add_user;
    }

    public String getBill_id() {
        return bill_id;
    }

    public void setBill_id(String bill_id) {
        this.bill_id = bill_id;
    }

    public long getMember_id() {
        return member_id;
    }

    public void setMember_id(long member_id) {
        this.member_id = member_id;
    }

    public int getIs_trusttee() {
        return is_trusttee;
    }

    public void setIs_trusttee(int is_trusttee) {
        this.is_trusttee = is_trusttee;
    }

    public int getProcess_time() {
        return process_time;
    }

    public void setProcess_time(int process_time) {
        this.process_time = process_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIs_process() {
        return is_process;
    }

    public void setIs_process(String is_process) {
        this.is_process = is_process;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getMember_phone() {
        return member_phone;
    }

    public void setMember_phone(String member_phone) {
        this.member_phone = member_phone;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getCar_no() {
        return car_no;
    }

    public void setCar_no(String car_no) {
        this.car_no = car_no;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    /**
     * Calls equals on the constant, so a null is_process gives false instead of throwing. For
     * example, "Y" or "C" give true, while "N" or "y" give false, because the match is exact and
     * case-sensitive.
     */
    public boolean isProcessMessage(){
        return "Y".equals(is_process) || "C".equals(is_process);
    }

    public Messages() {
        super();
    }

    /**
     * Always 0, because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeLong(store_id);
        dest.writeString(cardtype_ids);
        dest.writeString(link_url);
        dest.writeString(add_user);
        dest.writeInt(add_time);
        dest.writeString(bill_id);
        dest.writeLong(member_id);
        dest.writeInt(is_trusttee);
        dest.writeInt(process_time);
        dest.writeString(type);
        dest.writeString(is_process);
        dest.writeString(is_read);
        dest.writeString(member_phone);
        dest.writeString(member_name);
        dest.writeString(memo);
        dest.writeString(car_no);
        dest.writeString(card_no);
    }

    /**
     * Android finds this field by the name CREATOR when unparcelling a Messages. Its reads mirror
     * writeToParcel one for one.
     */
    public static Creator<Messages> CREATOR = new Creator<Messages>() {
        @Override
        public Messages createFromParcel(Parcel source) {
            Messages data = new Messages();
            data.setId(source.readLong());
            data.setTitle(source.readString());
            data.setContent(source.readString());
            data.setStore_id(source.readLong());
            data.setCardtype_ids(source.readString());
            data.setLink_url(source.readString());
            data.setAdd_user(source.readString());
            data.setAdd_time(source.readInt());
            data.setBill_id(source.readString());
            data.setMember_id(source.readLong());
            data.setIs_trusttee(source.readInt());
            data.setProcess_time(source.readInt());
            data.setType(source.readString());
            data.setIs_process(source.readString());
            data.setIs_read(source.readString());
            data.setMember_phone(source.readString());
            data.setMember_name(source.readString());
            data.setMemo(source.readString());
            data.setCar_no(source.readString());
            data.setCard_no(source.readString());
            return data;
        }

        @Override
        public Messages[] newArray(int size) {
            return new Messages[size];
        }
    };
}
