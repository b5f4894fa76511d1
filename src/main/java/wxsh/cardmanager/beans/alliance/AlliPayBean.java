package wxsh.cardmanager.beans.alliance;

/**
 * Alliance fee payment; held by AllyMainListActivity, no field is read.
 */
public class AlliPayBean {
}
