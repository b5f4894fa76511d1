/*
 * Holds one exchange record with its list of line items and carries both between Android
 * components as a Parcel. Exchanges.writeToParcel writes the scalar fields in a fixed order and
 * then passes the item list to Parcel.writeList, which calls Item.writeToParcel for each element.
 * CREATOR reads everything back in that same order and rebuilds the list using the Item class
 * loader. Apart from this, both classes are mutable holders with a getter and setter per field.
 * Item can also render its fields as JSON text.
 */
package wxsh.cardmanager.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Parcelable, so an instance can be placed in an Intent or Bundle. The order of calls in
 * writeToParcel and createFromParcel is the whole wire format, so the two must stay identical.
 */
public class Exchanges implements Parcelable {
    private long id;
    private String exchange_id;
    private long store_id;
    private long vip_id;
    private String store_name;
    private long member_id;
    /**
     * Held as a double here, while each Item keeps its own useintegral as an int. The two
     * therefore go through writeDouble and writeInt respectively.
     */
    private double useintegral;
    private String type;
    private int status;
    private int add_time;
    private String member_phone;
    private String vip_sn;
    private String member_name;

    /**
     * May be null. Parcel.writeList records a null list as length -1 and readArrayList then
     * returns null, so a null list comes back as null, not as an empty list.
     */
    private List<Item> Items;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getExchange_id() {
        return exchange_id;
    }

