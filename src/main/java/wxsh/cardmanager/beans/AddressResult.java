package wxsh.cardmanager.beans;

/**
 * Data of /Discount/GetVipAddressList; only the envelope is checked.
 */
public class AddressResult {
}
