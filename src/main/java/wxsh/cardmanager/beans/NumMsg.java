/*
 * Carries seven integer counts and passes them between Android components as a Parcel.
 * writeToParcel and CREATOR use the same field order, and toString renders the counts as a compact
 * JSON object keyed by field name.
 */
package wxsh.cardmanager.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

public class NumMsg implements Parcelable{
    private int FeedBackUnRpCount;
    private int RechargeCount;
    private int OrderCount;
    private int TradePhotoCount;
    private int ApplyCount;
    private int UnConfirmCount;
    /**
     * All seven counts are plain ints that default to 0, so an instance whose setters were never
     * called parcels and prints as all zeros.
     */
    private int OverTimeCount;

    public int getFeedBackUnRpCount() {
        return FeedBackUnRpCount;
    }

    public void setFeedBackUnRpCount(int feedBackUnRpCount) {
        FeedBackUnRpCount = feedBackUnRpCount;
    }

    public int getRechargeCount() {
        return RechargeCount;
    }

    public void setRechargeCount(int rechargeCount) {
        RechargeCount = rechargeCount;
    }

    public int getOrderCount() {
        return OrderCount;
    }

    public void setOrderCount(int orderCount) {
        OrderCount = orderCount;
    }

    public int getTradePhotoCount() {
        return TradePhotoCount;
    }

    public void setTradePhotoCount(int tradePhotoCount) {
        TradePhotoCount = tradePhotoCount;
    }

    public int getApplyCount() {
        return ApplyCount;
    }

    public void setApplyCount(int applyCount) {
        ApplyCount = applyCount;
    }

    public int getUnConfirmCount() {
        return UnConfirmCount;
    }

    public void setUnConfirmCount(int unConfirmCount) {
        UnConfirmCount = unConfirmCount;
    }

    public int getOverTimeCount() {
        return OverTimeCount;
    }

    public void setOverTimeCount(int overTimeCount) {
        OverTimeCount = overTimeCount;
    }

    /**
     * Adds the counts to a Gson JsonObject in declaration order and returns its text. For example,
     * RechargeCount 2 with the rest at 0 gives {"FeedBackUnRpCount":0,"RechargeCount":2,... with
     * zeros for the remaining five.
     */
    @Override
    public String toString() {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("FeedBackUnRpCount", FeedBackUnRpCount);
            jsonObject.addProperty("RechargeCount", RechargeCount);
            jsonObject.addProperty("OrderCount", OrderCount);
            jsonObject.addProperty("TradePhotoCount", TradePhotoCount);
            jsonObject.addProperty("ApplyCount", ApplyCount);
            jsonObject.addProperty("UnConfirmCount", UnConfirmCount);
            jsonObject.addProperty("OverTimeCount", OverTimeCount);


        } catch (Exception e) {
            // If an addProperty call throws, the trace is printed and the object built so far is
            // still returned.
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    public NumMsg() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Seven writeInt calls whose order is the parcel format. CREATOR reads seven ints back in this
     * same order, so a new count must be added at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(FeedBackUnRpCount);
        dest.writeInt(RechargeCount);
        dest.writeInt(OrderCount);
        dest.writeInt(TradePhotoCount);
        dest.writeInt(ApplyCount);
        dest.writeInt(UnConfirmCount);
        dest.writeInt(OverTimeCount);
    }

    /**
     * Android finds this field by the name CREATOR when unparcelling. Each setter takes the next
     * int in writeToParcel's order.
     */
    public static Creator<NumMsg> CREATOR = new Creator<NumMsg>() {
        @Override
        public NumMsg createFromParcel(Parcel source) {
            NumMsg data = new NumMsg();
            data.setFeedBackUnRpCount(source.readInt());
            data.setRechargeCount(source.readInt());
            data.setOrderCount(source.readInt());
            data.setTradePhotoCount(source.readInt());
            data.setApplyCount(source.readInt());
            data.setUnConfirmCount(source.readInt());
            data.setOverTimeCount(source.readInt());
            return data;
        }

        @Override
        public NumMsg[] newArray(int size) {
            return new NumMsg[size];
        }
    };
}
