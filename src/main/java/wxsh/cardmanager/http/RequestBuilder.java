/*
 * Builds ready-to-send GET request URLs for the backend of a store card-management app, one method
 * per server action. Nearly every method fills an AjaxParams with fixed keys. It usually starts
 * with the session token from AppVarManager and a store id taken from the current staff, the
 * current store or an argument, then passes the params and an endpoint path to buildGetUrl.
 * buildGetUrl joins the PgwPath base URL, the path, a "?" and the text of the params. Session data
 * is read from AppVarManager on every call and never stored here, so results follow whatever login
 * has placed there, and many methods need a current staff to be set first. The last group of
 * methods forwards to ApiClient instead of building URLs here.
 */
package wxsh.cardmanager.http;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import wxsh.cardmanager.beans.Packages;
import wxsh.cardmanager.params.PgwPath;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.log.MyLog;

/**
 * The class holds no session data of its own; every token, staff and store value is read from
 * AppVarManager when a method runs. Two instances would therefore build identical URLs, and the
 * singleton only saves allocations.
 */
public class RequestBuilder {
	/**
	 * Lazily created shared instance. It is assigned only inside the synchronized getInstance and
	 * stays null until the first call.
	 */
	private static RequestBuilder mInstance;

	/**
	 * Because the whole static method is synchronized, the null check and the assignment happen
	 * under the class lock. Concurrent first callers therefore cannot create two instances. Every
	 * later call still takes that lock, even though it only returns the existing reference.
	 */
	public synchronized static RequestBuilder getInstance() {
		if (mInstance == null) {
			mInstance = new RequestBuilder();
		}
		return mInstance;
	}

	/* 获取Baidu注册信息 */
	public String getBaiduRegister(String channelid, String appid) {
		// Sends the channel and app ids from the caller plus the fixed type literal "001". uid is
		// the current staff id, so getmStaff() must return a staff here, or the chained getId()
		// call throws NullPointerException.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("channelid", channelid);
		ajParams.put("appid", appid);
		ajParams.put("type", "001");
		ajParams.put("uid",
				String.valueOf(AppVarManager.getInstance().getmStaff().getId()));
		return buildGetUrl("/store/RegisterBaidu", ajParams);
	}
	/* 商家登陆接口 验证码：密码方式验证 */
	public String getLogin(String account, String pwd,long store_id, String device, String imei,
			String verifycode){
		// No session token is added, so this URL can be built before any token exists. Every
		// identifier comes from the arguments: store_id is a long written in decimal, so 305
		// becomes "305", and the imei argument travels under the key deviceToken.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("account", account);
		ajParams.put("pwd", pwd);
		ajParams.put("store_id", String.valueOf(store_id));
		ajParams.put("Device", device);
		ajParams.put("deviceToken", imei);
		// When StringUtil.isEmpty reports the code empty, the literal "0" is sent, so the
		// VerifyCode key is present on every login URL. Any other value passes through unchanged.
		ajParams.put("VerifyCode", StringUtil.isEmpty(verifycode) ? "0" : verifycode);
		return buildGetUrl("/store/LoginVerify", ajParams);
	}
	/* 获取协议 */
	public String getAgree(){
		// Reads the store id from getmStore() instead of from the staff record. A store must
		// therefore already be set in AppVarManager, or getId() fails on null. No token is sent.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("store_id", String.valueOf(AppVarManager.getInstance().getmStore().getId()));
		return buildGetUrl("/store/SignContract",ajParams);
	}
	
	/* 商家登陆页面 获取验证码 */
	public String getLoginVerifyCode(String phone,String imei){
		// Carries only the phone and the device token, with no session token or store id, so it
		// works before login.
		AjaxParams ajParams=new AjaxParams();
		ajParams.put("phone",phone);
		ajParams.put("deviceToken",imei);
		return buildGetUrl("/store/VerifyCode", ajParams);
	}
	
	/* 忘记密码 重置密码接口 */
	public String getForgetPwd(String phone,String pwd,String vcode,long store_id){
		// Adds whatever token AppVarManager holds at this moment, which may be whatever it holds
		// before login, and takes store_id from the argument instead of the session. Java tells
		// this four-argument overload apart from the two-argument one below by its parameter list.
		AjaxParams ajParams=new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("phone",phone);
		ajParams.put("pwd",pwd);
		ajParams.put("vcode",vcode);
		ajParams.put("store_id", String.valueOf(store_id));
		return buildGetUrl("/store/SetPwd", ajParams);
	}
	
	/* 忘记密码验证码 接口 */
	public String getForgetPwd(String phone,long store_id){
		// Same endpoint as getForgetPayPwd. Here the store id comes from the caller;
		// getForgetPayPwd reads it from the current staff instead. The keys are otherwise
		// identical: token, store_id and phone.
		AjaxParams ajParams=new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",String.valueOf(store_id));
		ajParams.put("phone",phone);
		return buildGetUrl("/store/ForgetPwd", ajParams);
	}
	
	/**
	 * 重置支付密码
	 * @param phone
	 */
	public String getForgetPayPwd(String phone){
		// Builds the same path and the same three keys as the two-argument getForgetPwd. The only
		// difference is that store_id is read from the logged-in staff, so getmStaff() must not be
		// null.
		AjaxParams ajParams=new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id", String.valueOf(AppVarManager.getInstance().getmStaff().getStore_id()) );
		ajParams.put("phone",phone);
		return buildGetUrl("/store/ForgetPwd", ajParams);
	}
	
	
	/* 获取门店列表 */
	public String getLoginStore(String phone){
		// Only the phone is sent, with no token or store id, so the store list can be requested
		// before a session exists.
		AjaxParams ajParams=new AjaxParams();
		ajParams.put("phone",phone);
		return buildGetUrl("/store/GetStoreList", ajParams);
	}
	
	/* 错误报告上传接口 即时上传 */
	public String getErrorReport() {
		// The URL carries only the token. No store or staff id is attached, so this works whether
		// or not a staff is set.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		return buildGetUrl("/AppLog/Log", ajParams);
	}

	/* 获取主界面接口 */
	public String getMainData(String storeid) {
		// The storeid key, with no underscore, is sent in every case from the argument. staff_id
		// and store_id are added only when a staff is set, so this method does not fail without
		// one. Example: for staff 7 of store 3 called with "3", the params are token, storeid=3,
		// staff_id=7 and store_id=3. With no staff, only token and storeid remain.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("storeid", storeid);
		if (AppVarManager.getInstance().getmStaff() != null) {
			ajParams.put("staff_id",
					String.valueOf(AppVarManager.getInstance().getmStaff()
							.getId()));
			ajParams.put("store_id",
					String.valueOf(AppVarManager.getInstance().getmStaff()
							.getStore_id()));
		}
		return buildGetUrl("/store/index", ajParams);
	}

	/* 注销接口 */
	public String getLogout(String account, String pwd) {
		// Uses the same null guard as getMainData, so a logout URL can still be built after the
		// staff record has been cleared. The account and password go into the query as given.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		if (AppVarManager.getInstance().getmStaff() != null) {
			ajParams.put("store_id",
					String.valueOf(AppVarManager.getInstance().getmStaff()
							.getStore_id()));
		}
		ajParams.put("account", account);
		ajParams.put("pwd", pwd);

