/*
 * Shows a row of remote images in a swipeable pager that wraps around at both ends and closes when
 * the back view is tapped. onCreate finds the views, attaches the click and page listeners, then
 * fills a list of image addresses and builds one inflated page view per address. The adapter
 * reports two more positions than there are views and maps each position onto a view with a
 * modulo. When a swipe settles on an extra position, the page listener jumps without animation to
 * the matching inner position, so scrolling appears endless.
 */
package wxsh.cardmanager.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.view.MyImageView;

public class PhotoViewActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mLlBack;
	//VIewpager控件
    private ViewPager mViewPager;
    private DataEntity<List<String>> mDataEntity;
    private DisplayImageOptions options;
    private ArrayList<String> mDatas = new ArrayList<>();
    private MyViewPageAdapter mViewPagerAdapter;
    /**
     * One inflated page per entry of mDatas, in the same order; the adapter maps every pager
     * position onto this list, so it must be filled before the adapter counts pages.
     */
    private List<RelativeLayout> images = new ArrayList<RelativeLayout>();
    
    private int currentItem = 0; //当前页面，记录滑动后的页面位置
    private int oldPosition = 0; //上一次滑动到的页面位置
    
    /**
     * The order matters: initListener needs the views found by initView, and initDatas builds
     * pages into the pager that initView looked up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_photoview);
    	initView();
    	initListener();
    	initDisplayImage();
    	initDatas();
    }
    
    private void initDisplayImage() {
        options = new DisplayImageOptions	.Builder()
                .showImageOnLoading(R.drawable.icon_loading)
                .showImageForEmptyUri(R.drawable.icon_loading_fail)
                .showImageOnFail(R.drawable.icon_loading_fail)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(200))
                .build();
    }
    
    /**
     * 初始化控件
     */
    public void initView() {
    	mLlBack = (LinearLayout) findViewById(R.id.activity_photoview_backview);
    	mViewPager = (ViewPager) findViewById(R.id.activity_photoview_viewpager);
    }
    
    private void initListener() {
    	mLlBack.setOnClickListener(this);
    	mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }
    
	private void initDatas() {
		// Clearing first keeps a repeated call from appending the addresses a second time.
		mDatas.clear();
		String url01 = "https://images.example/Public/images/admin_index_ad.jpg";
        String url02 = "http://p1.so.qhimg.com/t014bdb87d20a6ad2f1.jpg";
        String url03 = "http://p3.so.qhimg.com/t01e1572a8e31a829ed.jpg";
        String url04 = "http://p1.so.qhimg.com/t013df8e3e63a23bf6b.jpg";
		mDatas.add(url01);
		mDatas.add(url02);
		mDatas.add(url03);
		mDatas.add(url04);
		
		initViewPagerView();
		
	}
	
	private void initViewPagerView() {
		//两条数据的时候实现无限滚动效果
		if (mDatas.size() == 2) {
			// With two entries [a, b], this gives [a, b, a] and then [b, a, b, a], so each image
			// has a neighbour on both sides.
			mDatas.add(2, mDatas.get(0));
			mDatas.add(0, mDatas.get(1));
		}
        images.clear();
        mViewPager.setTag(mDatas);
        for (int i = 0; i < mDatas.size(); i++) {
            // Each page is inflated with no parent, so the same view can be added to and removed
            // from the pager container freely.
            RelativeLayout llMain = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_viewpager_item, null);
            MyImageView mIvImg = (MyImageView) llMain.findViewById(R.id.view_viewpager_item_img);
            // A null entry still gets a page, but no image is set on it.
            if (mDatas.get(i) != null) {
            	mIvImg.setImage(mDatas.get(i));
			}
            images.add(llMain);
        }
        // On a rebuild the existing adapter is told to recount instead of being replaced.
        if (mViewPagerAdapter != null) {
        	mViewPagerAdapter.notifyDataSetChanged();
        } else {
        	mViewPagerAdapter = new MyViewPageAdapter();
            //具体实现ViewPager的适配器
        	mViewPager.setAdapter(mViewPagerAdapter);
        }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_photoview_backview:
			finish();
			break;

		default:
			break;
		}
	}
	
	private class MyViewPageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// A single image gives one page and no wrapping; with four views the count is 6, and
			// positions 0 to 5 map to views 0, 1, 2, 3, 0, 1.
			return images != null ? images.size() == 1 ? images.size() : images.size() + 2 : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Position 0 is moved to images.size() so the modulo below picks view 0 without a
			// negative index.
			if (position == 0) {
				position += images.size();
			}
			
			// 先从容器中移除该页视图
			container.removeView(images.get(position % images.size()));

			// 视图已脱离容器时，重新加载并加回容器
			if (images.get(position % images.size()).getParent() == null) {
				// 重新加载一次数据
				MyImageView imageView = (MyImageView) images.get(position % images.size()).findViewById(R.id.view_viewpager_item_img);
				imageView.reload();
				container.addView(images.get(position % images.size()));
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (position == 0) {
				position += images.size();
			}

			// The pager may ask for a position whose view is already attached, so the view is
			// detached and re-added at most once rather than added twice.
			if (container.getChildCount() <= images.size()) {
				// 容器中已有视图时，先移除该页视图，避免重复添加
				if (container.getChildCount() != 0) {
					container.removeView(images.get(position % images.size()));
				}

				// 重新加载图片后加入容器
				MyImageView imageView = (MyImageView) images.get(position % images.size()).findViewById(R.id.view_viewpager_item_img);
				imageView.reload();
				container.addView(images.get(position % images.size()));
			}
			// The view itself is the page key, matching the identity test in isViewFromObject.
			return images.get(position % images.size());
		}
	}

	/**
     * ViewPager的监听器
     * 当ViewPager中页面的状态发生改变时调用
     *
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrollStateChanged(int state) {
            /**
             * 滑动停止时(state == 0)，到达首尾时跳转到对应的真实页面
             */
            if(state == 0){
                int curr = mViewPager.getCurrentItem();
                // With four views the count is 6, so lastReal is 4; position 0 jumps to 4 and
                // position 5 jumps to 1, and each pair shows the same view.
                int lastReal = mViewPager.getAdapter().getCount() - 2;
                if (curr == 0){
                    // Passing false skips the animation, so the jump to the same image is not
                    // visible.
                    mViewPager.setCurrentItem(lastReal, false);
                } else if(curr > lastReal){
                    mViewPager.setCurrentItem(1,false);
                }
            }
        }
        /** offset:偏移的百分比
         * offsetPixels:偏移的像素数
         */
        @Override
        public void onPageScrolled(int position, float offset,
                                   int offsetPixels) {
        }
        //position: 改变后的位置（current page,position从0开始）
        @Override
        public void onPageSelected(int position) {
            currentItem = position;
            //记录上次滑动的位置
            position = position > images.size() ? 1 : position;
            oldPosition = position;
        }
    }
}
