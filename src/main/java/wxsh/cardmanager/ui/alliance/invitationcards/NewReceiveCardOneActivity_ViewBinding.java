/*
 * Binds the receive page's title, shop logo and cover views into the activity's fields, and routes
 * the back button to clickBack through a debounced listener. unbind reverses this and may run only
 * once.
 */
package wxsh.cardmanager.ui.alliance.invitationcards;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.cardmanager.R;
import wxsh.cardmanager.view.RoundImageView;

public class NewReceiveCardOneActivity_ViewBinding implements Unbinder {
	private NewReceiveCardOneActivity target;

	/**
	 * Kept only so unbind can detach the back button's listener.
	 */
	private View viewCommonbarBack;

	public NewReceiveCardOneActivity_ViewBinding(final NewReceiveCardOneActivity target, View source) {
		this.target = target;

		View view;
		target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'mTvTitle'", TextView.class);
		target.alliance_shop_logo = Utils.findRequiredViewAsType(source, R.id.alliance_shop_logo, "field 'alliance_shop_logo'", RoundImageView.class);
		target.invitation_cover = Utils.findRequiredViewAsType(source, R.id.invitation_cover, "field 'invitation_cover'", RelativeLayout.class);
		// Fetched as a plain View because it is bound to a method, not to a field.
		view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
		viewCommonbarBack = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.clickBack(clicked);
			}
		});
	}

	@Override
	public void unbind() {
		NewReceiveCardOneActivity target = this.target;
		// Throws on a second call because the first has already cleared target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mTvTitle = null;
		target.alliance_shop_logo = null;
		target.invitation_cover = null;

		viewCommonbarBack.setOnClickListener(null);
		viewCommonbarBack = null;
	}
}
