/*
 * Holds one activity record and moves it between Android components as a Parcelable. The record
 * covers red-packet counts and amounts, member and store details, money totals, and nested lists
 * of strings, card types, images and items. writeToParcel flattens every field in a fixed
 * sequence, and CREATOR.createFromParcel reads them back in that same sequence into a fresh
 * instance, so the two methods must always change together. The money and percentage getters
 * return the stored double after passing it through Util.saveDataDecimal, while parceling and
 * toString use the raw field. The nested Item type repeats the same parcel pattern for each entry
 * of the Items list.
 */
package wxsh.cardmanager.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.util.Util;

/**
 * Every one of the 48 instance fields is written by writeToParcel and read by CREATOR. A new field
 * needs a matching write and read at the same position in both, or every value after it is read
 * from the wrong offset.
 */
public class ActiveCommon implements Parcelable {
    private long id;
    private long vip_id;
    private long default_vip_id;
    private long store_id;
    private String thumb;
    private long activity_id;
    private String activity_thumb;
    private String content;
    private String title;
    private String default_bg;    // 红包封面
    private int start_time;    // 开始时间
    private int end_time;    // 结束时间
    /**
     * Kept apart from start_time; both methods handle begin_time immediately before start_time and
     * end_time.
     */
    private int begin_time;
    private int redpacket_num;    //红包总数量
    private int out_num;    // 领取数量
    private double redpacket_amount;    // 总金额
    private double out_amount;    // 领取金额
    /**
     * type and activity_type are both free strings; this class never checks either against a fixed
     * set of values.
     */
    private String type;
    private String activity_name;
    private String activity_type;
    private double in_money;
    private double out_money;
    private double end_money;
    private double mayuse_money;
    /**
     * A plain int with no range check here; it is carried by both parcel methods and printed by
     * toString.
     */
    private int status;
    private String member_name;
    private String nick_name;
    private String member_phone;
    private int add_time;
    private String add_user;
    private String activity_desc;
    private String link_url;
    /**
     * Has a getter but no setter; inside this class it is only assigned by CREATOR, when an
     * instance is rebuilt from a Parcel.
     */
    private String link_urlV2;
    /**
     * is_locale and bill_id are the last two values in the parcel, after link_urlV2, and CREATOR
     * assigns them directly rather than through their setters.
     */
    private int is_locale;
    private String bill_id;
    private int remain_secound;
    private int is_edit;
    private int limit_unit;
    private int limit_time;
    /**
     * Its getter passes 4 to Util.saveDataDecimal, unlike the money getters and Item.getPercent,
     * which pass 2.
     */
    private double percent;
    private String card_type;

