/*
 * Shows one activity record passed in the launching intent under "active": its title, description,
 * date range, an optional result line and a grid of images. The user can open the images full
 * screen or share the record. onCreate reads the parcel, then builds the views, the image options,
 * the listeners and the data in that order, because initData fills the views and the grid adapter
 * needs the options. The share view opens a bottom pop-up whose callbacks pick the target. The two
 * WeChat paths first try to load the first image's thumbnail to attach it as compressed bytes. The
 * QQ and Qzone paths build a parameter bundle, post the share call to the main thread and report
 * its outcome through one shared listener.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.beans.Share;
import wxsh.cardmanager.ui.adapter.ImageGridAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.BitmapUtil;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.ShareUtil;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.TimeUtil;
import wxsh.cardmanager.util.URLUtil;
import wxsh.cardmanager.util.ViewUtils;
import wxsh.cardmanager.view.popuwindows.SharePopWindow;

public class ActiveDetialsctivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SharePopWindow.CallBackShareListener {

    private LinearLayout mLlBack;
    private LinearLayout mLlShare;
    private TextView mTvTitle;
    private TextView mTvDesc;
    private TextView mTvTime;
    private GridView mGvImages;
    private TextView mTvResult;

    /**
     * Parcel read from the intent extras; when no extras were sent it stays null and initData
     * leaves every view unfilled, while the click and share callbacks read it directly and so need
     * it present.
     */
    private ActiveCommon mActive;

    private ImageGridAdapter mImageGridAdapter;

    /**
     * Built once in initOptions and handed to the grid adapter, so every thumbnail shares the same
     * loading, failure and caching behaviour.
     */
    private DisplayImageOptions options;

    /**
     * Created on the first share tap and reused for later taps.
     */
    private SharePopWindow mSharePopWindow;

    /**
     * Bit flags sent as "cflag" with QQ shares; onQq ORs 2 into it and nothing clears it, so the
     * bit stays set for every later QQ share from this screen.
     */
    private int mExtarFlag = 0x00;

    /**
     * Created on the first QQ or Qzone share and reused; the posted share runnables check it
     * before use.
     */
    public Tencent mTencent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activedetials);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mActive = bundle.getParcelable("active");
        }
        initView();
        initOptions();
        initListener();
        initData();
    }

    public void initView() {
        mLlBack = (LinearLayout) findViewById(R.id.activity_activedetials_backview);
        mTvTitle = (TextView) findViewById(R.id.activity_activedetials_title);
        mTvDesc = (TextView) findViewById(R.id.activity_activedetials_desc);
        mTvTime = (TextView) findViewById(R.id.activity_activedetials_time);
        mGvImages = (GridView) findViewById(R.id.activity_activedetials_gridview);
        mTvResult = (TextView) findViewById(R.id.activity_activedetials_result);
        mLlShare = (LinearLayout) findViewById(R.id.activity_activedetials_shareview);

        // setTextIsSelectable only exists from API level 11, so the version check keeps older
        // devices from calling it, and the catch keeps a failure here from stopping view setup.
        try {
            if (Build.VERSION.SDK_INT >= 11) {
                mTvTitle.setTextIsSelectable(true);
                mTvDesc.setTextIsSelectable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        mLlBack.setOnClickListener(this);
        mGvImages.setOnItemClickListener(this);
        mLlShare.setOnClickListener(this);
    }

    private void initOptions() {
        // Loading and failure placeholders, disk caching, exact scaling, RGB_565 (2 bytes per
        // pixel instead of 4 for ARGB_8888), EXIF rotation and a 300 ms fade-in.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_loading).showImageForEmptyUri(R.drawable.icon_loading_fail)
                .showImageOnFail(R.drawable.icon_loading_fail).resetViewBeforeLoading(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();
    }

    private void initData() {
        if (mActive != null) {
            mTvTitle.setText(mActive.getTitle());
            mTvDesc.setText(mActive.getActivity_desc());

            // Each end of the range is formatted on its own, with 0 meaning no limit; for example
            // start 0 and a set end give the placeholder text, then " 到   ", then the end date as
            // yyyy-MM-dd, so the separator always appears.
            String time = "";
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

            // Hiding the row when the result is empty keeps the label prefix from showing alone.
            if (StringUtil.isEmpty(mActive.getResult())) {
                mTvResult.setVisibility(View.GONE);
            } else {
                mTvResult.setVisibility(View.VISIBLE);
                mTvResult.setText("活动结果：" + mActive.getResult());
            }
            initAdapterDatas();
        }
    }

    /**
     * With no images the grid never gets an adapter; on a repeated call the existing adapter
     * receives the new list instead of being replaced.
     */
    private void initAdapterDatas() {
        if (!CollectionUtil.isEmpty(mActive.getImages())) {
            int widthNum = 3;
            // setColumnWidth takes pixels, so this sets a 3-pixel column width; the adapter lays
            // out its own 3 columns.
            mGvImages.setColumnWidth(widthNum);
            if (mImageGridAdapter == null) {
                mImageGridAdapter = new ImageGridAdapter(this, mActive.getImages(), options);
                mGvImages.setAdapter(mImageGridAdapter);
            } else {
                mImageGridAdapter.setImages(mActive.getImages());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void wxshare() {
        // The pop-up is created once and re-shown at the bottom of the window, and the activity
        // behind it is dimmed to 60% alpha.
        if (mSharePopWindow == null) {
            mSharePopWindow = new SharePopWindow(this, this);
        }
        mSharePopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        ViewUtils.backgroundAlpha(this, 0.6f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_activedetials_backview:
                finish();
                break;
            case R.id.activity_activedetials_shareview:
                wxshare();
                break;

            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Hands the viewer the whole image list and the tapped index, together with a fixed title.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("image", mActive.getImages());
        bundle.putString("title", "活动图片");
        bundle.putInt("positon", position);
        Intent i = new Intent();
        i.setClass(this, ImageActivity.class);
        i.putExtras(bundle);
        startActivity(i);
    }

    /**
     * Only the first image's thumbnail is loaded, through URLUtil.realUrl; on failure or cancel
     * the share still goes out with a null thumbnail, and with no images it goes out at once
     * without one.
     */
    @Override
    public void onWeixin() {
        if (!CollectionUtil.isEmpty(mActive.getImages())) {
            ImageLoader.getInstance().loadImage(URLUtil.realUrl(mActive.getImages().get(0).getThumb_url()), new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    toWeixin(null);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A completed load with a null bitmap starts no share at all.
                    if (loadedImage != null) {
                        byte[] thumbData = BitmapUtil.compressImage(loadedImage);
                        toWeixin(thumbData);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    toWeixin(null);
                }
            });
        } else {
            toWeixin(null);
        }
    }

    /**
     * Builds the share from the title, description and link and passes the thumbnail bytes, which
     * may be null, to ShareUtil's app share.
     */
    private void toWeixin(byte[] thumbData) {
        Share share = new Share();
        share.setTitle(mActive.getTitle());
        share.setContent(mActive.getActivity_desc());
        share.setShareUrl(mActive.getLink_url());
        ShareUtil.getInstance(ActiveDetialsctivity.this).wxAppShare(share, thumbData);
    }

    @Override
    public void onWxFriend() {
        if (!CollectionUtil.isEmpty(mActive.getImages())) {
            // Same flow as onWeixin.
            ImageLoader.getInstance().loadImage(URLUtil.realUrl(mActive.getImages().get(0).getThumb_url()), new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    toWeixinFriend(null);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        byte[] thumbData = BitmapUtil.compressImage(loadedImage);
                        toWeixinFriend(thumbData);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    toWeixinFriend(null);
                }
            });
        } else {
            toWeixinFriend(null);
        }
    }

    /**
     * Same payload as toWeixin, but sent through wxFriendShare.
     */
    private void toWeixinFriend(byte[] thumbData) {
        Share share = new Share();
        share.setTitle(mActive.getTitle());
        share.setContent(mActive.getActivity_desc());
        share.setShareUrl(mActive.getLink_url());
        ShareUtil.getInstance(ActiveDetialsctivity.this).wxFriendShare(share, thumbData);
    }

    @Override
    public void onQq() {
        // The Tencent instance is made lazily and then reused by both QQ and Qzone shares.
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }
        Share share = new Share();
        share.setTitle(mActive.getTitle());
        share.setContent(mActive.getActivity_desc());
        share.setShareUrl(mActive.getLink_url());
        // Collects the thumbnail URL of every image, but the QQ bundle below uses only the first
        // one.
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.clear();
        if (!CollectionUtil.isEmpty(mActive.getImages())) {
            for (int i = 0; i < mActive.getImages().size(); i++) {
                imageUrls.add(URLUtil.realUrl(mActive.getImages().get(i).getThumb_url()));
            }
        }
        share.setImgUrl(imageUrls);

        Bundle bundle = new Bundle();
        // Unlike onQzone, title, summary and targetUrl are put even when they are empty or null.
        bundle.putInt("req_type", 1);
        bundle.putString("title", share.getTitle());
        bundle.putString("summary", share.getContent());
        bundle.putString("targetUrl", share.getShareUrl());
        if (!CollectionUtil.isEmpty(share.getImgUrl())) {
            bundle.putString("imageUrl", share.getImgUrl().get(0));
        }
        // appName comes from the current store held by AppVarManager, which must already be set
        // when sharing.
        bundle.putString("appName", AppVarManager.getInstance().getmStore().getStore_name());
        mExtarFlag |= 2;
        bundle.putInt("cflag", mExtarFlag);
        doShareToQQ(bundle);
    }

    @Override
    public void onQzone() {
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }
        Share share = new Share();
        share.setTitle(mActive.getTitle());
        share.setContent(mActive.getActivity_desc());
        share.setShareUrl(mActive.getLink_url());
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.clear();
        if (!CollectionUtil.isEmpty(mActive.getImages())) {
            for (int i = 0; i < mActive.getImages().size(); i++) {
                imageUrls.add(URLUtil.realUrl(mActive.getImages().get(i).getThumb_url()));
            }
        }
        share.setImgUrl(imageUrls);

        final Bundle bundle = new Bundle();
        // Here only non-empty fields are added, and the whole URL list is sent as a string array
        // instead of a single image URL.
        bundle.putInt("req_type", 1);
        bundle.putString("appName", AppVarManager.getInstance().getmStore().getStore_name());
        if (!TextUtils.isEmpty(share.getTitle())) {
            bundle.putString("title", share.getTitle());
        }
        if (!TextUtils.isEmpty(share.getContent())) {
            bundle.putString("summary", share.getContent());
        }
        if (!TextUtils.isEmpty(share.getShareUrl())) {
            bundle.putString("targetUrl", share.getShareUrl());
        }
        if (!CollectionUtil.isEmpty(share.getImgUrl())) {
            bundle.putStringArrayList("imageUrl", share.getImgUrl());
        }

        doShareToQzone(bundle);
    }

    private void doShareToQzone(final Bundle bundle) {
        // Posting to the main handler runs the share on the UI thread after the current callback
        // returns; the null check guards the Tencent instance.
        ThreadManager.getMainHandler().post(new Runnable() {

            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQzone(ActiveDetialsctivity.this, bundle, qqShareListener);
                }
            }
        });
    }

    private void doShareToQQ(final Bundle params) {
        ThreadManager.getMainHandler().post(new Runnable() {

            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQQ(ActiveDetialsctivity.this, params, qqShareListener);
                }
            }
        });
    }

    /**
     * One listener serves both QQ and Qzone shares and reports cancel, error text or the
     * completion response in a short toast.
     */
    IUiListener qqShareListener = new IUiListener() {

        public void onCancel() {
            Toast.makeText(ActiveDetialsctivity.this, "取消分享！", Toast.LENGTH_SHORT).show();
        }

        public void onError(UiError e) {
            Toast.makeText(ActiveDetialsctivity.this, "分享错误：" + e.errorMessage, Toast.LENGTH_SHORT).show();

        }

        public void onComplete(Object response) {
            Toast.makeText(ActiveDetialsctivity.this, "分享成功：" + response.toString(), Toast.LENGTH_SHORT).show();
        }
    };

}
