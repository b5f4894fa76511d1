/*
 * Renders one activity as a list cell with a thumbnail, a title and a triangular status badge.
 * BaseView's constructor calls prepareView, which inflates the cell layout into this view and
 * finds its children. The image options are built afterwards in this constructor, and that order
 * works because setItemData is the only reader of the options. setItemData stores the item and
 * fills the cell only when the item carries an activity.
 */
package wxsh.cardmanager.ui.fragment.updata.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import wxsh.cardmanager.R;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.ViewUtils;
import wxsh.cardmanager.view.MyTriangleView;

public class ActiveHomeListView extends BaseActiveView implements
		ActiveItemInterface {

	private ImageView	mIvImg;
	private TextView	mTvTitle;
	private MyTriangleView					mMtTriangle;
	private DisplayImageOptions	options;

	public ActiveHomeListView(Context context) {
		super(context);
		initOption();
	}

	private void initOption() {
		// Every loading state shows the same placeholder. Images are cached in memory and on disk,
		// wait 200 ms before loading, honour EXIF orientation and decode as RGB_565, which uses
		// half the memory per pixel of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.active_loading)
				.showImageForEmptyUri(R.drawable.active_loading)
				.showImageOnFail(R.drawable.active_loading).cacheInMemory(true)
				.cacheOnDisk(true).delayBeforeLoading(200)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	@Override
	public void prepareView() {
		mParentView = createCellFromXml(AppVarManager.getInstance()
				.getBaseContext(), R.layout.listview_activenewlist_item, this);
		mIvImg = (ImageView) mParentView
				.findViewById(R.id.listview_activenewlist_item_img);
		mTvTitle = (TextView) mParentView
				.findViewById(R.id.listview_activenewlist_item_title);
		mMtTriangle = (MyTriangleView) mParentView
				.findViewById(R.id.listview_activenewlist_item_status);
		setParentView(this);
		setSubContentView(mParentView);
	}

	@Override
	public void setItemData(ViewActiveItem item) {
		if (item == null) {
			return;
		}
		try {
			setItem(item);
			// When the item has no activity, the cell keeps whatever image, title and badge it
			// showed before.
			if (getItem().getActive() != null) {
				ImageLoader.getInstance().displayImage(
						getItem().getActive().getThumb(), mIvImg, options);
				ViewUtils.scaleActiveListView(mIvImg);
				mTvTitle.setText(getItem().getActive().getTitle());
				
				
				
					
					mMtTriangle.setVisibility(View.VISIBLE);
					mMtTriangle.setTextColor(Color.WHITE);
					// Status maps to a label: 1 not published, 2 published, 3 paused, 4 ended, 5
					// not started, 6 in progress. Statuses 2 and 5 share one colour. Any other
					// value, such as 0 or 7, is drawn exactly like 4.
					if(getItem().getActive().getStatus()==1){
						mMtTriangle.setText("未发布");
						mMtTriangle.setTriangleColor(Color.parseColor("#46a2b9"));
					}else if(getItem().getActive().getStatus()==4){
						mMtTriangle.setText("已结束");
						mMtTriangle.setTriangleColor(Color.parseColor("#747474"));
					}else if(getItem().getActive().getStatus()==3){
						mMtTriangle.setText("已暂停");
						mMtTriangle.setTriangleColor(Color.parseColor("#ff9211"));
					}else if(getItem().getActive().getStatus()==5){
						mMtTriangle.setText("待开始");
						mMtTriangle.setTriangleColor(Color.parseColor("#315fe3"));
					}else if(getItem().getActive().getStatus()==6){
						mMtTriangle.setText("进行中");
						mMtTriangle.setTriangleColor(Color.parseColor("#23b011"));
					}else if(getItem().getActive().getStatus()==2){
						mMtTriangle.setText("已发布");
						mMtTriangle.setTriangleColor(Color.parseColor("#315fe3"));
					}else{
						mMtTriangle.setText("已结束");
						mMtTriangle.setTriangleColor(Color.parseColor("#747474"));
					}
				
			}
		} catch (Exception e) {
			// Failures are only logged, so the cell can be left partly filled.
			e.printStackTrace();
		}
	}

}
