package wxsh.cardmanager.beans.staticbean;

/**
 * 活动各项统计实体
 * 
 */
public class ActiveItemsEntity<I> {
	
	/**
	 * Generic payload; the counters below are plain ints and are not derived from it.
	 */
	private I Items;
	
	/** 抽奖次数*/
	private int DrawNum;
	
	/** 游戏机会*/
	private int PlayNum;
	
	/** 提货码数量*/
	private int GiftsNum;
	
	/** 已提数量*/
	private int OutNum;
	
	public I getItems() {
		return Items;
	}
	
	public void setItems(I items) {
		Items = items;
	}

	public int getDrawNum() {
		return DrawNum;
	}

	public void setDrawNum(int drawNum) {
		DrawNum = drawNum;
	}

	public int getPlayNum() {
		return PlayNum;
	}

	public void setPlayNum(int playNum) {
		PlayNum = playNum;
	}

	public int getGiftsNum() {
		return GiftsNum;
	}

	public void setGiftsNum(int giftsNum) {
		GiftsNum = giftsNum;
	}

	public int getOutNum() {
		return OutNum;
	}

	public void setOutNum(int outNum) {
		OutNum = outNum;
	}
}
