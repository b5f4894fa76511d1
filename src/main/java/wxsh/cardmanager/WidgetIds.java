package wxsh.cardmanager;

/**
 * View ids the alliance settings screen looks up, gathered in one place.
 */
public final class WidgetIds {

	public static final class IdHolder {
		public static final int commonbar_back = R.id.commonbar_back;
		public static final int commonbar_title = R.id.commonbar_title;
		public static final int ally_settings_auto_invite_btn = R.id.ally_settings_auto_invite_btn;
		public static final int ally_settings_auto_receive_btn = R.id.ally_settings_auto_receive_btn;
		public static final int activity_push_message_to_vip = R.id.activity_push_message_to_vip;
		public static final int ally_settings_const1 = R.id.ally_settings_const1;
		public static final int ally_settings_const2 = R.id.ally_settings_const2;
		public static final int ally_settings_const3 = R.id.ally_settings_const3;
	}
}
