/*
 * Parcelable holder of account money figures and a list of WeekItem entries. Its money getters
 * pass each stored value through MoneyUtil.round with 2 before returning it, while setters store
 * values unchanged. writeToParcel and CREATOR move the fields through a Parcel in one fixed order,
 * and toString builds a Gson JsonObject from the fields.
 */
package wxsh.cardmanager.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import java.util.List;

import wxsh.cardmanager.util.MoneyUtil;

public class AccountDetails implements Parcelable{
    private int DayOpenVip;
    private Double DayMoney;
    private Double WeekMoney;
    private Double MonthMoney;
    private Double VipDayMoney;
    private Double UnVipDayMoney;
    private List<WeekItem> Last7DaysItems;

    public Double getDayMoney() {
        // Rounding happens on every read; the stored field keeps whatever value was set.
        return MoneyUtil.round(DayMoney,2);
    }

    public void setDayMoney(Double dayMoney) {
        DayMoney = dayMoney;
    }

    public Double getWeekMoney() {
        return MoneyUtil.round(WeekMoney,2);
    }

    public void setWeekMoney(Double weekMoney) {
        WeekMoney = weekMoney;
    }

    public Double getMonthMoney() {
        return MoneyUtil.round(MonthMoney,2);
    }

    public void setMonthMoney(Double monthMoney) {
        MonthMoney = monthMoney;
    }

    public Double getVipDayMoney() {
        return MoneyUtil.round(VipDayMoney,2);
    }

    public void setVipDayMoney(Double vipDayMoney) {
        VipDayMoney = vipDayMoney;
    }

    public Double getUnVipDayMoney() {
        return MoneyUtil.round(UnVipDayMoney,2);
    }

    public void setUnVipDayMoney(Double unVipDayMoney) {
        UnVipDayMoney = unVipDayMoney;
    }

    public List<WeekItem> getLast7DaysItems() {
        // Returns the stored list itself, so a caller that changes it changes this object.
        return Last7DaysItems;
    }

    public void setLast7DaysItems(List<WeekItem> last7DaysItems) {
        Last7DaysItems = last7DaysItems;
    }

    public int getDayOpenVip() {
        return DayOpenVip;
    }

    public void setDayOpenVip(int dayOpenVip) {
        DayOpenVip = dayOpenVip;
    }

    @Override
    public String toString() {
        JsonObject object=new JsonObject();
        // If Last7DaysItems is null, the exception from its toString is caught and printed, and
        // the result still holds the properties added before it.
        try {
            object.addProperty("DayOpenVip",DayOpenVip);
            object.addProperty("DayMoney",DayMoney);
            object.addProperty("" ,WeekMoney);
            object.addProperty("MonthMoney",MonthMoney);
            object.addProperty("VipDayMoney",VipDayMoney);
            object.addProperty("UnVipDayMoney",UnVipDayMoney);
            object.addProperty("Last7DaysItems",Last7DaysItems.toString());

        }catch (Exception e){
            e.printStackTrace();
        }

        return object.toString();
    }

    @Override
    public int describeContents() {
        // Zero because nothing written to the parcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(DayOpenVip);
        dest.writeDouble(DayMoney);
        dest.writeDouble(WeekMoney);
        dest.writeDouble(MonthMoney);
        dest.writeDouble(VipDayMoney);
        dest.writeDouble(UnVipDayMoney);
        dest.writeList(Last7DaysItems);
    }
    public static Creator<AccountDetails> CREATOR = new Creator<AccountDetails>() {
        @Override
        public AccountDetails createFromParcel(Parcel source) {
            AccountDetails ac = new AccountDetails();
            ac.setDayOpenVip(source.readInt());
            ac.setDayMoney(source.readDouble());
            ac.setWeekMoney(source.readDouble());
            ac.setMonthMoney(source.readDouble());
            ac.setVipDayMoney(source.readDouble());
            ac.setUnVipDayMoney(source.readDouble());
            // The WeekItem class loader lets the parcel rebuild list elements of that type; the
            // raw ArrayList returned is passed straight to the typed setter.
            ac.setLast7DaysItems(source.readArrayList(WeekItem.class.getClassLoader()));
            return ac;
        }

        @Override
        public AccountDetails[] newArray(int size) {
            return new AccountDetails[size];
        }
    };
}