    /**
     * A single String parceled with writeString, separate from vipLists, which is a list parceled
     * with writeList; the class never derives one from the other.
     */
    private String vip_ids;// 会员ID
    /**
     * cardTypes, vipLists, Images and Items are written with writeList, so each element goes
     * through Parcel.writeValue and must be a type Parcel can write, such as a Parcelable. A null
     * list is written as a marker and comes back as null.
     */
    private ArrayList<CardType> cardTypes;// 会员等级
    private String store_name;
    private String result;
    private ArrayList<String> vipLists;
    /**
     * Images and Items are instance fields despite their capital letters; their setters assign
     * them without "this." because the parameter names are lower case.
     */
    private ArrayList<Image> Images;
    private ArrayList<Item> Items;
    /**
     * Android looks this static field up by name to rebuild instances, so its name must stay
     * CREATOR. For example, the first three reads are longs for id, vip_id and store_id; swapping
     * two of them would silently put a store id into vip_id, because nothing in the parcel records
     * field names.
     */
    public static Parcelable.Creator<ActiveCommon> CREATOR = new Creator<ActiveCommon>() {
        @Override
        public ActiveCommon createFromParcel(Parcel source) {
            // Starts from the no-argument constructor, so every field gets its value only from the
            // reads below.
            ActiveCommon data = new ActiveCommon();
            data.setId(source.readLong());
            data.setVip_id(source.readLong());
            data.setStore_id(source.readLong());
            data.setActivity_id(source.readLong());
            data.setActivity_thumb(source.readString());
            data.setActivity_name(source.readString());
            data.setTitle(source.readString());
            data.setContent(source.readString());
            data.setActivity_desc(source.readString());
            data.setType(source.readString());
            data.setActivity_type(source.readString());
            data.setStatus(source.readInt());
            data.setCard_type(source.readString());
            data.setVip_ids(source.readString());
            data.setBegin_time(source.readInt());
            data.setStart_time(source.readInt());
            data.setEnd_time(source.readInt());
            data.setRedpacket_num(source.readInt());
            data.setOut_num(source.readInt());
            data.setRedpacket_amount(source.readDouble());
            data.setOut_amount(source.readDouble());
            data.setAdd_time(source.readInt());
            data.setAdd_user(source.readString());
            data.setIn_money(source.readDouble());
            data.setOut_money(source.readDouble());
            data.setEnd_money(source.readDouble());
            data.setMayuse_money(source.readDouble());
            data.setMember_name(source.readString());
            data.setNick_name(source.readString());
            data.setMember_phone(source.readString());
            data.setLink_url(source.readString());
            data.setRemain_secound(source.readInt());
            data.setIs_edit(source.readInt());
            // readArrayList needs a class loader to resolve element classes, so each call passes
            // the loader of the expected element type. Each untyped ArrayList it returns is handed
            // to the typed setter.
            data.setVipLists(source.readArrayList(String.class.getClassLoader()));
            data.setCardTypes(source.readArrayList(CardType.class.getClassLoader()));
            data.setImages(source.readArrayList(Image.class.getClassLoader()));
            data.setResult(source.readString());
            data.setDefault_bg(source.readString());
            // Items is read after result and default_bg, not next to the other lists, because that
            // is where writeToParcel writes it.
            data.setItems(source.readArrayList(Item.class.getClassLoader()));
            data.setLimit_unit(source.readInt());
            data.setLimit_time(source.readInt());
            data.setPercent(source.readDouble());
            data.setStore_name(source.readString());
            data.setThumb(source.readString());
            data.setDefault_vip_id(source.readLong());
            // Assigned directly because link_urlV2 has no setter; these last three reads match the
            // last three writes.
            data.link_urlV2 = source.readString();
            data.is_locale = source.readInt();
            data.bill_id = source.readString();
            return data;
        }

        @Override
        public ActiveCommon[] newArray(int size) {
            return new ActiveCommon[size];
        }
    };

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

    public String getActivity_thumb() {
        return activity_thumb;
    }

    public void setActivity_thumb(String activity_thumb) {
        this.activity_thumb = activity_thumb;
    }

