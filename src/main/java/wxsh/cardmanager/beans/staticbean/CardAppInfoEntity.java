/*
 * Adds to BaseEntity a card detail payload of caller-chosen type C.
 */
package wxsh.cardmanager.beans.staticbean;

/**
 * 会员卡详情实体类
 * 
 */
public class CardAppInfoEntity<C> extends BaseEntity {
	private C CardAppInfo;

	public C getCardAppInfo() {
		return CardAppInfo;
	}

	public void setCardAppInfo(C cardAppInfo) {
		CardAppInfo = cardAppInfo;
	}
}
