/*
 * Shows a list of activities split across three tabs, with a back button and a button that opens
 * ActiveEidtActivity to add one. onCreate finds the views, wires every click to onClick, and then
 * clears any tab fragments that the fragment manager restored before showing the first tab. Each
 * tab click goes through initFragment, which first restyles the three tab buttons and then hides
 * the visible fragment and shows or lazily creates the chosen one. The three list fragments are
 * created on first use only, and mCurrentFragment records which one is visible so the next switch
 * can hide it.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import wxsh.cardmanager.R;
import wxsh.cardmanager.ui.fragment.updata.ActiveListFragment;
import wxsh.cardmanager.ui.fragment.updata.BaseFragment;

/**
 * 功能:活动管理
 */
public class ActiveActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Tab codes passed to initFragment. Only these three values are handled; any other code leaves
     * the buttons as they are and only hides the current fragment.
     */
    private static final int FRAGMENT_SELECT_DOING =100;
    private static final int FRAGMENT_SELECT_WAIT =101;
    private static final int FRAGMENT_SELECT_DOWN =102;
    /**
     * Tags given to each list fragment when it is added, so initData can find and remove copies
     * that the manager restored.
     */
    private static final String TAG_DOING = "active_doing";
    private static final String TAG_WAIT = "active_wait";
    private static final String TAG_DOWN = "active_down";

    private LinearLayout mLlBack;
    private Button mBtnAdd;
    private Button mBtnDoing;
    private Button mBtnWait;
    private Button mBtnDown;

    /**
     * The fragment now shown, hidden at the start of the next switch; null until the first tab is
     * shown.
     */
    private BaseFragment mCurrentFragment;
    /**
     * Each tab's list is built once and then only hidden and shown, so switching back keeps its
     * existing instance instead of making a new one.
     */
    private ActiveListFragment mDoingFragment;
    private ActiveListFragment mWaitFragment;
    private ActiveListFragment mDownFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active);
        initView();
        initListener();
        initData();

    }
    /***
     * 初始化布局
     */
    public void initView(){
        mLlBack = (LinearLayout) findViewById(R.id.activity_active_backview);
        mBtnAdd = (Button) findViewById(R.id.activity_active_add);
        mBtnDoing = (Button) findViewById(R.id.activity_active_doing);
        mBtnWait = (Button) findViewById(R.id.activity_active_wait);
        mBtnDown = (Button) findViewById(R.id.activity_active_down);
    }

    /***
     * 初始设置事件监听
     */
    private void initListener(){
        mLlBack.setOnClickListener(this);
        mBtnAdd.setOnClickListener(this);
        mBtnDoing.setOnClickListener(this);
        mBtnWait.setOnClickListener(this);
        mBtnDown.setOnClickListener(this);
    }

    /**
     *初始化数据
     */
    private void initData(){
        // Fragments restored by the manager after recreation are not held by the fields, so they
        // are removed before the default tab is shown again.
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Both transactions are queued with commit, so this removal runs before the add made by
        // initFragment below; the transaction is committed even when no tag is found.
        FragmentTransaction removeTransaction = fragmentManager.beginTransaction();
        for (String tag : new String[]{TAG_DOING, TAG_WAIT, TAG_DOWN}) {
            Fragment restored = fragmentManager.findFragmentByTag(tag);
            if (restored != null) removeTransaction.remove(restored);
        }
        removeTransaction.commit();
        initFragment(FRAGMENT_SELECT_DOING);
    }

    /**
     * 初始化按钮显示并切换到fragment
     * @param current 当前要显示的Fragment
     */
    private void initFragment(int current) {
        //显示初始化界面
        initButtonBackgrount(current);
        //初始化fragment
        initShowFragment(current);
    }


    /***
     * 初始化讲按钮的信息
     * @param current 当前要显示的Fragment
     */
    private void initButtonBackgrount(int current) {
        // The selected tab gets its "_pre" drawable with white text and the other two get "_nor"
        // with black text; left, middle and right drawables follow each button's position in the
        // bar.
        switch (current){
            case FRAGMENT_SELECT_DOING:
                mBtnDoing.setBackgroundResource(R.drawable.tab_left_pre);
                mBtnDoing.setTextColor(getResources().getColor(R.color.white));
                mBtnWait.setBackgroundResource(R.drawable.tab_middle_nor);
                mBtnWait.setTextColor(getResources().getColor(R.color.black));
                mBtnDown.setBackgroundResource(R.drawable.tab_right_nor);
                mBtnDown.setTextColor(getResources().getColor(R.color.black));
                break;
            case FRAGMENT_SELECT_WAIT:
                mBtnDoing.setBackgroundResource(R.drawable.tab_left_nor);
                mBtnDoing.setTextColor(getResources().getColor(R.color.black));
                mBtnWait.setBackgroundResource(R.drawable.tab_middle_pre);
                mBtnWait.setTextColor(getResources().getColor(R.color.white));
                mBtnDown.setBackgroundResource(R.drawable.tab_right_nor);
                mBtnDown.setTextColor(getResources().getColor(R.color.black));
                break;
            case FRAGMENT_SELECT_DOWN:
                mBtnDoing.setBackgroundResource(R.drawable.tab_left_nor);
                mBtnDoing.setTextColor(getResources().getColor(R.color.black));
                mBtnWait.setBackgroundResource(R.drawable.tab_middle_nor);
                mBtnWait.setTextColor(getResources().getColor(R.color.black));
                mBtnDown.setBackgroundResource(R.drawable.tab_right_pre);
                mBtnDown.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    /***
     *isDestroyed()判断很有用
     *初始化显示的fragment
     * @param current 当前要显示的Fragment
     */
    private void initShowFragment(int current){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Hiding first keeps only one list visible. Reselecting the current tab hides and shows
        // the same fragment in one transaction, so it stays visible.
        if (mCurrentFragment != null) fragmentTransaction.hide(mCurrentFragment);
        switch (current){
            case FRAGMENT_SELECT_DOING:
                if(mDoingFragment != null){
                    fragmentTransaction.show(mDoingFragment);
                } else{
                    mDoingFragment = new ActiveListFragment();
                    // The doing tab passes type 2 to its list, the wait tab 1 and the down tab 3.
                    mDoingFragment.setType(2);
                    // The tag added here is what initData looks up after recreation.
                    fragmentTransaction.add(R.id.activity_active_contentview,mDoingFragment,TAG_DOING);
                }
                mCurrentFragment = mDoingFragment;
                break;
            case FRAGMENT_SELECT_WAIT:
                if(mWaitFragment != null){
                    fragmentTransaction.show(mWaitFragment);
                } else{
                    mWaitFragment = new ActiveListFragment();
                    mWaitFragment.setType(1);
                    fragmentTransaction.add(R.id.activity_active_contentview,mWaitFragment,TAG_WAIT);
                }
                mCurrentFragment = mWaitFragment;
                break;
            case FRAGMENT_SELECT_DOWN:
                if(mDownFragment != null){
                    fragmentTransaction.show(mDownFragment);
                } else{
                    mDownFragment = new ActiveListFragment();
                    mDownFragment.setType(3);
                    fragmentTransaction.add(R.id.activity_active_contentview,mDownFragment,TAG_DOWN);
                }
                mCurrentFragment = mDownFragment;
                break;
        }
        // commitAllowingStateLoss avoids the exception that commit throws once state has been
        // saved, and the isDestroyed check skips committing to a manager that is already torn
        // down.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_active_backview: {
                finish();
            } break;
            case R.id.activity_active_add: {
                // Opens the add screen with no extras.
                Intent intent = new Intent(this, ActiveEidtActivity.class);
                startActivity(intent);
            } break;
            case R.id.activity_active_doing: {
                initFragment(FRAGMENT_SELECT_DOING);
            }break;
            case R.id.activity_active_wait: {
                initFragment(FRAGMENT_SELECT_WAIT);
            }break;
            case R.id.activity_active_down: {
                initFragment(FRAGMENT_SELECT_DOWN);
            }break;
            default:break;
        }
    }

}
