/*
 * Holds the card-type list of type C together with an int flag that marks the list as modified.
 */
package wxsh.cardmanager.beans.staticbean;

/**
 * 发卡列表实体类
 * 
 */
public class CardEntity<C> {
	
	/** 此列表是否修改过的列表*/
	private int is_vipupdate;
	
	/** 会员卡类型*/
	private C CardTypes;

	public C getCardTypes() {
		return CardTypes;
	}

	public void setCardTypes(C cardTypes) {
		CardTypes = cardTypes;
	}
	
	/**
	 * Plain int flag; this class attaches no meaning to particular values.
	 */
	public int getIs_vipupdate() {
		return is_vipupdate;
	}

	public void setIs_vipupdate(int is_vipupdate) {
		this.is_vipupdate = is_vipupdate;
	}
	
	
}
