package wxsh.cardmanager.beans;

/**
 * Data of the coupon share request; only the envelope is checked.
 */
public class CouponDetial {
}
