/*
 * Edits three alliance automation settings, each a switch paired with an invitation card id: store
 * invites (type "002", request 11), VIP invites (type "003", request 12) and auto agree (type
 * "005", request 13). The presenter loads the settings into showSettings, which fills the fields
 * and switches and only then attaches listeners. Turning a switch off saves right away. Turning it
 * on, or tapping the row of a switch that is on, opens a card screen, and the chosen card id comes
 * back through onActivityResult or an InvitationEvent on EventBus, after which the flag and card
 * id are saved together.
 */
package wxsh.cardmanager.ui.alliance;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.alliance.invitationcard.InvitationEvent;
import wxsh.cardmanager.beans.staticbean.AllySettingEntity;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.mvp.MvpActivity;
import wxsh.cardmanager.mvp.module.alliance.AllySettingsPresenter;
import wxsh.cardmanager.mvp.module.alliance.AllySettingsView;
import wxsh.cardmanager.ui.alliance.invitationcards.NewInviteCardOneActivity;
import wxsh.cardmanager.ui.alliance.invitationcards.NewInviteCardThreeActivity;
import wxsh.cardmanager.util.dialog.DialogUtils;
import wxsh.cardmanager.view.switchbutton.SwitchButton;

public final class AllySettingsActivity extends MvpActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AllySettingsView {

    private final String tag = "AllySettingsActivity";

    /**
     * These flags mirror the switches; on every save one is sent as 1 or 0 together with its card
     * id.
     */
    private boolean autoInviteStore;
    private boolean autoAgree;
    private boolean autoInviteVip;
    /**
     * Card ids start empty and are replaced by the loaded values. For the store and VIP rows, the
     * value "0" makes a row tap open the card picker instead of the card display screen.
     */
    private String inviteStoreCardId = "";
    private String inviteVipCardId = "";
    private String autoAgreeCardId = "";
    // Set while the switches are filled from loaded settings so that onCheckedChanged ignores those changes
    private boolean suppressListener;

    /**
     * Has no members, and its private constructor allows only this single instance.
     */
    public static final Companion Companion = new Companion();

    /**
     * Returns the concrete presenter type; every later call casts presenter back to
     * AllySettingsPresenter.
     */
    public AllySettingsPresenter createSettingsPresenter() {
        return new AllySettingsPresenter(this);
    }

