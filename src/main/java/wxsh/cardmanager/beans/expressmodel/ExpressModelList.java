package wxsh.cardmanager.beans.expressmodel;

public class ExpressModelList {
	private String id;

	public String getId() {
		return id;
	}
}
