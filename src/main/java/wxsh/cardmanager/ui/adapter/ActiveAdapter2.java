/*
 * Binds ActiveCommon activities to rows that each show a picture, a title and a triangle status
 * badge. The picture is requested twice per bind, both times into the same ImageView. First, when
 * images exist, Universal Image Loader loads the first image's URL; then Glide loads the thumb
 * with a placeholder. ViewUtil.adjustImageView runs after each request. The badge is always made
 * visible, and its text and triangle color are picked from the status value.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.beans.Image;
import wxsh.cardmanager.util.ListUtil;
import wxsh.cardmanager.util.ViewUtil;
import wxsh.cardmanager.view.MyTriangleView;

public class ActiveAdapter2 extends BaseAdapter {
    private DisplayImageOptions displayOptions;
    private Context context;
    private List<ActiveCommon> activities;

    @Override
    public Object getItem(int position) {
        return getActivity(position);
    }

    public ActiveAdapter2(Context context, List<ActiveCommon> activities) {
        this.context = context;
        this.activities = activities;
        initDisplayOptions();
    }

    public void setActivities(List<ActiveCommon> activities) {
        this.activities = activities;
        notifyDataSetChanged();
    }

    private void initDisplayOptions() {
        // These options show active_loading while loading, for an empty URI and on failure. They
        // cache in memory and on disk, honour EXIF orientation and wait 200 ms before loading.
        // They decode to RGB_565, which uses 2 bytes per pixel instead of the 4 that ARGB_8888
        // needs.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.active_loading)
                .showImageForEmptyUri(R.drawable.active_loading).showImageOnFail(R.drawable.active_loading)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).delayBeforeLoading(200)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        // The list must be non-null, since its size is read directly.
        return activities.size();
    }

    public ActiveCommon getActivity(int index) {
        // No bounds or null check; callers pass positions below getCount.
        return activities.get(index);
    }

    class ActiveViewHolder {
        ImageView imageView;
        TextView titleText;
        MyTriangleView statusTriangle;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActiveViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ActiveViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_activenewlist_item, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.listview_activenewlist_item_img);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.listview_activenewlist_item_title);
            viewHolder.statusTriangle = (MyTriangleView) convertView.findViewById(R.id.listview_activenewlist_item_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ActiveViewHolder) convertView.getTag();
        }

        ActiveCommon bean = getActivity(position);
        if (bean != null) {
            viewHolder.titleText.setText(bean.getTitle());
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.imageView);
            if (!ListUtil.isEmpty(bean.getImages())) {
                // The first element of the images list is cast to Image and its URL is used; any
                // further images are ignored.
                ImageLoader.getInstance().displayImage(bean.getImages().get(0).getImage_url(), viewHolder.imageView);
                ViewUtil.adjustImageView(viewHolder.imageView);
            }
            // This request targets the same ImageView as the one above and runs on every bind,
            // whether or not images exist.
            Glide.with(context).load(bean.getThumb()).
                    placeholder(R.drawable.loading_img).into(viewHolder.imageView);
            ViewUtil.adjustImageView(viewHolder.imageView);
            // Visibility and text color are set on every bind, so recycled rows never keep an
            // earlier state.
            viewHolder.statusTriangle.setVisibility(View.VISIBLE);
            viewHolder.statusTriangle.setTextColor(Color.WHITE);
            // Statuses 4, 3, 5 and 6 each have their own label and triangle color. Any other value
            // falls back to the same label and color as status 4.
            if (bean.getStatus() == 4) {
                viewHolder.statusTriangle.setText("已结束");
                viewHolder.statusTriangle.setTriangleColor(Color.parseColor("#747474"));
            } else if (bean.getStatus() == 3) {
                viewHolder.statusTriangle.setText("已暂停");
                viewHolder.statusTriangle.setTriangleColor(Color.parseColor("#ff9211"));
            } else if (bean.getStatus() == 5) {
                viewHolder.statusTriangle.setText("待开始");
                viewHolder.statusTriangle.setTriangleColor(Color.parseColor("#315fe3"));
            } else if (bean.getStatus() == 6) {
                viewHolder.statusTriangle.setText("进行中");
                viewHolder.statusTriangle.setTriangleColor(Color.parseColor("#23b011"));
            } else {
                viewHolder.statusTriangle.setText("已结束");
                viewHolder.statusTriangle.setTriangleColor(Color.parseColor("#747474"));
            }
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
