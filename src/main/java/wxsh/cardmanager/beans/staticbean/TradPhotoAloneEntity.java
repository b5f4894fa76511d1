package wxsh.cardmanager.beans.staticbean;

/**
 * 
 * @ClassName: TradPhotoAloneEntity
 * @Description: 包          装          类 	交 易 照              片 详              情	
 *
 * @param <T>
 */
public class TradPhotoAloneEntity<T> {
	/**
	 * Holds a single trade photo of type T; TradPhotoEntity holds the paged list.
	 */
	private T TradePhoto;

	public T getTradePhoto() {
		return TradePhoto;
	}

	public void setTradePhoto(T tradePhoto) {
		TradePhoto = tradePhoto;
	}
	
}