    @Override
    public BasePresenter createPresenter() {
        return createSettingsPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alli_settings);
        // Registered here and unregistered in onDestroy, so getActivityResult receives
        // InvitationEvents for the whole life of the screen, including while a card screen started
        // from here is in front.
        EventBus.getDefault().register(this);
        // Each presenter callback below calls hideLoading, which ends this state.
        showLoading();
        ((AllySettingsPresenter) presenter).loadSettings();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // This activity has no ButterKnife fields, so views come from findCachedView.
        TextView textView = (TextView) findCachedView(R.id.commonbar_title);
        textView.setText("结盟设置");
        ((LinearLayout) findCachedView(R.id.commonbar_back)).setOnClickListener(new View.OnClickListener() {


            @Override
            public final void onClick(View it) {
                AllySettingsActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Called from showSettings after each load, so no switch or row reacts before the first
     * settings arrive; each call sets this activity as the listener again.
     */
    private void bindListeners() {
        ((SwitchButton) findCachedView(R.id.ally_settings_auto_invite_btn)).setOnCheckedChangeListener(this);
        ((SwitchButton) findCachedView(R.id.ally_settings_auto_receive_btn)).setOnCheckedChangeListener(this);
        ((SwitchButton) findCachedView(R.id.activity_push_message_to_vip)).setOnCheckedChangeListener(this);
        ((ConstraintLayout) findCachedView(R.id.ally_settings_const1)).setOnClickListener(this);
        ((ConstraintLayout) findCachedView(R.id.ally_settings_const2)).setOnClickListener(this);
        ((ConstraintLayout) findCachedView(R.id.ally_settings_const3)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A null view gives a null id, which matches no row and does nothing.
        Integer clickedId = v != null ? Integer.valueOf(v.getId()) : null;
        // The nested checks dispatch on id: const3 is handled inside, const2 after the inner
        // block, and const1 at the end, while any other id returns.
        if (clickedId == null || clickedId.intValue() != R.id.ally_settings_const1) {
            if (clickedId == null || clickedId.intValue() != R.id.ally_settings_const2) {
                if (clickedId != null && clickedId.intValue() == R.id.ally_settings_const3) {
                    SwitchButton inviteVipSwitch = (SwitchButton) findCachedView(R.id.activity_push_message_to_vip);
                    // A tap does nothing while the switch is off; turning the setting on goes
                    // through the switch itself.
                    if (inviteVipSwitch.isChecked()) {
                        // With a card set, the tap shows it in NewInviteCardThreeActivity under
                        // request 12, so its result goes into the same VIP handling as a fresh
                        // pick; with "0", the switch's on path runs again to open the picker.
                        if (!"0".equals(inviteVipCardId)) {
                            Intent intent = new Intent(this, NewInviteCardThreeActivity.class);
                            intent.putExtra("key_bundler_ally_selected_invite_type", "003");
                            intent.putExtra("key_bundle_ally_setting_to_invite_card", "AllySettingsActivity");
                            intent.putExtra("key_bundle_ally_invitation_cad_id", inviteVipCardId);
                            startActivityForResult(intent, 12);
                            return;
                        }
                        onCheckedChanged((SwitchButton) findCachedView(R.id.activity_push_message_to_vip), true);
                        return;
                    }
                    return;
                }
                return;
            }
            // The auto-agree row has no display screen: while it is on, a tap always reopens the
            // picker through onCheckedChanged.
            SwitchButton autoAgreeSwitch = (SwitchButton) findCachedView(R.id.ally_settings_auto_receive_btn);
            if (autoAgreeSwitch.isChecked()) {
                onCheckedChanged((SwitchButton) findCachedView(R.id.ally_settings_auto_receive_btn), true);
                return;
            }
            return;
        }
        SwitchButton inviteStoreSwitch = (SwitchButton) findCachedView(R.id.ally_settings_auto_invite_btn);
        if (inviteStoreSwitch.isChecked()) {
            // Same rule as the VIP row, with type "002" and request 11 for the store setting.
            if (!"0".equals(inviteStoreCardId)) {
                Intent intent = new Intent(this, NewInviteCardThreeActivity.class);
                intent.putExtra("key_bundler_ally_selected_invite_type", "002");
                intent.putExtra("key_bundle_ally_setting_to_invite_card", "AllySettingsActivity");
                intent.putExtra("key_bundle_ally_invitation_cad_id", inviteStoreCardId);
                startActivityForResult(intent, 11);
                return;
            }
            onCheckedChanged((SwitchButton) findCachedView(R.id.ally_settings_auto_invite_btn), true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ignores the changes made while showSettings restores the loaded states, so a reload
        // never starts a card screen or a save.
        if (!this.suppressListener) {
            Log.d(this.tag, "onCheckedChanged = " + isChecked);
            Integer buttonId = buttonView != null ? Integer.valueOf(buttonView.getId()) : null;
            if (buttonId == null || buttonId.intValue() != R.id.ally_settings_auto_invite_btn) {
                if (buttonId == null || buttonId.intValue() != R.id.ally_settings_auto_receive_btn) {
                    if (buttonId != null && buttonId.intValue() == R.id.activity_push_message_to_vip) {
                        // The flag is stored before branching, so the save that follows a card
                        // pick sends the new state.
                        this.autoInviteVip = isChecked;
                        if (isChecked) {
                            // Turning on saves nothing yet; the save waits for a card id. For
                            // example, picking card 42 leads to saveSetting("auto_invite_vip", 1,
                            // "invite_vip_card", "42").
                            Intent intent = new Intent(this, NewInviteCardOneActivity.class);
                            intent.putExtra("key_bundler_ally_selected_invite_type", "003");
                            intent.putExtra("key_bundle_ally_setting_to_invite_card", "AllySettingsActivity");
                            intent.putExtra("key_bundle_ally_invitation_cad_id", inviteVipCardId);
                            startActivityForResult(intent, 12);
                            return;
                        }
                        // Turning off saves at once with 0 and sends the current card id with it.
                        showLoading();
                        ((AllySettingsPresenter) presenter).saveSetting("auto_invite_vip", isChecked ? 1 : 0, "invite_vip_card", inviteVipCardId);
                        return;
                    }
                    return;
                }
                // Auto agree follows the same pattern with type "005", request 13 and the
                // auto_agree keys.
                this.autoAgree = isChecked;
                if (isChecked) {
                    Intent intent = new Intent(this, NewInviteCardOneActivity.class);
                    intent.putExtra("key_bundler_ally_selected_invite_type", "005");
                    intent.putExtra("key_bundle_ally_setting_to_invite_card", "AllySettingsActivity");
                    intent.putExtra("key_bundle_ally_invitation_cad_id", autoAgreeCardId);
                    startActivityForResult(intent, 13);
                    return;
                }
                showLoading();
                ((AllySettingsPresenter) presenter).saveSetting("auto_agree", isChecked ? 1 : 0, "auto_agree_card", autoAgreeCardId);
                return;
            }
            // The store switch follows the same pattern with type "002", request 11 and the
            // invite_store keys.
            this.autoInviteStore = isChecked;
            if (isChecked) {
                Intent intent = new Intent(this, NewInviteCardOneActivity.class);
                intent.putExtra("key_bundler_ally_selected_invite_type", "002");
                intent.putExtra("key_bundle_ally_setting_to_invite_card", "AllySettingsActivity");
                intent.putExtra("key_bundle_ally_invitation_cad_id", inviteStoreCardId);
                startActivityForResult(intent, 11);
                return;
            }
            showLoading();
            ((AllySettingsPresenter) presenter).saveSetting("auto_invite_store", isChecked ? 1 : 0, "invite_store_card", inviteStoreCardId);
        }
    }

    
    @Subscribe
    public final void getActivityResult(InvitationEvent event) {
        String inviteType = event.getInviteType();
        if (inviteType != null) {
            switch (inviteType) {
                case "002": {
                    this.inviteStoreCardId = event.getInvitation_id();
                    if (!(this.inviteStoreCardId == null || this.inviteStoreCardId.length() == 0)) {
                        showLoading();
                        ((AllySettingsPresenter) presenter).saveSetting("auto_invite_store", this.autoInviteStore ? 1 : 0, "invite_store_card", this.inviteStoreCardId);
                    }
                    break;
                }
                case "003": {
                    this.inviteVipCardId = event.getInvitation_id();
                    if (!(this.inviteVipCardId == null || this.inviteVipCardId.length() == 0)) {
                        showLoading();
                        ((AllySettingsPresenter) presenter).saveSetting("auto_invite_vip", this.autoInviteVip ? 1 : 0, "invite_vip_card", this.inviteVipCardId);
                    }
                    break;
                }
                case "005": {
                    this.autoAgreeCardId = event.getInvitation_id();
                    if (!(this.autoAgreeCardId == null || this.autoAgreeCardId.length() == 0)) {
                        showLoading();
                        ((AllySettingsPresenter) presenter).saveSetting("auto_agree", this.autoAgree ? 1 : 0, "auto_agree_card", this.autoAgreeCardId);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    


    /**
     * On RESULT_CANCELED the settings are reloaded so the switch returns to its stored state.
     * Other result codes change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(this.tag, "onActivityResult");
        String cardId = null;
        // Each request code maps to one setting: 11 to store invites, 12 to VIP invites and 13 to
        // auto agree.
        switch (requestCode) {
            case 11:
                switch (resultCode) {
                    case RESULT_OK:
                        // Without an intent or extras, cardId stays null and no save is made.
                        if (data != null) {
                            Bundle extras = data.getExtras();
                            if (extras != null) {
                                cardId = extras.getString("key_bundle_ally_invitation_cad_id");
                            }
                        }
                        this.inviteStoreCardId = cardId;
                        if (!(this.inviteStoreCardId == null || this.inviteStoreCardId.length() == 0)) {
                            showLoading();
                            ((AllySettingsPresenter) presenter).saveSetting("auto_invite_store", this.autoInviteStore ? 1 : 0, "invite_store_card", this.inviteStoreCardId);
                            return;
                        }
                        return;
                    case RESULT_CANCELED:
                        showLoading();
                        ((AllySettingsPresenter) presenter).loadSettings();
                        return;
                    default:
                        return;
                }
            case 12:
                switch (resultCode) {
                    case RESULT_OK:
                        if (data != null) {
                            Bundle extras = data.getExtras();
                            if (extras != null) {
                                cardId = extras.getString("key_bundle_ally_invitation_cad_id");
                            }
                        }
                        this.inviteVipCardId = cardId;
                        if (!(this.inviteVipCardId == null || this.inviteVipCardId.length() == 0)) {
                            showLoading();
                            ((AllySettingsPresenter) presenter).saveSetting("auto_invite_vip", this.autoInviteVip ? 1 : 0, "invite_vip_card", this.inviteVipCardId);
                            return;
                        }
                        return;
                    case RESULT_CANCELED:
                        showLoading();
                        ((AllySettingsPresenter) presenter).loadSettings();
                        return;
                    default:
                        return;
                }
            case 13:
                switch (resultCode) {
                    case RESULT_OK:
                        if (data != null) {
                            Bundle extras = data.getExtras();
                            if (extras != null) {
                                cardId = extras.getString("key_bundle_ally_invitation_cad_id");
                            }
                        }
                        this.autoAgreeCardId = cardId;
                        if (!(this.autoAgreeCardId == null || this.autoAgreeCardId.length() == 0)) {
                            showLoading();
                            ((AllySettingsPresenter) presenter).saveSetting("auto_agree", this.autoAgree ? 1 : 0, "auto_agree_card", this.autoAgreeCardId);
                            return;
                        }
                        return;
                    case RESULT_CANCELED:
                        showLoading();
                        ((AllySettingsPresenter) presenter).loadSettings();
                        return;
                    default:
                        return;
                }
            // Request codes from other screens are ignored.
            default:
        }
    }

    /**
     * Ends the loading state and shows the login dialog.
     */
    @Override
    public void onSessionExpired() {
        hideLoading();
        DialogUtils.showLoginDialog(this);
    }

    @Override
    public void showSettings(AllySettingEntity data) {
        hideLoading();
        this.autoInviteStore = "1".equals(data.getAuto_invite_store());
        this.autoAgree = "1".equals(data.getAuto_agree());
        this.autoInviteVip = "1".equals(data.getAuto_invite_vip());
        this.inviteStoreCardId = data.getInvite_store_card();
        this.inviteVipCardId = data.getInvite_vip_card();
        this.autoAgreeCardId = data.getAuto_agree_card();
        // The flag wraps the three setChecked calls; on a reload the listeners are already
        // attached, so any call they get from setChecked is ignored rather than reopening the
        // picker or saving.
        this.suppressListener = true;
        SwitchButton inviteStoreSwitch = (SwitchButton) findCachedView(R.id.ally_settings_auto_invite_btn);
        inviteStoreSwitch.setChecked(this.autoInviteStore);
        SwitchButton autoAgreeSwitch = (SwitchButton) findCachedView(R.id.ally_settings_auto_receive_btn);
        autoAgreeSwitch.setChecked(this.autoAgree);
        SwitchButton inviteVipSwitch = (SwitchButton) findCachedView(R.id.activity_push_message_to_vip);
        inviteVipSwitch.setChecked(this.autoInviteVip);
        this.suppressListener = false;
        // Listeners are attached only after the switches hold their loaded states.
        bindListeners();
    }

    @Override
    public void showError( String msg) {
        hideLoading();
        DialogUtils.showMessage(this, msg);
    }

    /**
     * Runs after a successful saveSetting; the fields already hold the saved values, so nothing is
     * reloaded.
     */
    @Override
    public void onSaveSuccess() {
        hideLoading();
        DialogUtils.showMessage(this, "设置成功");
    }

    @Override
    public void showErrorMessage( String msg) {
        hideLoading();
        DialogUtils.showMessage(this, msg);
    }

    /**
     * Maps view ids, boxed as Integer, to views; it is created on the first lookup.
     */
    private HashMap viewCache;
    // Looks up a view by id once and keeps it for later calls
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        // A stored null counts as a miss, so an id absent from the layout is searched again on
        // every call.
        if (view != null) {
            return view;
        }
        View found = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), found);
        return found;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
