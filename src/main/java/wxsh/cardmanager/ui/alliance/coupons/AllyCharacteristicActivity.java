/*
 * Shows the alliance-coupon characteristic screen with a back control and two buttons, all handled
 * by one click listener that switches on view id. onCreate must inflate the layout before
 * initViews looks up the views, and bindListeners must run after that. Back just closes this
 * screen. The main button opens the alliance main screen and closes the earlier search, invite,
 * choose and coupon screens through ActivityStack. The achievement button opens the achievements
 * screen and keeps this one open.
 */
package wxsh.cardmanager.ui.alliance.coupons;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.base.BaseNewActivity;
import wxsh.cardmanager.ui.alliance.AchievementsActivity;
import wxsh.cardmanager.ui.alliance.AllianceNewMainActivity;
import wxsh.cardmanager.ui.alliance.ChooseAllianceActivity;
import wxsh.cardmanager.ui.alliance.InviteFriendCardActivity;
import wxsh.cardmanager.ui.alliance.SearchAllyNewActivity;
import wxsh.cardmanager.util.ActivityStack;

public class AllyCharacteristicActivity extends BaseNewActivity implements View.OnClickListener {

    private TextView commonTitle;
    private LinearLayout backLayout;

    private Button mainButton;
    private Button achievementButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alli_coupon_characteristic_layout);
        initViews();
        bindListeners();
    }

    private void initViews() {
        commonTitle = (TextView) findViewById(R.id.commonbar_title);
        backLayout = (LinearLayout) findViewById(R.id.commonbar_back);

        mainButton = (Button) findViewById(R.id.alli_coupon_character_to_main_btn);
        achievementButton = (Button) findViewById(R.id.alli_coupon_character_to_achievement_btn);
    }

    private void bindListeners() {

        // The title is set here rather than in initViews, so this relies on initViews having run
        // first.
        commonTitle.setText("商盟优惠券");

        mainButton.setOnClickListener(this);
        achievementButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.commonbar_back) {
            finish();

        } else if (i == R.id.alli_coupon_character_to_main_btn) {
            // The main screen is started first; then finishActivity is called by class for each
            // earlier screen of the flow, and this screen finishes last, leaving the main screen
            // in front.
            Intent mainIntent = new Intent(AllyCharacteristicActivity.this, AllianceNewMainActivity.class);
            startActivity(mainIntent);
            ActivityStack.getInstance().finishActivity(SearchAllyNewActivity.class);
            ActivityStack.getInstance().finishActivity(InviteFriendCardActivity.class);
            ActivityStack.getInstance().finishActivity(ChooseAllianceActivity.class);
            ActivityStack.getInstance().finishActivity(AllyCouponAddOrEditActivity.class);
            ActivityStack.getInstance().finishActivity(AllyCouponDetailActivity.class);
            finish();

        } else if (i == R.id.alli_coupon_character_to_achievement_btn) {
            // Unlike the main button, this keeps the current screen and the earlier flow on the
            // stack, so back returns here.
            Intent achIntent = new Intent(AllyCharacteristicActivity.this, AchievementsActivity.class);
            startActivity(achIntent);
        }

    }
}
