package wxsh.cardmanager.beans.alliance;

/**
 * One alliance coupon of /Friends coupon list; no screen reads its fields yet.
 */
public class AlliCouponBean {
}
