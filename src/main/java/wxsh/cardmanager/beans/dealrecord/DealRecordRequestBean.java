package wxsh.cardmanager.beans.dealrecord;

public class DealRecordRequestBean extends wxsh.cardmanager.beans.staticbean.BaseEntity {
}
