package wxsh.cardmanager.beans;

/** The reply to a scanned promotion link: a page to open (Uri), or a card to show (JsonString). */
public class MemberVerifyInfo {
	private String Type;
	private String Uri;
	private String JsonString;

	public String getType() {
		return Type;
	}

	public String getUri() {
		return Uri;
	}

	public String getJsonString() {
		return JsonString;
	}
}