    public void setExchange_id(String exchange_id) {
        this.exchange_id = exchange_id;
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

    public void setVip_id(long vip_id) {
        this.vip_id = vip_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public long getMember_id() {
        return member_id;
    }

    public void setMember_id(long member_id) {
        this.member_id = member_id;
    }

    public double getUseintegral() {
        return useintegral;
    }

    public void setUseintegral(double useintegral) {
        this.useintegral = useintegral;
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

    public String getMember_phone() {
        return member_phone;
    }

    public void setMember_phone(String member_phone) {
        this.member_phone = member_phone;
    }

    public String getVip_sn() {
        return vip_sn;
    }

    public void setVip_sn(String vip_sn) {
        this.vip_sn = vip_sn;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public List<Item> getItems() {
        return Items;
    }

    public void setItems(List<Item> items) {
        // Stores the caller's list reference itself, so later changes the caller makes to that
        // list show through getItems.
        Items = items;
    }

    public Exchanges() {
        super();
    }

    /**
     * Always 0, because no field here is a file descriptor, so no special contents flag is
     * reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write is paired with the read at the same position in createFromParcel. A Parcel
        // carries no field names, so moving, adding or dropping one write without its matching
        // read shifts every later value, for example a string read where a long was written.
        dest.writeLong(id);
        dest.writeString(exchange_id);
        dest.writeLong(store_id);
        dest.writeLong(vip_id);
        dest.writeString(store_name);
        dest.writeLong(member_id);
        dest.writeDouble(useintegral);
        dest.writeString(type);
        dest.writeInt(status);
        dest.writeInt(add_time);
        dest.writeString(member_phone);
        dest.writeString(vip_sn);
        dest.writeString(member_name);
        // writeList writes the size, then each element through writeValue. For an Item, that
        // stores its class name followed by the output of Item.writeToParcel.
        dest.writeList(Items);
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparcelling, so the name
     * must stay as it is.
     */
    public static Creator<Exchanges> CREATOR = new Creator<Exchanges>() {
        @Override
        public Exchanges createFromParcel(Parcel source) {
            Exchanges data = new Exchanges();
            data.setId(source.readLong());
            data.setExchange_id(source.readString());
            data.setStore_id(source.readLong());
            data.setVip_id(source.readLong());
            data.setStore_name(source.readString());
            data.setMember_id(source.readLong());
            data.setUseintegral(source.readDouble());
            data.setType(source.readString());
            data.setStatus(source.readInt());
            data.setAdd_time(source.readInt());
            data.setMember_phone(source.readString());
            data.setVip_sn(source.readString());
            data.setMember_name(source.readString());
            // readArrayList needs Item's class loader to resolve the class names that writeList
            // stored. It returns a raw ArrayList, so the elements reach setItems without a checked
            // cast.
            data.setItems(source.readArrayList(Item.class.getClassLoader()));
            return data;
        }

        @Override
        public Exchanges[] newArray(int size) {
            return new Exchanges[size];
        }
    };

    /**
     * One line of an exchange. It is Parcelable on its own so that the outer writeList and
     * readArrayList can store and rebuild it element by element.
     */
    public static class Item implements Parcelable {
        private long id;
        private String exchange_id;
        private int integralproduct_id;
        private int useintegral;
        private int qty;
        private int amount_points;
        private String product_name;
        private String thumb;
        private int start_time;
        private int end_time;
        private String product_desc;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getExchange_id() {
            return exchange_id;
        }

        public void setExchange_id(String exchange_id) {
            this.exchange_id = exchange_id;
        }

        public int getIntegralproduct_id() {
            return integralproduct_id;
        }

        public void setIntegralproduct_id(int integralproduct_id) {
            this.integralproduct_id = integralproduct_id;
        }

        public int getUseintegral() {
            return useintegral;
        }

        public void setUseintegral(int useintegral) {
            this.useintegral = useintegral;
        }

        public int getQty() {
            return qty;
        }

        public void setQty(int qty) {
            this.qty = qty;
        }

        public int getAmount_points() {
            return amount_points;
        }

        public void setAmount_points(int amount_points) {
            this.amount_points = amount_points;
        }

        public String getProduct_name() {
            return product_name;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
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

        public String getProduct_desc() {
            return product_desc;
        }

        public void setProduct_desc(String product_desc) {
            this.product_desc = product_desc;
        }

        public Item() {
            super();
        }

        /**
         * Adds one property per field to a Gson JsonObject, keyed by the field name and in
         * declaration order, and returns its compact text. For example, id 5 and qty 2 give text
         * starting {"id":5,"exchange_id":... with "qty":2 further on.
         */
        @Override
        public String toString() {
            JsonObject jsonObject = new JsonObject();
            try {
                jsonObject.addProperty("id", id);
                jsonObject.addProperty("exchange_id", exchange_id);
                jsonObject.addProperty("integralproduct_id", integralproduct_id);
                jsonObject.addProperty("useintegral", useintegral);
                jsonObject.addProperty("qty", qty);
                jsonObject.addProperty("amount_points", amount_points);
                jsonObject.addProperty("product_name", product_name);
                jsonObject.addProperty("thumb", thumb);
                jsonObject.addProperty("start_time", start_time);
                jsonObject.addProperty("end_time", end_time);
                jsonObject.addProperty("product_desc", product_desc);
            } catch (Exception e) {
                // If an addProperty call throws, the stack trace is printed and the properties
                // added before it are still returned.
                e.printStackTrace();
            }

            return jsonObject.toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Same pairing rule as the outer class: eleven values, read back in exactly this order by
         * Item.CREATOR.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(exchange_id);
            dest.writeInt(integralproduct_id);
            dest.writeInt(useintegral);
            dest.writeInt(qty);
            dest.writeInt(amount_points);
            dest.writeString(product_name);
            dest.writeString(thumb);
            dest.writeInt(start_time);
            dest.writeInt(end_time);
            dest.writeString(product_desc);
        }

        /**
         * Reached by reflection when readArrayList in Exchanges.CREATOR meets a stored Item. Each
         * setter call consumes the next value in this class's write order.
         */
        public static final Creator<Item> CREATOR = new Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel source) {
                Item data = new Item();
                data.setId(source.readLong());
                data.setExchange_id(source.readString());
                data.setIntegralproduct_id(source.readInt());
                data.setUseintegral(source.readInt());
                data.setQty(source.readInt());
                data.setAmount_points(source.readInt());
                data.setProduct_name(source.readString());
                data.setThumb(source.readString());
                data.setStart_time(source.readInt());
                data.setEnd_time(source.readInt());
                data.setProduct_desc(source.readString());
                return data;
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };
    }
}
