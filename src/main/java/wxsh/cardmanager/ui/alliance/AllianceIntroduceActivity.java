package wxsh.cardmanager.ui.alliance;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import wxsh.cardmanager.R;
import wxsh.cardmanager.base.BaseNewActivity;

public class AllianceIntroduceActivity extends BaseNewActivity {

    @BindView(R.id.commonbar_title)
    TextView commonTitle;
    @BindView(R.id.alliance_introduce_content)
    TextView alliance_introduce_content;
    @BindView(R.id.alliance_introduce_body)
    TextView alliance_introduce_body;

    private String introduceBodyText = "基于BD的核心理念发展起来的一种全新的S2B2C营销模式，是BD贵宾卡的一项增值功能。旨在利用互联网技术拓展关系，商家之间自发合作，互相邀约，建立商业联盟；发布优惠活动，扫码领取、扫码抵用，共同开发市场，一起壮大。";
    private String ruleText = "1.商家邀请商家 \n" +
            "（1）向商家发出邀请 \n" +
            "（2）购买商盟功能费10元/家/年 \n" +
            "（3）被邀请方接受时，同样支付商盟功能费10元/家/年 \n" +
            "（4）联盟成功 \n" +
            "如对方未接受邀请，保留购买名额，可以用作下次邀请使用。\n" +
            "所需费用预先从余额中扣除，余额不足时，可以前去充值购买。\n" +
            " 2.商家邀请会员或微信好友 \n" +
            "（1）向会员或微信好友发出邀请 \n" +
            "（2）对方接受邀请，完善资料信息，购买商盟功能费 \n" +
            "（3）系统给出提示；商家可以前去购买商盟功能费10元/家/年 \n" +
            "（4）联盟成功 \n" +
            "所需费用预先从余额中扣除，余额不足时，可以前去充值购买。 ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alliance_introduce);
        commonTitle.setText("商盟规则说明");
        highlightBody(introduceBodyText, "互相邀约", "发布优惠活动");
        highlightContent(ruleText, "商家", "会员或微信好友");
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View view) {
        onBackPressed();
    }

    private void highlightBody(String text, String str1, String str2) {
        int index1 = 0, index1_end = 0, index2 = 0, index2_end = 0;
        if (text.contains(str1)) {
            index1 = text.indexOf(str1);
            index1_end = index1 + str1.length();
        }
        if (text.contains(str2)) {
            index2 = text.indexOf(str2);
            index2_end = index2 + str2.length();
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#F35918"));
        ForegroundColorSpan redSpan2 = new ForegroundColorSpan(Color.parseColor("#F35918"));
        builder.setSpan(redSpan, index1, index1_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(redSpan2, index2, index2_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        alliance_introduce_body.setText(builder);
    }

    private void highlightContent(String text, String str1, String str2) {
        int index1 = 0, index1_end = 0, index2 = 0, index2_end = 0;
        if (text.contains(str1)) {
            index1 = text.indexOf(str1);
            index1_end = index1 + str1.length();
        }
        if (text.contains(str2)) {
            index2 = text.indexOf(str2);
            index2_end = index2 + str2.length();
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#FFB032"));
        ForegroundColorSpan redSpan2 = new ForegroundColorSpan(Color.parseColor("#FFB032"));
        // Shifted by 4 so the second occurrence of the first keyword is highlighted
        builder.setSpan(redSpan, index1 + 4, index1_end + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(redSpan2, index2, index2_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        alliance_introduce_content.setText(builder);
    }
}
