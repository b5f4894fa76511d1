/*
 * Holds the text, link and image values for one share action, plus two SMS strings. Every field
 * except sms_str and CommondSMS can be changed through a setter.
 */
package wxsh.cardmanager.beans;

import java.util.ArrayList;

public class Share {
	private String title;
	private String content;
	private String shareUrl;
	private String shareImage;
	private ArrayList<String> shareImages;
	private ArrayList<String> imgUrl;
	private String sms_str;
	private String CommondSMS;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getShareImage() {
		return shareImage;
	}

	public void setShareImage(String shareImage) {
		this.shareImage = shareImage;
	}

	public ArrayList<String> getShareImages() {
		return shareImages;
	}

	public void setShareImages(ArrayList<String> shareImages) {
		this.shareImages = shareImages;
	}

	public ArrayList<String> getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(ArrayList<String> imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * sms_str and CommondSMS have getters only; nothing in this class assigns them.
	 */
	public String getSms_str() {
		return sms_str;
	}

	public String getCommondSMS() {
		return CommondSMS;
	}

	/**
	 * Lists six of the eight fields; sms_str and CommondSMS are left out of the string. Null
	 * fields print as the word null.
	 */
	@Override
	public String toString() {
		return "Share [title=" + title + ", content=" + content + ", shareUrl=" + shareUrl + ", shareImage=" + shareImage
				+ ", shareImages=" + shareImages + ", imgUrl=" + imgUrl + "]";
	}
}
