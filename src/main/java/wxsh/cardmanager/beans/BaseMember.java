package wxsh.cardmanager.beans;

/**
 * A recharge balance line offered on the member pay page: the same JSON as Recharges.
 */
public class BaseMember extends Recharges {
}
