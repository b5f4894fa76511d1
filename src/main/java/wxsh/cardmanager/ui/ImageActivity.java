/*
 * Shows a list of images full screen in a ViewPager that wraps around, starting at a given
 * position, with a long press on an image offering to save it. The images, start position and
 * title come from intent extras. refreshPages builds one reusable page view per image.
 * ImagePagerAdapter reports two more positions than there are views and maps each position to a
 * view by taking it modulo the view count. When a scroll settles on one of the extra positions,
 * ImagePageListener jumps without animation to the matching real position, which lets the user
 * swipe around in a loop. The save task is kept in a field, so only one save runs at a time.
 */
package wxsh.cardmanager.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Image;
import wxsh.cardmanager.constant.AppConstants;
import wxsh.cardmanager.task.ImageSaveTask;
import wxsh.cardmanager.util.ListUtil;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.view.MyImageView;

/**
 * 图片详情展示
 */
public class ImageActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backView;
    private TextView titleView;
    private ViewPager viewPager;

    private ImagePagerAdapter pagerAdapter;
    private ImageSaveTask saveTask;

    /**
     * Holds the images read from the "image" extra. When there are exactly two, refreshPages
     * duplicates them in place, so the list can grow to four.
     */
    private ArrayList<Image> images = new ArrayList<Image>();
    /**
     * Holds one inflated page per image. The adapter reuses these same views for all of its
     * positions instead of inflating new ones.
     */
    private List<RelativeLayout> pageViews = new ArrayList<RelativeLayout>();
    /**
     * Read from the "positon" extra and used directly as the pager item. It is then updated on
     * every page selection.
     */
    private int currentPosition = 0;
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            images = bundle.getParcelableArrayList("image");
            currentPosition = bundle.getInt("positon");
            title = bundle.getString("title");
        }

        // Finishes before setContentView when there is nothing to show, so none of the views are
        // ever initialised.
        if (ListUtil.isEmpty(images)) {
            Toast.makeText(this, "无图片可展示！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setContentView(R.layout.activity_image);
        initViews();
        bindListeners();
        refreshPages();
    }

    public void initViews() {
        backView = (LinearLayout) findViewById(R.id.activity_image_backview);
        titleView = (TextView) findViewById(R.id.activity_image_title);
        viewPager = (ViewPager) findViewById(R.id.activity_image_viewpager);

        if (!StringUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new ImagePageListener());
    }

    private void refreshPages() {
        pageViews.clear();

        // [a, b] becomes [a, b, a, b]. With only two views, the positions on either side of a page
        // would need the same view, and a view can have only one parent.
        if (images.size() == 2) {
            images.add(2, images.get(0));
            images.add(images.get(1));
        }
        // The list is attached to the pager as its tag; nothing in this class reads that tag back.
        viewPager.setTag(images);

        for (int i = 0; i < images.size(); i++) {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(
                    R.layout.view_viewpager_item, null);
            MyImageView imageView = (MyImageView) layout
                    .findViewById(R.id.view_viewpager_item_img);
            // A null entry still gets an empty page, with no image and no long-press menu.
            if (images.get(i) != null) {
                imageView.loadImage(images.get(i).getImage_url());

                // Copies the loop index into a final local so the dialog callback saves this
                // page's image.
                final int position = i;
                imageView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(ImageActivity.this);
                        builder.setItems(new String[] {
                        "保存图片"
                        }, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancels a save that has not finished before starting a new one,
                                // so the field always refers to the latest task.
                                if (saveTask != null
                                        && saveTask.getStatus() != AsyncTask.Status.FINISHED) {
                                    saveTask.cancel(true);
                                }
                                saveTask = new ImageSaveTask(ImageActivity.this);
                                saveTask.execute(images.get(position).getImage_url());
                            }
                        });
                        builder.show();

                        return true;
                    }
                });
            }
            pageViews.add(layout);
        }

        // On later calls the adapter is only notified; the pager keeps the same adapter object.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        } else {
            pagerAdapter = new ImagePagerAdapter();
            viewPager.setAdapter(pagerAdapter);
        }
        // Jumps to the start position without checking it against the adapter's count.
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_image_backview:
                finish();
                break;

            default:
                break;
        }
    }

    // viewpager适配器
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Example: three views give five positions (0 to 4), mapped to views 0, 1, 2, 0, 1. A
            // single view gives one position and no wrapping.
            if (pageViews != null) {
                if (pageViews.size() == 1) {
                    return pageViews.size();
                }
                return pageViews.size() + 2;
            } else {
                return 0;
            }
        }

        @Override
        public boolean isViewFromObject(View v, Object arg1) {
            return v == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Position 0 is mapped to the view count, so that modulo gives view 0; this avoids
            // needing a separate case for 0.
            if (position == 0)
                position = pageViews.size();

            // Detaches the page, then re-adds it after a reset once it has no parent, so the page
            // views stay inside the container.
            container.removeView(pageViews.get(position % pageViews.size()));

            if ((pageViews.get(position % pageViews.size())).getParent() == null) {
                ((MyImageView) pageViews.get(position % pageViews.size()).findViewById(
                        R.id.view_viewpager_item_img)).reset();
                container.addView(pageViews.get(position % pageViews.size()));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Uses the same mapping of 0 to the view count as destroyItem, so both methods resolve
            // a position to the same view.
            if (position == 0)
                position = pageViews.size();
            // Moves a view only while the container holds no more children than there are views.
            // The view is detached before it is re-added, because a view can have only one parent.
            if (container.getChildCount() <= pageViews.size()) {
                if (container.getChildCount() != 0)
                    container.removeView(pageViews.get(position % pageViews.size()));
                ((MyImageView) pageViews.get(position % pageViews.size()).findViewById(
                        R.id.view_viewpager_item_img)).reset();
                container.addView(pageViews.get(position % pageViews.size()));
            }

            // Returns the view itself as the key, which isViewFromObject matches by identity.
            return pageViews.get(position % pageViews.size());
        }
    }

    // 页面改变监听
    private class ImagePageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            // 当viewPager处于切换状态的时候状态值为1 // 当viewPager缓慢回滚到原来位置的时候状态值为2 // 当viewPager完全回滚到原来位置的时候状态值为0
            // 当处于回滚（滚动）状态时不需要进行操作

            if (state == 0) {
                int currentItem = viewPager.getCurrentItem();
                int itemCount = viewPager.getAdapter().getCount() - 2;

                // With three views, itemCount is 3: settling on 0 jumps to 3, and settling on 4
                // jumps to 1. Both show the same view as before, without animation.
                if (currentItem == 0) {
                    viewPager.setCurrentItem(itemCount, false);
                }

                else if (currentItem > itemCount) {
                    viewPager.setCurrentItem(1, false);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Tracks the raw pager position, which includes the extra wrap-around positions, not
            // the image index.
            currentPosition = position;
            if (pageViews.size() != 1) {
            }
        }
    }

    /**
     * Tells the user where saved images go, using the fixed save directory in AppConstants.
     */
    public void showSaveExists() {

        Toast.makeText(ImageActivity.this, "图片保存在：" + AppConstants.IMAGE_SAVE_DIR, Toast.LENGTH_SHORT).show();

    }

    /**
     * Asks the user to try saving again; no retry happens automatically.
     */
    public void showSaveFailed() {
        Toast.makeText(ImageActivity.this, "图片保存失败，请重试", Toast.LENGTH_SHORT).show();

    }

}
