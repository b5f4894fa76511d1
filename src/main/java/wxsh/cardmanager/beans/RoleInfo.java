/*
 * Holds thirty string values under fixed names and moves them through an Android Parcel.
 * writeToParcel writes every field in declaration order. The CREATOR's createFromParcel then
 * builds a new instance and reads the fields back through the setters in that same order. Those
 * two sequences are the whole wire format, so they must change together. toString prints the same
 * thirty fields as labelled lines. No value is checked or converted anywhere, so whatever a setter
 * or parcel supplies, null included, is kept unchanged.
 */
package wxsh.cardmanager.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * No constructor is declared, so the implicit no-argument one is used, and createFromParcel relies
 * on it. Every field starts as null until a setter or the parcel fills it.
 */
public class RoleInfo implements Parcelable {
	
	/**
	 * All thirty fields are plain Strings with no default value and no allowed range. A field that
	 * is never set stays null, is written to the parcel as null, comes back as null and prints as
	 * "null".
	 */
	private String index		; 
	private String getUseInfo	; 
	private String addUser		; 
	private String addUserCard	; 
	private String sendPayMessage; 
	private String rechargeCard; 
	private String swingCard	; 
	private String managerProduct; 
	private String addProduct	; 
	private String editProduct	; 
	private String managerCard	; 
	private String editCard	; 
	private String addCard		; 
	private String managerUserGroup; 
	private String managerUser	; 
	private String userCardEntrust; 
	private String companyInfo	; 
	private String cardLog		; 
	private String cardMessage	; 
	private String cardActivity	; 
	private String cardUserMg	; 
	private String jfProduct	; 
	private String setting		; 
	private String tuoguan		; 
	private String storeweb		; 
	private String ajaxGetPhone	; 
	private String ajaxCheckPhone; 
	private String ajaxGetCard	; 
	private String tradePhoto	; 
	private String loginOut		; 

	/**
	 * Each getter and setter pair simply reads or replaces one field without validation. Null,
	 * empty and repeated values are accepted and stored as given.
	 */
	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getGetUseInfo() {
		return getUseInfo;
	}

	public void setGetUseInfo(String getUseInfo) {
		this.getUseInfo = getUseInfo;
	}

	public String getAddUser() {
		return addUser;
	}

	public void setAddUser(String addUser) {
		this.addUser = addUser;
	}

	public String getAddUserCard() {
		return addUserCard;
	}

	public void setAddUserCard(String addUserCard) {
		this.addUserCard = addUserCard;
	}

	public String getSendPayMessage() {
		return sendPayMessage;
	}

	public void setSendPayMessage(String sendPayMessage) {
		this.sendPayMessage = sendPayMessage;
	}

	public String getRechargeCard() {
		return rechargeCard;
	}

	public void setRechargeCard(String rechargeCard) {
		this.rechargeCard = rechargeCard;
	}

	public String getSwingCard() {
		return swingCard;
	}

	public void setSwingCard(String swingCard) {
		this.swingCard = swingCard;
	}

	public String getManagerProduct() {
		return managerProduct;
	}

	public void setManagerProduct(String managerProduct) {
		this.managerProduct = managerProduct;
	}

	public String getAddProduct() {
		return addProduct;
	}

	public void setAddProduct(String addProduct) {
		this.addProduct = addProduct;
	}

	public String getEditProduct() {
		return editProduct;
	}

	public void setEditProduct(String editProduct) {
		this.editProduct = editProduct;
	}

	public String getManagerCard() {
		return managerCard;
	}

	public void setManagerCard(String managerCard) {
		this.managerCard = managerCard;
	}

	public String getEditCard() {
		return editCard;
	}

	public void setEditCard(String editCard) {
		this.editCard = editCard;
	}

	public String getAddCard() {
		return addCard;
	}

	public void setAddCard(String addCard) {
		this.addCard = addCard;
	}

	public String getManagerUserGroup() {
		return managerUserGroup;
	}

	public void setManagerUserGroup(String managerUserGroup) {
		this.managerUserGroup = managerUserGroup;
	}

	public String getManagerUser() {
		return managerUser;
	}

	public void setManagerUser(String managerUser) {
		this.managerUser = managerUser;
	}

	public String getUserCardEntrust() {
		return userCardEntrust;
	}

	public void setUserCardEntrust(String userCardEntrust) {
		this.userCardEntrust = userCardEntrust;
	}

