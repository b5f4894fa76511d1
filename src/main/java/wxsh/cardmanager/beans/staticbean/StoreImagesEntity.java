package wxsh.cardmanager.beans.staticbean;

/**
 * 
 * @ClassName: StoreImagesEntity
 * @Description: 	门   店     图片列表
 *
 * @param <S>
 * @param <I>
 */
public class StoreImagesEntity<S,I> extends StoreEntity<S>{
	private I Images;

	public I getImages() {
		return Images;
	}

	public void setImages(I images) {
		Images = images;
	}
	
}
