/*
 * Builds request URLs for a store, member-card and marketing backend, returned as plain strings;
 * nothing here sends a request. A lazily created singleton exposes the public builders. Most of
 * them fill a fresh RequestParams from their arguments and from the staff, member, store or token
 * currently held by AppVarManager. They then pass the endpoint path and the parameters to a
 * private builder that picks the host from AppConstants. The most common builder, buildSignedUrl,
 * adds the token and appends the serialized parameters after the API URL and a '?'. The other
 * builders target the service, pay-centre and inventory hosts without a token, and most of the
 * methods at the end only forward to another builder under a second name.
 */
package wxsh.cardmanager.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import wxsh.cardmanager.config.AppConstants;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.MoneyUtil;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.util.log.DebugLogger;

/**
 * Keeps no per-request state: every builder creates its own RequestParams. Calls therefore do not
 * affect one another. The one exception is the public static baseUrl, which buildBdResultUrl
 * reassigns each time it runs.
 */
public class ApiClient {
    /**
     * Stays null until the first getInstance call creates the shared object. It is never reset
     * afterwards.
     */
    private static ApiClient instance;

    /**
     * Set once, when the class is initialised, from AppConstants.getBaseUrl() plus a trailing
     * slash. It is public and non-final, so any code may read it. buildBdResultUrl rewrites it
     * from the same source before each use.
     */
    public static String baseUrl = AppConstants.getBaseUrl() + "/";