	public String getCompanyInfo() {
		return companyInfo;
	}

	public void setCompanyInfo(String companyInfo) {
		this.companyInfo = companyInfo;
	}

	public String getCardLog() {
		return cardLog;
	}

	public void setCardLog(String cardLog) {
		this.cardLog = cardLog;
	}

	public String getCardMessage() {
		return cardMessage;
	}

	public void setCardMessage(String cardMessage) {
		this.cardMessage = cardMessage;
	}

	public String getCardActivity() {
		return cardActivity;
	}

	public void setCardActivity(String cardActivity) {
		this.cardActivity = cardActivity;
	}

	public String getCardUserMg() {
		return cardUserMg;
	}

	public void setCardUserMg(String cardUserMg) {
		this.cardUserMg = cardUserMg;
	}

	public String getJfProduct() {
		return jfProduct;
	}

	public void setJfProduct(String jfProduct) {
		this.jfProduct = jfProduct;
	}

	public String getSetting() {
		return setting;
	}

	public void setSetting(String setting) {
		this.setting = setting;
	}

	public String getTuoguan() {
		return tuoguan;
	}

	public void setTuoguan(String tuoguan) {
		this.tuoguan = tuoguan;
	}

	public String getStoreweb() {
		return storeweb;
	}

	public void setStoreweb(String storeweb) {
		this.storeweb = storeweb;
	}

	public String getAjaxGetPhone() {
		return ajaxGetPhone;
	}

	public void setAjaxGetPhone(String ajaxGetPhone) {
		this.ajaxGetPhone = ajaxGetPhone;
	}

	public String getAjaxCheckPhone() {
		return ajaxCheckPhone;
	}

	public void setAjaxCheckPhone(String ajaxCheckPhone) {
		this.ajaxCheckPhone = ajaxCheckPhone;
	}

	public String getAjaxGetCard() {
		return ajaxGetCard;
	}

	public void setAjaxGetCard(String ajaxGetCard) {
		this.ajaxGetCard = ajaxGetCard;
	}

	public String getTradePhoto() {
		return tradePhoto;
	}

	public void setTradePhoto(String tradePhoto) {
		this.tradePhoto = tradePhoto;
	}

	public String getLoginOut() {
		return loginOut;
	}

	public void setLoginOut(String loginOut) {
		this.loginOut = loginOut;
	}

	/**
	 * Android finds this static field by the name CREATOR when it rebuilds a RoleInfo from a
	 * Parcel. Renaming it or making it non-static would stop that lookup from working.
	 */
	public static Parcelable.Creator<RoleInfo> CREATOR = new Parcelable.Creator<RoleInfo>() {

		// Reads one string per field, in exactly the order writeToParcel wrote them. A parcel has
		// no field names, so each read simply takes the next value. If two reads were swapped, the
		// values would land in the wrong fields without any error.
		public RoleInfo createFromParcel(Parcel in) {
			RoleInfo data = new RoleInfo();
			// index is read first because writeToParcel writes it first. For example, an object
			// with index "3" and addUser null is written as "3", then null, and read back into the
			// same two fields.
			data.setIndex                 (in.readString());
			data.setGetUseInfo            (in.readString());
			data.setAddUser               (in.readString());
			data.setAddUserCard           (in.readString());
			data.setSendPayMessage        (in.readString());
			data.setRechargeCard          (in.readString());
			data.setSwingCard             (in.readString());
			data.setManagerProduct        (in.readString());
			data.setAddProduct            (in.readString());
			data.setEditProduct           (in.readString());
			data.setManagerCard           (in.readString());
			data.setEditCard              (in.readString());
			data.setAddCard               (in.readString());
			data.setManagerUserGroup      (in.readString());
			data.setManagerUser           (in.readString());
			data.setUserCardEntrust       (in.readString());
			data.setCompanyInfo           (in.readString());
			data.setCardLog               (in.readString());
			data.setCardMessage           (in.readString());
			data.setCardActivity          (in.readString());
			data.setCardUserMg            (in.readString());
			data.setJfProduct             (in.readString());
			data.setSetting               (in.readString());
			data.setTuoguan               (in.readString());
			data.setStoreweb              (in.readString());
			data.setAjaxGetPhone          (in.readString());
			data.setAjaxCheckPhone        (in.readString());
			data.setAjaxGetCard           (in.readString());
			data.setTradePhoto            (in.readString());
			// loginOut is both the last value read and the last value written. A new field should
			// be added at the same position in both methods, for instance appended after this line
			// here and after loginOut in writeToParcel.
			data.setLoginOut              (in.readString());
			return data;
		}

		// Returns an array of the requested length with every slot null. Android fills the slots
		// itself when it unparcels an array. A size of 0 gives an empty array.
		public RoleInfo[] newArray(int size) {
			return new RoleInfo[size];
		}
	};

