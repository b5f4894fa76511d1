/*
 * Wraps the card template payload of caller-chosen type C.
 */
package wxsh.cardmanager.beans.staticbean;

/**
 * 会员卡模板实体类
 * 
 */
public class CardTemplateEntity<C> {
	
	/** 会员卡模板*/
	private C CardTemplates;

	public C getCardTemplates() {
		return CardTemplates;
	}

	public void setCardTemplates(C cardTemplates) {
		CardTemplates = cardTemplates;
	}
}
