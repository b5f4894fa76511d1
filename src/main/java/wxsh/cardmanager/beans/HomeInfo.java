/*
 * Carries fourteen values, nine integer counts and five Strings, and passes them between Android
 * components as a Parcel. writeToParcel and CREATOR handle the fields in one shared fixed order.
 * toString prints every field on its own line as a label, an equals sign and the value. Otherwise
 * the class is a mutable holder with one getter and setter per field.
 */
package wxsh.cardmanager.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeInfo implements Parcelable{
    private String IndexImage;
    private int AdminCount;
    private int VipCount;
    private int RechargeCount;
    private int PayCount;
    private int TradePhotoCount;
    private int AdminConfirmCount;
    private int MessageCount;
    private int ExchangeCount;
    /**
     * SmsQty, VipQty, EndTime and StaffQty are kept as Strings, not numbers, and this class never
     * parses them. Each stays null until its setter is called.
     */
    private String SmsQty;
    private String VipQty;
    private String EndTime;
    private String StaffQty;
    /**
     * Last in declaration order and also last in both parcel methods.
     */
    private int OpenVipCount;

    public String getIndexImage() {
        return IndexImage;
    }

    public void setIndexImage(String indexImage) {
        IndexImage = indexImage;
    }

    public int getAdminCount() {
        return AdminCount;
    }

    public void setAdminCount(int adminCount) {
        AdminCount = adminCount;
    }

    public int getVipCount() {
        return VipCount;
    }

    public void setVipCount(int vipCount) {
        VipCount = vipCount;
    }

    public int getRechargeCount() {
        return RechargeCount;
    }

    public void setRechargeCount(int rechargeCount) {
        RechargeCount = rechargeCount;
    }

    public int getPayCount() {
        return PayCount;
    }

    public void setPayCount(int payCount) {
        PayCount = payCount;
    }

    public int getTradePhotoCount() {
        return TradePhotoCount;
    }

    public void setTradePhotoCount(int tradePhotoCount) {
        TradePhotoCount = tradePhotoCount;
    }

    public int getAdminConfirmCount() {
        return AdminConfirmCount;
    }

    public void setAdminConfirmCount(int adminConfirmCount) {
        AdminConfirmCount = adminConfirmCount;
    }

    public int getMessageCount() {
        return MessageCount;
    }

    public void setMessageCount(int messageCount) {
        MessageCount = messageCount;
    }

    public int getExchangeCount() {
        return ExchangeCount;
    }

    public void setExchangeCount(int exchangeCount) {
        ExchangeCount = exchangeCount;
    }

    public String getSmsQty() {
        return SmsQty;
    }

    public void setSmsQty(String smsQty) {
        SmsQty = smsQty;
    }

    public String getVipQty() {
        return VipQty;
    }

    public void setVipQty(String vipQty) {
        VipQty = vipQty;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getStaffQty() {
        return StaffQty;
    }

    public void setStaffQty(String staffQty) {
        StaffQty = staffQty;
    }

    public int getOpenVipCount() {
        return OpenVipCount;
    }

    public void setOpenVipCount(int openVipCount) {
        OpenVipCount = openVipCount;
    }

    public HomeInfo() {
        super();
    }

    /**
     * Emits one line per field: label, a run of spaces, "= ", the value, then a newline. The
     * number of spaces before the equals sign varies from label to label. Null Strings print as
     * the text null. For example, an instance with only VipCount set to 12 yields lines such as
     * "VipCount         = 12" and "SmsQty       = null".
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("IndexImage         = ").append(IndexImage).append("\n");
        sb.append("AdminCount         = ").append(AdminCount).append("\n");
        sb.append("VipCount         = ").append(VipCount).append("\n");
        sb.append("RechargeCount         = ").append(RechargeCount).append("\n");
        sb.append("PayCount       = ").append(PayCount).append("\n");
        sb.append("TradePhotoCount  = ").append(TradePhotoCount).append("\n");
        sb.append("AdminConfirmCount         = ").append(AdminConfirmCount).append("\n");
        sb.append("MessageCount       = ").append(MessageCount).append("\n");
        sb.append("ExchangeCount       = ").append(ExchangeCount).append("\n");
        sb.append("SmsQty       = ").append(SmsQty).append("\n");
        sb.append("VipQty       = ").append(VipQty).append("\n");
        sb.append("EndTime       = ").append(EndTime).append("\n");
        sb.append("StaffQty       = ").append(StaffQty).append("\n");
        sb.append("OpenVipCount       = ").append(OpenVipCount).append("\n");
        return sb.toString();
    }

    /**
     * Always 0, because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nine ints and five Strings interleaved in exactly the order CREATOR reads them.
     * writeString accepts null and readString returns it, so unset text fields are still null
     * after the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(IndexImage);
        dest.writeInt(AdminCount);
        dest.writeInt(VipCount);
        dest.writeInt(RechargeCount);
        dest.writeInt(PayCount);
        dest.writeInt(TradePhotoCount);
        dest.writeInt(AdminConfirmCount);
        dest.writeInt(MessageCount);
        dest.writeInt(ExchangeCount);
        dest.writeString(SmsQty);
        dest.writeString(VipQty);
        dest.writeString(EndTime);
        dest.writeString(StaffQty);
        dest.writeInt(OpenVipCount);
    }

    /**
     * Android finds this field by the name CREATOR to unparcel a HomeInfo. Each setter call below
     * takes the next value in writeToParcel's order, and a mismatch in type or position shifts all
     * later fields.
     */
    public static Creator<HomeInfo> CREATOR = new Creator<HomeInfo>() {
        @Override
        public HomeInfo createFromParcel(Parcel source) {
            HomeInfo client = new HomeInfo();
            client.setIndexImage(source.readString());
            client.setAdminCount(source.readInt());
            client.setVipCount(source.readInt());
            client.setRechargeCount(source.readInt());
            client.setPayCount(source.readInt());
            client.setTradePhotoCount(source.readInt());
            client.setAdminConfirmCount(source.readInt());
            client.setMessageCount(source.readInt());
            client.setExchangeCount(source.readInt());
            client.setSmsQty(source.readString());
            client.setVipQty(source.readString());
            client.setEndTime(source.readString());
            client.setStaffQty(source.readString());
            client.setOpenVipCount(source.readInt());
            return client;
        }

        // Lets Parcel build a typed HomeInfo[] when an array is read.
        @Override
        public HomeInfo[] newArray(int size) {
            return new HomeInfo[size];
        }
    };
}
