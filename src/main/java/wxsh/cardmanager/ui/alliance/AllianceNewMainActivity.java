package wxsh.cardmanager.ui.alliance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.alliance.AllianceMainNewBean;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.mvp.MvpActivity;
import wxsh.cardmanager.mvp.alliance.UnreadCountPresenter;
import wxsh.cardmanager.mvp.alliance.UnreadCountView;
import wxsh.cardmanager.ui.adapter.alliance.AllianceMainAdapter;
import wxsh.cardmanager.ui.alliance.coupons.AllyCouponActivity;
import wxsh.cardmanager.ui.clientnew.MemberWebViewActivity;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.ToastUtil;
import wxsh.cardmanager.util.dialog.DialogUtils;

public class AllianceNewMainActivity extends MvpActivity implements UnreadCountView {

    @BindView(R.id.commonbar_title)
    TextView mTvTitle;
    @BindView(R.id.header_ally_news)
    ImageView mIvAllyNews;
    @BindView(R.id.header_alli_introduce)
    ImageView ivIntroduce;
    @BindView(R.id.header_ally_news_count)
    TextView mTvNewsCount;
    @BindView(R.id.alliance_main_new_recycleview)
    RecyclerView recyclerView;

    private List<AllianceMainNewBean> allyList = new ArrayList<>();
    private AllianceMainAdapter adapter;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alli_main_new);
        mTvTitle.setText("商业联盟");
        initMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((UnreadCountPresenter) presenter).loadUnreadCount();
    }

    protected UnreadCountPresenter newPresenter() {
        return new UnreadCountPresenter(this);
    }

    private void initMenu() {
        allyList.add(new AllianceMainNewBean(R.drawable.alliance_coupon, "商盟优惠券"));
        allyList.add(new AllianceMainNewBean(R.drawable.alliance_add_friends, "邀请盟友"));
        allyList.add(new AllianceMainNewBean(R.drawable.alliance_my_friend, "商盟盟友"));
        allyList.add(new AllianceMainNewBean(R.drawable.alliance_achievement, "商盟成果"));

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new AllianceMainAdapter(this, allyList);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new AllianceMainAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (allyList.get(position).getImgSrc()) {
                    case R.drawable.alliance_coupon:
                        startActivity(new Intent(AllianceNewMainActivity.this, AllyCouponActivity.class));
                        break;
                    case R.drawable.alliance_add_friends:
                        startActivity(new Intent(AllianceNewMainActivity.this, SearchAllyNewActivity.class));
                        break;
                    case R.drawable.alliance_my_friend:
                        startActivity(new Intent(AllianceNewMainActivity.this, AllyMainListActivity.class));
                        break;
                    case R.drawable.alliance_achievement:
                        startActivity(new Intent(AllianceNewMainActivity.this, AchievementsActivity.class));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View view) {
        onBackPressed();
    }

    @OnClick(R.id.header_ally_news)
    void clickAllyNews(View view) {
        startActivity(new Intent(this, AllyNewsActivity.class));
        showNewsCount(0);
    }

    @OnClick(R.id.header_alli_introduce)
    void clickIntroduce(View view) {
        Intent intent = new Intent(this, MemberWebViewActivity.class);
        Bundle bundle = new Bundle();
        String introduceUrl = AppVarManager.getInstance().getAllianceIntroduceUrl();
        bundle.putString("web_url", introduceUrl);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void showNewsCount(int count) {
        if (count > 0) {
            mTvNewsCount.setVisibility(View.VISIBLE);
            mTvNewsCount.setText(String.valueOf(count));
        } else
            mTvNewsCount.setVisibility(View.GONE);
    }

    @Override
    public void navigateAfterSuccess() {
        dismissLoadingDialog();
        DialogUtils.show(this, AllianceNewMainActivity.class);
    }

    @Override
    public void showUnreadCount(int count) {
        dismissLoadingDialog();
        showNewsCount(count);
    }

    @Override
    public void showError(String message) {
        dismissLoadingDialog();
        ToastUtil.show(message);
    }
}
