/*
 * Holds image data of type I, as one image and as a collection, together with a full and a
 * relative image URL string.
 */
package wxsh.cardmanager.beans.staticbean;

/**
 * 纯图片Entity
 * 
 */
public class ImagesEntity<I> {
	private I Image;
	private I Images;
	private String ImageUrl;
	private String RelativeImageUrl;

	public I getImage() {
		return Image;
	}

	public void setImage(I image) {
		this.Image = image;
	}

	public I getImages() {
		return Images;
	}

	public String getRelativeImageUrl() {
		return RelativeImageUrl;
	}

	public void setRelativeImageUrl(String relativeImageUrl) {
		RelativeImageUrl = relativeImageUrl;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}
}
