package wxsh.cardmanager.beans.smallruntine;

public class ResponseSRExpressCompany {
	private long id;

	public long getId() {
		return id;
	}
}
