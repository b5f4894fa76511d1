/*
 * Fills a grid with thumbnails loaded by Universal Image Loader and sizes each cell from the
 * screen width. Every bind loads the Image's thumb URL into the cell, then resizes the view so
 * three columns fit the screen after a fixed margin. The list given to the constructor or
 * setImages replaces the field's first empty list and must be non-null.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Image;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.DensityUtil2;
import wxsh.cardmanager.util.ViewUtil;

/**
 * 图片网格的adapter
 */
public class ImageGridAdapter extends BaseAdapter {

    private List<Image> images = new ArrayList<>();
    private Context context;
    /**
     * Shared by every displayImage call in the grid.
     */
    private DisplayImageOptions displayOptions;

    public ImageGridAdapter(Context context, ArrayList<Image> images, DisplayImageOptions displayOptions) {
        this.context = context;
        this.images = images;
        this.displayOptions = displayOptions;
    }

    public void setImages(ArrayList<Image> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    public Image getImageAt(int position) {
        return images.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getImageAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageGridViewHolder holder = null;
        if (convertView == null) {
            holder = new ImageGridViewHolder();
            // Inflated once per recycled cell. The holder kept as the tag avoids repeated lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_tradcamera_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.gridview_tradcamera_item_img);
            convertView.setTag(holder);
        } else {
            holder = (ImageGridViewHolder) convertView.getTag();
        }

        Image image = getImageAt(position);
        if (image != null) {
            ImageLoader.getInstance().displayImage(image.getThumb_url(), holder.imageView, displayOptions);

            // Column width is the screen width minus DensityUtil2.dip2px(context, 30), divided by
            // 3 with integer division. With a 1080 px screen and 90 returned, (1080 - 90) / 3 =
            // 330.
            int gridWidth = (AppVarManager.getInstance().getScreenWidth() - DensityUtil2.dip2px(context, 30.0F)) / 3;
            // The width is worked out again and applied on every bind, together with the values 80
            // and 80 given to ViewUtil.resizeView.
            ViewUtil.resizeView(holder.imageView, 80, 80, gridWidth);
        }

        return convertView;
    }

    class ImageGridViewHolder {
        ImageView imageView;
    }
}
