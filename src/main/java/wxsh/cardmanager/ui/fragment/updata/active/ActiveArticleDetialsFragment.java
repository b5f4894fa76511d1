/*
 * Displays one activity record read-only, using the inherited mActive. It fetches the full record
 * by id through getActiveAlone and replaces mActive with the server copy. It then fills in the
 * title, content, thumbnail, date range, status line and image grid. The image options are built
 * before the request, since both the thumbnail and the grid adapter use them. Tapping a grid image
 * opens ImageActivity with the whole image list and the tapped position.
 */
package wxsh.cardmanager.ui.fragment.updata.active;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.beans.staticbean.ActivesEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.ImageActivity;
import wxsh.cardmanager.ui.adapter.ImageGridAdapter;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.TimeUtil;
import wxsh.cardmanager.util.ViewUtils;

public class ActiveArticleDetialsFragment extends BaseActiveFragment implements AdapterView.OnItemClickListener{
	// 控件
	private ImageView mIvTitleImg;
	private TextView mTvTitle, mTvTime, mTvDesc, mTvResult;
	private GridView mGvImages;
	// 数据
	private ImageGridAdapter mImageGridAdapter;
	/**
	 * These options are built once and shared by the thumbnail and the grid adapter.
	 */
	private DisplayImageOptions options;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_active_articledetials, container, false);
		// 加载控件
		initView(mView);
		// 加载监听器
		initListener();
		// 加载数据
		initDisplayImage();
		// initDatas runs after initDisplayImage, because the response handler passes options to
		// the image loader and the adapter.
		initDatas();
		return mView;
	}
	
	private void initView(View mView){
		mIvTitleImg = (ImageView) mView.findViewById(R.id.view_active_bigimg);
		mTvTitle = (TextView) mView.findViewById(R.id.fragment_active_articledetials_title);
		mTvDesc = (TextView) mView.findViewById(R.id.fragment_active_articledetials_desc);
		mTvTime = (TextView) mView.findViewById(R.id.fragment_active_articledetials_time);
		mGvImages = (GridView) mView.findViewById(R.id.fragment_active_articledetials_gridview);
		mTvResult = (TextView) mView.findViewById(R.id.fragment_active_articledetials_result);
		
		// 可设置为文字可长按拷贝
		try {
			// setTextIsSelectable exists only from API 11, so older devices skip it; any exception
			// is printed and ignored.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				mTvTitle.setTextIsSelectable(true);
				mTvDesc.setTextIsSelectable(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 缩放广告图大小
		ViewUtils.scaleActiveListView(mIvTitleImg);
	}
	
	private void initListener(){
		mGvImages.setOnItemClickListener(this);
	}
	
	// 初始化Image加载类
	private void initDisplayImage() {
		if (options == null) {
			options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.active_loading).showImageForEmptyUri(R.drawable.active_loading)
				.showImageOnFail(R.drawable.active_loading).cacheInMemory(true).cacheOnDisk(true)
				.delayBeforeLoading(200).considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
	}

	// 初始化数据
	private void initDatas() {
		// 加载数据
		requestActiveDetials();
	}

	/**
	 * 活动详情
	 */
	private void requestActiveDetials() {
		// Without an activity or with id 0, no request is made and the views keep their layout
		// defaults.
		if (mActive == null || mActive.getId() == 0) {
			return;
		}
		// 请求参数
		String params = String.valueOf(mActive.getId());
		// 提交数据
		Http.getInstance(mContext).getData(RequestBuilder.getInstance().getActiveAlone(params), new RequestListener.OnResponseListener<String>() {

			@Override
			public void responseSuccess(String response) {
				try {
					DataEntity<ActivesEntity<ActiveCommon>> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<ActivesEntity<ActiveCommon>>>() {
					}.getType());
					if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null && mDataEntity.getData().getActivity() != null) {
						// The server copy replaces mActive before onActiveSetDetials reads from
						// it.
						mActive = mDataEntity.getData().getActivity();
						onActiveSetDetials();
					}
				} catch (Exception e) {
					// A parse failure or any other exception here only produces a toast with the
					// error prefix and message.
					Toast.makeText(mContext, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void responseError(String response) {
				Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public void onActiveSetDetials() {
		super.onActiveSetDetials();
		// 显示数据
		mTvTitle.setText(mActive.getTitle());
		// The title and content are also copied into activity_name and activity_desc on the same
		// object, so code reading those fields sees the loaded values.
		mActive.setActivity_name(mActive.getTitle());
		// Active
		mActive.setActivity_desc(mActive.getContent());
		mTvDesc.setText(mActive.getContent());
		// An empty thumbnail URL hides the header image, and a non-empty one is loaded with the
		// shared options.
		if (StringUtil.isEmpty(mActive.getThumb())) {
			mIvTitleImg.setVisibility(View.GONE);
		} else {
			mIvTitleImg.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(mActive.getThumb(), mIvTitleImg, options);
		}
		String time = "";
		// A zero timestamp is shown as "不限"; for example, start 0 with an end date gives "不限 到   "
		// followed by the formatted end date.
		if (mActive.getStart_time() == 0) {
			time = "不限";
		} else {
			time = TimeUtil.intToFromatTime(mActive.getStart_time(), "yyyy-MM-dd");
		}
		time += " 到   ";
		if (mActive.getEnd_time() == 0) {
			time += "不限";
		} else {
			time += TimeUtil.intToFromatTime(mActive.getEnd_time(), "yyyy-MM-dd");
		}
		mTvTime.setText(time);
		// Result
		mTvResult.setVisibility(View.VISIBLE);
		// Status 4 shows the ended text, and every other status shows the in-progress text.
		if (mActive.getStatus() == 4) {
			mTvResult.setText("活动进程：已结束...");
		} else {
			mTvResult.setText("活动进程：进行中...");
		}
		initAdapterDatas();
	}
	
	private void initAdapterDatas(){
		// An empty image list leaves the grid as it was, with no adapter created or updated.
		if(!CollectionUtil.isEmpty(mActive.getImages())){
			int widthNum = 3;
			mGvImages.setColumnWidth(widthNum);
			// The adapter is created and attached only once; later loads pass the new image list
			// to the existing adapter.
			if(mImageGridAdapter == null){
				mImageGridAdapter = new ImageGridAdapter(mContext, mActive.getImages(), options);
				mGvImages.setAdapter(mImageGridAdapter);
			}else{
				mImageGridAdapter.setImages(mActive.getImages());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// The receiver reads the list under "image" and the index under the key "positon", so
		// these keys must match ImageActivity.
		bundle.putParcelableArrayList("image", mActive.getImages());
		bundle.putString("title", "活动图片");
		bundle.putInt("positon", position);
		Intent i = new Intent();
		i.setClass(mContext, ImageActivity.class);
		i.putExtras(bundle);
		startActivity(i);
	}
}
