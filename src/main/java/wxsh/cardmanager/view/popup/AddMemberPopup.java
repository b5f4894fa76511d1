/*
 * Adapts OpenCardPopWindow callbacks: an open-card action forwards its string to `openNewCard`,
 * and cancel calls `hideBottomBar`.
 */
package wxsh.cardmanager.view.popup;

import android.app.Activity;

import wxsh.cardmanager.view.popuwindows.OpenCardPopWindow;

/**
 * 扫码得到的会员尚未开卡时的提示：“开卡”交给 openNewCard，“取消”交给 hideBottomBar
 */
public class AddMemberPopup extends OpenCardPopWindow {

	public interface AddMemberListener {
		void openNewCard(String memberId);

		void hideBottomBar();
	}

	public AddMemberPopup(Activity activity, final AddMemberListener listener) {
		super(activity, new CallBackOpenCardListener() {
			@Override
			public void onOpenCard(String openCardPhone) {
				// The string the popup supplies is passed through as the member id.
				listener.openNewCard(openCardPhone);
			}

			@Override
			public void onCancel() {
				listener.hideBottomBar();
			}
		});
	}

	public void setMemberId(String memberId) {
		// The member id is only shown as the popup title.
		setTitle(memberId);
	}
}
