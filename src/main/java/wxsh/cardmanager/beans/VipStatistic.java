/*
 * Holds one membership card's running totals (money, counts and points) and carries them between
 * Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel share one fixed
 * field order of six doubles and two ints, so adding or reordering a field needs the same change
 * in both. The fields and the parcel keep the values as set, while the consumption, balance,
 * unreturned and red-packet getters return them passed through Util.saveDataDecimal with 2.
 */
package wxsh.cardmanager.beans;

import android.os.Parcel;
import android.os.Parcelable;

import wxsh.cardmanager.util.Util;

/**
 * 会员卡统计详情实体
 * 
 */
public class VipStatistic implements Parcelable {
	/** 累计充值 */
	private double RechargeMoney;
	
	/** 累计消费 */
	private double ConsumMoney;
	
	/** 当前余额 */
	private double BalanceMoney;
	
	/** 累计消费券 */
	private int TicketQty;
	
	/** 累计积分 */
	private double Point;
	
	/** 检测报告数 */
	private int TradePhotoQty;

	private double UnReturnMoney;//进销存未退货金额

	/**
	 * Red-packet amount; it is the last value in the parcel, and its getter applies
	 * saveDataDecimal with 2.
	 */
	private double RedpacketMoney;
	
	/**
	 * Returns the field as stored, with no saveDataDecimal step, unlike the consumption and
	 * balance getters.
	 */
	public double getRechargeMoney() {
		return RechargeMoney;
	}

	public void setRechargeMoney(double rechargeMoney) {
		RechargeMoney = rechargeMoney;
	}

	public double getConsumMoney() {
		// Only the returned value goes through saveDataDecimal(…, 2); the field itself is
		// unchanged, and that unchanged value is what writeToParcel sends.
		return Util.saveDataDecimal(ConsumMoney,2);
	}

	public void setConsumMoney(double consumMoney) {
		ConsumMoney = consumMoney;
	}

	public double getBalanceMoney() {
		return Util.saveDataDecimal(BalanceMoney,2);
	}

	public void setBalanceMoney(double balanceMoney) {
		BalanceMoney = balanceMoney;
	}

	public int getTicketQty() {
		return TicketQty;
	}

	public void setTicketQty(int ticketQty) {
		TicketQty = ticketQty;
	}

	public double getPoint() {
		return Point;
	}

	public void setPoint(double point) {
		Point = point;
	}

	public int getTradePhotoQty() {
		return TradePhotoQty;
	}

	public void setTradePhotoQty(int tradePhotoQty) {
		TradePhotoQty = tradePhotoQty;
	}

	public double getUnReturnMoney() {
		return Util.saveDataDecimal(UnReturnMoney,2);
	}

	public void setUnReturnMoney(double unReturnMoney) {
		UnReturnMoney = unReturnMoney;
	}

	/**
	 * Reads values back in exactly the order writeToParcel wrote them; a mismatch in position or
	 * type (readInt against writeDouble) would shift every later value.
	 */
	public static Parcelable.Creator<VipStatistic> CREATOR = new Parcelable.Creator<VipStatistic>() {
		public VipStatistic createFromParcel(Parcel in) {
			VipStatistic data = new VipStatistic();
			data.setRechargeMoney(in.readDouble());
			data.setConsumMoney(in.readDouble());
			data.setBalanceMoney(in.readDouble());
			data.setTicketQty(in.readInt());
			data.setPoint(in.readDouble());
			data.setTradePhotoQty(in.readInt());
			data.setUnReturnMoney(in.readDouble());
			data.setRedpacketMoney(in.readDouble());
			return data;
		}

		@Override
		public VipStatistic[] newArray(int size) {
			return new VipStatistic[size];
		}
	};
	
	@Override
	public String toString() {
		// Prints the fields as stored, one per line, so these numbers can differ from what the
		// saveDataDecimal getters return; RedpacketMoney is not printed.
		StringBuffer sb = new StringBuffer();
		sb.append("RechargeMoney         = ").append(RechargeMoney).append("\n");
		sb.append("ConsumMoney         = ").append(ConsumMoney).append("\n");
		sb.append("BalanceMoney         = ").append(BalanceMoney).append("\n");
		sb.append("TicketQty         = ").append(TicketQty).append("\n");
		sb.append("Point         = ").append(Point).append("\n");
		sb.append("TradePhotoQty         = ").append(TradePhotoQty).append("\n");
		sb.append("UnReturnMoney         = ").append(UnReturnMoney).append("\n");
		return sb.toString();
	}

	@Override
	public int describeContents() {
		// 0 signals that the parcel holds no file descriptors or other special objects.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		// This sequence is the parcel layout: double, double, double, int, double, int, double,
		// double, matching createFromParcel step for step.
		dest.writeDouble(RechargeMoney);
		dest.writeDouble(ConsumMoney);
		dest.writeDouble(BalanceMoney);
		dest.writeInt(TicketQty);
		dest.writeDouble(Point);
		dest.writeInt(TradePhotoQty);
		dest.writeDouble(UnReturnMoney);
		dest.writeDouble(RedpacketMoney);
	}

	public double getRedpacketMoney() {
		return Util.saveDataDecimal(RedpacketMoney,2);
	}

	public void setRedpacketMoney(double redpacketMoney) {
		RedpacketMoney = redpacketMoney;
	}
}
