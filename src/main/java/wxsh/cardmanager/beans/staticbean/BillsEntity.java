/*
 * Holds one page of bills: page count, current page index, total record count, total spending and
 * the bill list payload of type B. Each value is stored and returned unchanged, so nothing keeps
 * CurrentIndex within PageCount or ties TotalRecord to the list size.
 */
package wxsh.cardmanager.beans.staticbean;

/**
 * 账单Entity
 *
 */
public class BillsEntity<B> {
    /**
     * 总页数
     */
    private int PageCount;

    /**
     * 当前页码
     */
    private int CurrentIndex;

    /**
     * 总条数
     */
    private int TotalRecord;

    /**
     * 总消费
     */
    private double TotolAmount;

    /**
     * 账单列表
     */
    private B Bills;

    public int getPageCount() {
        return PageCount;
    }

    public void setPageCount(int pageCount) {
        PageCount = pageCount;
    }

    public int getCurrentIndex() {
        return CurrentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        CurrentIndex = currentIndex;
    }

    public int getTotalRecord() {
        return TotalRecord;
    }

    public void setTotalRecord(int totalRecord) {
        TotalRecord = totalRecord;
    }

    public B getBills() {
        return Bills;
    }

    public void setBills(B bills) {
        Bills = bills;
    }

    /**
     * Returned exactly as stored, with no saveDataDecimal step.
     */
    public double getTotolAmount() {
        return TotolAmount;
    }

    public void setTotolAmount(double totolAmount) {
        TotolAmount = totolAmount;
    }

}
