/*
 * Shows and edits one activity passed in the launching Intent as the Parcelable extra "active",
 * picking a form fragment by its activity_type code. onCreate reads the extra, finds the views and
 * wires clicks, and only when an activity is present does initData fill the popup items, set the
 * title, decide the right icon's visibility and add the matching fragment. Later actions are
 * forwarded to that fragment: the save button calls onActiveSave, and the right icon opens a popup
 * whose choice calls onActivePreview or onActivePublish. The fragment also receives mHandler,
 * whose messages show or hide the right icon. Without the extra, no fragment exists and save and
 * popup choices do nothing.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.beans.BaseListItem;
import wxsh.cardmanager.ui.fragment.updata.active.ActiveArticleFragment;
import wxsh.cardmanager.ui.fragment.updata.active.ActiveRedbagFragment;
import wxsh.cardmanager.ui.fragment.updata.active.ActiveTurntableFragment;
import wxsh.cardmanager.ui.fragment.updata.active.BaseActiveFragment;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.view.popuwindows.ListPopWindow;

/**
 * 功能:创建及修改活动
 */
public class ActiveCreatActivity extends BaseActivity implements View.OnClickListener,ListPopWindow.CallBackBaseItemListListener {
    /**
     * Message codes handled by mHandler, which the form fragment receives through onActiveHandle;
     * public so other classes can refer to them.
     */
    public static final int MSG_SHOW_TITLE =300;
    public static final int MSG_HIDE_TITLE = 301;

    /**
     * Null when the Intent has no extras; nearly every later step checks for this or depends on it
     * having been set.
     */
    private ActiveCommon mActive;
    private String type;

    private LinearLayout mLlBack;
    private TextView mTvTitle;
    private ImageView mIvRightView;
    private Button mBtnSave;
    private TextView mTvPreview;
    private TextView mTvPublish;

    private ListPopWindow mDataPopWindow;
    /**
     * Popup rows built by initItems; onBaseItemSelected reads each row's id, so the order and ids
     * here decide which fragment method a tap calls.
     */
    private List<BaseListItem> mItems = new ArrayList<BaseListItem>();

