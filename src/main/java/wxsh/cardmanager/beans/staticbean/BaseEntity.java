package wxsh.cardmanager.beans.staticbean;

/**
 * Response envelope: ErrorCode 0 is success, ErrorMessage and SuccessMessage are shown to the user.
 */
public class BaseEntity {
	private int ErrorCode;
	private String ErrorMessage;
	private String SuccessMessage;
	private double money;

	public int getErrorCode() {
		return ErrorCode;
	}

	public String getErrorMessage() {
		return ErrorMessage;
	}

	public String getSuccessMessage() {
		return SuccessMessage;
	}

	public double getMoney() {
		return money;
	}
}