    /**
     * Synchronized so that two threads arriving on first use cannot both see null and create two
     * instances. Every later call still takes the class lock but returns the same object.
     */
    public synchronized static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }
    /**
     * 百度推送注册(包括导购,会员端)
     *
     * @param channelId
     * @param appid
     * @param isMember
     */
    public String registerBaiduAccount(String channelId, String appid, boolean isMember) {
        RequestParams params = new RequestParams();
        params.put("channelid", channelId);
        params.put("appid", appid);

        // The type code and the uid always come from the same side. When isMember is false, type
        // 001 is sent with the logged-in staff's id; otherwise type 002 is sent with the member's
        // id. The matching AppVarManager getter must return an object, or getId() throws a
        // NullPointerException.
        if (!isMember) {
            params.put("type", "001");
            params.put("uid", String.valueOf(AppVarManager.getInstance().getStaff().getId()));
        } else {
            params.put("type", "002");
            params.put("uid", String.valueOf(AppVarManager.getInstance().getMember().getId()));
        }
        return buildSignedUrl("/store/RegisterBaidu", params);
    }
    /**
     * 登录校验
     *
     * @param account
     * @param pwd
     * @param storeId
     * @param device
     * @param deviceToken
     * @param verifyCode
     */
    public String verifyLogin(String account, String pwd, long storeId, String device, String deviceToken,
                              String verifyCode) {
        RequestParams params = new RequestParams();
        params.put("account", account);
        params.put("pwd", pwd);
        // storeId is a long written as decimal text, so 42 is sent as "42". No check is made that
        // it is positive.
        params.put("store_id", String.valueOf(storeId));
        // Key spelling and case are not uniform here (Device, deviceToken, VerifyCode, store_id).
        // They are sent exactly as written, so an edit must keep each key's case.
        params.put("Device", device);
        params.put("deviceToken", deviceToken);

        // A missing verification code is never left out. Null or empty (as StringUtils.isEmpty
        // judges it) becomes "0", and any other value passes through unchanged. For example, ""
        // gives VerifyCode=0 and "1234" gives VerifyCode=1234.
        params.put("VerifyCode", StringUtils.isEmpty(verifyCode) ? "0" : verifyCode);
        return buildSignedUrl("/store/LoginVerify", params);
    }
    /**
     * 登录校验(合并账号)
     *
     * @param account
     * @param storeId
     */
    public String verifyLoginMerge(String account,String storeId) {
        RequestParams params = new RequestParams();
        // This endpoint takes a capitalised Account key, unlike the lowercase account in
        // verifyLogin. storeId is already a String, so String.valueOf returns it unchanged, and a
        // null storeId is sent as the text "null".
        params.put("Account", account);
        params.put("store_id", String.valueOf(storeId));
        return buildSignedUrl("/store/LoginVerify_Merge", params);
    }
    /**
     * 签约
     */
    public String signContract() {
        RequestParams params = new RequestParams();
        // The store comes from AppVarManager.getStore(), not from the staff's store_id. A store
        // object must therefore be set before this is called, even if a staff is logged in.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStore().getId()));
        return buildSignedUrl("/store/SignContract", params);
    }
    /**
     * 获取验证码
     *
     * @param phone
     * @param deviceToken
     */
    public String sendMemberVerifyCode(String phone, String deviceToken) {
        RequestParams params = new RequestParams();
        // Reads nothing from AppVarManager itself. The only session value in the URL is the token
        // that buildSignedUrl adds, which may be whatever AppVarManager holds before login.
        params.put("phone", phone);
        params.put("deviceToken", deviceToken);
        return buildSignedUrl("/member/VerifyCode", params);
    }
    /**
     * 重置密码
     *
     * @param phone
     * @param pwd
     * @param verifyCode
     * @param storeId
     */
    public String setPassword(String phone, String pwd, String verifyCode, long storeId) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("pwd", pwd);
        // The code goes under the key vcode here, whereas the login builders use VerifyCode. Each
        // endpoint keeps its own key.
        params.put("vcode", verifyCode);
        params.put("store_id", String.valueOf(storeId));
        return buildSignedUrl("/store/SetPwd", params);
    }
    /**
     * 忘记密码
     *
     * @param phone
     * @param storeId
     */
    public String forgetStorePassword(String phone, long storeId) {
        RequestParams params = new RequestParams();
        // Store id and phone both come from the caller, so this works before any staff is loaded.
        // forgetStorePasswordCurrent builds the same URL from the logged-in staff instead.
        params.put("store_id", String.valueOf(storeId));
        params.put("phone", phone);
        return buildSignedUrl("/store/ForgetPwd", params);
    }
    /**
     * 忘记密码
     *
     * @param phone
     * @param storeId
     */
    public String forgetMemberPassword(String phone,String storeId) {
        RequestParams params = new RequestParams();
        // Puts the token explicitly even though buildSignedUrl puts it again just before
        // serializing. Both values come from the same AppVarManager.getToken() call site and are
        // read moments apart.
        params.put("token", AppVarManager.getInstance().getToken());
        params.put("store_id", storeId);
        params.put("phone", phone);
        return buildSignedUrl("/member/ForgetPwd", params);
    }
    /**
     * 忘记密码
     *
     * @param phone
     */
    public String forgetStorePasswordCurrent(String phone) {
        RequestParams params = new RequestParams();
        // Same path and keys as forgetStorePassword, but store_id is taken from the logged-in
        // staff's store. A null getStaff() makes getStore_id() throw a NullPointerException before
        // any URL is built.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("phone", phone);
        return buildSignedUrl("/store/ForgetPwd", params);
    }
    /**
     * 获取店铺列表
     *
     * @param phone
     */
    public String getStoreList(String phone) {
        RequestParams params = new RequestParams();
        // Looks stores up by phone alone and reads no staff or member, so it can be called before
        // a store has been chosen.
        params.put("phone", phone);
        return buildSignedUrl("/store/GetStoreList", params);
    }
    /**
     * 上传app日志信息
     */
    public String uploadAppLog() {
        RequestParams param = new RequestParams();
        // Carries no fields of its own: the query holds only the token that buildSignedUrl adds.
        return buildSignedUrl("/AppLog/Log", param);
    }
    /**
     * 首页信息
     *
     * @param storeId
     */
    public String getStoreIndex(String storeId) {
        RequestParams params = new RequestParams();
        // storeid (no underscore) is always sent from the argument.
        params.put("storeid", storeId);

        // Staff fields are optional here. Without a logged-in staff, only storeid and the token
        // are sent. With one, staff_id and store_id are added, so the store then travels under two
        // keys that may hold different ids.
        if (AppVarManager.getInstance().getStaff() != null) {
            params.put("staff_id", String.valueOf(AppVarManager.getInstance().getStaff().getId()));
            params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        }
        return buildSignedUrl("/store/index", params);
    }
    /**
     * 登出店铺
     *
     * @param account
     * @param password
     */
    public String logoutStore(String account, String password) {
        RequestParams params = new RequestParams();
        // store_id is added only when a staff is present; account and pwd are sent in either case.
        // A null getStaff() therefore does not throw here, unlike most store-side builders below.
        if (AppVarManager.getInstance().getStaff() != null)
            params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));

        params.put("account", account);
        params.put("pwd", password);
        return buildSignedUrl("/store/logout", params);
    }
    /**
     * 登出会员
     *
     * @param account
     * @param password
     */
    public String logoutMember(String account,String password) {
        RequestParams params = new RequestParams();
        // Identifies the member by token plus the account and password the caller passes.
        // checkAccount near the end of the class returns this same URL under another name.
        params.put("token", AppVarManager.getInstance().getToken());
        params.put("account", account);
        params.put("pwd", password);
        return buildSignedUrl("/member/Logout", params);
    }
    /**
     * 发送修改导购手机短信验证码
     *
     * @param oldPhone
     */
    public String sendChangePhoneCode(String oldPhone) {
        RequestParams params = new RequestParams();
        // Uses the same null guard as logoutStore: store_id is included only when a staff is
        // loaded, and oldphone is always included.
        if (AppVarManager.getInstance().getStaff() != null)
            params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("oldphone", oldPhone);
        return buildSignedUrl("/store/ChangePhoneSMS", params);
    }
    /**
     * 发送注册短信验证码
     *
     * @param a
     */
    public String sendRegisterCode(String a) {
        RequestParams params = new RequestParams();
        return buildSignedUrl("/member/VerCodeReg", params);
    }
    /**
     * 修改导购手机
     *
     * @param oldPhone
     * @param newPhone
     * @param verifyCode
     */
    public String changeStorePhone(String oldPhone, String newPhone, String verifyCode) {
        RequestParams params = new RequestParams();
        // Needs no staff for the phone and code fields. The staff's store_id is attached only when
        // a staff is loaded, so the URL can lack store_id entirely.
        if (AppVarManager.getInstance().getStaff() != null)
            params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("oldphone", oldPhone);
        params.put("newphone", newPhone);
        params.put("vcode", verifyCode);
        return buildSignedUrl("/store/ChangePhone", params);
    }
    /**
     * 修改用户手机
     *
     * @param oldPhone
     * @param newPhone
     * @param verifyCode
     * @param mcode
     */
    public String changeMemberPhone(String oldPhone, String newPhone, String verifyCode,String mcode) {
        RequestParams params = new RequestParams();

        params.put("oldphone", oldPhone);
        params.put("newphone", newPhone);
        params.put("vcode", verifyCode);
        params.put("mcode", mcode);
        return buildSignedUrl("/member/ChangePhoneClient", params);
    }
    /**
     * 修改用户密码
     *
     * @param LoginName
     * @param oldPassword
     * @param newPassword
     */
    public String changeMemberPassword(String LoginName,String oldPassword, String newPassword) {
        RequestParams params = new RequestParams();
        // LoginName is sent as phone, and the new password goes under pwd with the old one under
        // oldpwd.
        params.put("token", AppVarManager.getInstance().getToken());
        params.put("phone", LoginName);
        params.put("oldpwd", oldPassword);
        params.put("pwd", newPassword);
        return buildSignedUrl("/member/ChangePwd", params);
    }
    /**
     * 修改用户支付密码
     *
     * @param LoginName
     * @param oldPassword
     */
    public String changeMemberPayPassword(String LoginName,String oldPassword) {
        RequestParams params = new RequestParams();
        // Sends no oldpwd, so the URL is identical to those of updateMemberPayPassword and
        // resetMemberPayPasswordByToken for the same arguments. changeMemberPayPasswordWithOld is
        // the variant that adds oldpwd.
        params.put("token", AppVarManager.getInstance().getToken());
        params.put("phone", LoginName);
        params.put("pwd", oldPassword);
        return buildSignedUrl("/member/ChangePayPwd", params);
    }
    /**
     * 忘记支付密码-修改-会员
     *
     * @param LoginName
     * @param password
     */
    public String updateMemberPayPassword(String LoginName, String password) {
        RequestParams params = new RequestParams();
        // Same path and keys as changeMemberPayPassword: token, phone and pwd. The method name
        // reflects the screen it serves, not a different request.
        params.put("token", AppVarManager.getInstance().getToken());
        params.put("phone", LoginName);
        params.put("pwd", password);
        return buildSignedUrl("/member/ChangePayPwd", params);
    }
    /**
     * 判断是否设置支付密码
     *
     * @param LoginName
     */
    public String isStorePayPasswordSet(String LoginName) {
        RequestParams params = new RequestParams();
        // Uses the member endpoint but adds the logged-in staff's store_id. isMemberPayPasswordSet
        // calls the same path with only token and phone, so it needs no staff.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("phone", LoginName);
        return buildSignedUrl("/member/IsSetPayPwd", params);
    }

    /**
     * 判断是否设置支付密码
     *
     * @param LoginName
     */
    public String isMemberPayPasswordSet(String LoginName) {
        RequestParams params = new RequestParams();
        params.put("token", AppVarManager.getInstance().getToken());
        params.put("phone", LoginName);
        return buildSignedUrl("/member/IsSetPayPwd", params);
    }

    /**
     * 修改店铺支付密码
     *
     * @param LoginName
     * @param oldPassword
     * @param newPassword
     */
    public String changeStorePayPassword(String LoginName, String oldPassword, String newPassword) {
        RequestParams params = new RequestParams();
        // Requires a logged-in staff for store_id. It sends the old password under oldpwd and the
        // new one under pwd, just as the member variant does.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("phone", LoginName);
        params.put("oldpwd", oldPassword);
        params.put("pwd", newPassword);
        return buildSignedUrl("/store/ChangePayPwd", params);
    }
    /**
     * 修改用户支付密码
     *
     * @param LoginName
     * @param oldPassword
     * @param newPassword
     */
    public String changeMemberPayPasswordWithOld(String LoginName, String oldPassword, String newPassword) {
        RequestParams params = new RequestParams();
        // The only member pay-password builder that sends both oldpwd and pwd. The others on
        // /member/ChangePayPwd send pwd alone.
        params.put("token", AppVarManager.getInstance().getToken());
        params.put("phone", LoginName);
        params.put("oldpwd", oldPassword);
        params.put("pwd", newPassword);
        return buildSignedUrl("/member/ChangePayPwd", params);
    }
    /**
     * 忘记支付密码-修改-店铺
     *
     * @param LoginName
     * @param password
     */
    public String resetStorePayPassword(String LoginName, String password) {
        RequestParams params = new RequestParams();
        // Sends no oldpwd, unlike changeStorePayPassword on the same path. The server can tell a
        // reset from a change only by whether oldpwd is present.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("phone", LoginName);
        params.put("pwd", password);
        return buildSignedUrl("/store/ChangePayPwd", params);
    }
    /**
     * 忘记支付密码-修改-会员
     *
     * @param LoginName
     * @param password
     */
    public String resetMemberPayPasswordByToken(String LoginName, String password) {
        RequestParams params = new RequestParams();
        // Builds exactly what updateMemberPayPassword builds for the same arguments.
        params.put("token", AppVarManager.getInstance().getToken());
        params.put("phone", LoginName);
        params.put("pwd", password);
        return buildSignedUrl("/member/ChangePayPwd", params);
    }
    /**
     * 设置是否开启验证码短信服务
     *
     * @param state
     */
    public String setLoginSmsEnabled(int state) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        // state is written as decimal text, so 1 becomes "1" and 0 becomes "0". No range check is
        // made here, and any int is passed on.
        params.put("loginsms", String.valueOf(state));
        return buildSignedUrl("/store/SetLoginSms", params);
    }
    /**
     * 设置店铺信息字段
     *
     * @param col
     * @param val
     */
    public String setStoreExtraField(String col,String val) {
        RequestParams params = new RequestParams();
        // Generic column/value setter for the store's extra settings. setRegisterCardType further
        // down uses the same path with col fixed to register_cardtype and an explicit store id
        // instead of the staff's.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("col", col);
        params.put("val", val);
        return buildSignedUrl("/store/SetStoreExtra", params);
    }
    /**
     * 设置支付密码-店铺
     *
     * @param storeId
     * @param phone
     * @param password
     * @param verifyCode
     */
    public String setStorePayPassword(long storeId, String phone, String password, String verifyCode) {
        RequestParams params = new RequestParams();
        // Store id comes from the caller, not from AppVarManager, so this can run before a staff
        // is loaded. The path uses a lowercase setPayPwd, which is sent as written.
        params.put("store_id", String.valueOf(storeId));
        params.put("phone", phone);
        params.put("pwd", password);
        params.put("vcode", verifyCode);
        return buildSignedUrl("/store/setPayPwd", params);
    }

    /**
     * 设置支付密码-会员
     *
     * @param storeId
     * @param phone
     * @param password
     * @param verifyCode
     */
    public String setMemberPayPasswordByPhone(String storeId, String phone, String password, String verifyCode) {
        RequestParams params = new RequestParams();
        params.put("token", AppVarManager.getInstance().getToken());
        // storeId is already a String; String.valueOf only matters for null, which becomes the
        // text "null".
        params.put("store_id", String.valueOf(storeId));
        params.put("phone", phone);
        params.put("pwd", password);
        params.put("vcode", verifyCode);
        return buildSignedUrl("/member/setPayPwd", params);
    }
    /**
     * 获取会员卡信息
     */
    public String getCardAppInfo() {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        // The type field marks the caller's side. 001 goes with the staff's store_id here, while
        // getCardAppInfoForMember sends 002 with no store id.
        params.put("type", "001");
        return buildSignedUrl("/card/getcardappinfo", params);
    }

    /**
     * 获取会员卡信息
     */
    public String getCardAppInfoForMember() {
        RequestParams params = new RequestParams();
        // Needs only a token, not a staff, so it works in the member app.
        params.put("token", AppVarManager.getInstance().getToken());
        params.put("type", "002");
        return buildSignedUrl("/card/getcardappinfo", params);
    }
    /**
     * 获取使用帮助
     */
    public String getStoreHelper() {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        // Pairs type 001 with the staff's store_id, as in getCardAppInfo. getHelperForMember sends
        // 002 with the token only.
        params.put("type", "001");
        return buildSignedUrl("/store/GetHelper", params);
    }

    /**
     * 获取使用帮助
     */
    public String getHelperForMember() {
        RequestParams params = new RequestParams();
        params.put("token", AppVarManager.getInstance().getToken());
        params.put("type", "002");
        return buildSignedUrl("/store/GetHelper", params);
    }
    /**
     * 发送意见反馈
     */
    public String addFeedback() {
        RequestParams params = new RequestParams();
        // Only store_id is placed in the URL. Any feedback text travels outside this query string.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        return buildSignedUrl("/store/AddFeedBack", params);
    }
    /**
     * 获取角色信息列表
     *
     * @param storeId
     */
    public String getRoles(long storeId) {
        RequestParams params = new RequestParams();
        // Store id comes from the argument, so it can name a store other than the logged-in
        // staff's.
        params.put("store_id", String.valueOf(storeId));
        return buildSignedUrl("/storeadmin/GetRoles", params);
    }
    /**
     * 新增角色
     *
     * @param role_name
     * @param storeId
     */
    public String addRole(String role_name, long storeId) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(storeId));
        // The role name passes through MoneyUtil.encode before being put, as it does again in
        // updateRole. Raw role text is not placed in the URL.
        params.put("role_name", MoneyUtil.encode(role_name));
        return buildSignedUrl("/storeadmin/AddRole", params);
    }
    /**
     * 重设角色权限
     *
     * @param id
     * @param pids
     */
    public String setRolePermission(long id,String pids) {
        RequestParams params = new RequestParams();
        // pids is a single caller-built string sent unchanged; its list format is decided by the
        // caller.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("role_id", String.valueOf(id));
        params.put("pids",pids);
        return buildSignedUrl("/storeadmin/SetRolePermission", params);
    }
    /**
     * 更新角色信息
     *
     * @param role_name
     * @param id
     */
    public String updateRole(String role_name,long id) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        // The role is addressed under id here but under role_id in deleteRole and
        // getRolePermission.
        params.put("id", String.valueOf(id));
        params.put("role_name", MoneyUtil.encode(role_name));
        return buildSignedUrl("/storeadmin/updateRole", params);
    }
    /**
     * 删除角色
     *
     * @param role_id
     */
    public String deleteRole(long role_id) {
        RequestParams params = new RequestParams();
        // The store always comes from the logged-in staff, so a role can be deleted only within
        // the current staff's store.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("role_id", String.valueOf(role_id));
        return buildSignedUrl("/storeadmin/deleterole", params);
    }
    /**
     * 获取角色权限信息
     *
     * @param role_id
     */
    public String getRolePermission(long role_id) {
        RequestParams params = new RequestParams();
        // Same store_id and role_id pair as deleteRole, sent to the permission lookup path.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("role_id", String.valueOf(role_id));
        return buildSignedUrl("/storeadmin/GetPermission", params);
    }
    /**
     * 获取人员信息列表
     *
     * @param storeId
     */
    public String getStaffs(long storeId) {
        RequestParams params = new RequestParams();
        // Store id comes from the caller, like getRoles, so no staff is read.
        params.put("store_id", String.valueOf(storeId));
        return buildSignedUrl("/storeadmin/GetStaffs", params);
    }
    /**
     * 删除人员
     *
     * @param phone
     */
    public String deleteStaff(String phone) {
        RequestParams params = new RequestParams();
        // The staff member is addressed by phone, not by id.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("phone", phone);
        return buildSignedUrl("/storeadmin/DeleteStaff", params);
    }
    /**
     * 删除门店
     *
     * @param shopIds
     */
    public String deleteStoreShop(String shopIds) {
        RequestParams params = new RequestParams();
        // shopIds is one string sent as received; any separators inside it are whatever the caller
        // joined with.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("shop_ids", shopIds);
        return buildSignedUrl("/Store/DeleteStoreShopInfo", params);
    }
    /**
     * 添加人员
     */
    public String addStaff() {
        RequestParams params = new RequestParams();
        // Only store_id is placed in the URL; the new staff's details are not part of it.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        return buildSignedUrl("/storeadmin/AddStaff", params);
    }

    /**
     * 获取人员信息
     *
     * @param staffId
     */
    public String getStaff(String staffId) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        // String.valueOf on a String argument returns it unchanged, except that null becomes the
        // text "null".
        params.put("staff_id", String.valueOf(staffId));
        return buildSignedUrl("/storeadmin/getstaff", params);
    }
    /**
     * 获取店铺信息
     *
     * @param storeId
     */
    public String getStoreInfo(long storeId) {
        RequestParams params = new RequestParams();
        // Reads the store by the given id, so any store id can be requested, not only the staff's
        // own.
        params.put("store_id", String.valueOf(storeId));
        return buildSignedUrl("/storeadmin/GetStoreInfo", params);
    }
    /**
     * 获取店铺门店信息
     *
     * @param storeId
     */
    public String getStoreShops(long storeId) {
        RequestParams params = new RequestParams();
        // The path uses a capitalised Store segment, unlike the storeadmin paths around it.
        params.put("store_id", String.valueOf(storeId));
        return buildSignedUrl("/Store/GetStoreShopInfo", params);
    }
    /**
     * 删除店铺图片
     *
     * @param storeId
     * @param imageId
     */
    public String deleteStoreImage(long storeId, long imageId) {
        RequestParams params = new RequestParams();
        // Both ids are longs written in decimal; no check is made that either one is positive.
        params.put("store_id", String.valueOf(storeId));
        params.put("image_id", String.valueOf(imageId));
        return buildSignedUrl("/storeadmin/DeleteStoreImage", params);
    }
    /**
     * 上传店铺图
     *
     * @param storeId
     */
    public String uploadStoreImage(long storeId) {
        RequestParams params = new RequestParams();
        // Only store_id is sent; the image data travels outside this URL.
        params.put("store_id", String.valueOf(storeId));
        return buildSignedUrl("/storeadmin/UploadStoreImg", params);
    }
    /**
     * 更新店铺信息
     *
     * @param storeId
     */
    public String updateStoreInfo(long storeId) {
        RequestParams params = new RequestParams();
        // store_id is read from the logged-in staff's store, not from the storeId argument.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        return buildSignedUrl("/storeadmin/UpdateStoreInfo", params);
    }
    /**
     * 获取省市区三级信息
     *
     * @param parent_id
     * @param level
     */
    public String getPcaRegions(int parent_id, int level) {
        RequestParams params = new RequestParams();
        // Reads the store from getStore() rather than from the staff. parent_id and level are ints
        // sent as decimal text.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStore().getId()));
        params.put("parent_id", String.valueOf(parent_id));
        params.put("level", String.valueOf(level));
        return buildSignedUrl("/storeadmin/getpca", params);
    }
    /**
     * 获取会员卡种
     *
     * @param storeId
     */
    public String getCardTypes(long storeId) {
        RequestParams params = new RequestParams();
        // Plain card-type list for the given store. getCardTypesUrl near the end returns the same
        // URL.
        params.put("store_id", String.valueOf(storeId));
        return buildSignedUrl("/card/GetCardTypes", params);
    }
    /**
     * 账务管理二维码
     *
     * @param storeId
     */
    public String getReceiveMoneyQr(long storeId) {
        RequestParams params = new RequestParams();
        // Store id comes from the argument; no staff is read.
        params.put("store_id", String.valueOf(storeId));
        return buildSignedUrl("/store/GetReceiveMoneyQR", params);
    }
    /**
     * 获取会员卡种扩展
     *
     * @param storeId
     */
    public String getExtendedCardTypes(long storeId) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(storeId));
        // type is always sent as 005 here, while the plain getCardTypes sends no type at all.
        params.put("type", "005");
        return buildSignedUrl("/card/GetCardTypes_Extend", params);
    }
    /**
     * 获取会员地址列表
     *
     * @param vid
     */
    public String getVipAddressList(String vid) {
        RequestParams params = new RequestParams();
        // The vid argument is sent under member_id.
        params.put("member_id", vid);
        return buildSignedUrl("/Discount/GetVipAddressList", params);
    }
    /**
     * 保存会员地址
     */
    public String saveVipAddress() {
        RequestParams params = new RequestParams();
        // Carries only the token; the address fields are not in this URL.
        return buildSignedUrl("/SmallProgram/SaveVipAddress", params);
    }
    /**
     * 删除会员地址
     *
     * @param id
     */
    public String deleteVipAddress(String id) {
        RequestParams params = new RequestParams();
        // The address is addressed only by id plus the token; no member or store id is added here.
        params.put("id", id);
        return buildSignedUrl("/SmallProgram/DeleteVipAddress", params);
    }
    /**
     * 更改默认地址
     *
     * @param id
     */
    public String setDefaultAddress(String id) {
        RequestParams params = new RequestParams();
        // Same shape as deleteVipAddress, sent to the default-address path.
        params.put("id", id);
        return buildSignedUrl("/SmallProgram/DefaultAddress", params);
    }
    /**
     * 设置首次建档卡种
     *
     * @param storeId
     * @param val
     */
    public String setRegisterCardType(long storeId, String val) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(storeId));
        // A fixed-column form of setStoreExtraField: col is always register_cardtype and val comes
        // from the caller.
        params.put("col", "register_cardtype");
        params.put("val", val);
        return buildSignedUrl("/store/SetStoreExtra", params);
    }
    /**
     * 删除会员卡种
     *
     * @param storeId
     * @param cardTypeId
     */
    public String deleteCardType(long storeId, long cardTypeId) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(storeId));
        // The card type id goes under the generic key id.
        params.put("id", String.valueOf(cardTypeId));
        return buildSignedUrl("/card/DeleteCardType", params);
    }
    /**
     * 更新会员卡种
     */
    public String updateCardType() {
        RequestParams params = new RequestParams();
        // store_id comes from the logged-in staff; the card-type fields are not in this URL.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        return buildSignedUrl("/card/updateCardType", params);
    }
    /**
     * 添加门店店铺
     */
    public String addStoreShop() {
        RequestParams params = new RequestParams();
        // Same shape as addCardType but on the Store path that manages shop entries.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        return buildSignedUrl("/Store/AddStoreShopInfo", params);
    }
    /**
     * 添加会员卡种
     */
    public String addCardType() {
        RequestParams params = new RequestParams();
        // Only the staff's store_id is placed in the URL.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        return buildSignedUrl("/card/AddCardType", params);
    }
    /**
     * 获取卡模板
     *
     * @param storeId
     */
    public String getCardTemplates(long storeId) {
        RequestParams params = new RequestParams();
        // Store id is supplied by the caller.
        params.put("store_id", String.valueOf(storeId));
        return buildSignedUrl("/card/GetCardTemplets", params);
    }
    /**
     * 获取分页商品列表
     *
     * @param storeid
     * @param pageNum
     */
    public String getGoodsPage(long storeid, int pageNum) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(storeid));
        params.put("page_num", String.valueOf(pageNum));
        // Page size is fixed at 10. pageNum is sent as given and not adjusted, so the page
        // numbering convention is the caller's responsibility.
        params.put("page_size", String.valueOf(10));
        return buildSignedUrl("/goods/GetGoods", params);
    }
    /**
     * 获取商品类别
     */
    public String getGoodsClassList() {
        RequestParams params = new RequestParams();
        // Sends no store id, only the token. getGoodsClassListByStore adds store_id to the same
        // path.
        return buildSignedUrl("/goods/GetClassList", params);
    }
    /**
     * 获取小程序商品
     */
    public String getSmallProgramGoods() {
        RequestParams params = new RequestParams();
        // Carries only the token.
        return buildSignedUrl("/SmallProgram/GetGoods", params);
    }
    /**
     * 编辑商品类别
     */
    public String saveGoodsClass() {
        RequestParams params = new RequestParams();
        // Only the token is sent; the class data is not in this URL.
        return buildSignedUrl("/goods/saveclass", params);
    }
    /**
     * 删除商品类别
     */
    public String deleteGoodsClass() {
        RequestParams params = new RequestParams();
        // Only the token is sent; which class to delete is not in this URL.
        return buildSignedUrl("/goods/DeleteClass", params);
    }
    /**
     * 获取商品类别
     *
     * @param storeId
     */
    public String getGoodsClassListByStore(String storeId) {
        RequestParams params = new RequestParams();
        // storeId is a String put unchanged, so no numeric conversion happens here.
        params.put("store_id", storeId);
        return buildSignedUrl("/goods/GetClassList", params);
    }
    /**
     * 获取分页商品列表根据类别分页
     *
     * @param storeId
     * @param pageNum
     * @param pageSize
     * @param classId
     */
    public String getGoodsByClass(String storeId, String pageNum, String pageSize, String classId) {
        RequestParams params = new RequestParams();
        // All four values are Strings from the caller and are not converted. getGoodsByPage builds
        // the identical URL.
        params.put("store_id", storeId);
        params.put("page_num", pageNum);
        params.put("page_size", pageSize);
        params.put("class_id", classId);
        return buildSignedUrl("/goods/GetGoods", params);
    }
    /**
     * 获取菜品与食材列表
     */
    public String getDishesAndFoods() {
        RequestParams params = new RequestParams();

        // Goes to the service host through the private buildBaseUrl(String, RequestParams); the
        // RequestParams argument type picks that overload over the public buildBaseUrl(String,
        // String). No token is added, so the URL is the service URL, the path, '?', and the
        // serialized empty params.
        return buildBaseUrl("/services/app/food/GetDishesAndFoods", params);
    }
    /**
     * 获取商品编号
     *
     * @param goodsId
     * @param pageNum
     */
    public String getGoodsUid(long goodsId, int pageNum) {
        RequestParams params = new RequestParams();
        // Page size 10 with a caller-chosen page. The (long, String) overload instead fixes page
        // 1, size 4 and adds a uid filter.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("goods_id", String.valueOf(goodsId));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        return buildSignedUrl("/Goods/GetUid", params);
    }
    /**
     * 获取商品编号
     *
     * @param goodsId
     * @param uid
     */
    public String getGoodsUid(long goodsId, String uid ) {
        RequestParams params = new RequestParams();
        // Fixes page_num 1 and page_size 4 and narrows the lookup by uid. It also needs a
        // logged-in staff for store_id.
        params.put("token", AppVarManager.getInstance().getToken());
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("goods_id", String.valueOf(goodsId));
        params.put("page_num", String.valueOf(1));
        params.put("page_size", String.valueOf(4));
        params.put("uid", uid);
        return buildSignedUrl("/Goods/GetUid", params);
    }
    /**
     * 搜索商品根据商品名称
     *
     * @param goodsName
     */
    public String searchGoodsByName(String goodsName) {
        RequestParams params = new RequestParams();
        // Search builders in this class fix page_num to 1 and page_size to 4, so each call asks
        // for one short first page. The name passes through MoneyUtil.encode.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("page_num", String.valueOf(1));
        params.put("page_size", String.valueOf(4));
        params.put("goods_name", MoneyUtil.encode(goodsName));
        return buildSignedUrl("/goods/GetGoods", params);
    }
    /**
     * 按类别获取菜品列表
     */
    public String getDishesByClass() {
        RequestParams params = new RequestParams();

        // Like getDishesAndFoods, this goes to the service host with no token.
        return buildBaseUrl("/services/app/food/GetDishesByClassID", params);
    }
    /**
     * 删除商品
     *
     * @param storeId
     * @param staffId
     * @param goodsId
     */
    public String deleteGoods(long storeId, String staffId, long goodsId) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(storeId));
        params.put("goods_id", String.valueOf(goodsId));
        // staffId is a String, so String.valueOf only turns null into the text "null".
        params.put("staff_id", String.valueOf(staffId));
        return buildSignedUrl("/goods/DeleteGoods", params);
    }
    /**
     * 保存商品
     */
    public String saveGoods() {
        RequestParams params = new RequestParams();
        // Only the staff's store_id is placed in the URL.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        return buildSignedUrl("/goods/savegoods", params);
    }

    /**
     * 获取套餐列表
     *
     * @param storeId
     * @param pageNum
     */
    public String getPackagesExtend(long storeId, int pageNum) {
        RequestParams params = new RequestParams();
        // Same paging shape as getGoodsPage: page size 10, with pageNum taken as given.
        params.put("store_id", String.valueOf(storeId));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        return buildSignedUrl("/goods/GetPackages_Extend", params);
    }

    /**
     * 设置套餐上下架状态
     *
     * @param storeId
     * @param packageId
     * @param isSale
     */
    public String setPackageSale(long storeId, long packageId, int isSale) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(storeId));
        params.put("package_id", String.valueOf(packageId));
        // isSale is an int sent as decimal text; no range check is made here.
        params.put("is_sale", String.valueOf(isSale));
        return buildSignedUrl("/goods/SetIsSale", params);
    }

    /**
     * 删除套餐
     *
     * @param storeId
     * @param staffId
     * @param packageId
     */
    public String deletePackage(long storeId, String staffId, long packageId) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(storeId));
        params.put("package_id", String.valueOf(packageId));
        // Mirrors deleteGoods, with package_id in place of goods_id.
        params.put("staff_id", String.valueOf(staffId));
        return buildSignedUrl("/goods/DeletePackage", params);
    }

    /**
     * 保存套餐
     */
    public String savePackage() {
        RequestParams params = new RequestParams();
        // Only the staff's store_id is placed in the URL.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        return buildSignedUrl("/goods/SavePackage", params);
    }
    /**
     * 获取套餐详情
     *
     * @param storeId
     * @param packageId
     */
    public String getPackage(long storeId,long packageId) {
        RequestParams params = new RequestParams();
        // getPackageByStore builds the same path from String ids.
        params.put("store_id", String.valueOf(storeId));
        params.put("package_id", String.valueOf(packageId));
        return buildSignedUrl("/goods/GetPackage", params);
    }
    /**
     * 获取积分商品列表
     *
     * @param storeId
     * @param pageNum
     */
    public String getIntProducts(long storeId, int pageNum) {
        RequestParams params = new RequestParams();
        // Store-side list with page size 10. getMemberIntProducts adds token and type to the same
        // path.
        params.put("store_id", String.valueOf(storeId));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        return buildSignedUrl("/goods/GetIntProducts", params);
    }
    /**
     * 删除积分商品
     * @param storeId
     * @param packageId
     */
    public String deleteIntProduct(long storeId, long packageId) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(storeId));
        // The packageId argument is sent under product_id.
        params.put("product_id", String.valueOf(packageId));
        return buildSignedUrl("/goods/DeleteIntProduct", params);
    }
    /**
     * 保存积分商品
     */
    public String saveIntProduct() {
        RequestParams params = new RequestParams();
        // Only the staff's store_id is placed in the URL.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        return buildSignedUrl("/goods/SaveIntProduct", params);
    }
    /**
     * 获取兑换积分
     */
    public String getVipPoint() {
        RequestParams params = new RequestParams();
        // Carries only the token. getVipPointBalance builds the identical URL.
        return buildSignedUrl("/store/GetVipPoint", params);
    }
    /**
     * 新增兑换
     */
    public String addExchange() {
        RequestParams params = new RequestParams();
        // Carries only the token.
        return buildSignedUrl("/exchange/AddExchange", params);
    }
    /**
     * 获取兑换信息列表
     *
     * @param type
     * @param pageNum
     */
    public String getExchangesByType(int type, int pageNum) {
        RequestParams params = new RequestParams();
        // Both the store and the staff id come from the logged-in staff, so results are scoped to
        // that staff.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("staff_id", String.valueOf(AppVarManager.getInstance().getStaff().getId()));
        params.put("type", String.valueOf(type));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        return buildSignedUrl("/exchange/GetExchanges", params);
    }
    /**
     * 获取兑换信息列表
     *
     * @param storeId
     * @param vipId
     * @param type
     * @param pageNum
     */
    public String getExchangesForVip(long storeId,long vipId,int type, int pageNum) {
        RequestParams params = new RequestParams();
        // Takes the store and vip ids from the caller and adds the token, so no staff is needed.
        params.put("token", AppVarManager.getInstance().getToken());
        params.put("store_id", String.valueOf(storeId));
        params.put("type", String.valueOf(type));
        params.put("vip_id", String.valueOf(vipId));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        return buildSignedUrl("/exchange/GetExchanges", params);
    }
    /**
     * 获取兑换信息详情
     *
     * @param exchangeId
     */
    public String getExchange(String exchangeId) {
        RequestParams params = new RequestParams();
        // Needs a logged-in staff for both store_id and staff_id.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("staff_id", String.valueOf(AppVarManager.getInstance().getStaff().getId()));
        params.put("exchange_id", exchangeId);
        return buildSignedUrl("/exchange/GetExchange", params);
    }
    /**
     * 确认兑换
     *
     * @param exchangeId
     */
    public String confirmExchange(String exchangeId) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("staff_id", String.valueOf(AppVarManager.getInstance().getStaff().getId()));
        params.put("exchange_id", exchangeId);
        // opertype is always 2 and type always 4 here. confirmOpen sends the same pair.
        params.put("opertype", "2");
        params.put("type", "4");
        return buildSignedUrl("/exchange/Confirm", params);
    }
    /**
     * 增加会员的积分
     *
     * @param vipId
     * @param point
     */
    public String addVipPoint(long vipId, double point) {
        RequestParams params = new RequestParams();
        // Mixes two sources: store_id from getStore() and staff_id from getStaff(), so both must
        // be set. point is a double rendered by String.valueOf, so 5 becomes "5.0", 0.1 becomes
        // "0.1", and values of 10^7 or more switch to exponent form such as "1.0E7".
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStore().getId()));
        params.put("staff_id", String.valueOf(AppVarManager.getInstance().getStaff().getId()));
        params.put("vip_id", String.valueOf(vipId));
        params.put("point", String.valueOf(point));
        return buildSignedUrl("/Exchange/AddPoint", params);
    }
    /**
     * 获取积分历史记录
     *
     * @param vipId
     * @param pageNum
     */
    public String getVipIntegralRecords(long vipId, int pageNum) {
        RequestParams params = new RequestParams();
        // Sends neither a store nor a staff id; the vip id and the token are all the query holds.
        params.put("vip_id", String.valueOf(vipId));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        return buildSignedUrl("/query/GetVipIntegralCA", params);
    }

    /**
     * 获取积分历史记录
     *
     * @param vipId
     * @param pageNum
     */
    public String getVipIntegralRecordsByToken(long vipId, int pageNum) {
        RequestParams params = new RequestParams();
        // Same URL as getVipIntegralRecords, except the token is also put here before
        // buildSignedUrl puts it again.
        params.put("token", AppVarManager.getInstance().getToken());
        params.put("vip_id", String.valueOf(vipId));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        return buildSignedUrl("/query/GetVipIntegralCA", params);
    }

    /**
     * 获取兑换商品历史记录
     *
     * @param productId
     * @param pageNum
     */
    public String getExchangesByProduct(long productId, int pageNum) {
        RequestParams params = new RequestParams();
        // Lists exchanges of one product in the staff's store, 10 per page.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("product_id", String.valueOf(productId));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        return buildSignedUrl("/exchange/GetExchangesByProductID", params);
    }
    /**
     * 关闭活动
     */
    public String closeActivity() {
        RequestParams params = new RequestParams();
        // Only the staff's store_id is sent.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        return buildSignedUrl("/storemessage/CloseActivity", params);
    }
    /**
     * 删除活动
     *
     * @param aid
     */
    public String deleteActivity(long aid) {
        RequestParams params = new RequestParams();
        // The activity id goes under id here but under activity_id in getActivityImages.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("id", String.valueOf(aid));
        return buildSignedUrl("/StoreMessage/DelActivity", params);
    }
    /**
     * 删除活动图片
     *
     * @param aid
     * @param imgId
     */
    public String deleteActivityImage(long aid, long imgId) {
        RequestParams params = new RequestParams();
        // The activity goes under id and the image under image_id.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("id", String.valueOf(aid));
        params.put("image_id", String.valueOf(imgId));
        return buildSignedUrl("/storemessage/DeleteActivityImage", params);
    }
    /**
     * 获取活动图片
     *
     * @param aid
     */
    public String getActivityImages(long aid) {
        RequestParams params = new RequestParams();
        // Uses activity_id, unlike the id key of deleteActivity.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("activity_id", String.valueOf(aid));
        return buildSignedUrl("/ActivityCommon/GetActivityImages", params);
    }
    /**
     * 获取活动详情
     *
     * @param activityId
     */
    public String getActivity(String activityId) {
        RequestParams params = new RequestParams();
        // Needs no staff: only activity_id and the token are sent.
        params.put("activity_id", activityId);
        return buildSignedUrl("/storemessage/GetActivity", params);
    }
    /**
     * 添加活动图片
     */
    public String addActivityImage() {
        RequestParams params = new RequestParams();
        // Only the staff's store_id is placed in the URL.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        return buildSignedUrl("/storemessage/AddActivityImg", params);
    }
    /**
     * 获取通知
     */
    public String getNotices() {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        // type is always 2 for this list.
        params.put("type", "2");
        return buildSignedUrl("/StoreMessage/GetNotices", params);
    }
    /**
     * 获取反馈消息数
     *
     * @param storeId
     */
    public String getFeedbackCount(long storeId) {
        RequestParams params = new RequestParams();
        // Store id comes from the caller.
        params.put("store_id", String.valueOf(storeId));

        return buildSignedUrl("/storemessage/getfbcount", params);
    }
    /**
     * 获取推送消息
     *
     * @param storeId
     * @param pageNum
     */
    public String getPushMessages(long storeId, int pageNum) {
        RequestParams params = new RequestParams();
        // Store id comes from the caller, with a page size of 10.
        params.put("store_id", String.valueOf(storeId));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        return buildSignedUrl("/StoreMessage/GetPushMsgs", params);
    }
    /**
     * 删除推送消息
     *
     * @param pushMessageId
     */
    public String deletePushMessage(long pushMessageId) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        // The message id goes under pushmsg_id.
        params.put("pushmsg_id", String.valueOf(pushMessageId));
        return buildSignedUrl("/StoreMessage/DeletePushMsg", params);
    }
    /**
     * 推送消息
     */
    public String pushMessage() {
        RequestParams params = new RequestParams();
        // Only the staff's store_id is placed in the URL.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        return buildSignedUrl("/StoreMessage/PushMessage", params);
    }
    /**
     * 获取消息反馈
     *
     * @param type
     * @param pageNum
     */
    public String getFeedbacks(int type, int pageNum) {
        RequestParams params = new RequestParams();
        // Feedback is listed per type, 10 per page.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("type", String.valueOf(type));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        return buildSignedUrl("/StoreMessage/GetFeedBack", params);
    }
    /**
     * 回复消息反馈
     */
    public String replyFeedback() {
        RequestParams params = new RequestParams();
        // Only the staff's store_id is placed in the URL.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        return buildSignedUrl("/StoreMessage/ReplyFeedBack", params);
    }
    /**
     * 获取会员信息
     *
     * @param vipId
     */
    public String getVip(long vipId) {
        RequestParams params = new RequestParams();
        // A store-side lookup: the vip is read within the staff's store.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("vip_id", String.valueOf(vipId));
        return buildSignedUrl("/store/GetVip", params);
    }
    /**
     * 获取会员列表
     *
     * @param pageNum
     * @param cardTypes
     */
    public String getVipList(int pageNum, String cardTypes) {
        // Forwards with isFreeze 0, so getVipList(p, t) and getVipListWithFreeze(p, t, 0) return
        // the same string.
        return getVipListWithFreeze(pageNum, cardTypes, 0);
    }
    /**
     * 获取会员列表
     *
     * @param pageNum
     * @param cardTypes
     * @param isFreeze
     */
    public String getVipListWithFreeze(int pageNum, String cardTypes, int isFreeze) {
        RequestParams params = new RequestParams();

        // A missing staff does not throw here: store_id becomes an empty string.
        params.put("store_id", AppVarManager.getInstance().getStaff() == null ? "" : String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        // search_value is always sent empty, and card_types is sent even when empty. searchVips
        // differs in both respects.
        params.put("search_value", "");
        params.put("card_types", cardTypes);
        params.put("is_freeze", String.valueOf(isFreeze));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        return buildSignedUrl("/store/getvips", params);
    }
    /**
     * 搜索会员
     *
     * @param searchValue
     */
    public String searchVipsByKeyword(String searchValue) {
        // Chains to searchVipsByCardType with no card filter, which in turn calls searchVips with
        // isFreeze 0.
        return searchVipsByCardType(searchValue, "");
    }
    /**
     * 搜索会员
     *
     * @param searchValue
     * @param cardTypes
     */
    public String searchVipsByCardType(String searchValue, String cardTypes) {

        // Forwards with isFreeze fixed at 0.
        return this.searchVips(searchValue, cardTypes, 0);
    }
    /**
     * 搜索会员
     *
     * @param searchValue
     * @param cardTypes
     * @param isFreeze
     */
    public String searchVips(String searchValue, String cardTypes, int isFreeze) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        // The search text passes through MoneyUtil.encode. Unlike getVipListWithFreeze, this line
        // needs a logged-in staff.
        params.put("search_value", MoneyUtil.encode(searchValue));
        // card_types is left out entirely when it is empty, so searchVipsByKeyword produces a URL
        // without that key.
        if (!StringUtils.isEmpty(cardTypes))
            params.put("card_types", cardTypes);
        params.put("page_num", "1");
        params.put("is_freeze", String.valueOf(isFreeze));
        // Fixed at page 1 and size 4, like the other search builders.
        params.put("page_size", String.valueOf(4));
        return buildSignedUrl("/store/getvips", params);
    }
    /**
     * 获取会员卡数
     */
    public String getVipCardNum() {
        RequestParams params = new RequestParams();
        // Only the staff's store_id is sent.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        return buildSignedUrl("/vip/getvipcardnum", params);
    }
    /**
     * 会员统计
     *
     * @param vipId
     */
    public String getVipStatistic(long vipId) {
        RequestParams params = new RequestParams();
        // Statistics are scoped to the staff's store.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("vip_id", String.valueOf(vipId));
        return buildSignedUrl("/vip/GetVipStatistic", params);
    }
    /**
     * 更新会员
     */
    public String updateVip() {
        RequestParams params = new RequestParams();
        // Only the staff's store_id is placed in the URL; the vip fields are not.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        return buildSignedUrl("/store/updatevip", params);
    }
    /**
     * 删除会员
     *
     * @param vipId
     */
    public String deleteVip(long vipId) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        // DelVip and RecoveryVip below take the same two keys.
        params.put("vip_id", String.valueOf(vipId));
        return buildSignedUrl("/store/DelVip", params);
    }
    /**
     * 恢复会员
     *
     * @param vipId
     */
    public String recoverVip(long vipId) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        // Same keys as deleteVip, sent to the recovery path.
        params.put("vip_id", String.valueOf(vipId));
        return buildSignedUrl("/store/RecoveryVip", params);
    }
    /**
     * 获取开卡信息
     *
     * @param status
     * @param pageNum
     */
    public String getOpenVips(int status, int pageNum) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        // A super admin sends staff_id 0, while any other staff sends its own id. getRecharges,
        // getTradePhotos, getStoreCount and getOrders repeat this rule.
        if (AppVarManager.getInstance().getStaff().superAdmin())
            params.put("staff_id", String.valueOf(0));
        else
            params.put("staff_id", String.valueOf(AppVarManager.getInstance().getStaff().getId()));
        params.put("status", String.valueOf(status));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        return buildSignedUrl("/store/GetOpenVips", params);
    }
    /**
     * 确认开卡
     *
     * @param billId
     */
    public String confirmOpen(String billId) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("bill_id", billId);
        // type 4 and opertype 2 are always sent, matching confirmExchange.
        params.put("type", String.valueOf(4));
        params.put("opertype", String.valueOf(2));

        return buildSignedUrl("/member/ConfirmOpen", params);
    }

    /**
     * 获取充值套餐总包含计次服务
     *
     * @param cardTypeId
     */
    public String getRechargePackages(long cardTypeId) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        // The card type id goes under cardtype_id. getRechargePackagesByStore builds the same path
        // from String ids without a staff.
        params.put("cardtype_id", String.valueOf(cardTypeId));

        return buildSignedUrl("/recharge/GetPacakges", params);
    }
    /**
     * 充值
     */
    public String addRecharge() {
        RequestParams params = new RequestParams();
        // Only the staff's store_id is placed in the URL.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));

        return buildSignedUrl("/Recharge/AddRecharge", params);
    }

    /**
     * 重置密码
     *
     * @param vipId
     * @param isSendSms
     */
    public String resetVipPassword(long vipId, int isSendSms) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("vip_id", String.valueOf(vipId));
        // isSendSms is sent as decimal text, with no range check.
        params.put("is_sendsms", String.valueOf(isSendSms));

        return buildSignedUrl("/store/ResetVipPwd", params);
    }

    /**
     * 更改会员类型
     *
     * @param vipId
     * @param cardTypeId
     */
    public String setVipCardType(long vipId, long cardTypeId) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("vip_id", String.valueOf(vipId));
        // The new card type goes under cardtype_id.
        params.put("cardtype_id", String.valueOf(cardTypeId));

        return buildSignedUrl("/member/SetCardType", params);
    }
    /**
     * 获取充值记录
     *
     * @param type
     * @param pageNum
     */
    public String getRecharges(int type, int pageNum) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        if (AppVarManager.getInstance().getStaff().superAdmin())
            params.put("staff_id", String.valueOf(0));
        else
            params.put("staff_id", String.valueOf(AppVarManager.getInstance().getStaff().getId()));
        // vip_id is always "0" and hasitems always "1" in this list. getOrders sends the same
        // pair.
        params.put("vip_id", "0");
        params.put("type", String.valueOf(type));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        params.put("hasitems", "1");
        return buildSignedUrl("/recharge/GetRecharges", params);
    }

    /**
     * 开通会员
     */
    public String addVip() {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));

        return buildSignedUrl("/Recharge/AddVip", params);
    }
    /**
     * 获取充值记录详细
     *
     * @param rechargeOrderId
     */
    public String getRecharge(String rechargeOrderId) {
        RequestParams params = new RequestParams();
        // Needs no staff: the recharge order id and the token are all that is sent.
        params.put("rcorder_id", rechargeOrderId);

        return buildSignedUrl("/recharge/GetRecharge", params);
    }
    /**
     * 确认充值
     *
     * @param operType
     * @param rechargeOrderId
     * @param type
     */
    public String confirmRecharge(int operType, String rechargeOrderId, int type) {
        RequestParams params = new RequestParams();
        params.put("rcorder_id", rechargeOrderId);
        params.put("type", String.valueOf(type));
        params.put("opertype", String.valueOf(operType));
        // uid is the logged-in staff's id. A missing staff throws here, after the other fields
        // have been put.
        params.put("uid", String.valueOf(AppVarManager.getInstance().getStaff().getId()));
        return buildSignedUrl("/recharge/Confirm", params);
    }

    /**
     * 重推消息
     *
     * @param billId
     * @param type
     * @param vipId
     */
    public String rePushMessage(String billId, String type, long vipId) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("bill_id", billId);
        // type is a caller String here, not an int as in the confirm builders.
        params.put("type", type);
        params.put("vip_id", String.valueOf(vipId));
        return buildSignedUrl("/store/RePushMessage", params);
    }
    /**
     * 获取等待留照
     *
     * @param pageNum
     * @param type
     */
    public String getTradePhotos(int pageNum, int type) {
        RequestParams params = new RequestParams();
        // vip_id "0" is put first, followed by the staff scope rule of getOpenVips.
        params.put("vip_id", "0");
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        if (AppVarManager.getInstance().getStaff().superAdmin())
            params.put("staff_id", String.valueOf(0));
        else
            params.put("staff_id", String.valueOf(AppVarManager.getInstance().getStaff().getId()));

        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        params.put("type", String.valueOf(type));

        return buildSignedUrl("/tradephoto/GetTradePhotos", params);
    }
    /**
     * 确认留照
     *
     * @param a
     * @param tradePhotoId
     * @param type
     */
    public String confirmTradePhoto(int a, String tradePhotoId, int type) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("tradephoto_id", tradePhotoId);
        // opertype is fixed at 2, while type comes from the caller and uid is the staff id.
        params.put("opertype", String.valueOf(2));
        params.put("type", String.valueOf(type));
        params.put("uid", String.valueOf(AppVarManager.getInstance().getStaff().getId()));

        return buildSignedUrl("/tradephoto/Confirm", params);
    }

    /**
     * 添加留照信息
     */
    public String addTradePhoto() {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));

        return buildSignedUrl("/tradephoto/AddTradePhoto", params);
    }
    /**
     * 获取会员的留照信息
     *
     * @param vipId
     * @param pageNum
     */
    public String getVipTradePhotos(long vipId, int pageNum) {
        RequestParams params = new RequestParams();
        params.put("vip_id", String.valueOf(vipId));
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        // type is always "0" when listing one vip's photos; store_id comes from the staff.
        params.put("type", "0");
        return buildSignedUrl("/tradephoto/GetTradePhotos", params);
    }
    /**
     * 获取留照消息
     *
     * @param tradePhotoId
     */
    public String getTradePhoto(String tradePhotoId) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        // Needs a logged-in staff for store_id.
        params.put("tradephoto_id", tradePhotoId);
        return buildSignedUrl("/tradephoto/GetTradePhoto", params);
    }
    /**
     * 校验账单
     */
    public String checkOrder() {
        // Returns only the API URL, the path and a trailing '?'. No token or fields are added, so
        // any query must be appended by the caller. getOrderCheckUrl returns this same string.
        return buildAppUrl("/order/checkorder");
    }
    /**
     * 校验账单
     */
    public String checkOrderV2() {
        RequestParams params = new RequestParams();
        // The service host version; it carries no token.
        return buildBaseUrl("/services/app/order/checkorder", params);
    }
    /**
     * 小程序校验账单
     */
    public String checkOrderForSmallProgram() {
        // Same bare shape as checkOrder: the URL ends with '?' and has no parameters.
        return buildAppUrl("/order/CheckOrderForSmallProgram");
    }
    /**
     * 获取套餐计次服务
     *
     * @param vipId
     */
    public String getOrderPackages(long vipId) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        // A store-side lookup. getOrderPackagesByToken and getOrderPackagesByStore hit the same
        // path without a staff.
        params.put("vip_id", String.valueOf(vipId));
        return buildSignedUrl("/order/GetPackages", params);
    }
    /**
     * 转增记次
     *
     * @param params
     */
    public String transferRecharge(RequestParams params) {
        // Works on the caller's RequestParams instance: buildSignedUrl puts the token into that
        // same object before serializing it.
        return buildSignedUrl("/recharge/Transfer", params);
    }
    /**
     * 获取店铺某类型个总数
     *
     * @param type
     */
    public String getStoreCount(String type) {
        RequestParams params = new RequestParams();

        // The admin rule comes first, then store_id and the caller's type string.
        if (AppVarManager.getInstance().getStaff().superAdmin())
            params.put("staff_id", String.valueOf(0));
        else
            params.put("staff_id", String.valueOf(AppVarManager.getInstance().getStaff().getId()));
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("type", type);
        return buildSignedUrl("/store/getcount", params);
    }
    /**
     * 确认账单
     *
     * @param operType
     * @param orderId
     * @param type
     */
    public String confirmOrder(int operType, String orderId, int type) {
        RequestParams params = new RequestParams();
        params.put("order_id", orderId);
        params.put("opertype", String.valueOf(operType));
        params.put("type", String.valueOf(type));
        // uid is the staff's id. confirmOrderType(id, t) puts the same keys and values as
        // confirmOrder(2, id, t), in a different insertion order.
        params.put("uid", String.valueOf(AppVarManager.getInstance().getStaff().getId()));
        return buildSignedUrl("/order/Confirm", params);
    }
    /**
     * 确认账单
     */
    public String confirmOrderV2() {
        RequestParams params = new RequestParams();
        // Service host variant with no token and no fields.
        return buildBaseUrl("/services/app/order/ConfirmOrder", params);
    }
    /**
     * 确认账单
     *
     * @param orderId
     * @param type
     */
    public String confirmOrderType(String orderId, int type) {
        RequestParams params = new RequestParams();
        // opertype is fixed at "2".
        params.put("opertype", "2");
        params.put("order_id", orderId);
        params.put("type", String.valueOf(type));
        params.put("uid", String.valueOf(AppVarManager.getInstance().getStaff().getId()));
        return buildSignedUrl("/order/Confirm", params);
    }
    /**
     * 获取账单
     *
     * @param type
     * @param pageNum
     */
    public String getOrders(int type, int pageNum) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        if (AppVarManager.getInstance().getStaff().superAdmin())
            params.put("staff_id", String.valueOf(0));
        else
            params.put("staff_id", String.valueOf(AppVarManager.getInstance().getStaff().getId()));
        // vip_id "0" and hasitems "1" are fixed, as in getRecharges.
        params.put("vip_id", "0");
        params.put("type", String.valueOf(type));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        params.put("hasitems", "1");
        return buildSignedUrl("/order/GetOrders", params);
    }
    /**
     * 获取账单
     *
     * @param oid
     */
    public String getOrder(String oid) {
        RequestParams params = new RequestParams();
        // Needs no staff: token and order_id only.
        params.put("token", AppVarManager.getInstance().getToken());
        params.put("order_id", oid);

        return buildSignedUrl("/order/GetOrder", params);
    }
    /**
     * 获取按台号查询账单的URL
     */
    public String getOrderByPlateUrl() {
        RequestParams params = new RequestParams();

        // Concatenates the service URL directly instead of calling buildBaseUrl, but gives the
        // same shape: no token, the path, '?', then the empty params serialized.
        return AppConstants.getServiceUrl()+"/services/app/order/GetOrderByPlate?" + params.toString();
    }

    /**
     * 获取账单HD的URL
     */
    public String getOrderHdUrl() {
        RequestParams params = new RequestParams();

        // Same construction as getOrderByPlateUrl, for the HD order path.
        return AppConstants.getServiceUrl() + "/services/app/order/GetOrderHd?" + params.toString();

    }
    /**
     * 新增账单
     */
    public String addOrder() {
        // Bare API URL ending in '?'. addOrderOnline returns the identical string.
        return buildAppUrl("/order/addorder");
    }
    /**
     * 新增账单
     */
    public String addOrderV2() {
        RequestParams params = new RequestParams();

        // Service host variant with no token.
        return buildBaseUrl("/services/app/order/addorder", params);
    }
    /**
     * 门店密码验证
     */
    public String comparePaymentPasswordStore() {
        RequestParams params = new RequestParams();

        // Service host, no token.
        return buildBaseUrl("/services/app/VipInfo/ComparisonStoreIsPementPwd", params);
    }
    /**
     * 会员密码验证
     */
    public String compareVipPaymentPassword() {
        RequestParams params = new RequestParams();

        // Goes through buildCanyinUrl, so it lands on the configured API host, unlike the
        // comparison just above, which uses the service host.
        return buildCanyinUrl("/services/app/VipInfo/ComparisonVipPementPwd", params);
    }
    /**
     * 组建套餐
     */
    public String getPackagesByItems() {
        // Bare API URL ending in '?'. getPackageDiscountUrl returns this string.
        return buildAppUrl("/order/GetPackagesByItems");
    }
    /**
     * 获取专场码返回会员对象
     *
     * @param code
     */
    public String getVipByTradeCode(String code) {
        RequestParams params = new RequestParams();
        // The code goes under the capitalised key TradeCode.
        params.put("TradeCode", code);
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        return buildSignedUrl("/store/GetVipByTradeCode", params);
    }
    /**
     * 在线支付方式提交后台ID
     */
    public String tryBdPay() {
        // Bare API URL ending in '?'.
        return buildAppUrl("/order/TryBDPay");
    }
    /**
     * 获取委托消息数
     */
    public String getEntrustCount() {
        RequestParams params = new RequestParams();
        // staff_id is put before store_id; both come from the logged-in staff.
        params.put("staff_id", String.valueOf(AppVarManager.getInstance().getStaff().getId()));
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        return buildSignedUrl("/entrust/getcount", params);
    }
    /**
     * 获取委托用户信息
     *
     * @param pageNum
     */
    public String getEntrustVips(int pageNum) {

        RequestParams params = new RequestParams();
        // Lists entrusted vips for this staff, 10 per page.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("staff_id", String.valueOf(AppVarManager.getInstance().getStaff().getId()));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        return buildSignedUrl("/entrust/GetVips", params);
    }
    /**
     * 搜索委托用户信息
     *
     * @param searchValue
     */
    public String searchEntrustVips(String searchValue) {

        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("staff_id", String.valueOf(AppVarManager.getInstance().getStaff().getId()));
        // The search text is encoded and limited to page 1, size 4, on the same path as
        // getEntrustVips.
        params.put("search_value", MoneyUtil.encode(searchValue));
        params.put("page_num", "1");
        params.put("page_size", String.valueOf(4));
        return buildSignedUrl("/entrust/GetVips", params);
    }
    /**
     * 获取委托消息列表
     *
     * @param status
     * @param pageNum
     * @param type
     */
    public String getEntrustMessages(int status, int pageNum, String type) {

        RequestParams params = new RequestParams();
        params.put("staff_id", String.valueOf(AppVarManager.getInstance().getStaff().getId()));
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        // type is a caller String and status an int.
        params.put("type", type);
        params.put("status", String.valueOf(status));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        return buildSignedUrl("/entrust/GetMessages", params);
    }
    /**
     * 获取待接收委托详细
     * @param billId
     */
    public String getEntrustMessage(String billId) {
        RequestParams params = new RequestParams();
        params.put("staff_id", String.valueOf(AppVarManager.getInstance().getStaff().getId()));
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        // bill_id comes from the caller, while the store and staff come from the session.
        params.put("bill_id", billId);
        return buildSignedUrl("/entrust/GetMessage", params);
    }
    /**
     * 确认接收委托详细
     * @param id
     * @param memberId
     * @param billId
     * @param type
     */
    public String confirmEntrust(long id, long memberId, String billId, int type) {
        RequestParams params = new RequestParams();
        params.put("staff_id", String.valueOf(AppVarManager.getInstance().getStaff().getId()));
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("id", String.valueOf(id));
        params.put("member_id", String.valueOf(memberId));
        params.put("bill_id", billId);
        // type is an int sent as decimal text.
        params.put("type", String.valueOf(type));

        return buildSignedUrl("/entrust/ConfirmEntrust", params);
    }
    /**
     * 获取账务信息
     *
     * @param type
     */
    public String getStoreAccount(String type) {

        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        // Admins, as AppVarManager.isAdmin() judges them, get no staff_id at all, and other users
        // are narrowed to their own id. getStoreDlIntegral instead sends 0 for admins.
        if (!AppVarManager.getInstance().isAdmin())
            params.put("staff_id", String.valueOf(AppVarManager.getInstance().getStaff().getId()));

        params.put("type", type);

        return buildSignedUrl("/query/getstoreaccount", params);
    }
    /**
     * 获取账单信息
     */
    public String getStoreCaRecords(long beginTime, long endTime, int pageNum, String phone, String type, long payId) {

        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        if (!AppVarManager.getInstance().isAdmin())
            params.put("staff_id", String.valueOf(AppVarManager.getInstance().getStaff().getId()));

        // payId is a long, so 0 is sent as "0" rather than being omitted.
        params.put("pay_id", String.valueOf(payId));
        params.put("type", type);
        params.put("begin_time", String.valueOf(beginTime));
        params.put("end_time", String.valueOf(endTime));
        // phone is a String; String.valueOf leaves it unchanged and turns null into the text
        // "null".
        params.put("phone", String.valueOf(phone));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        return buildSignedUrl("/query/getstoreca", params);
    }

    /**
     * 获取提成
     */
    public String getStoreDlIntegral(long beginTime, long endTime, int pageNum, String phone, String type) {

        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        // Admins get staff_id 0 here, where getStoreCaRecords omits the key for them.
        if (!AppVarManager.getInstance().isAdmin())
            params.put("staff_id", String.valueOf(AppVarManager.getInstance().getStaff().getId()));
        else
            params.put("staff_id", String.valueOf(0));
        params.put("type", type);
        params.put("begin_time", String.valueOf(beginTime));
        params.put("end_time", String.valueOf(endTime));
        params.put("phone", String.valueOf(phone));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        return buildSignedUrl("/query/GetStoreDLIntegral", params);
    }



    /**
     * 获取指定人员的账单信息
     */
    public String getStoreCaRecordsForStaff(String staffId, long beginTime, long endTime, int pageNum, String phone, String type) {

        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        // Uses the caller's staffId whatever the admin state. It hits the same path as
        // getStoreCaRecords without pay_id.
        params.put("staff_id", String.valueOf(staffId));
        params.put("type", type);
        params.put("begin_time", String.valueOf(beginTime));
        params.put("end_time", String.valueOf(endTime));
        params.put("phone", String.valueOf(phone));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        return buildSignedUrl("/query/getstoreca", params);
    }
    /**
     * 支付方式
     *
     * @param type
     */
    public String getPayments(int type) {
        RequestParams params = new RequestParams();

        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        // type is an int, written in decimal.
        params.put("type",String.valueOf(type));
        return buildSignedUrl("/store/GetPayments", params);
    }

    /**
     * 支付方式状态
     */
    public String getPayTypeStatus() {
        RequestParams params = new RequestParams();

        // Goes to the pay-centre host from AppConstants, with no token.
        return buildAltUrl("/api/BDPayCenter/GetPayTypeStatus", params);
    }
    /**
     * 获取支付方式列表
     */
    public String getPaymentItems() {
        RequestParams params = new RequestParams();

        // Service host, no token.
        return buildBaseUrl("/services/app/order/GetPaymentItems", params);
    }
    /**
     * 订单退款
     */
    public String refundOrder() {
        RequestParams params = new RequestParams();

        // Service host, no token.
        return buildBaseUrl("/services/app/order/RefundOrder", params);
    }
    /**
     * 支付方式
     */
    public String getStorePays() {
        // Removes the '?' that buildAppUrl appends, leaving API URL plus path. String.replace
        // removes every '?', including any inside the configured API URL.
        return buildAppUrl("/storestatement/getpays").replace("?", "");
    }
    /**
     * 获取账单可用红包
     * @param vipId
     * @param orderId
     * @param money
     */
    public String getOrderCanUseTickets(long vipId, String orderId, double money) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("vip_id", String.valueOf(vipId));
        params.put("order_id", orderId);
        // The amount goes under TotalMoney via String.valueOf(double), so 12.5 becomes "12.5" and
        // 12345678.0 becomes "1.2345678E7".
        params.put("TotalMoney",String.valueOf(money));

        return buildSignedUrl("/ticket/GetOrderCanUseTickets", params);
    }

    /**
     * 获取会员账单记录
     *
     * @param vipId
     * @param beginTime
     * @param endTime
     * @param pageNum
     * @param type
     */
    public String getVipCaRecords(long vipId, long beginTime, long endTime, int pageNum, String type) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("vip_id", String.valueOf(vipId));
        // type is sent even when empty, unlike getSignBillDl, which leaves out an empty type.
        params.put("type", type);
        params.put("begin_time", String.valueOf(beginTime));
        params.put("end_time", String.valueOf(endTime));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        return buildSignedUrl("/query/getvipca", params);
    }
    /**
     * 获取电子现金账
     * @param vipId
     */
    public String getSignBillGl(long vipId) {
        RequestParams params = new RequestParams();
        // Ledger totals for one vip within the staff's store. getSignBillGlByToken sends explicit
        // ids with the token.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("vip_id", String.valueOf(vipId));
        return buildSignedUrl("/vip/GetSignBillGl", params);
    }
    /**
     * 获取电子明细账
     */
    public String getSignBillDl(long vipId,String type,long begin,long end,int num) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("vip_id", String.valueOf(vipId));
        // type is added only when non-empty, so an empty filter leaves the key out.
        if(!StringUtils.isEmpty(type))
            params.put("type", type);
        params.put("begin_time", String.valueOf(begin));
        params.put("end_time", String.valueOf(end));
        params.put("page_num", String.valueOf(num));
        params.put("page_size", String.valueOf(10));
        return buildSignedUrl("/vip/GetSignBillDl", params);
    }
    /**
     * 获取电子明细账
     */
    public String getSignBillDlByToken(long vipId,long storeId,String type,long begin,long end,int num) {
        RequestParams params = new RequestParams();
        // Same rule for type as getSignBillDl, with explicit store id and token in place of the
        // staff.
        params.put("token", AppVarManager.getInstance().getToken());
        params.put("store_id", String.valueOf(storeId));
        params.put("vip_id", String.valueOf(vipId));
        if(!StringUtils.isEmpty(type))
            params.put("type", type);
        params.put("begin_time", String.valueOf(begin));
        params.put("end_time", String.valueOf(end));
        params.put("page_num", String.valueOf(num));
        params.put("page_size", String.valueOf(10));
        return buildSignedUrl("/vip/GetSignBillDl", params);
    }
    /**
     * 退款
     */
    public String returnMoney() {
        RequestParams params = new RequestParams();
        // Only the staff's store_id is placed in the URL.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));


        return buildSignedUrl("/vip/ReturnMoney", params);
    }
    /**
     * 获取红包赠送方式
     */
    public String getTicketWays() {
        RequestParams params = new RequestParams();
        // Only the staff's store_id is sent.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        return buildSignedUrl("/ticket/getobtanways", params);
    }
    /**
     * 新增优惠券
     */
    public String saveTicketWithImage() {
        RequestParams params = new RequestParams();
        // Only the staff's store_id is placed in the URL; the ticket fields are not.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        return buildSignedUrl("/ticket/SaveTikcetWithImage", params);
    }

    /**
     * 更新优惠券时间
     */
    public String updateTicketEndTime() {
        // Carries only the token. updateTicketEndTimeV2 differs only in the capital T of its path
        // segment.
        RequestParams params = new RequestParams();


        return buildSignedUrl("/ticket/UpdateTicketEndTimeOrPublish_num", params);
    }
    /**
     * 停止注册赠送
     */
    public String stopIssuingTicket() {
        // Carries only the token.
        RequestParams params = new RequestParams();


        return buildSignedUrl("/ticket/StopIssuingTicket", params);
    }

    /**
     * 更新优惠券时间
     */
    public String updateTicketEndTimeV2() {
        // Capitalised Ticket segment; otherwise identical to updateTicketEndTime.
        RequestParams params = new RequestParams();


        return buildSignedUrl("/Ticket/UpdateTicketEndTimeOrPublish_num", params);
    }
    /**
     * 获取优惠券列表
     */
    public String getTicketList(int type,int pageNum) {
        RequestParams params = new RequestParams();
        // Tickets of one type in the staff's store, 10 per page.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("type", String.valueOf(type));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        return buildSignedUrl("/ticket/getlist", params);
    }
    /**
     * 获取优惠券列表
     */
    public String getStoreAreaTicketList(int type,int pageNum) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("type", String.valueOf(type));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        // Same as getTicketList plus is_storearea set to "1".
        params.put("is_storearea","1");
        return buildSignedUrl("/ticket/getlist", params);
    }
    /**
     * 获取优惠券信息
     */
    public String getTicketInfo(long ticketId) {
        RequestParams params = new RequestParams();
        // Needs a logged-in staff.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("ticket_id", String.valueOf(ticketId));

        return buildSignedUrl("/ticket/GetInfo", params);
    }

    /**
     * 获取优惠券信息
     */
    public String getTicketInfoByToken(long storeId,long ticketId) {
        RequestParams params = new RequestParams();
        // Takes an explicit store id and the token instead of the staff.
        params.put("token", AppVarManager.getInstance().getToken());
        params.put("store_id", String.valueOf(storeId));
        params.put("ticket_id", String.valueOf(ticketId));

        return buildSignedUrl("/ticket/GetInfo", params);
    }
    /**
     * 发布优惠券
     */
    public String publishTicket(long ticketId) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        // Includes the publishing staff's id alongside the store.
        params.put("staff_id", String.valueOf(AppVarManager.getInstance().getStaff().getId()));
        params.put("ticket_id", String.valueOf(ticketId));

        return buildSignedUrl("/ticket/Publish", params);
    }
    /**
     * 发布优惠券
     */
    public String publishTicketToStores(long ticketId,String storeArr) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("staff_id", String.valueOf(AppVarManager.getInstance().getStaff().getId()));
        params.put("ticket_id", String.valueOf(ticketId));
        // Same as publishTicket plus store_arr, a caller-built string.
        params.put("store_arr",storeArr);

        return buildSignedUrl("/ticket/Publish", params);
    }

    /**
     * 发布优惠券
     */
    public String publishTicketPt() {
        // Carries only the token.
        RequestParams params = new RequestParams();

        return buildSignedUrl("/ticket/PublishPT", params);
    }
    /**
     * 获取优惠券可用卡种
     */
    public String getTicketCardTypes(long ticketId) {
        RequestParams params = new RequestParams();
        // Store-side lookup of the card types allowed for one ticket.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("ticket_id", String.valueOf(ticketId));

        return buildSignedUrl("/ticket/GetCardTypes", params);
    }
    /**
     * 删除优惠券
     */
    public String deleteTicket(long ticketId) {
        RequestParams params = new RequestParams();
        // deleteMemberTicket uses this same path with the token, explicit store and vip ids.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("ticket_id", String.valueOf(ticketId));

        return buildSignedUrl("/ticket/delete", params);
    }

    /**
     * 优惠券批量赠送
     */
    public String batchSendTicket() {
        RequestParams params = new RequestParams();
        // Only the staff's store_id is placed in the URL.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));

        return buildSignedUrl("/ticket/BatchSend", params);
    }

    /**
     * 单个优惠券赠送
     */
    public String singleSendTicket() {
        RequestParams params = new RequestParams();
        // Only the staff's store_id is placed in the URL.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));

        return buildSignedUrl("/ticket/SigleSend", params);
    }
    /**
     * 获取会员优惠券
     * @param vipId
     * @param type
     * @param pageNum
     */
    public String getVipTickets(long vipId,int type,int pageNum)
    {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("vip_id", String.valueOf(vipId));
        params.put("type", String.valueOf(type));
        params.put("page_num", String.valueOf(pageNum));
        // Page size is fixed at 10.
        params.put("page_size", String.valueOf(10));

        return buildSignedUrl("/ticket/GetVipTickets", params);
    }
    /**
     * 获取可用优惠券
     * @param vipId
     * @param orderMoney
     * @param goodsIds
     */
    public String getCanUseTickets(long vipId,double orderMoney,String goodsIds)
    {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("vip_id", String.valueOf(vipId));
        params.put("TotalMoney",String.valueOf(orderMoney));
        // goods_ids is always present: null or empty becomes "", so the key appears in the URL
        // either way.
        params.put("goods_ids", StringUtils.isEmpty(goodsIds)?"":goodsIds);
        return buildSignedUrl("/ticket/GetCanUseTickets", params);
    }
    /**
     * 获取会员红包
     * @param vipId
     */
    public String getVipRedPacket(long vipId) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        // getVipRedPacketByStore builds the identical URL.
        params.put("vip_id", String.valueOf(vipId));

        return buildSignedUrl("/RedPacket/GetVipRedPacket", params);
    }
    /**
     * 获取活动
     * @param status
     * @param type
     * @param pageNum
     */
    public String getActivityCommonList(long status,String type,int pageNum)
    {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        // status is a long and type a caller String.
        params.put("activity_status", String.valueOf(status));
        params.put("activity_type", type);
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        return buildSignedUrl("/ActivityCommon/GetActivityCommonList", params);
    }

    /**
     * 获取满减活动订单列表
     * @param status
     * @param pageNum
     */
    public String getOrdersForDiscount(String status,int pageNum)
    {
        RequestParams params = new RequestParams();

        params.put("status", status);
        params.put("type", "0");
        // Needs a logged-in member, whose id goes under member_id. type is always "0", and
        // page_size is the literal "10".
        params.put("member_id", String.valueOf(AppVarManager.getInstance().getMember().getId()));

        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", "10");
        return buildSignedUrl("/OrderV2/GetOrdersForDiscountApp", params);
    }
    /**
     * 获取上传后得文件
     * @param a
     */
    public String processUrl(String a) {
        // Carries only the token.
        RequestParams params = new RequestParams();


        return buildSignedUrl("/store/ProcessUrl", params);
    }

    public String getDiscountListByStatus(int status, String storeId, int pageNum) {
        // Passes "0" as the member id, so vip_id=0 is sent for the store-wide list.
        return getDiscountList(status, storeId, "0", pageNum);
    }

    public String getDiscountList(int status, String storeId, String memberId, int pageNum)
    {
        RequestParams params = new RequestParams();
        params.put("store_id", storeId);
        params.put("activity_status", String.valueOf(status));
        // activity_id_json is always sent empty.
        params.put("activity_id_json", "");
        params.put("vip_id", memberId);
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));

        return buildSignedUrl("/Discount/GetDiscountList", params);
    }

    public String saveDiscount() {
        // Carries only the token.
        RequestParams params = new RequestParams();

        return buildSignedUrl("/Discount/SaveDiscount", params);
    }
    /**
     * 发布满减活动
     * @param storeId
     * @param activityId
     */
    public String publishDiscount(long storeId,String activityId) {
        RequestParams params = new RequestParams();
        params.put("store_id",String.valueOf(storeId));
        // activityId is a String, while storeId is a long written in decimal.
        params.put("activity_id",activityId);

        return buildSignedUrl("/Discount/PublishDiscount", params);
    }
    /**
     * 获取满减订单信息
     * @param activityId
     */
    public String getDiscount(String activityId) {
        RequestParams params = new RequestParams();
        // Only activity_id and the token are sent.
        params.put("activity_id",activityId);

        return buildSignedUrl("/Discount/GetDiscount", params);
    }
    /**
     * 获取满减活动统计信息
     * @param discountId
     * @param storeId
     */
    public String getDiscountAnalysis(String discountId,String storeId) {
        RequestParams params = new RequestParams();
        // Both ids are Strings from the caller.
        params.put("discount_id",discountId);
        params.put("store_id",storeId);

        return buildSignedUrl("/Discount/GetDiscountAnalysisData", params);
    }
    /**
     * 关闭满减活动
     */
    public String closeDiscount(String a) {
        // Carries only the token.
        RequestParams params = new RequestParams();
        return buildSignedUrl("/Discount/CloseDiscount", params);
    }

    /**
     * 添加红包
     */
    public String addRedPacket() {
        RequestParams params = new RequestParams();
        // Only the staff's store_id is placed in the URL.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));

        return buildSignedUrl("/RedPacket/AddRedPacket", params);
    }
    /**
     * 获取电子现金账
     */
    public String getSignBillGlByToken(long vipId,long storeId) {
        RequestParams params = new RequestParams();
        // Same path as getSignBillGl, with explicit ids and the token instead of the staff.
        params.put("token", AppVarManager.getInstance().getToken());
        params.put("store_id", String.valueOf(storeId));
        params.put("vip_id", String.valueOf(vipId));
        return buildSignedUrl("/vip/GetSignBillGl", params);
    }
    /**
     * 新增抽奖活动
     */
    public String addLottery() {
        RequestParams params = new RequestParams();
        // Posts to the V2 lottery path with the staff's store_id.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));

        return buildSignedUrl("/Lottery/AddLotteryV2", params);
    }

    /**
     * 获取红包背景路径
     */
    public String getRedPacketImageUrl() {
        // Carries only the token.
        RequestParams params = new RequestParams();

        return buildSignedUrl("/RedPacket/GetImageUrl", params);
    }
    /**
     * 上传活动图片
     */
    public String uploadActivityImage() {
        // Carries only the token.
        RequestParams params = new RequestParams();

        return buildSignedUrl("/ActivityCommon/UploadImage", params);
    }

    /**
     * index is a caller String put unchanged.
     */
    public String uploadSmallProgramGoodsFiles(String index) {

        RequestParams params = new RequestParams();
        params.put("index", index);

        return buildSignedUrl("/SmallProgram/UploadGoodsFiles", params);
    }
    /**
     * Same shape as uploadSmallProgramGoodsFiles, on the discount path.
     */
    public String uploadDiscountGoodsFiles(String index) {

        RequestParams params = new RequestParams();
        params.put("index", index);

        return buildSignedUrl("/Discount/UploadGoodsFiles", params);
    }

    /**
     * 获取红包详情
     * @param redPacketId
     */
    public String getRedPacket(long redPacketId) {
        RequestParams params = new RequestParams();
        // The red packet id goes under redpacket_id.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("redpacket_id", String.valueOf(redPacketId));
        return buildSignedUrl("/RedPacket/GetRedPacket", params);
    }
    /**
     * 延时停止红包
     */
    public String delayRedPacket() {
        // Carries only the token.
        RequestParams params = new RequestParams();

        return buildSignedUrl("/redpacket/DelayRedpacket", params);
    }
    /**
     * 获取领取红包记录
     * @param activityid
     * @param pageNum
     */
    public String getRedPacketItems(long activityid,int pageNum) {
        RequestParams params = new RequestParams();
        // Claims for one activity, 10 per page.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("activity_id", String.valueOf(activityid));
        params.put("page_num",String.valueOf(pageNum));
        params.put("page_size",String.valueOf(10));

        return buildSignedUrl("/RedPacket/GetRedpacketItems", params);
    }
    /**
     * 获取抽奖活动详情
     * @param lotteryId
     */
    public String getLottery(long lotteryId) {
        RequestParams params = new RequestParams();
        // Needs a logged-in staff for store_id.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("lottery_id", String.valueOf(lotteryId));
        return buildSignedUrl("/Lottery/GetLottery", params);
    }
    /**
     * 发布活动
     * @param activityId
     */
    public String publishActivity(long activityId) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        // last_user is the staff's name through String.valueOf, so a null name is sent as the text
        // "null".
        params.put("last_user", String.valueOf(AppVarManager.getInstance().getStaff().getStaff_name()));
        params.put("activity_id", String.valueOf(activityId));

        return buildSignedUrl("/ActivityCommon/PublishActivityCommon", params);
    }
    /**
     * 撤销活动
     */
    public String unpublishActivity() {
        RequestParams params = new RequestParams();
        // Only the staff's store_id is placed in the URL.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));

        return buildSignedUrl("/ActivityCommon/UnPublish", params);
    }
    /**
     * 保存撤销意见
     */
    public String saveActivityUnpublish() {
        RequestParams params = new RequestParams();
        // Only the staff's store_id is placed in the URL.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));

        return buildSignedUrl("/storemessage/SaveActivityUnPublish", params);
    }
    /**
     * 开奖
     */
    public String pickUpLottery() {
        RequestParams params = new RequestParams();
        // Only the staff's store_id is placed in the URL.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));

        return buildSignedUrl("/Lottery/PickUp", params);
    }
    /**
     * 获取活动奖级
     * @param activityId
     */
    public String getLotteryGifts(long activityId) {
        RequestParams params = new RequestParams();
        // Gift tiers of one activity in the staff's store.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("activity_id", String.valueOf(activityId));

        return buildSignedUrl("/lottery/GetGiftsOfLottery", params);
    }
    /**
     * 获取活动奖级统计信息
     * @param activityId
     * @param giftId
     */
    public String getLotteryGiftStatistic(long activityId,long giftId) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("activity_id", String.valueOf(activityId));
        // Adds gift_id to narrow the statistics to one tier.
        params.put("gift_id", String.valueOf(giftId));
        return buildSignedUrl("/lottery/GetGiftsAndStatistic", params);
    }
    /**
     * 获取活动领取记录
     * @param activityId
     * @param giftId
     * @param pageNum
     */
    public String getLotteryDrawRecords(long activityId,long giftId,int pageNum) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("activity_id", String.valueOf(activityId));
        params.put("gift_id", String.valueOf(giftId));
        params.put("page_num",String.valueOf(pageNum));
        // Records for one activity and gift, 10 per page.
        params.put("page_size",String.valueOf(10));
        return buildSignedUrl("/lottery/GetDrawRecorderList", params);
    }



    /**
     * 搜索参与领取记录
     * @param activityId
     * @param vipSearch
     */
    public String searchLotteryDrawRecords(long activityId,String vipSearch) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("activity_id", String.valueOf(activityId));
        // Same path as getLotteryDrawRecords, but with no gift_id, an encoded vip_search, and page
        // 1 of size 4.
        params.put("vip_search", MoneyUtil.encode(vipSearch));
        params.put("page_num",String.valueOf(1));
        params.put("page_size",String.valueOf(4));
        return buildSignedUrl("/lottery/GetDrawRecorderList", params);
    }

    /**
     * 获取会员中奖纪录
     * @param activityId
     * @param vipId
     */
    public String getVipLotteryItems(long activityId,long vipId) {
        RequestParams params = new RequestParams();
        // Store-side lookup of one vip's draw results.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("activity_id", String.valueOf(activityId));
        params.put("vip_id",String.valueOf(vipId));

        return buildSignedUrl("/lottery/GetVipDrawLotteryItems", params);
    }
    /**
     * 获取会员中奖纪录
     * @param vipId
     */
    public String getVipLotteryItemsByToken(long vipId) {
        RequestParams params = new RequestParams();
        // Member-side variant: token and vip_id only, with no activity or store.
        params.put("token", AppVarManager.getInstance().getToken());
        params.put("vip_id",String.valueOf(vipId));

        return buildSignedUrl("/lottery/GetVipDrawLotteryItems", params);
    }
    /**
     * 获取会员红包(本门店)
     * @param vipId
     */
    public String getVipRedPacketByStore(long vipId) {
        RequestParams params = new RequestParams();
        // Identical URL to getVipRedPacket.
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("vip_id", String.valueOf(vipId));

        return buildSignedUrl("/RedPacket/GetVipRedPacket", params);
    }
    /**
     * 获取会员红包
     * @param vipId
     * @param beginTime
     * @param endTime
     * @param pageNum
     */
    public String getVipRedPacketItems(long vipId,long beginTime,long endTime,int pageNum) {
        RequestParams params = new RequestParams();
        // Sends no store id, only the vip, a time range and paging.
        params.put("vip_id", String.valueOf(vipId));
        params.put("begin_time", String.valueOf(beginTime));
        params.put("end_time", String.valueOf(endTime));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        return buildSignedUrl("/redpacket/GetRedpacketItemsOfVip", params);
    }
    /**
     * 获取红包/票券领取列表
     * @param status
     * @param ticketId
     * @param vipSearch
     * @param pageNum
     * @param pageSize
     */
    public String getRedPacketRecords(int status,long ticketId,String vipSearch,int pageNum,int pageSize) {
        RequestParams params = new RequestParams();
        // A missing staff gives an empty store_id instead of an exception. Unlike most lists, the
        // page size comes from the caller.
        params.put("store_id",  AppVarManager.getInstance().getStaff() == null? "" : String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("status", String.valueOf(status));
        params.put("ticket_id", String.valueOf(ticketId));
        params.put("vip_search",MoneyUtil.encode(vipSearch));
        params.put("page_num",String.valueOf(pageNum));
        params.put("page_size",String.valueOf(pageSize));
        return buildSignedUrl("/ticket/GetRedpacketRecorderList", params);
    }

    /**
     * 获取抽奖记录
     * @param code
     */
    public String getLotteryDrawByCode(String code) {
        RequestParams params = new RequestParams();
        // Uses the same empty-string fallback for store_id as getRedPacketRecords.
        params.put("store_id",  AppVarManager.getInstance().getStaff() == null? "" : String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("code",code);

        return buildSignedUrl("/lottery/GetDrawRecorderByCode", params);
    }
    /**
     * 扫码加入广告活动
     */
    public String scanToJoin() {
        // Carries only the token.
        RequestParams params = new RequestParams();
        return buildSignedUrl("/store/ScanToJoin", params);
    }
    /**
     * 复制活动
     * @param activityId
     */
    public String copyLottery(String activityId) {
        RequestParams params = new RequestParams();
        // A missing staff sends "0" for both staff_id and store_id rather than throwing.
        params.put("staff_id",  AppVarManager.getInstance().getStaff() == null? "0" : String.valueOf(AppVarManager.getInstance().getStaff().getId()));
        params.put("store_id",  AppVarManager.getInstance().getStaff() == null? "0" : String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("activity_id", activityId);
        return buildSignedUrl("/lottery/CopyLottery", params);
    }
    /**
     * 新增报名活动
     */
    public String addEnrollActivity() {
        // Carries only the token.
        RequestParams params = new RequestParams();
        return buildSignedUrl("/enroll/AddEnrollActivity", params);
    }
    /**
     * 获取报名活动
     * @param activityId
     */
    public String getEnrollActivity(long activityId) {
        RequestParams params = new RequestParams();

        // Falls back to store_id "0" without a staff.
        params.put("store_id",  AppVarManager.getInstance().getStaff() == null? "0" : String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("activity_id",  String.valueOf(activityId));

        return buildSignedUrl("/enroll/GetEnrollActivity", params);
    }
    /**
     * 获取报名人员信息
     * @param activityId
     * @param pageNum
     */
    public String getEnrollItems(long activityId,int pageNum) {
        RequestParams params = new RequestParams();

        // Same "0" fallback, with a page size of 10.
        params.put("store_id",  AppVarManager.getInstance().getStaff() == null? "0" : String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("activity_id",  String.valueOf(activityId));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size",String.valueOf(10));
        return buildSignedUrl("/enroll/GetItems", params);
    }
    /**
     * 添加入驻人信息
     */
    public String addMemberTo() {
        // Carries only the token. getMemberCardTypesUrl returns this same URL.
        RequestParams params = new RequestParams();

        return buildSignedUrl("/ActivityCommon/AddMemberTo", params);
    }
    /**
     * 获取店铺对账种类
     */
    public String getStoreGroups() {
        RequestParams params = new RequestParams();


        // The store-statement builders below share this fallback: store_id "0" when no staff is
        // loaded.
        params.put("store_id",  AppVarManager.getInstance().getStaff() == null? "0" : String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));


        return buildSignedUrl("/storestatement/getgroups", params);
    }

    /**
     * 根据种类获取店铺对账账单
     * @param groupId
     * @param pageNum
     */
    public String getStoresByGroup(long groupId,int pageNum) {
        RequestParams params = new RequestParams();


        params.put("store_id",  AppVarManager.getInstance().getStaff() == null? "0" : String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        // One group's stores, 10 per page.
        params.put("group_id", String.valueOf(groupId));
        params.put("page_num",String.valueOf(pageNum));
        params.put("page_size",String.valueOf(10));
        return buildSignedUrl("/storestatement/GetStoresByGruop", params);
    }

    /**
     * 根据关键字搜索
     * @param groupId
     * @param searchValue
     */
    public String searchStoresByGroup(long groupId,String searchValue) {
        RequestParams params = new RequestParams();


        params.put("store_id",  AppVarManager.getInstance().getStaff() == null? "0" : String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("group_id", String.valueOf(groupId));
        // searchValue is put as received, with no MoneyUtil.encode step, and paging is fixed at
        // page 1, size 4.
        params.put("search_value",searchValue);
        params.put("page_num","1");
        params.put("page_size",String.valueOf(4));
        return buildSignedUrl("/storestatement/GetStoresByGruop", params);
    }

    /**
     * 确认订单
     * @param orderId
     * @param type
     * @param uid
     */
    public String confirmOrderByUid(String orderId,String type,String uid) {
        RequestParams params = new RequestParams();


        // Every value comes from the caller and opertype is fixed at 2. It hits the same path as
        // confirmOrder without reading AppVarManager, apart from the token.
        params.put("order_id",  orderId);
        params.put("type", type);
        params.put("uid",uid);
        params.put("opertype",String.valueOf(2));
        return buildSignedUrl("/order/Confirm", params);
    }
    /**
     * 门店对账
     * @param groupId
     * @param otherStoreId
     * @param pageNum
     */
    public String getGroupStoreAccount(long groupId,long otherStoreId,int pageNum) {
        RequestParams params = new RequestParams();


        params.put("store_id",  AppVarManager.getInstance().getStaff() == null? "0" : String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        // Reconciles the staff's store against other_store_id within one group, 10 per page.
        params.put("other_store_id",  String.valueOf(otherStoreId));
        params.put("group_id",String.valueOf(groupId));
        params.put("page_num",String.valueOf(pageNum));
        params.put("page_size",String.valueOf(10));
        return buildSignedUrl("/storestatement/GetStoreAccount", params);
    }
    /**
     * 获取对方电子明细账
     * @param groupId
     * @param otherStoreId
     */
    public String getStoreGroupGl(long groupId,long otherStoreId) {
        RequestParams params = new RequestParams();


        params.put("store_id",  AppVarManager.getInstance().getStaff() == null? "0" : String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        // Same store pair and group as getGroupStoreAccount, without paging.
        params.put("group_id",  String.valueOf(groupId));
        params.put("other_store_id",String.valueOf(otherStoreId));

        return buildSignedUrl("/storestatement/getstoregl", params);
    }
    /**
     * 新增账务
     */
    public String addVerification() {
        // Bare API URL ending in '?'.
        return buildAppUrl("/storestatement/AddVerification");
    }

    /**
     * 门店推广信息
     */
    public String getTicketPointRedPacket() {
        RequestParams params = new RequestParams();

        // Carries only the token.
        return buildSignedUrl("/ticket/GetTicketPointRedPacket", params);
    }
    /**
     * 门店对账消息
     */
    public String getUnConfirmCount() {
        RequestParams params = new RequestParams();


        // Falls back to store_id "0".
        params.put("store_id",  AppVarManager.getInstance().getStaff() == null? "0" : String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        return buildSignedUrl("/storestatement/GetUnConfirmCount", params);
    }
    /**
     * 处理上传后得文件
     */
    public String processUrlWithParams(String shortUrl,String memberId,String staffId) {
        // Carries only the token.
        RequestParams params = new RequestParams();

        return buildSignedUrl("/store/ProcessUrl", params);
    }

    /**
     * 获取店铺账务
     * @param type
     * @param otherStoreId
     * @param pageNum
     */
    public String getVerificationList(int type,long otherStoreId,int pageNum) {
        RequestParams params = new RequestParams();

        params.put("store_id",  AppVarManager.getInstance().getStaff() == null? "0" : String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        // type is an int and other_store_id a long, both written in decimal.
        params.put("other_store_id",String.valueOf(otherStoreId));
        params.put("type",String.valueOf(type));
        params.put("page_num",String.valueOf(pageNum));
        params.put("page_size",String.valueOf(10));
        return buildSignedUrl("/storestatement/GetVerificationList", params);
    }
    /**
     * 获取套餐计次服务
     *
     * @param vipId
     * @param storeId
     */
    public String getOrderPackagesByToken(long vipId,long storeId) {
        RequestParams params = new RequestParams();
        // Explicit store and vip ids plus the token, on the same path as getOrderPackages.
        params.put("token", AppVarManager.getInstance().getToken());
        params.put("store_id", String.valueOf(storeId));
        params.put("vip_id", String.valueOf(vipId));
        return buildSignedUrl("/order/GetPackages", params);
    }
    /**
     * 获取账务信息
     * @param id
     */
    public String getVerification(String id) {
        RequestParams params = new RequestParams();

        params.put("store_id",  AppVarManager.getInstance().getStaff() == null? "0" : String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        // Uses the "0" store fallback with a caller id.
        params.put("id",id);
        return buildSignedUrl("/storestatement/GetVerification", params);
    }

    /**
     * 获取用户二维码
     */
    public String getMemberQrCode() {
        RequestParams params = new RequestParams();

        // Needs a logged-in member; a null getMember() throws here.
        params.put("member_id",  String.valueOf(AppVarManager.getInstance().getMember().getId()));
        return buildSignedUrl("/member/GetQRCode", params);
    }
    /**
     * 获取店铺二维码
     */
    public String getStoreQrCode() {
        RequestParams params = new RequestParams();

        // Falls back to store_id "0".
        params.put("store_id",  AppVarManager.getInstance().getStaff() == null? "0" : String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        return buildSignedUrl("/store/GetQRCode", params);
    }
    /**
     * 获取账单二维码
     * @param orderId
     */
    public String getOrderQrCode(String orderId) {
        RequestParams params = new RequestParams();

        // Only order_id and the token are sent.
        params.put("order_id",  orderId);
        return buildSignedUrl("/order/GetQrCode", params);
    }
    /**
     * 获取活动口令
     * @param activityId
     */
    public String getBdVipCommand(String activityId) {
        RequestParams params = new RequestParams();

        // getCommondSmsUrl returns this URL.
        params.put("activity_id",  activityId);
        return buildSignedUrl("/ActivityCommon/GetBDvipCommond", params);
    }
    /**
     * 获取代理平台结果
     */
    public String getAgentPayResult() {
        RequestParams params = new RequestParams();

        // Carries only the token.
        return buildSignedUrl("/agent/GetPayResult", params);
    }
    /**
     * 获取委托人信息
     * @param storeId
     */
    public String getEntrustMans(long storeId) {
        RequestParams params = new RequestParams();

        // Needs both a token and a logged-in member for member_id.
        params.put("token",  AppVarManager.getInstance().getToken());
        params.put("store_id",  String.valueOf(storeId));

        params.put("member_id",String.valueOf(AppVarManager.getInstance().getMember().getId()));

        return buildSignedUrl("/entrust/GetEntrustMans", params);
    }
    /**
     * 获取活动短信内容
     */
    public String getActivitySms() {
        // Bare API URL ending in '?'.
        return buildAppUrl("/ActivityCommon/GetActivitySMS");
    }
    /**
     * 预支付
     */
    public String prePay() {
        // Bare API URL ending in '?'.
        return buildAppUrl("/onlinepay/PrePay");
    }

    /**
     * 条码支付
     */
    public String barcodePay() {
        // Bare API URL ending in '?'.
        return buildAppUrl("/OnlinePay/BarcodePay");
    }
    /**
     * 条码支付
     */
    public String barcodeScanPay() {
        RequestParams params = new RequestParams();

        // Pay-centre host, no token.
        return buildAltUrl("/api/BDPayCenter/BarcodeScanPay", params);
    }
    /**
     * 条码支付状态
     */
    public String getPayStatus() {
        RequestParams params = new RequestParams();

        // Pay-centre host, no token.
        return buildAltUrl("/api/BDPayCenter/GetPayStatus", params);
    }
    /**
     * 同步支付结果
     */
    public String syncPayResult() {
        // Bare API URL ending in '?'.
        return buildAppUrl("/OnlinePay/SyncPayResult");
    }
    /**
     * 同步微信支付结果
     */
    public String syncWeiXinPayResult() {
        // Bare API URL on the OnlinePay path.
        return buildAppUrl("/OnlinePay/WeiXinSyncPayResult");
    }


    /**
     * 会员端增加充值
     */
    public String memberAddRecharge() {
        // memberAddRechargeV2 returns the identical string.
        return buildAppUrl("/Recharge/MemberAddRecharge");
    }
    /**
     * 新增账单
     */
    public String addOrderOnline() {
        // Same string as addOrder.
        return buildAppUrl("/order/addorder");
    }

    /**
     * 获取代理平台支付参数
     */
    public String getAgentPayParam() {
        RequestParams params = new RequestParams();

        // Carries only the token.
        return buildSignedUrl("/agent/GetPayParam", params);
    }
    /**
     * 获取会员账单记录
     *
     * @param vipId
     * @param beginTime
     * @param endTime
     * @param pageNum
     * @param type
     */
    public String getVipCaRecordsByToken(long vipId,long beginTime,long endTime,int pageNum,String type) {
        RequestParams params = new RequestParams();
        // Member-side form of getVipCaRecords: the token instead of the staff's store.
        params.put("token", AppVarManager.getInstance().getToken());
        params.put("vip_id", String.valueOf(vipId));
        params.put("type",type);
        params.put("begin_time", String.valueOf(beginTime));
        params.put("end_time", String.valueOf(endTime));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));

        return buildSignedUrl("/query/getvipca", params);
    }
    /**
     * 提交代理订单
     */
    public String commitAgentOrder() {
        RequestParams params = new RequestParams();

        // Carries only the token.
        return buildSignedUrl("/agent/CommitOrder", params);
    }

    /**
     * 校验账单状态
     * @param type
     * @param billId
     */
    public String checkStatus(String type,String billId) {
        RequestParams params = new RequestParams();
        // type and bill_id are both caller Strings.
        params.put("type",type);
        params.put("bill_id",billId);
        return buildSignedUrl("/Store/CheckStatus", params);
    }
    /**
     * 检查支付宝支付状态
     * @param orderId
     */
    public String checkAliStatus(String orderId) {
        RequestParams params = new RequestParams();
        // Needs a logged-in staff for store_id.
        params.put("store_id",  String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        params.put("order_id",orderId);
        return buildSignedUrl("/onlinepay/CheckAliStatus", params);
    }


    /**
     * 获取关联门店信息
     */
    public String getStoreParam() {
        RequestParams params = new RequestParams();
        // Carries only the token.
        return buildSignedUrl("/agent/StoreParam", params);
    }
    /**
     * 获取手机验证码
     * @param phone
     */
    public String sendAgentCode(String phone) {
        RequestParams params = new RequestParams();
        // phone is put unchanged.
        params.put("phone",  phone);
        return buildSignedUrl("/agent/Code", params);
    }
    /**
     * 获取快递费
     */
    public String getFreight() {
        RequestParams params = new RequestParams();
        // Carries only the token.
        return buildSignedUrl("/agent/Freight", params);
    }
    /**
     * 获取账单/预约可用优惠券
     * @param storeId
     * @param vip_id
     * @param order_id
     */
    public String getOrderCanUseTicketsByVip(String storeId, String vip_id,String order_id) {
        RequestParams params = new RequestParams();
        // All three ids are caller Strings. getRechargesUrl returns this URL.
        params.put("vip_id",  vip_id);
        params.put("store_id",storeId);
        params.put("order_id",order_id);
        return buildSignedUrl("/ticket/GetOrderCanUseTickets", params);
    }
    /**
     * 订单取消
     */
    public String cancelPrePay() {
        RequestParams params = new RequestParams();

        // Carries only the token.
        return buildSignedUrl("/onlinepay/CancelPrePay", params);
    }
    /**
     * 获取会员模糊信息
     * @param name
     */
    public String getVipDimInfo(String name) {
        RequestParams params = new RequestParams();

        // Needs a logged-in member for member_id.
        params.put("member_id",  String.valueOf(AppVarManager.getInstance().getMember().getId()));
        try {
            // URLEncoder produces form encoding, which turns spaces into '+'; the replace turns
            // each '+' into %20, so "a b" is sent as "a%20b". A literal '+' in the name is already
            // encoded as %2B, so it is not affected.
            params.put("member_name", URLEncoder.encode(name,"UTF-8").replace("+", "%20"));
        } catch (UnsupportedEncodingException e) {
            // On this exception, member_name is not put at all and the URL is built without it.
            e.printStackTrace();
        }

        return buildSignedUrl("/member/GetVipDimInfo", params);
    }
    /**
     * 创建会员
     * @param member_id
     * @param member_name
     * @param phone
     */
    public String createVip(String member_id,String member_name,String phone) {
        RequestParams params = new RequestParams();

        params.put("store_id",  String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        // The member_id argument is sent under vip_id. member_name goes in unencoded.
        params.put("vip_id",  member_id);
        params.put("phone",phone);
        params.put("member_name",member_name);
        return buildSignedUrl("/recharge/CreateVip", params);
    }
    /**
     * 获取会员红包
     * @param storeId
     * @param vipId
     */
    public String getRedPacketByToken(long storeId,long vipId) {
        RequestParams params = new RequestParams();
        // Explicit store and vip ids with the token, on the same path as getVipRedPacket.
        params.put("token", AppVarManager.getInstance().getToken());
        params.put("store_id", String.valueOf(storeId));
        params.put("vip_id", String.valueOf(vipId));

        return buildSignedUrl("/RedPacket/GetVipRedPacket", params);
    }
    /**
     * 查询会员积分
     */
    public String getVipPointBalance() {
        // Same URL as getVipPoint.
        RequestParams params = new RequestParams();
        return buildSignedUrl("/store/GetVipPoint", params);
    }
    /**
     * 发起支付
     */
    public String appBdPay() {
        RequestParams params = new RequestParams();
        // An empty store_id is sent when no staff is loaded. getPayUrl returns this URL.
        params.put("store_id", AppVarManager.getInstance().getStaff() == null ? "" : String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
        return buildSignedUrl("/order/AppBDPay", params);
    }
    /**
     * 获取套餐计次服务
     * @param storeId
     * @param vipId
     * @param orderId
     */
    public String getOrderPackagesByStore(String storeId,String vipId,String orderId) {
        RequestParams params = new RequestParams();
        // All values are caller Strings and no staff is read.
        params.put("store_id",storeId);
        params.put("vip_id",  vipId);
        params.put("order_id",orderId);
        return buildSignedUrl("/order/GetPackages", params);
    }
    /**
     * 获取分组
     */
    public String getAllGroups() {
        RequestParams params = new RequestParams();
        // Carries only the token.
        return buildSignedUrl("/group/getgroupall", params);
    }
    /**
     * 分享优惠券
     */
    public String shareTicket() {
        // Bare API URL ending in '?'.
        return buildAppUrl("/ticket/ShareTicket");
    }
    /**
     * 获取用户会员
     * @param memberId
     * @param pageNum
     */
    public String getMemberVips(long memberId,int pageNum) {
        RequestParams params = new RequestParams();
        params.put("token", AppVarManager.getInstance().getToken());
        params.put("member_id", String.valueOf(memberId));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        // Location comes from AppVarManager through String.valueOf, so the text is whatever that
        // type renders.
        params.put("location_lat", String.valueOf(AppVarManager.getInstance().getLatitude()));
        params.put("location_lng", String.valueOf(AppVarManager.getInstance().getLongitude()));

        return buildSignedUrl("/member/GetVips", params);
    }
    /**
     * 增加充值
     */
    public String memberAddRechargeV2() {
        // Same string as memberAddRecharge.
        return buildAppUrl("/Recharge/MemberAddRecharge");
    }


    /**
     * 获取充值套餐总包含计次服务
     *
     * @param storeId
     * @param cardTypeId
     */
    public String getRechargePackagesByStore(String storeId,String cardTypeId) {
        RequestParams params = new RequestParams();
        // String form of getRechargePackages, needing no staff.
        params.put("store_id", storeId);
        params.put("cardtype_id", cardTypeId);

        return buildSignedUrl("/recharge/GetPacakges", params);
    }
    /**
     * 获取会员信息
     * @param vipId
     */
    public String getVipInfo(long vipId) {
        RequestParams params = new RequestParams();
        // Token and vip_id only.
        params.put("token", AppVarManager.getInstance().getToken());
        params.put("vip_id", String.valueOf(vipId));
        return buildSignedUrl("/member/getvipinfo", params);
    }
    /**
     * 获取门店待提货信息
     * @param storeId
     * @param vipId
     */
    public String getPickUpTickets(long storeId,long vipId) {
        RequestParams params = new RequestParams();
        // Explicit store and vip ids with the token.
        params.put("token", AppVarManager.getInstance().getToken());
        params.put("store_id", String.valueOf(storeId));
        params.put("vip_id", String.valueOf(vipId));
        return buildSignedUrl("/ticket/GetPickUpTickets", params);
    }
    /**
     * 提货
     */
    public String pickupTicket() {
        RequestParams params = new RequestParams();
        // Only the token, put here and again by buildSignedUrl.
        params.put("token", AppVarManager.getInstance().getToken());
        return buildSignedUrl("/ticket/PickupTicket", params);
    }
    /**
     * 创建当前顾客的专场码
     */
    public String buildTradeCode() {
        RequestParams params = new RequestParams();
        // Carries only the token.
        return buildSignedUrl("/member/BuildTradeCode", params);
    }
    /**
     * 设置消息接收
     */
    public String setReceiveMessage() {
        RequestParams params = new RequestParams();
        // Only the token; the on/off choice is not part of this URL.
        params.put("token", AppVarManager.getInstance().getToken());
        return buildSignedUrl("/member/SetIsReciveMsg", params);
    }

    /**
     * 申请委托
     * @param storeId
     * @param vipId
     * @param staffId
     */
    public String applyEntrust(long storeId,long vipId,long staffId) {
        RequestParams params = new RequestParams();
        // Needs a logged-in member in addition to the caller's ids.
        params.put("token", AppVarManager.getInstance().getToken());
        params.put("store_id", String.valueOf(storeId));
        params.put("vip_id",String.valueOf(vipId));
        params.put("staff_id",String.valueOf(staffId));
        params.put("member_id",String.valueOf(AppVarManager.getInstance().getMember().getId()));
        return buildSignedUrl("/entrust/ApplyEntrust", params);
    }
    /**
     * 获取订单签名信息
     */
    public String getSignOrderInfo(String storeId,String orderId,String pay_money,String total_money) {
        RequestParams params = new RequestParams();
        params.put("store_id", storeId);
        params.put("order_id", orderId);
        // type is fixed at "002"; getSignOrderInfoWithType lets the caller choose it.
        params.put("type","002");
        params.put("pay_money", pay_money);
        params.put("total_money", total_money);
        return buildSignedUrl("/onlinepay/GetSignOrderInfo", params);
    }
    /**
     * 获取订单签名信息
     */
    public String getSignOrderInfoWithType(String storeId,String orderId,String pay_money,String total_money,String type) {
        RequestParams params = new RequestParams();
        params.put("store_id", storeId);
        params.put("order_id", orderId);
        // Identical to getSignOrderInfo apart from the caller-chosen type.
        params.put("type",type);
        params.put("pay_money", pay_money);
        params.put("total_money", total_money);
        return buildSignedUrl("/onlinepay/GetSignOrderInfo", params);
    }

    /**
     * 同步微信支付结果
     */
    public String syncWeiXinPayResultV2() {
        // Bare URL on the lowercase onlinepay path.
        return buildAppUrl("/onlinepay/WeiXinSyncPayResult");
    }
    /**
     * 获取账单
     *
     * @param storeId
     * @param vipId
     * @param pageNum
     * @param type
     */
    public String getMemberOrders(long storeId,long vipId,int pageNum,int type) {
        RequestParams params = new RequestParams();
        // Member-side order list, with hasitems "1" and a page size of 10.
        params.put("token", AppVarManager.getInstance().getToken());
        params.put("store_id", String.valueOf(storeId));
        params.put("vip_id", String.valueOf(vipId));
        params.put("page_num", String.valueOf(pageNum));
        params.put("type", String.valueOf(type));
        params.put("page_size", String.valueOf(10));
        params.put("hasitems", "1");
        return buildSignedUrl("/order/GetOrders", params);
    }
    /**
     * 获取积分商品
     *
     * @param storeId
     * @param type
     * @param pageNum
     */
    public String getMemberIntProducts(long storeId,int type,int pageNum) {
        RequestParams params = new RequestParams();
        params.put("token", AppVarManager.getInstance().getToken());
        // Token-scoped list; type is an int in decimal.
        params.put("store_id", String.valueOf(storeId));

        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        params.put("type", String.valueOf(type));

        return buildSignedUrl("/goods/GetIntProducts", params);
    }
    /**
     * 删除会员优惠券
     *
     * @param storeId
     * @param vipId
     * @param ticketId
     */
    public String deleteMemberTicket(long storeId,long vipId,long ticketId) {
        RequestParams params = new RequestParams();
        // Same path as deleteTicket, with explicit ids and the token.
        params.put("token", AppVarManager.getInstance().getToken());
        params.put("store_id", String.valueOf(storeId));
        params.put("vip_id", String.valueOf(vipId));
        params.put("ticket_id", String.valueOf(ticketId));


        return buildSignedUrl("/ticket/delete", params);
    }
    /**
     * 拼接请求地址
     *
     * @param url
     * @param params
     */
    private String buildSignedUrl(String url, RequestParams params) {
        // The token is put on every call, including when the caller already put one, and the value
        // is read from AppVarManager at this moment.
        params.put("token", AppVarManager.getInstance().getToken());
        // Both branches return the same string. The only difference is that, with debug logging
        // on, the endpoint is logged.
        if (DebugLogger.isEnabled()) {
            // buildAppUrl already ends in '?', so the parameters follow it directly: apiUrl + path
            // + "?" + params.
            String urlStr = buildAppUrl(url)+ params.toString();
            // 只记录接口地址，不写入带令牌的参数
            DebugLogger.log("",buildAppUrl(url));

            // Returns the same string the else branch would build; the logged text omits the
            // token-bearing query.
            return urlStr;
        } else
            return buildAppUrl(url)+ params.toString();
    }
    private String buildBaseUrl(String url, RequestParams params){
        // Service host, path, '?', and the serialized parameters, with no token added. A
        // RequestParams second argument selects this overload over the public buildBaseUrl(String,
        // String).
        return AppConstants.getServiceUrl()+url+"?"+params.toString();
    }

    private String buildAltUrl(String url, RequestParams params){
        // Pay-centre host variant, again without a token.
        return AppConstants.getPayCenterUrl()+url+"?"+params.toString();
    }

    private String buildCanyinUrl(String url, RequestParams params){
        String urlStr = "";
        // Either branch takes the configured API URL, so the result is always apiUrl + url + "?" +
        // params, with no token added.
        if (AppConstants.getInstance().getApiUrl().equals("http://test-api.example/api") || AppConstants.getInstance().getApiUrl().equals("https://test-api2.example/api")) {
            urlStr = AppConstants.getInstance().getApiUrl();
        } else {
            urlStr = AppConstants.getInstance().getApiUrl();
        }
        return urlStr+url+"?"+params.toString();
    }

    private String buildHostUrl(String url, RequestParams params){
        // Inventory host from AppConstants.inventoryUrl, then path, '?' and params, without a
        // token.
        return buildStaticUrl(url)+ params.toString();
    }

    private String buildApiUrl(String url){
        // API URL plus path, with neither '?' nor parameters.
        return AppConstants.getInstance().getApiUrl() + url;
    }
    /**
     * 切换卡种
     */
    public String switchConfirm() {
        RequestParams params = new RequestParams();
        // Carries only the token.
        return buildSignedUrl("/member/SwitchConfirm", params);
    }
    /**
     * 获取活动明细
     *
     * @param activityId
     */
    public String getMemberActivity(String activityId) {
        RequestParams params = new RequestParams();
        params.put("activity_id", activityId);
        // Needs a logged-in member.
        params.put("member_id", String.valueOf(AppVarManager.getInstance().getMember().getId()));

        return buildSignedUrl("/ActivityCommon/MemberGetActivity", params);
    }
    /**
     * 获取活动明细
     *
     * @param activityId
     */
    public String getMemberActivityByToken(String activityId) {
        RequestParams params = new RequestParams();
        // Same path as getMemberActivity, adding the token explicitly.
        params.put("token", AppVarManager.getInstance().getToken());
        params.put("member_id", String.valueOf(AppVarManager.getInstance().getMember().getId()));
        params.put("activity_id", activityId);

        return buildSignedUrl("/ActivityCommon/MemberGetActivity", params);
    }
    /**
     * 获取关联门店信息
     *
     * @param memberId
     * @param pageNum
     */
    public String getStorePars(long memberId,int pageNum) {
        RequestParams params = new RequestParams();
        // Token, member id and paging only.
        params.put("token", AppVarManager.getInstance().getToken());
        params.put("member_id", String.valueOf(memberId));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));

        return buildSignedUrl("/member/GetStorePars", params);
    }
    /**
     * 取消委托
     * @param storeId
     * @param vipId
     * @param isApply
     */
    public String cancelEntrust(long storeId,long vipId,int isApply) {
        RequestParams params = new RequestParams();
        params.put("token", AppVarManager.getInstance().getToken());
        params.put("store_id", String.valueOf(storeId));
        params.put("vip_id", String.valueOf(vipId));
        // isApply is an int in decimal, and member_id comes from the session member.
        params.put("is_apply",String.valueOf(isApply));
        params.put("member_id",String.valueOf(AppVarManager.getInstance().getMember().getId()));
        return buildSignedUrl("/entrust/CancelEntrust", params);
    }

    /**
     * 获取会员红包
     * @param storeId
     * @param vipId
     */
    public String getVipRedPacketByStoreId(String storeId,String vipId) {
        RequestParams params = new RequestParams();

        // Both ids are caller Strings and no staff is read.
        params.put("vip_id", vipId);
        params.put("store_id", storeId);

        return buildSignedUrl("/RedPacket/GetVipRedPacket", params);
    }
    /**
     * 获取微信参数（签名信息）
     */
    public String getWeiXinSignInfo(String store_id, String order_id, String payMoney, String total_money) {
        // Fixes type at "002" by forwarding to the typed variant.
        return getWeiXinSignInfoWithType(store_id, order_id, payMoney, total_money, "002");
    }
    /**
     * 获取微信参数（签名信息）
     */
    public String getWeiXinSignInfoWithType(String store_id, String order_id, String payMoney, String total_money, String type) {
        RequestParams params = new RequestParams();
        params.put("store_id", store_id);
        params.put("order_id", order_id);
        // type comes from the caller; the remaining keys match getSignOrderInfoWithType.
        params.put("type",type);
        params.put("pay_money", payMoney);
        params.put("total_money", total_money);
        return buildSignedUrl("/onlinepay/GetWeiXinSignInfo", params);
    }
    /**
     * 获取活动
     * @param storeId
     * @param vipId
     * @param status
     * @param type
     * @param pageNum
     */
    public String getActivityCommonListByToken(long storeId,long vipId,long status,String type,int pageNum)
    {
        RequestParams params = new RequestParams();
        params.put("token", AppVarManager.getInstance().getToken());
        // Member-side activity list with explicit store and vip ids.
        params.put("store_id", String.valueOf(storeId));
        params.put("vip_id", String.valueOf(vipId));
        params.put("activity_type", type);
        params.put("activity_status", String.valueOf(status));
        params.put("page_num",String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        return buildSignedUrl("/ActivityCommon/GetActivityCommonList", params);
    }

    /**
     * 获取照片列表
     * @param vipId
     * @param storeId
     * @param pageNum
     * @param type
     */
    public String getTradePhotosByToken(long vipId,long storeId,int pageNum,int type) {
        RequestParams params = new RequestParams();
        params.put("token", AppVarManager.getInstance().getToken());
        // Token-scoped form of getTradePhotos with caller ids.
        params.put("vip_id", String.valueOf(vipId));
        params.put("store_id", String.valueOf(storeId));

        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        params.put("type", String.valueOf(type));

        return buildSignedUrl("/tradephoto/GetTradePhotos", params);
    }
    /**
     * 获取充值列表
     *
     * @param storeId
     * @param vipId
     * @param pageNum
     * @param type
     */
    public String getRechargesByToken(long storeId,long vipId, int pageNum, int type) {
        RequestParams params = new RequestParams();
        params.put("token", AppVarManager.getInstance().getToken());
        // Token-scoped form of getRecharges, with hasitems "1".
        params.put("store_id", String.valueOf(storeId));
        params.put("vip_id", String.valueOf(vipId));

        params.put("page_num", String.valueOf(pageNum));
        params.put("type", String.valueOf(type));
        params.put("page_size", String.valueOf(10));
        params.put("hasitems", "1");
        return buildSignedUrl("/recharge/GetRecharges", params);
    }
    /**
     * 会员端获取会员消息
     * @param pageNum
     * @param type
     */
    public String getDiscountMessages(int pageNum, String type) {
        RequestParams params = new RequestParams();
        // Needs both a token and a logged-in member.
        params.put("token", AppVarManager.getInstance().getToken());

        params.put("page_num", String.valueOf(pageNum));
        params.put("type", String.valueOf(type));
        params.put("page_size", String.valueOf(10));
        params.put("member_id", String.valueOf(AppVarManager.getInstance().getMember().getId()));

        return buildSignedUrl("/member/GetMsgListForDiscount", params);
    }
    private String buildAppUrl(String url){
        // Every signed URL starts here: the configured API URL, the path, and a trailing '?'.
        // Builders that return this directly leave the query empty.
        return AppConstants.getInstance().getApiUrl() + url + "?";
    }

    private String buildStaticUrl(String url){
        // Inventory host prefix with a trailing '?', used only by buildHostUrl.
        return AppConstants.inventoryUrl+url+"?";
    }

    /**
     * 登录验证-合并账号
     *
     * @param account
     * @param pwd
     * @param deviceToken
     * @param verifyCode
     */
    public String verifyLoginMergeV2(String account, String pwd,String deviceToken, String verifyCode) {
        RequestParams params = new RequestParams();
        params.put("account", account);
        params.put("pwd", pwd);
        params.put("deviceToken", deviceToken);

        // Same "0" rule for an empty verification code as verifyLogin.
        params.put("VerifyCode", StringUtils.isEmpty(verifyCode) ? "0" : verifyCode);
        return buildSignedUrl("/member/LoginVerifyMergeV2", params);
    }
    /**
     * 设置会员显示或隐藏
     *
     * @param storeId
     * @param vipId
     * @param isShow
     */
    public String hideOrShowVip(long storeId,long vipId,int isShow) {
        RequestParams params = new RequestParams();
        params.put("token", AppVarManager.getInstance().getToken());
        params.put("store_id", String.valueOf(storeId));
        params.put("vip_id", String.valueOf(vipId));
        // isShow is an int in decimal.
        params.put("is_show", String.valueOf(isShow));
        return buildSignedUrl("/member/HideOrShow", params);
    }
    /**
     * 获取会员优惠券
     *
     * @param storeId
     * @param vipId
     * @param type
     * @param pageNum
     */
    public String getVipTicketsByToken(long storeId,long vipId, int type, int pageNum) {
        RequestParams params = new RequestParams();
        params.put("token", AppVarManager.getInstance().getToken());
        params.put("store_id", String.valueOf(storeId));
        params.put("vip_id", String.valueOf(vipId));
        params.put("type", String.valueOf(type));
        params.put("page_num", String.valueOf(pageNum));
        // Token-scoped form of getVipTickets.
        params.put("page_size", String.valueOf(10));

        return buildSignedUrl("/ticket/GetVipTickets", params);
    }
    /**
     * 获取商品类别(会员端)
     *
     * @param storeid
     */
    public String getGoodsClassListByVip(String storeid) {
        RequestParams params = new RequestParams();
        // Store id comes from the caller, on the member-side class path.
        params.put("store_id", storeid);
        return buildSignedUrl("/goods/GetClassListByVIp", params);
    }
    /**
     * 设置令牌
     *
     * @param storeId
     */
    public String setToken(long storeId) {
        RequestParams params = new RequestParams();
        // store_id comes from the caller, while buildSignedUrl supplies the current token.
        params.put("store_id", String.valueOf(storeId));
        return buildSignedUrl("/member/SetToken", params);
    }
    /**
     * 获取广告
     *
     * @param type
     */
    public String getAdvs(int type) {
        RequestParams params = new RequestParams();
        // type is an int in decimal.
        params.put("token", AppVarManager.getInstance().getToken());
        params.put("type", String.valueOf(type));
        return buildSignedUrl("/member/GetAdvs", params);
    }
    /**
     * 设置是否需要支付密码
     */
    public String switchPayPassword() {
        RequestParams params = new RequestParams();

        // Carries only the token.
        return buildSignedUrl("/member/SwitchPayPwd", params);
    }

    /**
     * 设置生日
     */
    public String setBirthday() {
        RequestParams params = new RequestParams();
        // Only the token; the date is not part of this URL.
        params.put("token", AppVarManager.getInstance().getToken());
        return buildSignedUrl("/member/SetBirthDay", params);
    }
    /**
     * 获取分页商品列表根据类别分页
     *
     * @param storeId
     * @param pageNum
     * @param pageSize
     * @param classId
     */
    public String getGoodsByPage(String storeId, String pageNum, String pageSize, String classId) {
        RequestParams params = new RequestParams();
        // Identical URL to getGoodsByClass for the same arguments.
        params.put("store_id", storeId);
        params.put("page_num", pageNum);
        params.put("page_size", pageSize);
        params.put("class_id", classId);
        return buildSignedUrl("/goods/GetGoods", params);
    }
    /**
     * 获取套餐详情
     *
     * @param storeId 门店ID
     * @param goodId  商品ID
     */
    public String getPackageByStore(String storeId, String goodId) {
        RequestParams params = new RequestParams();
        params.put("store_id", storeId);
        // goodId is a String, so String.valueOf only turns null into "null".
        params.put("package_id", String.valueOf(goodId));
        return buildSignedUrl("/goods/GetPackage", params);
    }
    /**
     * 搜索商品
     *
     * @param storeid
     * @param name
     */
    public String searchGoodsByStore(String storeid, String name) {
        RequestParams params = new RequestParams();
        params.put("store_id", storeid);
        params.put("page_num", String.valueOf(1));
        params.put("page_size", String.valueOf(4));
        // Encoded name, page 1, size 4, with the caller's store id instead of the staff's.
        params.put("goods_name",MoneyUtil.encode(name));
        return buildSignedUrl("/goods/GetGoods", params);
    }

    /**
     * 构建支付结果页地址
     */
    public String buildBdResultUrl(String storeId, String status, String bill_id, String bdmoney, String realMoney,String vip_id,String phone) {
        RequestParams params = new RequestParams();

        params.put("store_id",  storeId);
        params.put("status",status);
        params.put("bill_id",bill_id);
        params.put("bdmoney",bdmoney);
        params.put("realMoney",realMoney);
        params.put("vip_id",vip_id);
        params.put("phone",phone);
        // Both branches assign the same value to the shared static baseUrl, so the returned URL
        // always starts with AppConstants.getBaseUrl() plus '/'. Writing the static means any
        // concurrent reader of baseUrl sees the refreshed value.
        if (AppConstants.getInstance().getApiUrl().equals("http://test-api.example/api") || AppConstants.getInstance().getApiUrl().equals("https://test-api2.example/api")) {
            baseUrl = AppConstants.getBaseUrl() + "/";
        } else {
            baseUrl = AppConstants.getBaseUrl() + "/";
        }
        // The result page path is joined to the base URL, with no token.
        return baseUrl+"Mobile/Mobile/BDResult?"+ params.toString();
    }
    /**
     * 更新满减活动订单
     *
     * @param discountId
     * @param orderMoney
     */
    public String updateDiscountOrder(String discountId, String orderMoney) {
        RequestParams params = new RequestParams();
        params.put("discount_id", discountId);
        // orderCount is always 1; ordermoney is a caller String.
        params.put("orderCount", String.valueOf(1));
        params.put("ordermoney", orderMoney);
        return buildSignedUrl("/Discount/UpdateDiscountAllOrder", params);
    }
    /**
     * 设置已读消息
     *
     * @param id
     * @param memberId
     * @param billId
     * @param type
     */
    public String setReadFlag(long id, long memberId, String billId, String type) {
        RequestParams params = new RequestParams();
        params.put("token", AppVarManager.getInstance().getToken());
        params.put("id", String.valueOf(id));
        params.put("member_id", String.valueOf(memberId));
        // billId goes under billid, with no underscore.
        params.put("billid", billId);
        params.put("type", type);
        return buildSignedUrl("/member/SetReadFlag", params);
    }
    /**
     * 分享活动
     */
    public String shareActivity() {
        // Bare API URL ending in '?'.
        return buildAppUrl("/ActivityCommon/ShareActivity");
    }
    /**
     * 获取满减订单是否过期领券
     */
    public String getOrderByEncryptId() {
        RequestParams params = new RequestParams();
        // Carries only the token. getOrderVipUrl returns this URL.
        return buildSignedUrl("/order/GetOrderByEncryptID", params);
    }
    /**
     * 获取满减订单是否过期领券
     */
    public String getOrderByEncryptIdDiscount() {
        RequestParams params = new RequestParams();
        // Carries only the token. getDiscountOrderVipUrl returns this URL.
        return buildSignedUrl("/order/GetOrderByEncryptID_Discount", params);
    }
    /**
     * 获取物流模板列表
     *
     * @param storeId
     */
    public String getLogisticsTemplates(String storeId) {
        RequestParams params = new RequestParams();
        // Store id comes from the caller.
        params.put("token", AppVarManager.getInstance().getToken());
        params.put("store_id", storeId);
        return buildSignedUrl("/SmallProgram/GetLogicticsTplList", params);
    }
    /**
     * 保存物流模板
     */
    public String saveLogisticsTemplate() {
        RequestParams params = new RequestParams();
        // Carries only the token.
        return buildSignedUrl("/SmallProgram/SaveLogicticsTpl", params);
    }

    /**
     * 获取店铺或会员信息
     */
    public String getStoreOrVip() {
        RequestParams params = new RequestParams();
        // Carries only the token.
        return buildSignedUrl("/Store/GetStoreOrVip", params);
    }
    /**
     * 邀请好友
     */
    public String inviteFriend() {
        RequestParams params = new RequestParams();
        // The friend and achievement builders from here on send only the token; every other value
        // is added outside this URL.
        return buildSignedUrl("/Friends/Invite", params);
    }
    /**
     * 获取体验次数
     */
    public String getFriendTryQty() {
        RequestParams params = new RequestParams();
        // Carries only the token.
        return buildSignedUrl("/Friends/GetFriendTryQty", params);
    }
    /**
     * 隐藏好友入口
     */
    public String hideFriend() {
        RequestParams params = new RequestParams();
        // Carries only the token.
        return buildSignedUrl("/Friends/NotShowFriend", params);
    }
    /**
     * 获取优惠券海报
     */
    public String getFriendTicketView() {
        RequestParams params = new RequestParams();
        // Carries only the token.
        return buildSignedUrl("/FriendAchievement/GetTicketView", params);
    }
    /**
     * 申请开票
     */
    public String invoiceApplication() {
        RequestParams params = new RequestParams();
        // Carries only the token.
        return buildSignedUrl("/Store/InvoiceApplication", params);
    }
    /**
     * 获取VIP邀请信息
     */
    public String getVipInviteMessage() {
        RequestParams params = new RequestParams();
        // Carries only the token.
        return buildSignedUrl("/Friends/VipInviteMessage", params);
    }
    /**
     * 获取PK券海报
     */
    public String getPkTicketView() {
        RequestParams params = new RequestParams();
        // Carries only the token.
        return buildSignedUrl("/FriendAchievement/GetPkTicketView", params);
    }
    /**
     * 同意好友邀请
     */
    public String agreeFriend() {
        RequestParams params = new RequestParams();
        // Carries only the token.
        return buildSignedUrl("/Friends/Agree", params);
    }
    /**
     * 拒绝好友邀请
     */
    public String refuseFriend() {
        RequestParams params = new RequestParams();
        // Carries only the token.
        return buildSignedUrl("/Friends/Refuse", params);
    }
    /**
     * 阅读好友消息
     */
    public String readFriendMessage() {
        RequestParams params = new RequestParams();
        // Carries only the token.
        return buildSignedUrl("/Friends/ReadMessage", params);
    }
    /**
     * 获取好友奖励
     */
    public String getFriendMoney() {
        RequestParams params = new RequestParams();
        // getFriendMoneyV2 builds the identical URL.
        return buildSignedUrl("/Friends/GetFriendMoney", params);
    }
    /**
     * 忽略好友消息
     */
    public String ignoreFriendMessage() {
        RequestParams params = new RequestParams();
        // Carries only the token.
        return buildSignedUrl("/Friends/IgnoreMessage", params);
    }
    /**
     * 判断门店
     */
    public String getJudgmentCount() {
        RequestParams params = new RequestParams();
        // Carries only the token.
        return buildSignedUrl("/Ticket/JudgmentCount", params);
    }
    /**
     * 取消好友关系
     */
    public String removeFriend() {
        RequestParams params = new RequestParams();
        // Carries only the token.
        return buildSignedUrl("/Friends/Remove", params);
    }
    /**
     * 邀请门店
     */
    public String pleaseStore() {
        RequestParams params = new RequestParams();
        // Carries only the token.
        return buildSignedUrl("/Agent/PleaseStore", params);
    }
    /**
     * 获取实物奖励
     */
    public String getFriendsGoods() {
        RequestParams params = new RequestParams();
        // Carries only the token.
        return buildSignedUrl("/Friends/GetFriendsGoods", params);
    }
    /**
     * 获取好友消息
     */
    public String getFriendMessages() {
        RequestParams params = new RequestParams();
        // getFriendMessagesList builds the identical URL.
        return buildSignedUrl("/Friends/GetMessages", params);
    }
    /**
     * 获取我的好友
     */
    public String getMyFriends() {
        RequestParams params = new RequestParams();
        // Carries only the token.
        return buildSignedUrl("/Friends/MyFriends", params);
    }
    /**
     * 获取好友列表
     */
    public String getMyFriendsList() {
        RequestParams params = new RequestParams();
        // Carries only the token.
        return buildSignedUrl("/Friends/GetMyFriends", params);
    }
    /**
     * 获取好友信息
     */
    public String getFriend() {
        RequestParams params = new RequestParams();
        // Carries only the token.
        return buildSignedUrl("/Friends/GetFriend", params);
    }
    /**
     * 获取邀请首页
     */
    public String getAchievementHomeView() {
        RequestParams params = new RequestParams();
        // Carries only the token.
        return buildSignedUrl("/FriendAchievement/GetHomeView", params);
    }
    /**
     * 获取PKVIP列表
     */
    public String getAchievementPkVipView() {
        RequestParams params = new RequestParams();
        // Carries only the token.
        return buildSignedUrl("/FriendAchievement/GetPkVipView", params);
    }
    /**
     * 获取好友结果
     */
    public String getAchievementResultsView() {
        RequestParams params = new RequestParams();
        // Carries only the token.
        return buildSignedUrl("/FriendAchievement/GetResultsView", params);
    }
    /**
     * 获取好友留言列表
     */
    public String getFriendMessagesList() {
        RequestParams params = new RequestParams();
        // Same URL as getFriendMessages.
        return buildSignedUrl("/Friends/GetMessages", params);
    }
    /**
     * 设置语音播报
     * @param storeId
     */
    public String setVoucherVoice(String storeId) {
        RequestParams params = new RequestParams();
        // Store id comes from the caller.
        params.put("store_id",storeId);
        return buildSignedUrl("/store/SetVoucherVoice", params);
    }
    /**
     * 删除物流模板
     * @param id
     */
    public String deleteLogisticsTemplate(String id) {
        RequestParams params = new RequestParams();


        // Only id and the token are sent.
        params.put("id",  id);
        return buildSignedUrl("/SmallProgram/DeleteLogicticsTpl", params);
    }
    /**
     * 设置默认物流模板
     * @param id
     */
    public String setDefaultLogisticsTemplate(String id) {
        RequestParams params = new RequestParams();


        // Same shape as deleteLogisticsTemplate.
        params.put("id",  id);
        return buildSignedUrl("/SmallProgram/DefaultLogicticsTpl", params);
    }
    /**
     * 获取商品信息
     * @param goodsId
     */
    public String getGoodsInfo(String goodsId) {
        RequestParams params = new RequestParams();


        // goods_id is a caller String.
        params.put("goods_id",  goodsId);
        return buildSignedUrl("/SmallProgram/GetGoodsInfo", params);
    }
    /**
     * 撤下商品
     */
    public String salesOffGoods() {
        // Carries only the token.
        RequestParams params = new RequestParams();


        return buildSignedUrl("/SmallProgram/SalesOffGoods", params);
    }
    /**
     * 上架商品
     */
    public String salesGoods() {
        // Carries only the token.
        RequestParams params = new RequestParams();


        return buildSignedUrl("/SmallProgram/SalesGoods", params);
    }
    /**
     * 按时间获取小程序订单
     */
    public String getWxOrdersByTime() {
        RequestParams params = new RequestParams();
        // Carries only the token.
        return buildSignedUrl("/WxSP/GetOrdersByTime", params);
    }
    /**
     * 获取小程序订单项目
     * @param orderId
     */
    public String getWxOrderItems(String orderId) {
        RequestParams params = new RequestParams();
        // The order id goes under orderid.
        params.put("orderid", orderId);
        return buildSignedUrl("/WxSP/GetOrderItemsByOrderID", params);
    }

    /**
     * 获取所有省市区
     */
    public String getAllPca() {
        RequestParams params = new RequestParams();
        // Carries only the token.
        return buildSignedUrl("/Storeadmin/GetAllPca", params);
    }
    /**
     * 获取物流模板
     * @param id
     */
    public String getLogisticsTemplate(String id) {
        RequestParams params = new RequestParams();


        // Only id and the token are sent.
        params.put("id",  id);
        return buildSignedUrl("/SmallProgram/GetLogicticsTpl", params);
    }
    /**
     * 获取物流列表
     */
    public String getLogisticsList() {
        // Carries only the token.
        RequestParams params = new RequestParams();


        return buildSignedUrl("/SmallProgram/GetLogicticsList", params);
    }
    /**
     * 提交物流
     *
     * @param orderId
     * @param discount_id
     * @param sendNo
     */
    public String deliverOrder(String orderId, String discount_id, String sendNo) {
        RequestParams params = new RequestParams();
        params.put("order_id", orderId);
        // The discount_id argument is sent under send_way.
        params.put("send_way", discount_id);
        params.put("send_no", sendNo);
        return buildSignedUrl("/WxSP/DeliverOrder", params);
    }
    /**
     * 修改核销状态
     */
    public String verifyOrder() {
        RequestParams params = new RequestParams();
        // Carries only the token.
        return buildSignedUrl("/WxSP/VerificationOrder", params);
    }
    /**
     * 获取物资汇总(盘点宝)
     */
    public String getInventoryProduct() {
        RequestParams params = new RequestParams();
        // The inventory builders from here on use buildHostUrl, so none of them carries a token.
        return buildHostUrl("/services/inventory/bd/GetProduct", params);
    }
    /**
     * 权限(盘点宝)
     */
    public String checkPermission() {
        RequestParams params = new RequestParams();
        // Inventory host, no token.
        return buildHostUrl("/services/app/permission/CheckPermission", params);
    }
    /**
     * 获取门店(盘点宝)
     */
    public String getShopListByStaff() {
        RequestParams params = new RequestParams();
        // Inventory host, no token.
        return buildHostUrl("/services/store/bdstore/GetShopListByStaff", params);
    }
    /**
     * 获取商品(入库)(盘点宝)
     */
    public String getGoodsStockByBarCode() {
        RequestParams params = new RequestParams();
        // Inventory host, no token.
        return buildHostUrl("/services/app/check/GetGoodsStockByBarCode", params);
    }
    /**
     * 商品入库(盘点宝)
     */
    public String stockIn() {
        RequestParams params = new RequestParams();
        // Inventory host, no token.
        return buildHostUrl("/services/inventory/bd/StockIn", params);
    }
    /**
     * 添加盘点表(盘点宝)
     */
    public String addCheckBill() {
        RequestParams params = new RequestParams();
        // Inventory host, no token.
        return buildHostUrl("/services/app/check/AddCheckBill", params);
    }
    /**
     * 进入盘点（搜索）(盘点宝)
     */
    public String getGoodsStockBySearch() {
        RequestParams params = new RequestParams();
        // Inventory host, no token.
        return buildHostUrl("/services/app/check/GetGoodsStockBySearch", params);
    }
    /**
     * 获取盘点表(盘点宝)
     */
    public String getCheckListByStore() {
        RequestParams params = new RequestParams();
        // Inventory host, no token.
        return buildHostUrl("/services/check/bdcheck/GetCheckListByStore", params);
    }
    /**
     * 获取分类(盘点宝)
     */
    public String getGoodsStockByClass() {
        RequestParams params = new RequestParams();
        // Inventory host, no token.
        return buildHostUrl("/services/app/check/GetGoodsStockByClass", params);
    }
    /**
     * 获取所有分类(盘点宝)
     */
    public String getAllGoodsClasses() {
        RequestParams params = new RequestParams();
        // Inventory host, no token.
        return buildHostUrl("/services/app/class/GetGoodsClassAll", params);
    }
    /**
     * 获取盘点表详情(盘点宝)
     */
    public String getCheckByBillNo() {
        RequestParams params = new RequestParams();
        // Inventory host, no token.
        return buildHostUrl("/services/check/bdcheck/GetCheckByBillNo", params);
    }
    /**
     * 商品出库(盘点宝)
     */
    public String stockOut() {
        RequestParams params = new RequestParams();
        // Inventory host, no token.
        return buildHostUrl("/services/inventory/bd/StockOut", params);
    }
    /**
     * 获取入库列表(盘点宝)
     */
    public String getStockInList() {
        RequestParams params = new RequestParams();
        // Inventory host, no token.
        return buildHostUrl("/services/inventory/bd/GetStockInList", params);
    }
    /**
     * 获取出库列表(盘点宝)
     */
    public String getStockOutList() {
        RequestParams params = new RequestParams();
        // Inventory host, no token.
        return buildHostUrl("/services/inventory/bd/GetStockOutList", params);
    }
    /**
     * 获取入库详细(盘点宝)
     */
    public String getStockInDetail() {
        RequestParams params = new RequestParams();
        // Inventory host, no token.
        return buildHostUrl("/services/inventory/bd/GetStockInDetail", params);
    }
    /**
     * 获取出库详细(盘点宝)
     */
    public String getStockOutDetail() {
        RequestParams params = new RequestParams();
        // Inventory host, no token.
        return buildHostUrl("/services/inventory/bd/GetStockOutDetail", params);
    }

    /**
     * 获取模块URL
     * @param code
     */
    public String getModuleUrl(String code)
    {
        RequestParams params = new RequestParams();
        // The code goes under module_code.
        params.put("module_code", code);

        return buildSignedUrl("/Store/GetModuleUrl", params);
    }

    public String buildFoodTestUrl(String url) {
        RequestParams params = new RequestParams();

        // The host comes from the caller, not from AppConstants, and no token is added.
        return url + "/services/app/food/TestsService?" + params.toString();
    }
    /**
     * 获取系统套餐
     */
    public String getStoreSysPackage(){
        RequestParams params = new RequestParams();
        // Carries only the token. The payment-centre builders below share this shape.
        return buildSignedUrl("/PaymentCenter/GetStoreSysPackage", params);
    }
    public String renewStoreSysPackage(){
        RequestParams params = new RequestParams();

        // payStoreSysPackage returns this URL.
        return buildSignedUrl("/PaymentCenter/RenewfeeStoreSysPackage", params);
    }
    public String getStorePaymentOrders(){
        // Goes through buildApiUrl, so the URL has neither '?' nor a token.
        return buildApiUrl("/PaymentCenter/GetStorePaymentOrders");
    }
    public String getPrepayOrder(){
        // Like getStorePaymentOrders, a bare URL with no '?'.
        return buildApiUrl("/StorePrepay/GetPrepayOrder");
    }
    public String getStorePaymentOrdersView(){
        RequestParams params = new RequestParams();

        // Carries only the token.
        return buildSignedUrl("/PaymentCenter/GetStorePaymentOrdersView", params);
    }
    public String getStoreSys() {
        RequestParams params = new RequestParams();

        // Carries only the token.
        return buildSignedUrl("/PaymentCenter/GetStoreSys", params);
    }
    public String getPrepay(){
        RequestParams params = new RequestParams();

        // Carries only the token.
        return buildSignedUrl("/StorePrepay/GetPrepay", params);
    }
    public String getStoreService(){
        RequestParams params = new RequestParams();

        // Carries only the token.
        return buildSignedUrl("/PaymentCenter/GetStoreService", params);
    }
    public String renewStoreService(){
        RequestParams params = new RequestParams();

        // Carries only the token.
        return buildSignedUrl("/PaymentCenter/RenewfeeStoreService", params);
    }
    public String createStoreSysPackage(){
        RequestParams params = new RequestParams();

        // Carries only the token.
        return buildSignedUrl("/PaymentCenter/CreateStoreSysPackage", params);
    }
    public String createStoreService(){
        RequestParams params = new RequestParams();

        // Carries only the token.
        return buildSignedUrl("/PaymentCenter/CreateStoreService", params);
    }
    public String getPrepaySwitch(){
        RequestParams params = new RequestParams();

        // Carries only the token.
        return buildSignedUrl("/StorePrepay/GetPrepaySwitch", params);
    }
    public String setPrepaySwitch(){
        RequestParams params = new RequestParams();

        // Carries only the token.
        return buildSignedUrl("/StorePrepay/PrepaySwitch", params);
    }
    public String createRechargePrepay(){
        RequestParams params = new RequestParams();

        // Carries only the token.
        return buildSignedUrl("/StorePrepay/CreateRechargePrepay", params);
    }
    public String rechargePrepay(){
        RequestParams params = new RequestParams();

        // Carries only the token.
        return buildSignedUrl("/StorePrepay/RechargePrepay", params);
    }
    public String renewFriendFee(){
        RequestParams params = new RequestParams();

        // Carries only the token.
        return buildSignedUrl("/Friends/RenewFeeFriend", params);
    }
    public String getStorePaymentPermissions(){
        RequestParams params = new RequestParams();

        // getPaymentCenterUrl returns this URL.
        return buildSignedUrl("/PaymentCenter/GetStorePaymentPermissions", params);
    }
    public String modifyStoreName(){
        RequestParams params = new RequestParams();

        // Carries only the token.
        return buildSignedUrl("/StoreApp/ModifyStoreName", params);
    }
    public String modifyStorePosition(){
        RequestParams params = new RequestParams();

        // Carries only the token.
        return buildSignedUrl("/StoreApp/ModifyStorePosition", params);
    }
    public String modifyStoreClass(){
        RequestParams params = new RequestParams();

        // Carries only the token.
        return buildSignedUrl("/StoreApp/ModifyStoreClass", params);
    }
    public String modifyStoreOther(){
        RequestParams params = new RequestParams();

        // Carries only the token.
        return buildSignedUrl("/StoreApp/ModifyStoreOther", params);
    }
    public String getStoreClass(){
        RequestParams params = new RequestParams();

        // Carries only the token.
        return buildSignedUrl("/store/GetStoreClass", params);
    }
    public String uploadFile(){
        RequestParams params = new RequestParams();

        // Carries only the token.
        return buildSignedUrl("/Upload/UploadFile", params);
    }
    public String deleteStoreImg(){
        RequestParams params = new RequestParams();

        // Carries only the token.
        return buildSignedUrl("/StoreApp/DelStoreImg", params);
    }
    public String getStoreDistricts(){
        RequestParams params = new RequestParams();

        // Carries only the token.
        return buildSignedUrl("/store/GetStoreDistricts", params);
    }
    public String createInvitationCard(){
        RequestParams params = new RequestParams();

        // Carries only the token.
        return buildSignedUrl("/Friends/CreateInvitationCard", params);
    }
    public String getFriendMessage(){
        RequestParams params = new RequestParams();

        // Carries only the token.
        return buildSignedUrl("/Friends/GetFriendMessage", params);
    }
    public String getInvitationCard(){
        RequestParams params = new RequestParams();

        // Carries only the token.
        return buildSignedUrl("/Friends/GetInvitationCard", params);
    }
    public String refuseVipInvite(){
        RequestParams params = new RequestParams();

        // Carries only the token.
        return buildSignedUrl("/Friends/VIPRefuse", params);
    }
    public String getWxShare(String invitationId, String storeName){
        RequestParams params = new RequestParams();
        // Each argument is optional: a null value leaves its key out, so getWxShare(null, null)
        // carries only the token.
        if(invitationId!=null) {
            params.put("invitation_id",invitationId);
        }
        if(storeName!=null) {
            params.put("store_name",storeName);
        }

        return buildSignedUrl("/Friends/GetWXShare", params);
    }
    public String saveTicketStoreArr(){
        RequestParams params = new RequestParams();

        // Carries only the token.
        return buildSignedUrl("/ticket/SaveTicketStoreArr", params);
    }
    public String getFriendMoneyV2(){
        RequestParams params = new RequestParams();

        // Same URL as getFriendMoney.
        return buildSignedUrl("/Friends/GetFriendMoney", params);
    }
    public String getStoreArea(){
        RequestParams params = new RequestParams();


        // Carries only the token.
        return buildSignedUrl("/Friends/GetStoreArea", params);
    }
    public String installStoreArea(){
        RequestParams params = new RequestParams();


        // Carries only the token.
        return buildSignedUrl("/Friends/InstalStoreArea", params);
    }
    /**
     * 获取验证码
     * @param phone
     */
    public String sendMemberVerifyCode2(String phone) {
        RequestParams params = new RequestParams();
        // Unlike sendMemberVerifyCode, no deviceToken is sent, and the path uses a capitalised
        // Member segment.
        params.put("phone", phone);
        return buildSignedUrl("/Member/VerifyCode2", params);
    }
    /**
     * 忘记密码
     * @param phone
     * @param pcode
     */
    public String retrievePassword(String phone,String pcode) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        // phone and pcode are put unchanged.
        params.put("pcode", pcode);
        return buildSignedUrl("/Member/RetrievePassword", params);
    }
    /**
     * 修改密码
     *
     * @param phone
     * @param code
     * @param pwd
     */
    public String updatePassword(String phone, String code, String pwd) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("code", code);
        // The code goes under code, not vcode or VerifyCode.
        params.put("pwd", pwd);
        return buildSignedUrl("/Member/UpdatePassword", params);
    }

    // Builders under the names screens call them by; each is the endpoint its neighbour builds.

    /** 会员注销（用保存的账号密码） */
    public String checkAccount(String account, String password) {
        // Returns the member logout URL built from the given account and password.
        return logoutMember(account, password);
    }

    /** 会员登录图片验证码 */
    public String getVerifyCodeUrl(String phone, String deviceToken) {
        // Returns the member verification-code URL for this phone and device token.
        return sendMemberVerifyCode(phone, deviceToken);
    }

    /** 商家登录验证码 */
    public String buildBaseUrl(String phone, String deviceToken) {
        // This public overload takes two Strings, so it never collides with the private
        // buildBaseUrl(String, RequestParams). It builds the store-side verification-code URL
        // through the signed builder.
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("deviceToken", deviceToken);
        return buildSignedUrl("/store/VerifyCode", params);
    }

    public String updateRoleName(String roleName, long id) {
        // Forwards to updateRole, so the name is encoded there.
        return updateRole(roleName, id);
    }

    public String getOrderVipUrl() {
        // Same URL as getOrderByEncryptId.
        return getOrderByEncryptId();
    }

    public String getDiscountOrderVipUrl() {
        // Same URL as getOrderByEncryptIdDiscount.
        return getOrderByEncryptIdDiscount();
    }

    public String getOrderCheckUrl() {
        // Bare checkOrder URL ending in '?'.
        return checkOrder();
    }

    public String getRechargesUrl(String storeId, String vipId, String orderId) {
        // Returns the ticket lookup for an order, not a recharge list.
        return getOrderCanUseTicketsByVip(storeId, vipId, orderId);
    }

    public String getPackageDiscountUrl() {
        // Same string as getPackagesByItems.
        return getPackagesByItems();
    }

    public String getPayUrl() {
        // Same URL as appBdPay, including its empty store_id fallback.
        return appBdPay();
    }

    public String getDiscountPayCallbackUrl(String discountId, double orderMoney) {
        // orderMoney is turned into text by String.valueOf, so 9.9 becomes "9.9" and 1e7 becomes
        // "1.0E7".
        return updateDiscountOrder(discountId, String.valueOf(orderMoney));
    }

    public String getPayStatusUrl(String storeId, String status, String billId, String bdmoney, String realMoney,
            String vipId, String phone) {
        // Forwards to buildBdResultUrl, which also rewrites the static baseUrl.
        return buildBdResultUrl(storeId, status, billId, bdmoney, realMoney, vipId, phone);
    }

    public String getUnpublishActiveUrl() {
        // Same URL as unpublishActivity.
        return unpublishActivity();
    }

    public String getCloseActiveUrl() {
        // Same URL as closeActivity.
        return closeActivity();
    }

    public String getPublishActiveUrl(long activityId) {
        // Same URL as publishActivity.
        return publishActivity(activityId);
    }

    public String getUploadImageUrl() {
        // Same URL as uploadActivityImage.
        return uploadActivityImage();
    }

    public String getActiveImagesUrl(long activityId) {
        // Same URL as getActivityImages.
        return getActivityImages(activityId);
    }

    public String getCardTypesUrl(long storeId) {
        // Same URL as getCardTypes.
        return getCardTypes(storeId);
    }

    /** 扫码会员加入活动 */
    public String getMemberCardTypesUrl() {
        // Returns the addMemberTo URL.
        return addMemberTo();
    }

    /** 活动口令 */
    public String getCommondSmsUrl(String activityId) {
        // Returns getBdVipCommand's URL.
        return getBdVipCommand(activityId);
    }

    /** 能否进入支付中心 */
    public String getPaymentCenterUrl() {
        // Returns the payment-permissions URL.
        return getStorePaymentPermissions();
    }

    public String payStoreSysPackage() {
        // Same URL as renewStoreSysPackage.
        return renewStoreSysPackage();
    }
}
