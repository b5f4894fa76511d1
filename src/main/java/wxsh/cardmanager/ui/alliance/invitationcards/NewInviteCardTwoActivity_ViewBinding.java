/*
 * Connects the invite-card page's fields and click handlers to its inflated views, and undoes that
 * on unbind. The constructor finds each required view by id and stores it in the activity's
 * fields. It also wraps the back button and the right title text in debounced click listeners that
 * call onBack and changeStyle. unbind clears those fields and listeners, and can run only once.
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

public class NewInviteCardTwoActivity_ViewBinding implements Unbinder {
	private NewInviteCardTwoActivity target;

	private View viewCommonbarRightText;
	private View viewCommonbarBack;

	public NewInviteCardTwoActivity_ViewBinding(final NewInviteCardTwoActivity target, View source) {
		this.target = target;

		View view;
		target.alliance_shop_logo = Utils.findRequiredViewAsType(source, R.id.alliance_shop_logo, "field 'alliance_shop_logo'", RoundImageView.class);
		target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'mTvTitle'", TextView.class);
		// The right title text is both a bound field and a click target, so it is looked up once
		// as a plain View, cast for the field, and kept for unbind.
		view = Utils.findRequiredView(source, R.id.commonbar_right_text, "field 'mTvRight' and method 'changeStyle'");
		target.mTvRight = Utils.castView(view, R.id.commonbar_right_text, "field 'mTvRight'", TextView.class);
		viewCommonbarRightText = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.changeStyle(clicked);
			}
		});
		target.invitation_cover = Utils.findRequiredViewAsType(source, R.id.invitation_cover, "field 'invitation_cover'", RelativeLayout.class);
		view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'onBack'");
		viewCommonbarBack = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onBack(clicked);
			}
		});
	}

	@Override
	public void unbind() {
		NewInviteCardTwoActivity target = this.target;
		// A second unbind throws, because the first already set target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.alliance_shop_logo = null;
		target.mTvTitle = null;
		target.mTvRight = null;
		target.invitation_cover = null;

		viewCommonbarRightText.setOnClickListener(null);
		viewCommonbarRightText = null;
		viewCommonbarBack.setOnClickListener(null);
		viewCommonbarBack = null;
	}
}
