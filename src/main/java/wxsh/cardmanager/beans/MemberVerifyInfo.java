package wxsh.cardmanager.beans;

public class MemberVerifyInfo {
	private String type;
	private String uri;
	private String jsonString;

	public String getType() {
		return type;
	}

	public String getUri() {
		return uri;
	}

	public String getJsonString() {
		return jsonString;
	}
}
