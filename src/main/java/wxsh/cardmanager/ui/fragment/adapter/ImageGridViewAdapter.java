/*
 * Image grid adapter for trade photos that starts with an empty list and the app-wide image
 * options, and leaves display to ImageGridAdapter.
 */
package wxsh.cardmanager.ui.fragment.adapter;

import android.content.Context;

import java.util.ArrayList;

import wxsh.cardmanager.beans.Image;
import wxsh.cardmanager.ui.adapter.ImageGridAdapter;
import wxsh.cardmanager.util.AppVarManager;

/**
 * 交易拍照图片网格,图片由setImages给出
 */
public class ImageGridViewAdapter extends ImageGridAdapter {

	public ImageGridViewAdapter(Context context) {
		super(context, new ArrayList<Image>(), AppVarManager.getInstance().getImageOptions());
	}
}
