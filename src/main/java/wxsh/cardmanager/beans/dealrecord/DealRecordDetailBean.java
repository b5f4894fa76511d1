/*
 * BaseEntity response envelope with no fields of its own.
 */
package wxsh.cardmanager.beans.dealrecord;

public class DealRecordDetailBean extends wxsh.cardmanager.beans.staticbean.BaseEntity {
}