		return buildGetUrl("/store/logout", ajParams);
	}

	/*
	 * 密码、手机 账号变更接口 变更手机号码： 1.发送提交变更手机号短信 消息参数： store_id:int 商家id token:string
	 * token key oldphone:string 原原手机号
	 */
	public String getChangePhoneSMS(String oldphone) {
		// store_id is added only when a staff exists. Apart from the token, the only caller value
		// is oldphone.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		if (AppVarManager.getInstance().getmStaff() != null) {
			ajParams.put("store_id",
					String.valueOf(AppVarManager.getInstance().getmStaff()
							.getStore_id()));
		}
		ajParams.put("oldphone", oldphone);
		return buildGetUrl("/store/ChangePhoneSMS", ajParams);

	}
	/* 2.提交变更手机号接口 消息参数： store_id:int 商家id token:string token key oldphone 原手机号码
	 * newphone:string 新手机号码 vcode:string 验证码
	 */
	public String getChangePhone(String oldphone, String newphone, String vcode) {
		// Uses the same guarded store_id. The old number, the new number and the verification code
		// are passed through unchanged.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		if (AppVarManager.getInstance().getmStaff() != null) {
			ajParams.put("store_id",
					String.valueOf(AppVarManager.getInstance().getmStaff()
							.getStore_id()));
		}
		ajParams.put("oldphone", oldphone);
		ajParams.put("newphone", newphone);
		ajParams.put("vcode", vcode);
		return buildGetUrl("/store/ChangePhone", ajParams);
	}

	/*
	 * 密码、手机 账号变更接口 变更密码： 提交变更密码 消息参数： store_id:int 商家id token:string token key phone
	 * 手机号码 oldpwd:string 原密码 pwd:string 新密码
	 */
	public String getChangeLoingPwd(String phone, String oldpwd, String pwd) {
		// The phone, old password and new password are sent as given, beside a store_id that is
		// skipped when no staff is set.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		if (AppVarManager.getInstance().getmStaff() != null) {
			ajParams.put("store_id",
					String.valueOf(AppVarManager.getInstance().getmStaff()
							.getStore_id()));
		}
		ajParams.put("phone", phone);
		ajParams.put("oldpwd", oldpwd);
		ajParams.put("pwd", pwd);

		return buildGetUrl("/store/ChangePwd", ajParams);
	}

	/*
	 * 密码、手机 账号变更接口 变更支付密码： 检验原支付密码 消息参数： store_id:int 商家id token:string token
	 * key phone:string 手机号码 oldpwd:string 原密码
	 */
	public String getCheckPayPwd(String phone, String oldpwd) {
		// Shares /store/ChangePayPwd with getChangePayPwd and getSetPayPwd; the three differ in
		// which password keys they send. This one sends oldpwd alone, getChangePayPwd sends oldpwd
		// and pwd, and getSetPayPwd sends pwd alone. Only this one guards store_id against a
		// missing staff.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		if (AppVarManager.getInstance().getmStaff() != null) {
			ajParams.put("store_id",
					String.valueOf(AppVarManager.getInstance().getmStaff()
							.getStore_id()));
		}
		ajParams.put("phone", phone);
		ajParams.put("oldpwd", oldpwd);
		return buildGetUrl("/store/ChangePayPwd", ajParams);
	}

	/**
	 * 是否以前设置过密码
	 * @param phone
	 */
	public String getCheckIsHasPayPwd(String phone) {
		// Unlike the guarded change-phone group above, this reads the staff's store id without a
		// null check. A staff must be logged in, or NullPointerException is thrown before any URL
		// is built.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("phone", phone);
		return buildGetUrl("/store/IsSetPayPwd", ajParams);
	}
	
	/* 提交支付密码变更接口 */
	public String getChangePayPwd(String phone, String oldpwd, String pwd) {
		// Sends both the old and the new password to the same path as getCheckPayPwd. A staff is
		// required for store_id.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("phone", phone);
		ajParams.put("oldpwd", oldpwd);
		ajParams.put("pwd", pwd);
		return buildGetUrl("/store/ChangePayPwd", ajParams);
	}
	/* 设置支付密码接口 */
	public String getSetPayPwd(String phone, String pwd) {
		// The same path again, with only the new password and no oldpwd key. The missing key is
		// what sets this URL apart from getChangePayPwd.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id", String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("phone", phone);
		ajParams.put("pwd", pwd);
		return buildGetUrl("/store/ChangePayPwd", ajParams);
	}

	/* 短信提醒相关 接口 */
	public String getSMSAlerts(int loginsms) {
		// The int flag is written with String.valueOf, so 1 becomes "1" and -1 becomes "-1". No
		// range check is made; any int reaches the server.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("loginsms", String.valueOf(loginsms));

		return buildGetUrl("/store/SetLoginSms", ajParams);
	}

	/* 短信提醒相关 微信提醒、存取款提醒 */
	public String getStroeExtra(String col, String val) {
		// A generic column/value update. col and val are forwarded exactly as the caller gives
		// them, with no mapping or validation here, so the caller chooses which setting changes.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("col", col);
		ajParams.put("val", val);

		return buildGetUrl("/store/SetStoreExtra", ajParams);
	}

	/*
	 * 忘记支付密码 提交重置支付密码 消息参数： token:token 令牌 store_id:商家id phone: 手机号码
	 * pwd:string 新密码 vcode:string 验证码
	 */
	public String getSetForgetPayPwd(long store_id, String phone, String pwd,
			String verifycode) {
		// Takes the store id as an argument and sends the verifycode argument under the key vcode.
		// Apart from the path text and where store_id comes from, the keys match
		// getForgetSetPayPwd.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id", String.valueOf(store_id));
		ajParams.put("phone", phone);
		ajParams.put("pwd", pwd);
		ajParams.put("vcode", verifycode);

		return buildGetUrl("/store/setPayPwd", ajParams);
	}

	/* 忘记支付密码 使用当前门店重置支付密码 */
	public String getForgetSetPayPwd(String phone, String pwd, String vcode) {
		// Same keys as getSetForgetPayPwd, but the store id is read from the current staff. A
		// staff must be set.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("phone", phone);
		ajParams.put("pwd", pwd);
		ajParams.put("vcode", vcode);

		return buildGetUrl("/store/SetPayPwd", ajParams);
	}

	// 以上是密码、消息等 账号变更接口
	/* 获取会员卡应用市场商品信息 */
	public String getCardInfo() {
		// Adds the fixed type literal "001", the same text getBaiduRegister and getNormalQuestion
		// send, beside the staff's store id.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("type", "001");
		return buildGetUrl("/card/getcardappinfo", ajParams);
	}

	/* 获取常见问题 */
	public String getNormalQuestion() {
		// Token, the staff's store id and the fixed "001" type. It needs a current staff.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("type", "001");
		return buildGetUrl("/store/GetHelper", ajParams);
	}

	/* 意见反馈 */
	public String getFeedback() {
		// When no staff is set, the ternary sends store_id "0" instead of throwing. Example: no
		// staff gives store_id=0, and a staff of store 9 gives store_id=9. The member-list methods
		// send an empty string in the same situation.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff() == null ? 0 : AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		return buildGetUrl("/store/AddFeedBack", ajParams);
	}

	/* 管理员分组相关 分组查询 */
	public String getGroupData(long store_id) {
		// The store id comes from the caller, so roles of any store id can be requested without
		// reading the session's staff.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id", String.valueOf(store_id));
		return buildGetUrl("/storeadmin/GetRoles", ajParams);
	}

	/* 管理员分组相关 分组添加 */
	public String getAddGroupData(String role_name, long store_id) {
		// The new role name is passed through as given, with the store id taken from the argument.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id", String.valueOf(store_id));
		ajParams.put("role_name", role_name);
		return buildGetUrl("/storeadmin/AddRole", ajParams);
	}

	/* 管理员分组相关 分组修改（命名） */
	public String getModifyGroupName(String role_name, long id) {
		// The role id goes under the key id, while the delete and permission calls below use
		// role_id. The store id comes from the current staff.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("id", String.valueOf(id));
		ajParams.put("role_name", role_name);
		return buildGetUrl("/storeadmin/updateRole", ajParams);
	}

	/* 管理员分组相关 分组删除 */
	public String getDeleteGroup(long role_id) {
		// Identifies the role by role_id. The store comes from the session staff, so this needs a
		// logged-in staff.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("role_id", String.valueOf(role_id));
		return buildGetUrl("/storeadmin/deleterole", ajParams);
	}

	/* 管理员分组相关 权限分配管理分组 */
	public String getCompetenceData(long role_id) {
		// Asks for the permissions of one role, with store_id read from the current staff and
		// role_id from the argument.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("role_id", String.valueOf(role_id));
		return buildGetUrl("/storeadmin/GetPermission", ajParams);
	}

	/* 管理员分组相关 修改权限（设定） */
	public String getChangeCompetence(long role_id, String pids) {
		// pids is sent exactly as the caller built it. Any joining of several permission ids into
		// one string happens before this call.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("role_id", String.valueOf(role_id));
		ajParams.put("pids", pids);

		return buildGetUrl("/storeadmin/SetRolePermission", ajParams);
	}

	/* 管理员添加相关 查询管理员列表 */
	public String getManager(long store_id) {
		// The store id comes from the argument, so this works without reading the staff record.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id", String.valueOf(store_id));
		return buildGetUrl("/storeadmin/GetStaffs", ajParams);
	}

	/* 管理员添加相关 删除管理员 */
	public String getDeleteManager(String phone) {
		// The staff member to remove is identified by phone, not by id.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("phone", phone);

		return buildGetUrl("/storeadmin/DeleteStaff", ajParams);
	}

	/* 管理员添加相关 添加管理员 */
	public String getAddManager() {
		// The URL carries only the token and the staff's store id. No details of the new staff
		// member are added by this method.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));

		return buildGetUrl("/storeadmin/AddStaff", ajParams);
	}

	/* 管理员添加相关 管理员详情 */
	public String getManagerDetials(String staff_id) {
		// staff_id is already a String. String.valueOf returns the same text for it, or the four
		// characters "null" when the reference is null.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("staff_id", String.valueOf(staff_id));

		return buildGetUrl("/storeadmin/getstaff", ajParams);
	}

	/* 店铺功能 查询店铺信息 */
	public String getShopDetials(long store_id) {
		// The store id comes from the argument, so any store id given is queried.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id", String.valueOf(store_id));
		return buildGetUrl("/storeadmin/GetStoreInfo", ajParams);
	}

	/* 店铺功能 删除图片 */
	public String getShopDetialsDelImage(long store_id, long image_id) {
		// Both the store and the image id come from the caller as longs.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id", String.valueOf(store_id));
		ajParams.put("image_id", String.valueOf(image_id));

		return buildGetUrl("/storeadmin/DeleteStoreImage", ajParams);
	}

	/* 店铺功能 上传图片 */
	public String getShopDetialsUploadImage(long store_id) {
		// This URL carries only the token and the explicit store id. Nothing about the image
		// itself is added here.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id", String.valueOf(store_id));

		return buildGetUrl("/storeadmin/UploadStoreImg", ajParams);
	}

	/* 店铺功能 店铺分类查询 */
	public String getShopSore(long store_id) {
		// Passes the caller's store id with the token.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id", String.valueOf(store_id));
		return buildGetUrl("/storeadmin/GetStoreClass", ajParams);
	}

	/* 店铺功能 保存店铺信息 */
	public String updataShopDetials(long store_id) {
		// The store_id written into the request is read from the current staff record, so a staff
		// must be set.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		return buildGetUrl("/storeadmin/UpdateStoreInfo", ajParams);
	}

	/* 店铺功能 三级联动区域功能 */
	public String getShopDetialArea(int parent_id, int level) {
		// The store id comes from getmStore(), not from the staff. parent_id and level are ints
		// written in decimal, so parent 110000 at level 2 becomes "110000" and "2"; no range check
		// is made.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStore().getId()));
		ajParams.put("parent_id", String.valueOf(parent_id));
		ajParams.put("level", String.valueOf(level));

		return buildGetUrl("/storeadmin/getpca", ajParams);
	}

	/* 会员卡设置 卡种类相关 会员卡列表 */
	public String getCard(long store_id) {
		// The store id comes from the argument.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id", String.valueOf(store_id));
		return buildGetUrl("/card/GetCardTypes", ajParams);
	}

	/* 会员卡设置 卡种类相关 删除会员卡 */
	public String getDeleteCard(long store_id, long id) {
		// The card type id is sent under the generic key id, next to the caller's store id.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id", String.valueOf(store_id));
		ajParams.put("id", String.valueOf(id));

		return buildGetUrl("/card/DeleteCardType", ajParams);

	}

	/* 会员卡设置 卡种类相关 编辑卡种类 */
	public String getEditCard() {
		// Only the token and the staff's store id go into this URL.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		return buildGetUrl("/card/updateCardType", ajParams);

	}

	/* 会员卡设置 卡种类相关 添加卡种类 */
	public String getAddCard() {
		// Same two keys as getEditCard against a different path. It needs a current staff.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		return buildGetUrl("/card/AddCardType", ajParams);
	}

	/* 会员卡设置 卡模板相关 获取会员卡模板 */
	public String getCardMode(long store_id) {
		// The store id comes from the caller.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id", String.valueOf(store_id));
		return buildGetUrl("/card/GetCardTemplets", ajParams);

	}

	/* 商品相关 获取商品信息 */
	public String getProduct(long store_id, int pageNum) {
		// Pages are fixed at 10 items. pageNum is sent as given, so pageNum 3 produces page_num=3
		// and page_size=10; no check stops zero or negative numbers.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id", String.valueOf(store_id));
		ajParams.put("page_num", String.valueOf(pageNum));
		ajParams.put("page_size", String.valueOf(10));

		return buildGetUrl("/goods/GetGoods", ajParams);

	}
	/* 商品相关 按名称查询商品信息 */
	public String getProductFuzzy(String goods_name) {
		// Hits the same endpoint as getProduct but is pinned to page 1 with size 10 and adds
		// goods_name. This URL never asks for a later page, and the store comes from the staff
		// instead of an argument.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id", String.valueOf(AppVarManager.getInstance().getmStaff().getStore_id()));
		ajParams.put("page_num", String.valueOf(1));
		ajParams.put("page_size", String.valueOf(10));
		ajParams.put("goods_name", goods_name);

		return buildGetUrl("/goods/GetGoods", ajParams);

	}

	/* 商品相关 删除商品 */
	public String getDeleteProduct(long store_id, String staff_id, long goods_id) {
		// staff_id arrives as a String and passes through String.valueOf, so a null reference
		// becomes "null".
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id", String.valueOf(store_id));
		ajParams.put("goods_id", String.valueOf(goods_id));
		ajParams.put("staff_id", String.valueOf(staff_id));
		return buildGetUrl("/goods/DeleteGoods", ajParams);

	}

	/* 商品相关 保存商品 */
	public String getSaveGoods() {
		// Only the token and the staff's store id are added.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		return buildGetUrl("/goods/savegoods", ajParams);
	}

	/* 商品相关 单位获取 */
	public String getGetUnit() {
		// The same two keys as getSaveGoods, against the units path.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		return buildGetUrl("/goods//GetUnits", ajParams);
	}

	/* 套餐相关 套餐列表 */
	public String getPackages(long store_id, int pageNum) {
		// Uses the fixed page size of 10, with the store id and page number from the caller.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id", String.valueOf(store_id));
		ajParams.put("page_num", String.valueOf(pageNum));
		ajParams.put("page_size", String.valueOf(10));

		return buildGetUrl("/goods/GetPackages", ajParams);

	}

	/* 套餐相关 上下架相关 */
	public String getShelvesPackages(long store_id, long package_id, int is_sale) {
		// is_sale is an int written as decimal text. Whatever value the caller passes is sent,
		// with no check.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id", String.valueOf(store_id));
		ajParams.put("package_id", String.valueOf(package_id));
		ajParams.put("is_sale", String.valueOf(is_sale));

		return buildGetUrl("/goods/SetIsSale", ajParams);

	}

	/* 套餐相关 删除套餐 */
	public String getDeletePackages(long store_id, String staff_id,
			long package_id) {
		// Like getDeleteProduct, but keyed by package_id. staff_id is passed through
		// String.valueOf, so null becomes "null".
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id", String.valueOf(store_id));
		ajParams.put("package_id", String.valueOf(package_id));
		ajParams.put("staff_id", String.valueOf(staff_id));
		return buildGetUrl("/goods/DeletePackage", ajParams);

	}

	/* 套餐相关 保存套餐 */
	public String getAddPackages(long store_id, Packages mPackages) {
		// mPackages must be non-null, since every getter is called on it. Each field goes through
		// String.valueOf, so a null object-typed field is sent as the text "null" rather than left
		// out. items_json is the empty string when CollectionUtil.isEmpty reports no items;
		// otherwise it is the toString() of the item collection.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id", String.valueOf(store_id));
		ajParams.put("package_id", String.valueOf(mPackages.getId()));
		ajParams.put("package_name", String.valueOf(mPackages.getPackage_name()));
		ajParams.put("package_desc", String.valueOf(mPackages.getPackage_desc()));
		ajParams.put("cardtype_ids", String.valueOf(mPackages.getCardtype_ids()));
		ajParams.put("points", String.valueOf(mPackages.getPoints()));
		ajParams.put("type", String.valueOf(mPackages.getType()));
		ajParams.put("money", String.valueOf(mPackages.getMoney()));
		ajParams.put("condition_var", String.valueOf(mPackages.getCondition_var()));
		ajParams.put("is_bundle", String.valueOf(mPackages.getIs_bundle()));
		ajParams.put("account_man", String.valueOf(mPackages.getAccount_man()));
		ajParams.put("last_user", String.valueOf(mPackages.getLast_user()));
		ajParams.put("items_json", CollectionUtil.isEmpty(mPackages.getItems())?"":mPackages.getItems().toString());
		return buildGetUrl("/goods/SavePackage", ajParams);
	}

	public String getAddPackages() {
		// This overload shares the SavePackage path but adds only the token and the staff's store
		// id. Java picks it when called with no arguments.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		return buildGetUrl("/goods/SavePackage", ajParams);

	}

	/* 套餐相关 单个套餐详情 */
	public String getSinglePackages(long store_id, long package_id) {
		// The store and the package ids both come from the caller.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id", String.valueOf(store_id));
		ajParams.put("package_id", String.valueOf(package_id));

		return buildGetUrl("/goods/GetPackage", ajParams);

	}

	/* 积分产品 积分产品列表 */
	public String getIntegralProduct(long store_id, int pageNum) {
		// Uses the same paging scheme as the other lists, a fixed page size of 10 with the
		// caller's page number.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id", String.valueOf(store_id));
		ajParams.put("page_num", String.valueOf(pageNum));
		ajParams.put("page_size", String.valueOf(10));

		return buildGetUrl("/goods/GetIntProducts", ajParams);

	}

	/* 积分产品 删除积分产品 */
	public String getDeleteIntegralProduct(long store_id, long product_id) {
		// The store id and the product id come from the arguments.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id", String.valueOf(store_id));
		ajParams.put("product_id", String.valueOf(product_id));
		return buildGetUrl("/goods/DeleteIntProduct", ajParams);

	}
	/* 积分产品 变更积分产品 */
	public String getChangeIntegralProduct() {
		// Only the token and the staff's store id are added.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		return buildGetUrl("/goods/SaveIntProduct", ajParams);

	}

	/* 积分兑换 手机积分兑换 */
	public String getIntegralExchange() {
		// The URL carries the token alone, with no store or staff id.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		return buildGetUrl("/exchange/AddExchange", ajParams);
	}

	/* 积分记录 积分兑换列表 */
	public String getIntegralProductList(int type, int pageNum) {
		// Both ids come from the same staff record: store_id is its store and staff_id is its own
		// id. The type int and the page number are sent as given, with pages of 10.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("staff_id",
				String.valueOf(AppVarManager.getInstance().getmStaff().getId()));
		ajParams.put("type", String.valueOf(type));
		ajParams.put("page_num", String.valueOf(pageNum));
		ajParams.put("page_size", String.valueOf(10));

		return buildGetUrl("/exchange/GetExchanges", ajParams);
	}

	/* 积分记录 积分兑换商品详情页 */
	public String getIntegralProductDetials(String exchange_id) {
		// exchange_id is passed as a String without conversion, beside the staff's store and staff
		// ids.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("staff_id",
				String.valueOf(AppVarManager.getInstance().getmStaff().getId()));
		ajParams.put("exchange_id", exchange_id);
		return buildGetUrl("/exchange/GetExchange", ajParams);

	}

	/* 积分记录 积分兑换商品取消 */
	public String getIntegralCancelExchange(String exchange_id) {
		// The fixed literals opertype "2" and type "4" are the same pair that getCancelCard sends.
		// Only exchange_id comes from the caller.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("staff_id",
				String.valueOf(AppVarManager.getInstance().getmStaff().getId()));
		ajParams.put("exchange_id", exchange_id);
		ajParams.put("opertype", "2");
		ajParams.put("type", "4");
		return buildGetUrl("/exchange/Confirm", ajParams);
	}

	/**
	 * 积分充值
	 * 
	 * @param vip_id
	 *            会员id
	 * @param point
	 *            积分数量
	 */
	public String getRecharegeIntegral(long vip_id, double point) {
		// Needs both a current store, for store_id, and a current staff, for staff_id; either
		// being null throws. point is a double, so String.valueOf writes 5 as "5.0", 0.5 as "0.5"
		// and 10000000 as "1.0E7".
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id", String.valueOf(AppVarManager.getInstance()
				.getmStore().getId()));
		ajParams.put("staff_id", String.valueOf(AppVarManager.getInstance()
				.getmStaff().getId()));
		ajParams.put("vip_id", String.valueOf(vip_id));
		ajParams.put("point", String.valueOf(point));
		return buildGetUrl("/Exchange/AddPoint", ajParams);
	}

	/* 获取会员积分变更记录 */
	public String getIntegralRecord(long vip_id, int pageNum) {
		// No store id is sent; the member is identified by vip_id alone. Pages hold 10 items.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("vip_id", String.valueOf(vip_id));
		ajParams.put("page_num", String.valueOf(pageNum));
		ajParams.put("page_size", String.valueOf(10));
		return buildGetUrl("/query/GetVipIntegralCA", ajParams);
	}

	/* 兑换记录 商品兑换记录 */
	public String getExchangeRecord(long product_id, int pageNum) {
		// The store comes from the staff, and product_id and the page come from the caller, with a
		// page size of 10.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("product_id", String.valueOf(product_id));
		ajParams.put("page_num", String.valueOf(pageNum));
		ajParams.put("page_size", String.valueOf(10));
		return buildGetUrl("/exchange/GetExchangesByProductID", ajParams);
	}

	/* 活动相关 获取活动 */
	public String getActive(long store_id, int pageNum, int type) {
		// The store id, page number and the type filter are all caller values, with the usual page
		// size of 10.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id", String.valueOf(store_id));
		ajParams.put("page_num", String.valueOf(pageNum));
		ajParams.put("page_size", String.valueOf(10));
		ajParams.put("type", String.valueOf(type));

		return buildGetUrl("/StoreMessage/GetActivities", ajParams);

	}

	/* 活动相关 关闭活动 */
	public String getCloseActive() {
		// Only the token and the staff's store id are added.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		return buildGetUrl("/storemessage/CloseActivity", ajParams);

	}

	/* 活动相关 删除活动 */
	public String getDeleteActive(long active_id) {
		// The activity id goes under the key id.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("id", String.valueOf(active_id));
		return buildGetUrl("/StoreMessage/DelActivity", ajParams);

	}

	/* 活动相关 删除活动图片 */
	public String getDeleteActiveImage(long active_id, long image_id) {
		// The activity id goes under id and the image id under image_id, with the store taken from
		// the staff.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("id", String.valueOf(active_id));
		ajParams.put("image_id", String.valueOf(image_id));
		return buildGetUrl("/storemessage/DeleteActivityImage", ajParams);

	}
	/* 活动相关 发表活动 */
	public String getChangeActive() {
		// Builds exactly the same URL as getArticleActiveSavePublish: same path, same two keys,
		// same sources.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		return buildGetUrl("/storemessage/SaveActivity", ajParams);
	}

	/* 活动相关 单独查询活动详情 */
	public String getActiveAlone(String activity_id) {
		// Only the token and the activity id are sent; no store id is needed here.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("activity_id", activity_id);
		return buildGetUrl("/storemessage/GetActivity", ajParams);

	}
	/* 活动相关 单独添加活动图片 */
	public String getAddAloneActiveImage() {
		// Only the token and the staff's store id are added.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		return buildGetUrl("/storemessage/AddActivityImg", ajParams);
		
	}

	/* 消息相关 系统消息 */
	public String getSystemNotices() {
		// Adds the fixed type literal "2" to the store-scoped request.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("type", "2");
		return buildGetUrl("/StoreMessage/GetNotices", ajParams);

	}

	/* 消息相关 获取意见反馈未读数量 */
	public String getFeedbackMessageNum(long store_id) {
		// The store id comes from the caller, so this can run without a staff record.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id", String.valueOf(store_id));
		return buildGetUrl("/storemessage/getfbcount", ajParams);

	}

	/* 消息相关 微信消息 */
	public String getPushMessage(long store_id, int pageNum) {
		// The store id and page come from the caller, with 10 items per page.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id", String.valueOf(store_id));
		ajParams.put("page_num", String.valueOf(pageNum));
		ajParams.put("page_size", String.valueOf(10));
		return buildGetUrl("/StoreMessage/GetPushMsgs", ajParams);

	}

	/* 消息相关 微信消息删除 */
	public String getPushMessageDelete(long pushmsg_id) {
		// The message id comes from the argument and the store from the staff.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("pushmsg_id", String.valueOf(pushmsg_id));
		return buildGetUrl("/StoreMessage/DeletePushMsg", ajParams);

	}

	/* 消息相关 微信消息添加 */
	public String getAddPushMessage() {
		// Only the token and the staff's store id are added.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		return buildGetUrl("/StoreMessage/PushMessage", ajParams);

	}

	/* 消息相关 意见反馈 */
	public String getMessageFeedBack(int type, int pageNum) {
		// The type filter and the page come from the caller, and the store from the staff, with 10
		// items per page.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("type", String.valueOf(type));
		ajParams.put("page_num", String.valueOf(pageNum));
		ajParams.put("page_size", String.valueOf(10));

		return buildGetUrl("/StoreMessage/GetFeedBack", ajParams);

	}

	/* 消息相关 意见反馈回复 */
	public String getReplayMessage() {
		// Only the token and the staff's store id are added.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));

		return buildGetUrl("/StoreMessage/ReplyFeedBack", ajParams);

	}

	/* 会员相关 单个会员信息 */
	public String getMemberDatas(long vip_id) {
		// One member's record, keyed by vip_id, scoped to the staff's store.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("vip_id", String.valueOf(vip_id));
		return buildGetUrl("/store/GetVip", ajParams);

	}

	/* 会员相关 全部会员信息 */
	public String getAllMemberDatas(int pageNum) {
		// With no staff, store_id is sent as the empty string instead of throwing. search_value is
		// set to an empty string, so the key is present even when nothing is searched. Example:
		// page 2 with a staff of store 4 gives store_id=4, search_value empty, page_num=2 and
		// page_size=10.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id", AppVarManager.getInstance().getmStaff()==null?"":String.valueOf(AppVarManager.getInstance().getmStaff().getStore_id()));
		ajParams.put("search_value", "");
		ajParams.put("page_num", String.valueOf(pageNum));
		ajParams.put("page_size", String.valueOf(10));

		return buildGetUrl("/store/getvips", ajParams);

	}
	/* 会员相关 全部会员信息 */
	public String getAllMemberDatas(int pageNum,String card_types) {
		// The same as the one-argument overload plus card_types, which is passed through as given,
		// including null.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id", AppVarManager.getInstance().getmStaff()==null?"":String.valueOf(AppVarManager.getInstance().getmStaff().getStore_id()));
		ajParams.put("search_value", "");
		ajParams.put("card_types", card_types);
		ajParams.put("page_num", String.valueOf(pageNum));
		ajParams.put("page_size", String.valueOf(10));
		
		return buildGetUrl("/store/getvips", ajParams);
		
	}

	/* 会员相关 获取会员总量页面会员类别数据 */
	public String getCardMemberNum() {
		// Only the token and the staff's store id are added.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		return buildGetUrl("/vip/getvipcardnum", ajParams);

	}

	/* 会员相关 获取会员统计信息 */
	public String getVipStatistic(long vip_id) {
		// Statistics for one member, keyed by vip_id within the staff's store.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("vip_id", String.valueOf(vip_id));
		return buildGetUrl("/vip/GetVipStatistic", ajParams);

	}

	/* 会员相关 获取会员信息更新 */
	public String getMemberUpdata() {
		// Only the token and the staff's store id are added.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		return buildGetUrl("/store/updatevip", ajParams);

	}

	/* 会员相关 模糊查询 */
	public String getFuzzyQueryMember(String search_value) {
		// A search that always asks for page 1 with 4 results. Unlike getAllMemberDatas, there is
		// no fallback for a missing staff, so a staff is required.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("search_value", search_value);
		ajParams.put("page_num", "1");
		ajParams.put("page_size", String.valueOf(4));
		return buildGetUrl("/store/getvips", ajParams);

	}
	/* 会员相关 模糊查询 */
	public String getFuzzyQueryMember(String search_value,String card_types) {
		// The same fixed page 1 of 4 as the overload above, with card_types added.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("search_value", search_value);
		ajParams.put("card_types", card_types);
		ajParams.put("page_num", "1");
		ajParams.put("page_size", String.valueOf(4));
		return buildGetUrl("/store/getvips", ajParams);
		
	}

	/* 会员相关 删除会员 */
	public String getDelMember(long vip_id) {
		// Deletes by vip_id, with the store from the staff.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("vip_id", String.valueOf(vip_id));
		return buildGetUrl("/store/DelVip", ajParams);

	}

	/* 开卡信息 开卡信息列表 */
	public String getOpenCardMessage(int status, int pageNum) {
		// superAdmin() decides staff_id: a super admin sends "0", and anyone else sends their own
		// id. Example: staff 12, not super admin, asking for status 1 page 1 gives staff_id=12,
		// status=1, page_num=1 and page_size=10. Both store_id and this branch dereference
		// getmStaff() without a check.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		if (AppVarManager.getInstance().getmStaff().superAdmin()) {
			ajParams.put("staff_id", String.valueOf(0));
		} else {
			ajParams.put("staff_id", String.valueOf(AppVarManager.getInstance()
					.getmStaff().getId()));
		}
		ajParams.put("status", String.valueOf(status));
		ajParams.put("page_num", String.valueOf(pageNum));
		ajParams.put("page_size", String.valueOf(10));
		return buildGetUrl("/store/GetOpenVips", ajParams);

	}

	/* 开卡信息 取消开卡 */
	public String getCancelCard(String bill_id) {
		// Sends the fixed type "4" and opertype "2" with the caller's bill id. The same pair
		// appears in getIntegralCancelExchange.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("bill_id", bill_id);
		ajParams.put("type", String.valueOf(4));
		ajParams.put("opertype", String.valueOf(2));
		return buildGetUrl("/member/ConfirmOpen", ajParams);

	}

	/* 开卡信息 获取会员卡对应套餐 */
	public String getRechargePackages(long cardtype_id) {
		// The card type id comes from the caller and the store from the staff.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("cardtype_id", String.valueOf(cardtype_id));
		return buildGetUrl("/recharge/GetPacakges", ajParams);

	}

	/**
	 * 确认充值
	 */
	public String getConfirmRecharge() {
		// Only the token and the staff's store id are added.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		return buildGetUrl("/Recharge/AddRecharge", ajParams);
	}

	/**
	 * 重置密码
	 * 
	 * @param vip_id
	 *            会员id
	 * @param is_sendsms
	 *            是否发送短信
	 */
	public String getResetUserPwd(long vip_id, int is_sendsms) {
		// is_sendsms is an int written in decimal, so 1 becomes "1". It is sent without a range
		// check.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("vip_id", String.valueOf(vip_id));
		ajParams.put("is_sendsms", String.valueOf(is_sendsms));
		return buildGetUrl("/store/ResetVipPwd", ajParams);
	}

	/**
	 * 更改会员卡种类
	 * 
	 * @param vip_id
	 *            会员id
	 * @param cardtype_id
	 *            卡种类id
	 */
	public String getChangeCardType(long vip_id, long cardtype_id) {
		// Both the member id and the target card type id come from the caller.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("vip_id", String.valueOf(vip_id));
		ajParams.put("cardtype_id", String.valueOf(cardtype_id));
		return buildGetUrl("/member/SetCardType", ajParams);
	}

	/**
	 * 获取充值相关消息列表
	 * 
	 * @param type
	 *            消息类型
	 */
	public String getRechargeMessage(int type, int pageNum) {
		// Uses the same superAdmin rule for staff_id as getOpenCardMessage. vip_id is fixed at "0"
		// and hasitems at "1", with 10 items per page.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		if (AppVarManager.getInstance().getmStaff().superAdmin()) {
			ajParams.put("staff_id", String.valueOf(0));
		} else {
			ajParams.put("staff_id", String.valueOf(AppVarManager.getInstance()
					.getmStaff().getId()));
		}
		ajParams.put("vip_id", "0");
		ajParams.put("type", String.valueOf(type));
		ajParams.put("page_num", String.valueOf(pageNum));
		ajParams.put("page_size", String.valueOf(10));
		ajParams.put("hasitems", "1");
		return buildGetUrl("/recharge/GetRecharges", ajParams);
	}

	/* 开卡信息 开卡 */
	public String getOpenNewCard() {
		// Only the token and the staff's store id are added.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		return buildGetUrl("/Recharge/AddVip", ajParams);

	}

	/**
	 * 根据条件获取充值记录
	 * 
	 * @param vip_id
	 * @param pageNum
	 * @param type
	 *            记录类型
	 */
	public String getRechargeRecord(long vip_id, int pageNum, int type) {
		// Hits the same GetRecharges path as getRechargeMessage but filters by the caller's
		// vip_id. It sends no staff_id and no hasitems.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("vip_id", String.valueOf(vip_id));
		ajParams.put("page_num", String.valueOf(pageNum));
		ajParams.put("type", String.valueOf(type));
		ajParams.put("page_size", String.valueOf(10));
		return buildGetUrl("/recharge/GetRecharges", ajParams);
	}

	/* 开卡信息 充值记录详情 */
	public String getRechargeRecord(String rcorder_id) {
		// This overload takes a String order id and asks the singular GetRecharge path. It sends
		// no store id.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("rcorder_id", rcorder_id);
		return buildGetUrl("/recharge/GetRecharge", ajParams);
	}

	/**
	 * 充值订单确认 opertype：1确认 2取消
	 */
	public String getConfirmRechargeMsg(int opertype, String rcorder_id, int type) {
		// No store id is sent. uid is the current staff id, so a staff is still required. opertype
		// and type are ints sent as given.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("rcorder_id", rcorder_id);
		ajParams.put("type", String.valueOf(type));
		ajParams.put("opertype", String.valueOf(opertype));
		ajParams.put("uid",
				String.valueOf(AppVarManager.getInstance().getmStaff().getId()));
		return buildGetUrl("/recharge/Confirm", ajParams);
	}

	/**
	 * 重发信息
	 */
	public String getResendMsg(String bill_id, String type, long vip_id) {
		// type is already a String and is sent unchanged; vip_id is written in decimal.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("bill_id", bill_id);
		ajParams.put("type", type);
		ajParams.put("vip_id", String.valueOf(vip_id));
		return buildGetUrl("/store/RePushMessage", ajParams);
	}

	/**
	 * 获取交易拍照数据列表
	 */
	public String getTradCameraDatas(int pageNum, int type) {
		// vip_id is fixed at "0", and staff_id follows the superAdmin rule, "0" for a super admin
		// or the staff's own id otherwise. The page size is 10.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("vip_id", "0");
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		if (AppVarManager.getInstance().getmStaff().superAdmin()) {
			ajParams.put("staff_id", String.valueOf(0));
		} else {
			ajParams.put("staff_id", String.valueOf(AppVarManager.getInstance()
					.getmStaff().getId()));
		}
		ajParams.put("page_num", String.valueOf(pageNum));
		ajParams.put("page_size", String.valueOf(10));
		ajParams.put("type", String.valueOf(type));
		return buildGetUrl("/tradephoto/GetTradePhotos", ajParams);
	}

	/**
	 * 确认操作
	 * 
	 * @param opertype
	 *            1.确认 2.取消
	 */
	public String getTradCameraConfirm(int opertype, String tradephoto_id,
			int type) {
		// uid and store_id both come from the current staff. opertype and type are ints written as
		// decimal text.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("tradephoto_id", tradephoto_id);
		ajParams.put("opertype", String.valueOf(opertype));
		ajParams.put("type", String.valueOf(type));
		ajParams.put("uid",
				String.valueOf(AppVarManager.getInstance().getmStaff().getId()));
		return buildGetUrl("/tradephoto/Confirm", ajParams);
	}

	/* 交易拍照信息 添加 */
	public String getAddTradCamera() {
		// Only the token and the staff's store id are added.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		return buildGetUrl("/tradephoto/AddTradePhoto", ajParams);

	}

	/* 交易拍照 根据会员id 查询 */
	public String getTradCameraAlone(long vip_id, int pageNum) {
		// Uses the same path as getTradCameraDatas, but with the caller's vip_id, a fixed type of
		// "0" and no staff_id key.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("vip_id", String.valueOf(vip_id));
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("page_num", String.valueOf(pageNum));
		ajParams.put("page_size", String.valueOf(10));
		ajParams.put("type", "0");
		return buildGetUrl("/tradephoto/GetTradePhotos", ajParams);
	}

	/* 信息查看，根据交易ID */
	public String getTradCameraAloneData(String tradephoto_id) {
		// The trade photo id is sent as given, with the store from the staff.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("tradephoto_id", tradephoto_id);
		return buildGetUrl("/tradephoto/GetTradePhoto", ajParams);
	}

	/**
	 * 非会员付款记录
	 */
	public String getNonMemberCheckout() {
		// Only the token and the staff's store id are added.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		return buildGetUrl("/order/UnVipInAccount", ajParams);
	}

	/* 不选套餐下单 */
	public String getNonPackagesCheckout() {
		// The same two keys, against the order path for placing an order without a package.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		return buildGetUrl("/order/UnPackageAddOrder", ajParams);
	}

	/* 会员结账 获取可选套餐 */
	public String getCheckOutPackages(long vip_id) {
		// The member id comes from the caller and the store from the staff.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("vip_id", String.valueOf(vip_id));
		return buildGetUrl("/order/GetPackages", ajParams);
	}

	/**
	 * 账户转移
	 */

	public String getTransferAccount(AjaxParams ajParams) {
		// Nothing is added here; the caller's params are used as they are. The token and any store
		// or staff ids must already be in them.
		return buildGetUrl("/recharge/Transfer", ajParams);
	}

	/**
	 * 获得待确认消息总数量
	 * 
	 * @param type
	 *            消息类型
	 */
	public String getMessgaeNum(String type) {
		// Follows the superAdmin rule for staff_id, "0" for a super admin or the staff's own id
		// otherwise. type is a String passed through unchanged.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		if (AppVarManager.getInstance().getmStaff().superAdmin()) {
			ajParams.put("staff_id", String.valueOf(0));
		} else {
			ajParams.put("staff_id", String.valueOf(AppVarManager.getInstance()
					.getmStaff().getId()));
		}
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("type", type);
		return buildGetUrl("/store/getcount", ajParams);
	}

	/*-------------订单----------------*/

	/**
	 * 确认订单 opertype 1 确定，2 取消
	 */
	public String getConfirmCheckoutMsg(int opertype, String order_id, int type) {
		// Sends no store id. uid is the current staff id, and opertype and type are ints sent as
		// given.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("order_id", order_id);
		ajParams.put("opertype", String.valueOf(opertype));
		ajParams.put("type", String.valueOf(type));
		ajParams.put("uid",
				String.valueOf(AppVarManager.getInstance().getmStaff().getId()));
		return buildGetUrl("/order/Confirm", ajParams);
	}

	/**
	 * 获取消费相关消息列表
	 * 
	 * @param type
	 *            消息类型
	 */
	public String getCheckoutMessage(int type, int pageNum) {
		// Requests pages of 2 items, not the 10 used by most lists here. vip_id is fixed at "0",
		// hasitems is "1", and staff_id follows the superAdmin rule.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		if (AppVarManager.getInstance().getmStaff().superAdmin()) {
			ajParams.put("staff_id", String.valueOf(0));
		} else {
			ajParams.put("staff_id", String.valueOf(AppVarManager.getInstance()
					.getmStaff().getId()));
		}
		ajParams.put("vip_id", "0");
		ajParams.put("type", String.valueOf(type));
		ajParams.put("page_num", String.valueOf(pageNum));
		ajParams.put("page_size", String.valueOf(2));
		ajParams.put("hasitems", "1");
		return buildGetUrl("/order/GetOrders", ajParams);
	}

	/* 订单 查看消费记录详情 */
	public String getCheckoutRecord(String order_id) {
		// Only the token and the order id are sent.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("order_id", order_id);
		return buildGetUrl("/order/GetOrder", ajParams);
	}

	/**
	 * 根据条件获取消费记录
	 * 
	 * @param vip_id
	 * @param pageNum
	 * @param type
	 *            记录类型
	 */
	public String getConsumeRecord(long vip_id, int pageNum, int type) {
		// Same path as getCheckoutMessage but filtered by the caller's vip_id, with pages of 10
		// and no staff_id.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("vip_id", String.valueOf(vip_id));
		ajParams.put("page_num", String.valueOf(pageNum));
		ajParams.put("type", String.valueOf(type));
		ajParams.put("page_size", String.valueOf(10));
		ajParams.put("hasitems", "1");
		return buildGetUrl("/order/GetOrders", ajParams);
	}

	/* 订单 会员下单 */
	public String getMemberCheckout() {
		// Only the token and the staff's store id are added.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		return buildGetUrl("/order/addorder", ajParams);
	}

	/* 获得未读定金消息总数量 */
	public String getDepositMessgaeNum() {
		// staff_id is the staff's own id with no superAdmin branch, unlike getMessgaeNum, so a
		// super admin is sent as their real id here.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("staff_id",
				String.valueOf(AppVarManager.getInstance().getmStaff().getId()));
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		return buildGetUrl("/entrust/getcount", ajParams);
	}

	/* 获取全场会员查询 */
	public String getAllDepositMember(int pageNum) {
		// Sends both the staff's store and its own id, with 10 items per page.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("staff_id",
				String.valueOf(AppVarManager.getInstance().getmStaff().getId()));
		ajParams.put("page_num", String.valueOf(pageNum));
		ajParams.put("page_size", String.valueOf(10));
		return buildGetUrl("/entrust/GetVips", ajParams);
	}

	/* 搜索全场会员查询 */
	public String getFuzzyQueryDepositMember(String search_value) {
		// Sends page 1 of 4 results with the search value, against the same path as
		// getAllDepositMember.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("staff_id",
				String.valueOf(AppVarManager.getInstance().getmStaff().getId()));
		ajParams.put("search_value", search_value);
		ajParams.put("page_num", "1");
		ajParams.put("page_size", String.valueOf(4));
		return buildGetUrl("/entrust/GetVips", ajParams);
	}

	/* 定金 已完成，未完成相关 */
	public String getDepositMessage(int status, int pageNum, String type) {
		// type is a String sent unchanged, and status and the page are ints. The page size is 10.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("staff_id",
				String.valueOf(AppVarManager.getInstance().getmStaff().getId()));
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("type", type);
		ajParams.put("status", String.valueOf(status));
		ajParams.put("page_num", String.valueOf(pageNum));
		ajParams.put("page_size", String.valueOf(10));
		return buildGetUrl("/entrust/GetMessages", ajParams);
	}

	/* 用户定金 查看信息详情 */
	public String getDepositDetials(String bill_id) {
		// The bill id is passed as given, beside the staff's id and store.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("staff_id",
				String.valueOf(AppVarManager.getInstance().getmStaff().getId()));
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("bill_id", bill_id);
		return buildGetUrl("/entrust/GetMessage", ajParams);
	}

	/* 用户定金 商家处理 */
	public String getDepositDealWith(long id, long member_id, String bill_id,
			int type) {
		// All four caller values pass through: the two longs and the int as decimal text, and
		// bill_id unchanged.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("staff_id",
				String.valueOf(AppVarManager.getInstance().getmStaff().getId()));
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("id", String.valueOf(id));
		ajParams.put("member_id", String.valueOf(member_id));
		ajParams.put("bill_id", bill_id);
		ajParams.put("type", String.valueOf(type));
		return buildGetUrl("/entrust/ConfirmEntrust", ajParams);
	}

	/**
	 * 资金情况
	 * 
	 * @param type
	 *            查询类型
	 */
	public String getBillConsum(String type) {
		// With bill permission, staff_id is left out entirely; without it, the staff's own id is
		// added. The two cases therefore differ in whether the key exists, not in its value.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		// 没有对账权限时只查询本人数据
		if (!AppVarManager.getInstance().isHasBillPermission()) {
			ajParams.put("staff_id", String.valueOf(AppVarManager.getInstance()
					.getmStaff().getId()));
		}
		ajParams.put("type", type);
		return buildGetUrl("/query/getstoreaccount", ajParams);
	}

	/**
	 * 对账查询
	 * 
	 * @param type
	 *            查询类型
	 */
	public String getBillRecharge(String type) {
		// The same path as getBillConsum but with no permission check, so staff_id is never added.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("type", type);
		return buildGetUrl("/query/getstoreaccount", ajParams);
	}

	/**
	 * 对账查询 对账详情
	 * 
	 * @param type
	 *            查询类型
	 */
	public String getBillConsumDetials(long begin_time, long end_time,
			int pageNum, String phone, String type, long pay_id) {
		// staff_id follows the same add-only-without-permission rule as getBillConsum. The times
		// are longs sent as decimal. phone goes through String.valueOf, so a null phone becomes
		// the text "null", not an absent key.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		// 判断是否有权限
		if (!AppVarManager.getInstance().isHasBillPermission()) {
			ajParams.put("staff_id", String.valueOf(AppVarManager.getInstance()
					.getmStaff().getId()));
		}
		ajParams.put("pay_id", String.valueOf(pay_id));
		ajParams.put("type", type);
		ajParams.put("begin_time", String.valueOf(begin_time));
		ajParams.put("end_time", String.valueOf(end_time));
		ajParams.put("phone", String.valueOf(phone));
		ajParams.put("page_num", String.valueOf(pageNum));
		ajParams.put("page_size", String.valueOf(10));
		return buildGetUrl("/query/getstoreca", ajParams);
	}

	/**
	 * 对账查询 积分明细
	 * 
	 * @param type
	 *            查询类型
	 */
	public String getBillIntegralConsumDetials(long begin_time, long end_time,
			int pageNum, String phone, String type) {
		// Unlike the detail query above, staff_id is always present: the staff's own id without
		// bill permission, "0" with it. A null phone is sent as "null".
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		// 判断是否有权限
		if (!AppVarManager.getInstance().isHasBillPermission()) {
			ajParams.put("staff_id", String.valueOf(AppVarManager.getInstance()
					.getmStaff().getId()));
		} else {
			ajParams.put("staff_id", "0");
		}
		ajParams.put("type", type);
		ajParams.put("begin_time", String.valueOf(begin_time));
		ajParams.put("end_time", String.valueOf(end_time));
		ajParams.put("phone", String.valueOf(phone));
		ajParams.put("page_num", String.valueOf(pageNum));
		ajParams.put("page_size", String.valueOf(10));
		return buildGetUrl("/query/GetStoreDLIntegral", ajParams);
	}

	/**
	 * 对账查询 对账详情
	 * 
	 * @param type
	 *            查询类型
	 */
	public String getBillConsumDetials(String staff_id, long begin_time,
			long end_time, int pageNum, String phone, String type) {
		// This overload takes staff_id from the caller and checks no permission, so the caller
		// picks the staff being queried. A null staff_id or phone is sent as "null".
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("staff_id", String.valueOf(staff_id));
		ajParams.put("type", type);
		ajParams.put("begin_time", String.valueOf(begin_time));
		ajParams.put("end_time", String.valueOf(end_time));
		ajParams.put("phone", String.valueOf(phone));
		ajParams.put("page_num", String.valueOf(pageNum));
		ajParams.put("page_size", String.valueOf(10));
		return buildGetUrl("/query/getstoreca", ajParams);
	}

	/**
	 * 获取支付方式
	 * 
	 * @param type
	 *            支付方式类型
	 */
	public String getPayMethods(int type) {
		// Only the token and the int type are sent, with no store id.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("type", String.valueOf(type));
		return buildGetUrl("/store/GetPayments", ajParams);
	}

	/**
	 * 获取支付方式
	 * 
	 * @param type
	 *            支付方式类型
	 */
	public String getPayMethods(int type, long vip_id) {
		// The same as the one-argument overload plus vip_id.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("type", String.valueOf(type));
		ajParams.put("vip_id", String.valueOf(vip_id));
		return buildGetUrl("/store/GetPayments", ajParams);
	}

	/**
	 * 设置消息为已读
	 * 
	 * @param type
	 *            消息类型
	 */
	public String getSetMessageRead(String bill_id, String type) {
		// bill_id and type are Strings sent unchanged, with the store from the staff.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("bill_id", bill_id);
		ajParams.put("type", type);
		return buildGetUrl("/storemessage/SetIsRead", ajParams);
	}
	
	
	/*
	 * 消费明细查询 获取消费明细 */
	public String getMemberRechargeConsumeRecord(long vip_id,long begin_time, long end_time,int pageNum,String type) {
		// The member, the type and the time range come from the caller, and the store from the
		// staff. The page size is 10.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("vip_id", String.valueOf(vip_id));
		ajParams.put("type", type);
		ajParams.put("begin_time", String.valueOf(begin_time));
		ajParams.put("end_time", String.valueOf(end_time));
		ajParams.put("page_num", String.valueOf(pageNum));
		ajParams.put("page_size", String.valueOf(10));
		return buildGetUrl("/query/getvipca", ajParams);
		
	}

	/**
	 * 会员点签核销 获取会员点签核销相关数据
	 */
	public String getMemberSignWriteoffDatas(long vip_id) {
		// Keyed by vip_id within the staff's store.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("vip_id", String.valueOf(vip_id));
		return buildGetUrl("/vip/GetSignBillGl", ajParams);
	}

	/**
	 * 点签核销列表
	 * 
	 * @param vip_id
	 */
	public String getMemberSignWriteoffList(long vip_id, String type,
			long begin_time, long end_time, int pageNum) {
		// The type key is left out altogether when StringUtil.isEmpty reports it empty, rather
		// than being sent blank. The time range and page are always present.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("vip_id", String.valueOf(vip_id));
		if (!StringUtil.isEmpty(type)) {
			ajParams.put("type", type);
		}
		ajParams.put("begin_time", String.valueOf(begin_time));
		ajParams.put("end_time", String.valueOf(end_time));
		ajParams.put("page_num", String.valueOf(pageNum));
		ajParams.put("page_size", String.valueOf(10));
		return buildGetUrl("/vip/GetSignBillDl", ajParams);
	}

	/**
	 * 实际返款金额
	 */
	public String getMemberWriteoffMoney() {
		// Only the token and the staff's store id are added.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		return buildGetUrl("/vip/ReturnMoney", ajParams);
	}

	// ----------------------卡券----------------------

	/**
	 * 电子优惠卷 获取优惠券获取渠道
	 */
	public String getSpreadChannels() {
		// Only the token and the staff's store id are added.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		return buildGetUrl("/ticket/getobtanways", ajParams);
	}

	/** 电子优惠卷 保存电子优惠卷 */
	public String getCouponSave() {
		// The same two keys, against the ticket save path.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		return buildGetUrl("/ticket/SaveTicket", ajParams);
	}

	/**
	 * 电子优惠卷列表查询
	 * 
	 * @param type
	 *            查询类型
	 */
	public String getCouponList(int type, int pageNum) {
		// The type and the page come from the caller, with 10 per page.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("type", String.valueOf(type));
		ajParams.put("page_num", String.valueOf(pageNum));
		ajParams.put("page_size", String.valueOf(10));
		return buildGetUrl("/ticket/getlist", ajParams);
	}

	/** 查询单个优惠券 */
	public String getSingleCoupon(long ticket_id) {
		// Identifies the ticket by ticket_id, written in decimal.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("ticket_id", String.valueOf(ticket_id));
		return buildGetUrl("/ticket/GetInfo", ajParams);
	}

	/** 发布优惠券 */
	public String getPublishCoupon(long ticket_id) {
		// Adds the staff's own id as staff_id beside its store.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("staff_id",
				String.valueOf(AppVarManager.getInstance().getmStaff().getId()));
		ajParams.put("ticket_id", String.valueOf(ticket_id));
		return buildGetUrl("/ticket/Publish", ajParams);
	}
	/** 会员卡种类 */
	public String getCouponCard(long ticket_id) {
		// Sends ticket_id to a ticket-scoped card type path, not the card module's GetCardTypes.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("ticket_id",
				String.valueOf(ticket_id));
		return buildGetUrl("/ticket/GetCardTypes", ajParams);
	}

	/** 电子优惠卷 删除电子优惠卷 */
	public String getDelCoupon(long ticket_id) {
		// Deletes by ticket_id within the staff's store.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("ticket_id", String.valueOf(ticket_id));
		return buildGetUrl("/ticket/delete", ajParams);
	}

	/** 批量发送优惠券 */
	public String getBatchSendCoupon() {
		// Only the token and the staff's store id are added.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		return buildGetUrl("/ticket/BatchSend", ajParams);
	}

	/** 手动发送优惠券 */
	public String getMaunalSendCoupon() {
		// The same two keys, against the single-send path.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		return buildGetUrl("/ticket/SigleSend", ajParams);
	}

	/**
	 * 获取会员优惠券
	 * 
	 * @param vip_id
	 *            会员id
	 * @param type
	 *            查询类型
	 */
	public String getMemberCoupon(long vip_id, int type, int pageNum) {
		// The member, the type filter and the page come from the caller, with 10 per page.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("vip_id", String.valueOf(vip_id));
		ajParams.put("type", String.valueOf(type));
		ajParams.put("page_num", String.valueOf(pageNum));
		ajParams.put("page_size", String.valueOf(10));
		return buildGetUrl("/ticket/GetVipTickets", ajParams);
	}

	/**
	 * 获取会员可用优惠券
	 * 
	 * @param vip_id
	 *            会员id
	 */
	public String getMemberUsedCoupon(long vip_id, double total_money,
			String goods_ids) {
		// total_money is a double sent under TotalMoney via String.valueOf, so 12.5 becomes
		// "12.5", 100 becomes "100.0" and 10000000 becomes "1.0E7". goods_ids falls back to the
		// empty string when StringUtil.isEmpty reports it empty.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("vip_id", String.valueOf(vip_id));
		ajParams.put("TotalMoney", String.valueOf(total_money));
		ajParams.put("goods_ids", StringUtil.isEmpty(goods_ids) ? "" : goods_ids);
		return buildGetUrl("/ticket/GetCanUseTickets", ajParams);
	}

	/** 获取会员可用红包 */
	public String getMemberUsedRedbag(long vip_id) {
		// Builds exactly the same URL as getMemberRedbagSurplusMoney for the same vip_id.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("vip_id", String.valueOf(vip_id));
		return buildGetUrl("/RedPacket/GetVipRedPacket", ajParams);
	}

	// ----------------------活动----------------------

	/** 活动列表查询 */
	public String getActiveList(long activity_status, String type, int pageNum) {
		// The String type is sent under the key activity_type, not type. activity_status is a long
		// written in decimal. The page size is 10.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("activity_status", String.valueOf(activity_status));
		ajParams.put("activity_type", type);
		ajParams.put("page_num", String.valueOf(pageNum));
		ajParams.put("page_size", String.valueOf(10));
		return buildGetUrl("/ActivityCommon/GetActivityCommonList", ajParams);
	}

	/** 添加一个红包 */
	public String getActiveAddRedpacket() {
		// Only the token and the staff's store id are added.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		return buildGetUrl("/RedPacket/AddRedPacket", ajParams);
	}

	/** 添加一个转盘 */
	public String getActiveTurntable() {
		// The same two keys, against the lottery creation path.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		return buildGetUrl("/Lottery/AddLottery", ajParams);

	}

	/** 获取图片地址 */
	public String getImageBaseUrl() {
		// Sends the token alone.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		return buildGetUrl("/RedPacket/GetImageUrl", ajParams);
	}

	/** 上传图片 */
	public String getUploadImage() {
		// Sends the token alone, with no store id.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		return buildGetUrl("/ActivityCommon/UploadImage", ajParams);
	}

	/** 查看红包活动详情 */
	public String getActiveRedbagDetials(long redpacket_id) {
		// Keyed by redpacket_id, written in decimal.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("redpacket_id", String.valueOf(redpacket_id));
		return buildGetUrl("/RedPacket/GetRedPacket", ajParams);
	}

	/** 查看红包领用记录 */
	public String getActiveRedbagRecord(long activity_id, int pageNum) {
		// The activity id and page come from the caller, with 10 per page.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("activity_id", String.valueOf(activity_id));
		ajParams.put("page_num", String.valueOf(pageNum));
		ajParams.put("page_size", String.valueOf(10));
		return buildGetUrl("/RedPacket/GetRedpacketItems", ajParams);
	}

	/** 查看转盘活动详情 */
	public String getActiveTurntableDetials(long lottery_id) {
		// Keyed by lottery_id within the staff's store.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("lottery_id", String.valueOf(lottery_id));
		return buildGetUrl("/Lottery/GetLottery", ajParams);
	}

	/**
	 * 发布活动
	 */
	public String getActivePublish(long id) {
		// The staff's own id is sent as last_user, and the caller's id goes under activity_id.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("last_user",
				String.valueOf(AppVarManager.getInstance().getmStaff().getId()));
		ajParams.put("activity_id", String.valueOf(id));
		return buildGetUrl("/ActivityCommon/PublishActivityCommon", ajParams);
	}

	/**
	 * 活动暂停
	 */
	public String getActiveStop() {
		// Only the token and the staff's store id are added.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		return buildGetUrl("/ActivityCommon/Pause", ajParams);
	}

	/**
	 * 活动恢复
	 * 
	 */
	public String getActiveContinue() {
		// The same two keys, against the recovery path.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		return buildGetUrl("/ActivityCommon/Recovery", ajParams);
	}

	/**
	 * 草稿保存
	 * 
	 */
	public String getArticleActiveSave() {
		// Only the token and the staff's store id are added.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		return buildGetUrl("/storemessage/SaveActivityUnPublish", ajParams);
	}

	/**
	 * 保存并发布活动
	 * 
	 */
	public String getArticleActiveSavePublish() {
		// Builds the same URL as getChangeActive.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		return buildGetUrl("/storemessage/SaveActivity", ajParams);
	}

	// ------------------转盘奖品发放------------------
	/** 转盘奖品领取 */
	public String getTurntableAwardGrant() {
		// Only the token and the staff's store id are added.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		return buildGetUrl("/Lottery/PickUp", ajParams);
	}

	/** 转盘活动奖品列表 */
	public String getActiveTurntableProduct(long activity_id) {
		// Keyed by activity_id within the staff's store.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("activity_id", String.valueOf(activity_id));
		return buildGetUrl("/lottery/GetGiftsOfLottery", ajParams);
	}

	/** 转盘奖品及统计 */
	public String getActiveTurntableProductAwards(long activity_id, long gift_id) {
		// Sends both the activity and the gift ids as decimal text.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("activity_id", String.valueOf(activity_id));
		ajParams.put("gift_id", String.valueOf(gift_id));
		return buildGetUrl("/lottery/GetGiftsAndStatistic", ajParams);
	}

	/** 转盘中奖记录 */
	public String getActiveTurntableProductMember(long activity_id, long gift_id,
			int pageNum) {
		// Pages of 10 through the draw records of one gift in one activity.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("activity_id", String.valueOf(activity_id));
		ajParams.put("gift_id", String.valueOf(gift_id));
		ajParams.put("page_num", String.valueOf(pageNum));
		ajParams.put("page_size", String.valueOf(10));
		return buildGetUrl("/lottery/GetDrawRecorderList", ajParams);
	}

	/** 转盘中奖记录 按会员搜索 */
	public String getActiveTurntableProductMemberFuzzy(long activity_id,
			String vip_search) {
		// Uses the same path as getActiveTurntableProductMember but searches by vip_search, pinned
		// to page 1 of 4, with no gift_id.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("activity_id", String.valueOf(activity_id));
		ajParams.put("vip_search", vip_search);
		ajParams.put("page_num", String.valueOf(1));
		ajParams.put("page_size", String.valueOf(4));
		return buildGetUrl("/lottery/GetDrawRecorderList", ajParams);
	}

	/** 会员中奖详情 */
	public String getActiveMemberWinniDetials(long activity_id, long vip_id) {
		// Keyed by the activity and the member, both written as decimal.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("activity_id", String.valueOf(activity_id));
		ajParams.put("vip_id", String.valueOf(vip_id));
		return buildGetUrl("/lottery/GetVipDrawLotteryItems", ajParams);
	}

	// ----------------------会员红包----------------------

	/** 获取会员红包余额 */
	public String getMemberRedbagSurplusMoney(long vip_id) {
		// Builds the same URL as getMemberUsedRedbag.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("vip_id", String.valueOf(vip_id));
		return buildGetUrl("/RedPacket/GetVipRedPacket", ajParams);
	}

	/** 查询会员红包记录 */
	public String getMemberRedbagRecord(long vip_id, long begin_time,
			long end_time, int pageNum) {
		// No store id is sent. The member and the time range come from the caller, with pages of
		// 10.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("vip_id", String.valueOf(vip_id));
		ajParams.put("begin_time", String.valueOf(begin_time));
		ajParams.put("end_time", String.valueOf(end_time));
		ajParams.put("page_num", String.valueOf(pageNum));
		ajParams.put("page_size", String.valueOf(10));
		return buildGetUrl("/redpacket/GetRedpacketItemsOfVip", ajParams);
	}

	// ------------------优惠券使用详情-----------------------
	/** 获取某一状态的优惠券 */
	public String getCouponResultDetials(int status, long ticket_id,
			String vip_serach, int pageNum,int pageSize) {
		// The page size comes from the caller instead of being fixed. store_id is the empty string
		// when no staff is set. The vip_serach argument is sent under the key vip_search.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id", AppVarManager.getInstance().getmStaff()==null?"":String.valueOf(AppVarManager.getInstance().getmStaff()
						.getStore_id()));
		ajParams.put("status", String.valueOf(status));
		ajParams.put("ticket_id", String.valueOf(ticket_id));
		ajParams.put("vip_search", vip_serach);
		ajParams.put("page_num", String.valueOf(pageNum));
		ajParams.put("page_size", String.valueOf(pageSize));
		return buildGetUrl("/ticket/GetRedpacketRecorderList", ajParams);
	}
	
	// -----------------转盘奖品-----------------------
	/** 扫码*/
	public String getCaptureReult(String capture_str) {
		// The scanned text is passed through unchanged as code. store_id falls back to the empty
		// string with no staff.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id", AppVarManager.getInstance().getmStaff()==null?"":String.valueOf(AppVarManager.getInstance().getmStaff().getStore_id()));
		ajParams.put("code", capture_str);
		return buildGetUrl("/lottery/GetDrawRecorderByCode", ajParams);
	}
	/**
	 * The one place where the locally built URLs are assembled, as base plus path plus "?"
	 * followed by the params' own toString text. The exact key=value form therefore comes from
	 * AjaxParams, not from this method.
	 */
	private String buildGetUrl(String head, AjaxParams paramsList) {
		// buildBaseGetUrl already ends in "?", so the params text is appended directly with no
		// separator.
		StringBuilder temp = new StringBuilder(buildBaseGetUrl(head));
		temp.append(paramsList.toString());

		String url = temp.toString();
		// Only in debug builds is the path written to the log; in release builds nothing is
		// logged.
		if (MyLog.isDebug()) {
			// only the path is logged; the parameters carry tokens and passwords
			MyLog.debug("url", head);
		}
		return url;
	}

	/**
	 * Appends each map entry as "/key/value" path segments, in HashMap iteration order, which
	 * HashMap does not define. Keys and values go in as given, with no escaping. A null map
	 * returns the url unchanged. Example: "base" with {id=5} gives "base/id/5".
	 */
	public String buildUrl(String url, HashMap<String, String> param) {
		if (param != null) {
			for (Map.Entry<String, String> entry : param.entrySet()) {
				// Reassigning the String in the loop creates a new string on each entry; the input
				// url argument the caller holds is not changed.
				url += "/" + entry.getKey() + "/" + entry.getValue();
			}
			return url;
		} else {
			return url;
		}

	}

	/**
	 * The base URL is read from PgwPath on every call, so a change to it there affects the next
	 * URL built. The path is appended with no separator added, which is why every path passed in
	 * by this class begins with "/".
	 */
	private String buildBaseGetUrl(String head) {
		StringBuilder temp = new StringBuilder(PgwPath.getInstance()
				.getBaseUrl());
		temp.append(head).append("?");
		return temp.toString();
	}

	// Coupon and alliance endpoints that only ApiClient builds; the presenters ask this class.

	public String getTicketInfo(long ticketId) {
		// This and the methods below only forward to the ApiClient singleton and return its result
		// unchanged. No token or store id is added here.
		return ApiClient.getInstance().getTicketInfo(ticketId);
	}

	public String saveTicketWithImage() {
		return ApiClient.getInstance().saveTicketWithImage();
	}

	public String updateTicketEndTime() {
		return ApiClient.getInstance().updateTicketEndTime();
	}

	public String publishTicketPt() {
		return ApiClient.getInstance().publishTicketPt();
	}

	/**
	 * The ticket id and the store list string go to ApiClient exactly as received.
	 */
	public String publishTicketToStores(long ticketId, String storeArr) {
		return ApiClient.getInstance().publishTicketToStores(ticketId, storeArr);
	}

	public String getMyFriendsList() {
		return ApiClient.getInstance().getMyFriendsList();
	}

	public String saveTicketStoreArr() {
		return ApiClient.getInstance().saveTicketStoreArr();
	}
}