    public int getEnd_time() {
        return end_time;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public int getRedpacket_num() {
        return redpacket_num;
    }

    public void setRedpacket_num(int redpacket_num) {
        this.redpacket_num = redpacket_num;
    }

    public int getOut_num() {
        return out_num;
    }

    public void setOut_num(int out_num) {
        this.out_num = out_num;
    }

    /**
     * Returns the result of Util.saveDataDecimal with 2 as its second argument. The field itself
     * is untouched, and it is the raw value that is parceled, so a round trip through a Parcel
     * keeps whatever precision was stored.
     */
    public double getRedpacket_amount() {
        return Util.saveDataDecimal(redpacket_amount, 2);
    }

    public void setRedpacket_amount(double redpacket_amount) {
        this.redpacket_amount = redpacket_amount;
    }

    public double getOut_amount() {
        return Util.saveDataDecimal(out_amount, 2);
    }

    public void setOut_amount(double out_amount) {
        this.out_amount = out_amount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    /**
     * Returns the field itself, typed as List, while setItems demands an ArrayList; a caller that
     * changes the returned list changes this object's list.
     */
    public List<Item> getItems() {
        return Items;
    }

    public void setItems(ArrayList<Item> items) {
        Items = items;
    }

    public long getVip_id() {
        return vip_id;
    }

    public void setVip_id(long vip_id) {
        this.vip_id = vip_id;
    }

    /**
     * Follows the same pattern as getRedpacket_amount: each of the four money totals returns a
     * processed copy and leaves the field unchanged.
     */
    public double getIn_money() {
        return Util.saveDataDecimal(in_money, 2);
    }

    public void setIn_money(double in_money) {
        this.in_money = in_money;
    }

    public double getOut_money() {
        return Util.saveDataDecimal(out_money, 2);
    }

    public void setOut_money(double out_money) {
        this.out_money = out_money;
    }

    public double getEnd_money() {
        return Util.saveDataDecimal(end_money, 2);
    }

    public void setEnd_money(double end_money) {
        this.end_money = end_money;
    }

    public double getMayuse_money() {
        return Util.saveDataDecimal(mayuse_money, 2);
    }

    public void setMayuse_money(double mayuse_money) {
        this.mayuse_money = mayuse_money;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getMember_phone() {
        return member_phone;
    }

    public void setMember_phone(String member_phone) {
        this.member_phone = member_phone;
    }

    public String getDefault_bg() {
        return default_bg;
    }

    public void setDefault_bg(String default_bg) {
        this.default_bg = default_bg;
    }

    public String getActivity_desc() {
        return activity_desc;
    }

    public void setActivity_desc(String activity_desc) {
        this.activity_desc = activity_desc;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    /**
     * Read-only from outside; see the field for how it gets a value.
     */
    public String getLink_urlV2() {
        return link_urlV2;
    }

    public int getIs_locale() {
        return is_locale;
    }

    public void setIs_locale(int is_locale) {
        this.is_locale = is_locale;
    }

    public String getBill_id() {
        return bill_id;
    }

    public void setBill_id(String bill_id) {
        this.bill_id = bill_id;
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

    public String getActivity_type() {
        return activity_type;
    }

    public void setActivity_type(String activity_type) {
        this.activity_type = activity_type;
    }

    public ArrayList<String> getVipLists() {
        return vipLists;
    }

    public void setVipLists(ArrayList<String> vipLists) {
        this.vipLists = vipLists;
    }

    public ArrayList<Image> getImages() {
        return Images;
    }

    public void setImages(ArrayList<Image> images) {
        Images = images;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getLimit_unit() {
        return limit_unit;
    }

    public void setLimit_unit(int limit_unit) {
        this.limit_unit = limit_unit;
    }

    public int getLimit_time() {
        return limit_time;
    }

    public void setLimit_time(int limit_time) {
        this.limit_time = limit_time;
    }

    /**
     * Passes 4 where the money getters pass 2, so percent is handled with a different precision
     * argument than Item.getPercent.
     */
    public double getPercent() {
        return Util.saveDataDecimal(percent, 4);
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }

    public ArrayList<CardType> getCardTypes() {
        return cardTypes;
    }

    public void setCardTypes(ArrayList<CardType> cardTypes) {
        this.cardTypes = cardTypes;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getVip_ids() {
        return vip_ids;
    }

    public void setVip_ids(String vip_ids) {
        this.vip_ids = vip_ids;
    }

    public long getDefault_vip_id() {
        return default_vip_id;
    }

    public void setDefault_vip_id(long default_vip_id) {
        this.default_vip_id = default_vip_id;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public String getCard_type() {
        return card_type;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public int getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(int begin_time) {
        this.begin_time = begin_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(long activity_id) {
        this.activity_id = activity_id;
    }

    /**
     * One entry of the outer Items list, parceled through its own CREATOR and writeToParcel pair.
     * Because the outer writeList stores each Item through writeValue, Item must remain Parcelable
     * for the outer parcel to work.
     */
    public static class Item implements Parcelable {
        private long id;
        private long redpacket_id;
        private long store_id;
        private long vip_id;
        private double redpacket_money;
        private int add_time;
        private String add_user;
        private String member_name;
        private String nick_name;
        private String member_phone;
        private long lottery_id;
        private String gift_name;
        private String gift_thumb;
        private String gift_thumb_base;
        private double percent;
        /**
         * percent_str and drawable_thumb are neither written by writeToParcel nor read by CREATOR.
         * An Item rebuilt from a Parcel therefore has them as null and 0.
         */
        private String percent_str;
        private int lottery_qty;
        private int remain_qty;
        private int out_qty;
        private String grab_time;
        private int status;
        private long gift_id;
        private int qty;
        private double money;
        /**
         * An int set only through setDrawable_thumb; it does not survive parceling (see
         * percent_str).
         */
        private int drawable_thumb;

        /**
         * Reads 23 values in exactly the order Item.writeToParcel writes them, into a fresh Item
         * built through its setters.
         */
        public static final Parcelable.Creator<Item> CREATOR = new Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel source) {
                Item data = new Item();
                data.setId(source.readLong());
                data.setRedpacket_id(source.readLong());
                data.setStore_id(source.readLong());
                data.setVip_id(source.readLong());
                data.setRedpacket_money(source.readDouble());
                data.setAdd_time(source.readInt());
                data.setAdd_user(source.readString());
                data.setMember_name(source.readString());
                // grab_time is read between member_name and nick_name because writeToParcel writes
                // it there, even though the fields are declared in a different order.
                data.setGrab_time(source.readString());
                data.setNick_name(source.readString());
                data.setMember_phone(source.readString());
                data.setLottery_id(source.readLong());
                data.setGift_name(source.readString());
                data.setGift_thumb(source.readString());
                data.setGift_thumb_base(source.readString());
                data.setPercent(source.readDouble());
                data.setLottery_qty(source.readInt());
                data.setRemain_qty(source.readInt());
                data.setOut_qty(source.readInt());
                data.setStatus(source.readInt());
                data.setGift_id(source.readLong());
                data.setQty(source.readInt());
                data.setMoney(source.readDouble());
                return data;
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getRedpacket_id() {
            return redpacket_id;
        }

        public void setRedpacket_id(long redpacket_id) {
            this.redpacket_id = redpacket_id;
        }

        public long getStore_id() {
            return store_id;
        }

        public void setStore_id(long store_id) {
            this.store_id = store_id;
        }

        public long getVip_id() {
            return vip_id;
        }

        public int getDrawable_thumb() {
            return drawable_thumb;
        }

        public void setDrawable_thumb(int drawable_thumb) {
            this.drawable_thumb = drawable_thumb;
        }
        public void setVip_id(long vip_id) {
            this.vip_id = vip_id;
        }

        public double getRedpacket_money() {
            return Util.saveDataDecimal(redpacket_money, 2);
        }

        public void setRedpacket_money(double redpacket_money) {
            this.redpacket_money = redpacket_money;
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

        public String getMember_name() {
            return member_name;
        }

        public void setMember_name(String member_name) {
            this.member_name = member_name;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getMember_phone() {
            return member_phone;
        }

        public void setMember_phone(String member_phone) {
            this.member_phone = member_phone;
        }

        public long getLottery_id() {
            return lottery_id;
        }

        public void setLottery_id(long lottery_id) {
            this.lottery_id = lottery_id;
        }

        public String getGift_name() {
            return gift_name;
        }

        public void setGift_name(String gift_name) {
            this.gift_name = gift_name;
        }

        public String getGift_thumb() {
            return gift_thumb;
        }

        public void setGift_thumb(String gift_thumb) {
            this.gift_thumb = gift_thumb;
        }

        public String getGift_thumb_base() {
            return gift_thumb_base;
        }

        public void setGift_thumb_base(String gift_thumb_base) {
            this.gift_thumb_base = gift_thumb_base;
        }

        /**
         * Passes 2, while the outer getPercent passes 4 for its own percent.
         */
        public double getPercent() {
            return Util.saveDataDecimal(percent, 2);
        }

        public void setPercent(double percent) {
            this.percent = percent;
        }

        public int getLottery_qty() {
            return lottery_qty;
        }

        public void setLottery_qty(int lottery_qty) {
            this.lottery_qty = lottery_qty;
        }

        public int getRemain_qty() {
            return remain_qty;
        }

        public void setRemain_qty(int remain_qty) {
            this.remain_qty = remain_qty;
        }

        public int getOut_qty() {
            return out_qty;
        }

        public void setOut_qty(int out_qty) {
            this.out_qty = out_qty;
        }

        public String getGrab_time() {
            return grab_time;
        }

        public void setGrab_time(String grab_time) {
            this.grab_time = grab_time;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getGift_id() {
            return gift_id;
        }

        public void setGift_id(long gift_id) {
            this.gift_id = gift_id;
        }

        public int getQty() {
            return qty;
        }

        public void setQty(int qty) {
            this.qty = qty;
        }

        public double getMoney() {
            return Util.saveDataDecimal(money, 2);
        }

        public void setMoney(double money) {
            this.money = money;
        }

        /**
         * Builds a Gson JsonObject holding only the first ten identity and member fields; the
         * gift, lottery, quantity and time fields are left out. The values come from the raw
         * fields, not from the rounded getters.
         */
        @Override
        public String toString() {
            JsonObject jsonObject = new JsonObject();
            try {
                jsonObject.addProperty("id", id);
                jsonObject.addProperty("redpacket_id", redpacket_id);
                jsonObject.addProperty("store_id", store_id);
                jsonObject.addProperty("vip_id", vip_id);
                jsonObject.addProperty("redpacket_money", redpacket_money);
                jsonObject.addProperty("add_time", add_time);
                jsonObject.addProperty("add_user", add_user);
                jsonObject.addProperty("member_name", member_name);
                jsonObject.addProperty("nick_name", nick_name);
                jsonObject.addProperty("member_phone", member_phone);
            } catch (Exception e) {
                e.printStackTrace();
                return jsonObject.toString();
            }
            return jsonObject.toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeLong(redpacket_id);
            dest.writeLong(store_id);
            dest.writeLong(vip_id);
            dest.writeDouble(redpacket_money);
            dest.writeInt(add_time);
            dest.writeString(add_user);
            dest.writeString(member_name);
            dest.writeString(grab_time);
            dest.writeString(nick_name);
            dest.writeString(member_phone);
            dest.writeLong(lottery_id);
            dest.writeString(gift_name);
            dest.writeString(gift_thumb);
            dest.writeString(gift_thumb_base);
            dest.writeDouble(percent);
            dest.writeInt(lottery_qty);
            dest.writeInt(remain_qty);
            dest.writeInt(out_qty);
            dest.writeInt(status);
            dest.writeLong(gift_id);
            dest.writeInt(qty);
            dest.writeDouble(money);
        }

        public String getPercent_str() {
            return percent_str;
        }

        public void setPercent_str(String percent_str) {
            this.percent_str = percent_str;
        }
    }

    @Override
    public String toString() {
        // Builds a multi-line debug dump with one "name = value" line per field for a subset of
        // fields. Amounts appear as raw doubles rather than through the rounding getters. The
        // lists, the activity name, begin_time and most later fields are not printed.
        StringBuffer sb = new StringBuffer();
        sb.append("id         = ").append(id).append("\n");
        sb.append("vip_id         = ").append(vip_id).append("\n");
        sb.append("store_id         = ").append(store_id).append("\n");
        sb.append("activity_thumb         = ").append(activity_thumb).append("\n");
        sb.append("title         = ").append(title).append("\n");
        sb.append("start_time         = ").append(start_time).append("\n");
        sb.append("end_time       = ").append(end_time).append("\n");
        sb.append("redpacket_num  = ").append(redpacket_num).append("\n");
        sb.append("out_num    = ").append(out_num).append("\n");
        sb.append("redpacket_amount   = ").append(redpacket_amount).append("\n");
        sb.append("out_amount  = ").append(out_amount).append("\n");
        sb.append("type    = ").append(type).append("\n");
        sb.append("status   = ").append(status).append("\n");
        sb.append("add_time   = ").append(add_time).append("\n");
        sb.append("add_user   = ").append(add_user).append("\n");
        sb.append("in_money   = ").append(in_money).append("\n");
        sb.append("out_money   = ").append(out_money).append("\n");
        sb.append("end_money   = ").append(end_money).append("\n");
        sb.append("mayuse_money   = ").append(mayuse_money).append("\n");
        sb.append("member_name   = ").append(member_name).append("\n");
        sb.append("nick_name   = ").append(nick_name).append("\n");
        sb.append("member_phone   = ").append(member_phone).append("\n");
        // link_url is printed under the shorter label "url".
        sb.append("url   = ").append(link_url).append("\n");
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(vip_id);
        dest.writeLong(store_id);
        dest.writeLong(activity_id);
        dest.writeString(activity_thumb);
        dest.writeString(activity_name);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(activity_desc);
        dest.writeString(type);
        dest.writeString(activity_type);
        dest.writeInt(status);
        dest.writeString(card_type);
        dest.writeString(vip_ids);
        dest.writeInt(begin_time);
        dest.writeInt(start_time);
        dest.writeInt(end_time);
        dest.writeInt(redpacket_num);
        dest.writeInt(out_num);
        dest.writeDouble(redpacket_amount);
        dest.writeDouble(out_amount);
        dest.writeInt(add_time);
        dest.writeString(add_user);
        dest.writeDouble(in_money);
        dest.writeDouble(out_money);
        dest.writeDouble(end_money);
        dest.writeDouble(mayuse_money);
        dest.writeString(member_name);
        dest.writeString(nick_name);
        dest.writeString(member_phone);
        dest.writeString(link_url);
        dest.writeInt(remain_secound);
        dest.writeInt(is_edit);
        // writeList records the list's size followed by each element, or a marker for null, so
        // readArrayList on the other side recovers either null or a list of the same length.
        dest.writeList(vipLists);
        dest.writeList(cardTypes);
        dest.writeList(Images);
        dest.writeString(result);
        dest.writeString(default_bg);
        dest.writeList(Items);
        dest.writeInt(limit_unit);
        dest.writeInt(limit_time);
        // percent is parceled raw, so the 4-place getter result is not what travels across the
        // parcel.
        dest.writeDouble(percent);
        dest.writeString(store_name);
        dest.writeString(thumb);
        dest.writeLong(default_vip_id);
        dest.writeString(link_urlV2);
        dest.writeInt(is_locale);
        dest.writeString(bill_id);
    }
}
