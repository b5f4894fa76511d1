/*
 * Binds the third receive page's title, city, industry, content container and three styled text
 * views into the activity's fields. It routes the back, learn-more and next buttons through
 * debounced listeners to clickBack, knownAlliance and openStore. Every lookup is required, so a
 * layout without any of these ids fails at bind time. unbind clears the fields, detaches the three
 * listeners and can run only once.
 */
package wxsh.cardmanager.ui.alliance.invitationcards;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.cardmanager.R;

public class NewReceiveCardThreeActivity_ViewBinding implements Unbinder {
	private NewReceiveCardThreeActivity target;

	/**
	 * The three button views are kept only so unbind can remove their listeners.
	 */
	private View viewCommonbarBack;
	private View viewAllianceReceiveKnown;
	private View viewAllianceInviteNext;

	public NewReceiveCardThreeActivity_ViewBinding(final NewReceiveCardThreeActivity target, View source) {
		this.target = target;

		View view;
		target.mTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'mTitle'", TextView.class);
		target.invited_city = Utils.findRequiredViewAsType(source, R.id.invited_city, "field 'invited_city'", TextView.class);
		target.invited_industry = Utils.findRequiredViewAsType(source, R.id.invited_industry, "field 'invited_industry'", TextView.class);
		target.invitation_content = Utils.findRequiredViewAsType(source, R.id.invitation_content, "field 'invitation_content'", LinearLayout.class);
		target.new_receive_card_tv_1 = Utils.findRequiredViewAsType(source, R.id.new_receive_card_tv_1, "field 'new_receive_card_tv_1'", TextView.class);
		target.new_receive_card_tv_2 = Utils.findRequiredViewAsType(source, R.id.new_receive_card_tv_2, "field 'new_receive_card_tv_2'", TextView.class);
		target.new_receive_card_tv_3 = Utils.findRequiredViewAsType(source, R.id.new_receive_card_tv_3, "field 'new_receive_card_tv_3'", TextView.class);
		// The buttons are bound only to methods, so they are fetched as plain Views with no cast.
		view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
		viewCommonbarBack = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.clickBack(clicked);
			}
		});
		view = Utils.findRequiredView(source, R.id.alliance_receive_known, "method 'knownAlliance'");
		viewAllianceReceiveKnown = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.knownAlliance(clicked);
			}
		});
		view = Utils.findRequiredView(source, R.id.alliance_invite_next, "method 'openStore'");
		viewAllianceInviteNext = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.openStore(clicked);
			}
		});
	}

	@Override
	public void unbind() {
		NewReceiveCardThreeActivity target = this.target;
		// A second call throws because target is already null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mTitle = null;
		target.invited_city = null;
		target.invited_industry = null;
		target.invitation_content = null;
		target.new_receive_card_tv_1 = null;
		target.new_receive_card_tv_2 = null;
		target.new_receive_card_tv_3 = null;

		// Listeners are removed before the references are dropped, so the buttons no longer point
		// back into the activity.
		viewCommonbarBack.setOnClickListener(null);
		viewCommonbarBack = null;
		viewAllianceReceiveKnown.setOnClickListener(null);
		viewAllianceReceiveKnown = null;
		viewAllianceInviteNext.setOnClickListener(null);
		viewAllianceInviteNext = null;
	}
}
