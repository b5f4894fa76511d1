/*
 * Holds one user-action record for reporting: a time string, a numeric action code and a content
 * id, plus optional value, push id and url. It can turn a list of such records into a JSON array
 * with Gson. The constructors differ only in which optional field they fill, and all but the first
 * stamp actionTime with the current time. The nested ActionType groups named int action codes.
 */
package wxsh.cardmanager.server.report;

import com.google.gson.Gson;

import java.util.List;

/**
 * 用来收集站着数据
 * 
 */
public class ActionReport {
    
    /**
     * Epoch milliseconds as a decimal string when a shorter constructor sets it; the first
     * constructor stores the caller's string as is, so its format is up to the caller.
     */
    private String actionTime;
    private int actionValue;
    private String contentId;
    /**
     * Filled only by the wasteTime constructor; otherwise it stays null and, with Gson's default
     * settings, is left out of the JSON.
     */
    private String value;
    private String pushId;
    private String url;
    
    /**
     * Keeps the given time string unchanged; value, pushId and url stay null.
     */
    public ActionReport(String actionTime, int actionValue, String contentId) {
        super();
        this.actionTime = actionTime;
        this.actionValue = actionValue;
        this.contentId = contentId;
    }
    
    public ActionReport(int actionValue, String contentId) {
        super();
        this.actionTime = String.valueOf(System.currentTimeMillis());
        this.actionValue = actionValue;
        this.contentId = contentId;
    }
    
    /**
     * Stores wasteTime as its decimal text in value, so 1500 becomes "1500"; the unit is whatever
     * the caller measured.
     */
    public ActionReport(int actionValue, String contentId, int wasteTime) {
        super();
        this.actionTime = String.valueOf(System.currentTimeMillis());
        this.actionValue = actionValue;
        this.contentId = contentId;
        this.value = String.valueOf(wasteTime);
    }
    
    /**
     * Same as the two-argument form but also records the push id.
     */
    public ActionReport(int actionValue, String contentId, String pushId) {
        super();
        this.actionTime = String.valueOf(System.currentTimeMillis());
        this.actionValue = actionValue;
        this.contentId = contentId;
        this.pushId = pushId;
    }

    /**
     * Although this is an inner, non-static class, its members are compile-time constants, so
     * callers read them as ActionReport.ActionType.PUSH without needing any instance.
     */
    public  class ActionType{
    	public static final int PUSH = 12;
    	public static final int SHARE = 13;
    	public static final int ADVANCENOTICE = 14;
    	public static final int CANCLEADVANCENOTICE = 15;
    	public static final int MYCOLLECTION = 17;
    	public static final int INVITEFRIENDS = 19;
    	public static final int MYORDER = 20;//我的订单
    	public static final int CHECKUPDATE = 22;
    	public static final int HELP = 24;
    	public static final int LOCKSCREE = 29;
    	public static final int HIGHDEFINITION = 30;//高清
    	public static final int NORMALDEFINITION = 31;//标清
    	public static final int LOWDEFINITION = 32;//省流
    	public static final int CHANGELIVECHANNEL = 33;
    	public static final int MYMESSAGE = 35;
    	public static final int MYMESSAGE_SUBSCRIPTION = 36;
    	public static final int MYMESSAGE_SYSANNOUNCEMENT = 37;
    	public static final int MYMESSAGE_LIVEREMIND = 38;//提醒
    	public static final int MYMESSAGE_ACTIVITYINFO = 39;
        public static final int LIVE_INTERACT = 40;//直播 互动
        public static final int LIVE_CHANGECHANNEL = 41;//直播 换频道
        public static final int SEARCH = 42;//直播 搜索
        public static final int RECENTLY = 43;//直播 最近观看
    	public static final int MY = 44;//注册用户
    	public static final int OFFLINE = 45;//离线频道
    	public static final int ORDER = 46;
    	public static final int USER_LOGIN = 47;//用户登陆
    	public static final int USER_REGISTER = 48;//用户注册
    	public static final int LOGIN = 49;//登录or注册
    	public static final int REGISTER = 50;//登录or注册
    	public static final int A_KEY_REGISTER = 50;//一键注册
    	public static final int UPGRADE = 51;//升级安装
    	public static final int UPGRADE_CANCLE = 52;//升级点击取消
    	public static final int UPGRADE_OK = 53;//升级点击确定升级
    	public static final int FORCED_EXIT_UPGRADE = 54;//升级强制并退出
    	public static final int REGIStERED_ADVERT = 55;//注册并进入的广告
    	public static final int COLLECT_PLAYER = 56;//收藏播放
    	public static final int SHARE_PLAYER = 57;//分享播放
		public static final int DOWNLOAD_PLAYER = 58;//下载播放
		public static final int VIDEO_SUPPORT = 59;//视频支持
		public static final int VIDEO_UNSUPPORT = 60;//视频不支持
		public static final int SUCCESS_DOWNLOAD = 63;//下载成功
		public static final int EPOSIDE_PLAYER = 62;//选集播放
		public static final int DLNA = 64;//DLNA 使用
		public static final int SCORE_PLAYER = 65;//评分

		public static final int ACCOUNT_ACTIVITY_PAGE = 72;//个人中心活动页
		public static final int SECONDARY_CHANNEL_GUIDE = 74;//次频道导视
		public static final int GAME = 77;//游戏

    	public static final int SUB_MESSAGE = 78;//定阅的消息（消息页的穿透消息）
		public static final int AD_BUFFER = 79;
		public static final int AD_PAUSE = 80;
		public static final int AD_CLICK_TITLE = 81;
		public static final int AD_CLICK_PAUSE = 82;
		public static final int AD_CLICK_PUSH = 84;
		public static final int ACTION_DISCOVER = 86;
		/**
		 * Codes from here on sit in a separate 400 range, apart from the two-digit codes above.
		 */
		public static final int DO_PLAY_URL = 403;
		public static final int PUSH_MESSAGE_REPORT = 404;
		public static final int APPSTART_DELAYTIME_REPORT = 405;
		public static final int GETURL_PLAY = 406;
		
    }
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPushId() {
        return pushId;
    }
    public void setPushId(String pushId) {
        this.pushId = pushId;
    }
    public String getActionTime() {
        return actionTime;
    }
    public void setActionTime(String actionTime) {
        this.actionTime = actionTime;
    }
    public int getActionValue() {
        return actionValue;
    }
    public void setActionValue(int actionValue) {
        this.actionValue = actionValue;
    }
    public String getContentId() {
        return contentId;
    }
    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
    
    /**
     * Serializes the whole list with a new Gson into a JSON array with one object per report. For
     * example, one report built with (12, "c1") yields
     * [{"actionTime":"<millis>","actionValue":12,"contentId":"c1"}], because null fields are
     * skipped by default. ActionType is a nested class, not a field, so it never appears, and a
     * null list gives the text null.
     */
    public static String listToJson(List<ActionReport> mActionReport) {
        Gson gson = new Gson();
        return gson.toJson(mActionReport);
    }
}