	/**
	 * Builds one "name = value" line per field, in declaration order, each ending in a newline.
	 * The padding before "=" differs from label to label, so the columns do not line up. A null
	 * field is appended as the text "null". For example, index "1" yields the line "index
	 * = 1".
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("index         = ").append(index).append("\n");
		sb.append("getUseInfo         = ").append(getUseInfo).append("\n");
		sb.append("addUser         = ").append(addUser).append("\n");
		sb.append("addUserCard         = ").append(addUserCard).append("\n");
		sb.append("sendPayMessage       = ").append(sendPayMessage).append("\n");
		sb.append("rechargeCard  = ").append(rechargeCard).append("\n");
		sb.append("swingCard         = ").append(swingCard).append("\n");
		sb.append("managerProduct       = ").append(managerProduct).append("\n");
		sb.append("addProduct    = ").append(addProduct).append("\n");
		sb.append("editProduct   = ").append(editProduct).append("\n");
		sb.append("managerCard     = ").append(managerCard).append("\n");
		sb.append("editCard    = ").append(editCard).append("\n");
		sb.append("addCard     = ").append(addCard).append("\n");
		sb.append("managerUserGroup     = ").append(managerUserGroup).append("\n");
		sb.append("managerUser     = ").append(managerUser).append("\n");
		sb.append("userCardEntrust     = ").append(userCardEntrust).append("\n");
		sb.append("companyInfo     = ").append(companyInfo).append("\n");
		sb.append("cardLog     = ").append(cardLog).append("\n");
		sb.append("cardMessage     = ").append(cardMessage).append("\n");
		sb.append("cardActivity     = ").append(cardActivity).append("\n");
		sb.append("cardUserMg    = ").append(cardUserMg).append("\n");
		sb.append("jfProduct     = ").append(jfProduct).append("\n");
		sb.append("setting     = ").append(setting).append("\n");
		sb.append("tuoguan     = ").append(tuoguan).append("\n");
		sb.append("storeweb     = ").append(storeweb).append("\n");
		sb.append("ajaxGetPhone     = ").append(ajaxGetPhone).append("\n");
		sb.append("ajaxCheckPhone     = ").append(ajaxCheckPhone).append("\n");
		sb.append("ajaxGetCard     = ").append(ajaxGetCard).append("\n");
		sb.append("tradePhoto     = ").append(tradePhoto).append("\n");
		sb.append("loginOut     = ").append(loginOut).append("\n");
		
		return sb.toString();
	}

	/**
	 * Returns 0 because the object carries only strings and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes all thirty strings in declaration order and ignores flags. writeString keeps nulls,
	 * so createFromParcel gets back exactly what was stored here.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString                (index);
		dest.writeString                (getUseInfo);
		dest.writeString                (addUser);
		dest.writeString                (addUserCard);
		dest.writeString                (sendPayMessage);
		dest.writeString                (rechargeCard);
		dest.writeString                (swingCard);
		dest.writeString                (managerProduct);
		dest.writeString                (addProduct);
		dest.writeString                (editProduct);
		dest.writeString                (managerCard);
		dest.writeString                (editCard);
		dest.writeString                (addCard);
		dest.writeString                (managerUserGroup);
		dest.writeString                (managerUser);
		dest.writeString                (userCardEntrust);
		dest.writeString                (companyInfo);
		dest.writeString                (cardLog);
		dest.writeString                (cardMessage);
		dest.writeString                (cardActivity);
		dest.writeString                (cardUserMg);
		dest.writeString                (jfProduct);
		dest.writeString                (setting);
		dest.writeString                (tuoguan);
		dest.writeString                (storeweb);
		dest.writeString                (ajaxGetPhone);
		dest.writeString                (ajaxCheckPhone);
		dest.writeString                (ajaxGetCard);
		dest.writeString                (tradePhoto);
		dest.writeString                (loginOut);
	}

}
