/*
 * Page result that holds a list of ActiveDiscount records together with an error code and an error
 * flag, on top of whatever PageEntity holds.
 */
package wxsh.cardmanager.beans;

import java.io.Serializable;
import java.util.List;

import wxsh.cardmanager.beans.staticbean.PageEntity;

public class ActiveDiscountModel extends PageEntity implements Serializable {
	
	private List<ActiveDiscount> DiscountList;
	private int ErrorCode;
	private boolean IsError;
	public List<ActiveDiscount> getDiscountList() {
		return DiscountList;
	}
	public void setDiscountList(List<ActiveDiscount> discountList) {
		DiscountList = discountList;
	}
	public int getErrorCode() {
		return ErrorCode;
	}
	public void setErrorCode(int errorCode) {
		ErrorCode = errorCode;
	}
	/**
	 * The IsError field is read through isError and written through setError.
	 */
	public boolean isError() {
		return IsError;
	}
	public void setError(boolean isError) {
		IsError = isError;
	}
	
}