    private BaseActiveFragment mBaseFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activecreat);
        Bundle bundle = getIntent().getExtras();
        if (bundle !=null) {
            mActive = bundle.getParcelable("active");
        }
        initView();
        initListener();
        initData();
    }

    /***
     * 初始化布局
     */
    public void initView(){
        mLlBack = (LinearLayout) findViewById(R.id.activity_activecreat_backview);
        mTvTitle= (TextView) findViewById(R.id.activity_activecreat_title);
        mIvRightView = (ImageView) findViewById(R.id.activity_activecreat_rightview);
        mBtnSave = (Button) findViewById(R.id.activity_activecreat_save);
    }

    /***
     * 初始设置事件监听
     */
    private void initListener(){
        mLlBack.setOnClickListener(this);
        mIvRightView.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
    }

    /**
     *初始化数据
     */
    private void initData(){
        if (mActive != null){
            initItems(mActive.getActivity_type());
            initTitle(mActive.getActivity_type());
            initShowView();
            initShowFragment(mActive.getActivity_type());
        }
    }

    /***
     * 数据初始化右上角点击显示的PopupWindows信息
     */
    private void initItems(String type){
        //用于creatActivity
        mItems.clear();
        // Id 0 marks preview and id 1 publish; onBaseItemSelected treats 0 as preview and any
        // other id as publish.
        BaseListItem item_p = new BaseListItem();
        item_p.setName("预览");
        item_p.setId(0);
        mItems.add(item_p);

        BaseListItem item_s = new BaseListItem();
        item_s.setName("发布");
        item_s.setId(1);
        mItems.add(item_s);
    }

    /***
     * 右上角图片点击显示PopupWindow
     */
    private void initRightViewClick(){
        // mItems is normally filled in initData already, so this refill only runs if the list was
        // emptied.
        if(CollectionUtil.isEmpty(mItems)){
            initItems(mActive.getActivity_type());
        }
        // The popup is built once and reused on later clicks, with its data and width set again
        // each time.
        if(mDataPopWindow == null) {
            mDataPopWindow = new ListPopWindow(this,this);
        }
        mDataPopWindow.setAnimationStyle(-1);
        // The popup is twice as wide as the icon, for example a 48 pixel icon gives a 96 pixel
        // popup.
        mDataPopWindow.setPopWidth(mIvRightView.getWidth() * 2);
        mDataPopWindow.setDatas(mItems);
        // Anchored just below the icon with no offset.
        mDataPopWindow.showAsDropDown(mIvRightView,0,0);
    }

    /***
     * 初始化设置显示界面的标题
     */
    private void initTitle(String type){
        // String.equals on the literal is null-safe, so a null or unknown code falls through to
        // the generic title.
        if("001".equals(type)){
            mTvTitle.setText("红包");
        }else if("002".equals(type)){
            mTvTitle.setText("转盘");
        }else if("005".equals(type)){
            mTvTitle.setText("报名");
        }else if("004".equals(type)){
            mTvTitle.setText("投票");
        }else if("006".equals(type)){
            mTvTitle.setText("拉票");
        }else if("003".equals(type)){
            mTvTitle.setText("文章");
        }else{
            mTvTitle.setText("活动");
        }
    }

    /**
     * 并且设置之后的显示界面
     * 设置右上角图标信息
     */
    private void initShowView(){
        // An id of 0 is taken as an activity that has not been saved yet, so the preview and
        // publish icon stays hidden until the handler shows it.
        if(mActive == null || mActive.getId()==0){
            mIvRightView.setVisibility(View.GONE);
        }else{
            mIvRightView.setVisibility(View.VISIBLE);
        }
    }


    /***
     *isDestroyed()判断很有用
     *初始化显示的Fragment
     */
    private void initShowFragment(String type){
        // Codes 004, 005 and 006 build the same red bag fragment as 001.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Types 004, 005 and 006 reuse the red bag form and only 002 and 003 have their own
        // fragments. Any other code leaves mBaseFragment null and no fragment is added.
        if("001".equals(type)){
            ActiveRedbagFragment mRedBagFtagment = new ActiveRedbagFragment();
            mBaseFragment = mRedBagFtagment;
        }else if("002".equals(type)){
            ActiveTurntableFragment mTurntableFragment = new ActiveTurntableFragment();
            mBaseFragment = mTurntableFragment;
        }else if("003".equals(type)){
            ActiveArticleFragment mArticleFragment = new ActiveArticleFragment();
            mBaseFragment = mArticleFragment;
        }else if("005".equals(type)){
            ActiveRedbagFragment mRedBagFtagment = new ActiveRedbagFragment();
            mBaseFragment = mRedBagFtagment;
        }else if("004".equals(type)){
            ActiveRedbagFragment mRedBagFtagment = new ActiveRedbagFragment();
            mBaseFragment = mRedBagFtagment;
        }else if("006".equals(type)){
            ActiveRedbagFragment mRedBagFtagment = new ActiveRedbagFragment();
            mBaseFragment = mRedBagFtagment;
        }
        if (mBaseFragment == null) {
            return;
        }
        // The activity and handler are passed before the add, since the commit runs later and the
        // fragment may need them once it starts.
        mBaseFragment.setActive(mActive);
        mBaseFragment.onActiveHandle(mHandler);
        fragmentTransaction.add(R.id.activity_activecreat_contentview, mBaseFragment);
        // Same guarded commit as in ActiveActivity, allowing state loss so a late call does not
        // throw.
        if (!getSupportFragmentManager().isDestroyed()) fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_activecreat_backview: {
            finish();
        } break;
        case R.id.activity_activecreat_rightview: {
            initRightViewClick();
        } break;
        case R.id.activity_activecreat_save: {
            // Saving is left entirely to the fragment; with no fragment the button does nothing.
            if(mBaseFragment!= null){
                mBaseFragment.onActiveSave();
            }
        }break;
        default:
            break;
        }
    }

    @Override
    public void onBaseItemSelected(int type, int position) {
        // position indexes mItems, so a row maps to preview or publish by its id rather than its
        // position; the type argument is ignored.
        if(mItems.get(position).getId() == 0){
            if(mBaseFragment != null){
              mBaseFragment.onActivePreview();
            }
        }else{
            if(mBaseFragment != null){
                mBaseFragment.onActivePublish();
            }
        }
    }

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper and
     * may touch views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other message code is ignored.
            switch (msg.what) {
                case MSG_SHOW_TITLE: {
                    mIvRightView.setVisibility(View.VISIBLE);
                }
                break;
                case MSG_HIDE_TITLE: {
                    mIvRightView.setVisibility(View.GONE);
                }
                break;
            }
        }
    };
}
