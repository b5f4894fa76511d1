/*
 * Defines integer codes for tab types, grouped by section, plus a holder for one tab's type code,
 * display name and number.
 */
package wxsh.cardmanager.beans;

public class BaseTab {
    // 商品
    public static final int TYPE_PRODUCT = 10000;
    // 套餐
    public static final int TYPE_PACKAGE = 10001;

    // 储值
    public static final int TYPE_DEPOSIT_MSG_RECHARGE = 10014;
    /**
     * Deposit codes 10014–10017 follow the trade-camera group numerically. Every constant here has
     * a distinct value, so any of them can serve as a switch case.
     */
    public static final int TYPE_DEPOSIT_MSG_CHECKOUT = 10015;
    public static final int TYPE_DEPOSIT_MSG_TRADCAMERA = 10016;
    public static final int TYPE_DEPOSIT_MSG_DEPOSIT = 10017;

    // 全部
    public static final int TYPE_CHECKOUT_MSG_ALL = 10018;
    public static final int TYPE_CHECKOUT_MSG_WIAIT = 10019;
    public static final int TYPE_CHECKOUT_MSG_GONE = 10020;
    public static final int TYPE_CHECKOUT_MSG_DOWN = 10021;
    // 已取消
    public static final int TYPE_CHECKOUT_MSG_CANCEL = 10022;

    // 充值消息
    // 全部充值
    public static final int TYPE_RECHARGE_MSG_ALL = 10004;
    /**
     * Each message group runs ALL, WIAIT, GONE, DOWN and CANCEL on consecutive values, for example
     * recharge from 10004 to 10008.
     */
    public static final int TYPE_RECHARGE_MSG_WIAIT = 10005;
    public static final int TYPE_RECHARGE_MSG_GONE = 10006;
    public static final int TYPE_RECHARGE_MSG_DOWN = 10007;
    // 已取消
    public static final int TYPE_RECHARGE_MSG_CANCEL = 10008;

    // 全部
    public static final int TYPE_TRADCAMERA_MSG_ALL = 10009;
    public static final int TYPE_TRADCAMERA_MSG_WIAIT = 10010;
    public static final int TYPE_TRADCAMERA_MSG_GONE = 10011;
    public static final int TYPE_TRADCAMERA_MSG_DOWN = 10012;
    // 已取消
    public static final int TYPE_TRADCAMERA_MSG_CANCEL = 10013;

    /**
     * Meant to hold one of the constants above, but setType accepts any int.
     */
    private int type;
    private String name;
    /**
     * A plain int with no range check.
     */
    private int num;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
