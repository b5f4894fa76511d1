/*
 * Names the string keys that other code stores and reads values under, as one class with no
 * methods whose members are all public static final String constants, grouped by blank lines and a
 * few labels. Each is a compile-time constant, so Java copies its text into every class that reads
 * it, and a changed value takes effect only where that code is recompiled. Keys match exactly and
 * case matters, so "money" and "Money" are two keys. Several constants share one text, and any two
 * with the same text address the same entry, so putting both into one map or bundle makes the
 * later put replace the earlier.
 */
package wxsh.cardmanager.params;

public class BundleKey {
	public static final String KEY_API = "api_key";
	public static final String KEY_ACCOUNT = "account";
	/**
	 * KEY_PWD holds "pwd", the same text as KEY_PASSWORD and KEY_BUNDLE_PWD, so all three name one
	 * entry.
	 */
	public static final String KEY_PWD = "pwd";
	public static final String KEY_OPERTYPE = "opertype";
	public static final String KEY_PHONE = "phone";
	public static final String KEY_CODE = "code";
	/**
	 * KEY_CODE, KEY_VCODE and KEY_VERIFYCODE below are three separate keys: "code", "vcode" and
	 * "VerifyCode".
	 */
	public static final String KEY_VCODE = "vcode";
	/**
	 * KEY_DEVICE starts with a capital while KEY_DEVICE_INFO is all lower case; a lookup with
	 * "device" would match neither.
	 */
	public static final String KEY_DEVICE = "Device";
	public static final String KEY_DEVICE_INFO = "device_info";
	public static final String KEY_TOKEN = "token";
	/**
	 * KEY_STATUS shares "status" with KEY_BUNDLE_STATUS further down.
	 */
	public static final String KEY_STATUS = "status";
	public static final String KEY_RESULT = "result";
	/**
	 * KEY_MONEY and KEY_MONEY_BIG differ only by case, so they are separate keys; KEY_BUNDLE_MONEY
	 * repeats "money".
	 */
	public static final String KEY_MONEY = "money";
	public static final String KEY_DEBUG = "debug";
	public static final String KEY_VERIFYCODE = "VerifyCode";
	public static final String KEY_MONEY_BIG = "Money";
	/**
	 * KEY_TOTALMONEY "TotalMoney" and KEY_TOTLA_MONEY "total_money" differ in case and underscore,
	 * so they are separate keys.
	 */
	public static final String KEY_TOTALMONEY = "TotalMoney";
	/**
	 * The two recorder ids are capitalised texts and are separate keys from the lower-case
	 * KEY_RCORDER_ID "rcorder_id".
	 */
	public static final String KEY_TO_RECORDER_ID = "ToRcorderID";
	public static final String KEY_FROM_RECORDER_ID = "FromRcorderID";
	public static final String KEY_USEINTEGRAL = "useintegral";
	public static final String KEY_ROLE_ID = "role_id";
	public static final String KEY_TOTLA_MONEY = "total_money";
	public static final String KEY_TOTAL_AMOUNT = "total_amount";
	public static final String KEY_IS_VIPUPDATE = "is_vipupdate";
	/**
	 * KEY_CARD, KEY_CARD_INFO and KEY_CARD_NO are three keys; "card_info" is also the text of
	 * KEY_BUNDLE_CARDINFO.
	 */
	public static final String KEY_CARD = "card";
	public static final String KEY_CARD_INFO = "card_info";
	public static final String KEY_VIP_ID = "vip_id";
	public static final String KEY_CARD_NO = "card_no";
	public static final String KEY_USER_COUNT = "user_count";
	/**
	 * "last_user" is also the text of KEY_PRODUCT_LASTUSER and KEY_GOODS_USERID, so all three
	 * address one entry.
	 */
	public static final String KEY_LAST_USER = "last_user";
	/**
	 * KEY_CARD_TYPE and KEY_CARD_TYPES differ by one trailing letter; KEY_BUNDLE_CARD_TYPET and
	 * KEY_BUNDLE_CARDTYPE repeat these two texts.
	 */
	public static final String KEY_CARD_TYPE = "card_type";
	public static final String KEY_ROLE_NAME = "role_name";
	public static final String KEY_VIP_NAME = "vip_name";
	public static final String KEY_VIP_POINT = "vip_point";
	public static final String KEY_CARD_TYPES = "card_types";
	public static final String KEY_PUSHMSG_ID = "pushmsg_id";
	public static final String KEY_LOGIN_SMS = "loginsms";
	public static final String KEY_IS_SENDSMS = "is_sendsms";
	public static final String KEY_FREE_INTEGRAL = "free_integral";
	public static final String KEY_INTEGRAL = "integral";
	public static final String KEY_GOODS_INTEGRAL = "goods_integral";
	public static final String KEY_TICKET_MONEY = "ticket_money";
	public static final String KEY_DEFAULT_VIPID = "default_vip_id";

	public static final String KEY_STORE_NAME = "store_name";
	/**
	 * KEY_TYPE shares "type" with KEY_PACKAGES_TYPE, KEY_BAIDU_TYPE and KEY_BUNDLE_TYPE, so all
	 * four name one entry.
	 */
	public static final String KEY_TYPE = "type";
	public static final String KEY_PAY_NAME = "pay_name";
	public static final String KEY_PAY_ID = "pay_id";
	public static final String KEY_MONEY_PAYABLE = "money_payable";
	public static final String KEY_TICKET_ID = "ticket_id";
	public static final String KEY_EXCHANGE_ID = "exchange_id";
	public static final String KEY_PASSWORD = "pwd";
	public static final String KEY_GIFT_ID = "gift_id";
	public static final String KEY_LOG = "log";
	public static final String KEY_IS_SALE = "is_sale";
	public static final String KEY_VERSION = "version";
	public static final String KEY_CARD_COUNT = "card_count";

	public static final String KEY_STORE_ID = "store_id";
	public static final String KEY_NAME = "name";
	/**
	 * 商品
	 */
	public static final String KEY_GOODS_NAME = "goods_name";
	public static final String KEY_UNIT_NAME = "unit_name";
	public static final String KEY_GOODS_PRICE = "goods_price";
	/**
	 * The goods start and end keys hold the same texts as KEY_START_TIME and KEY_END_TIME below,
	 * so goods times and general times share entries.
	 */
	public static final String KEY_GOODS_STARTTIME = "start_time";
	public static final String KEY_GOODS_ENDTIME = "end_time";
	public static final String KEY_PIDS = "pids";
	/**
	 * 日期时间
	 */
	public static final String KEY_START_TIME = "start_time";
	public static final String KEY_END_TIME = "end_time";
	/**
	 * KEY_BEGIN_TIME is a separate key from KEY_START_TIME, even though both name a starting time.
	 */
	public static final String KEY_BEGIN_TIME = "begin_time";

	/**
	 * KEY_TITLE shares "title" with KEY_BAIDU_TITLE and KEY_BUNDLE_TITLE.
	 */
	public static final String KEY_TITLE = "title";
	public static final String KEY_CONTENT = "content";
	public static final String KEY_ADDUSER = "add_user";
	/**
	 * KEY_PRICE shares "price" with KEY_PRODUCT_PRICE.
	 */
	public static final String KEY_PRICE = "price";
	public static final String KEY_POINT = "point";
	public static final String KEY_LIMIT_TIME = "limit_time";
	public static final String KEY_LIMIT_UNIT = "limit_unit";
	public static final String KEY_ITEMS = "Items";
	public static final String KEY_TICKET_NAME = "ticket_name";
	public static final String KEY_NEW_PHONE = "newphone";
	public static final String KEY_OLD_PHONE = "oldphone";

	/**
	 * The two AMMOUNT keys hold "amount_..." texts and are separate from KEY_MONEY_PAYABLE and
	 * from KEY_MONEY_PAYABLE_ED "money_payabled".
	 */
	public static final String KEY_AMMOUNT_PAYABLE = "amount_payable";
	public static final String KEY_AMMOUNT_PAYED = "amount_payed";
	public static final String KEY_MONEY_PAYABLE_ED = "money_payabled";
	public static final String KEY_OLD_PWD = "oldpwd";

	public static final String KEY_TRADEPHOTO_ID = "tradephoto_id";
	public static final String KEY_STORE_DESC = "store_desc";

	public static final String KEY_BILL_ID = "bill_id";
	public static final String KEY_ORDER_ID = "order_id";
	public static final String KEY_RECORD_ID = "record_id";
	/**
	 * Three paging keys, "page_size", "page" and "page_num", are each their own entry, so the
	 * reader has to use the key the writer used.
	 */
	public static final String KEY_PAGE_SIZE = "page_size";
	public static final String KEY_PAGE = "page";
	public static final String KEY_PAGE_NUM = "page_num";
	public static final String KEY_SALE_USER = "sale_user";
	public static final String KEY_STAFF_ID = "staff_id";
	public static final String KEY_LEVEL = "level";
	public static final String KEY_STAFF_NAME = "staff_name";
	/**
	 * KEY_ID shares "id" with KEY_BUNDLE_ID.
	 */
	public static final String KEY_ID = "id";
	public static final String KEY_UID = "uid";

	/**
	 * KEY_DEVICE_TOKEN is camel case, unlike most keys here, which use underscores.
	 */
	public static final String KEY_DEVICE_TOKEN = "deviceToken";
	public static final String KEY_OS = "os";
	public static final String KEY_VAL = "val";
	public static final String KEY_OTHER_MONEY = "other_money";
	public static final String KEY_OUT_NUM = "out_num";
	/**
	 * KEY_OTHER_MONEY_OBJ mixes an underscore with camel case and is a separate key from
	 * KEY_OTHER_MONEY.
	 */
	public static final String KEY_OTHER_MONEY_OBJ = "other_moneyObj";
	public static final String KEY_GOODS_ID = "goods_id";
	public static final String KEY_COL = "col";

	public static final String KEY_RCORDER_ID = "rcorder_id";
	public static final String KEY_PRODUCT_ID = "product_id";
	/**
	 * KEY_GOODS_IDS differs from KEY_GOODS_ID only by the trailing s.
	 */
	public static final String KEY_GOODS_IDS = "goods_ids";

	/**
	 * The recharge ids use capitalised texts, like the recorder ids above.
	 */
	public static final String KEY_FROM_RECHARGE_ID = "FromRechargeID";
	public static final String KEY_TO_RECHARGE_ID = "ToRechargeID";

	public static final String KEY_PRODUCT_NAME = "product_name";
	public static final String KEY_PRODUCT_PRICE = "price";
	public static final String KEY_PRODUCT_LASTUSER = "last_user";
	public static final String KEY_PRODUCT_DESC = "product_desc";

	public static final String KEY_GOODS_DESC = "goods_desc";
	/**
	 * KEY_GOODS_USERID holds "last_user", so it reads and writes the same entry as KEY_LAST_USER.
	 */
	public static final String KEY_GOODS_USERID = "last_user";

	public static final String KEY_PACKAGES_NAME = "package_name";
	public static final String KEY_PACKAGES_DESC = "package_desc";
	/**
	 * KEY_PACKAGES_POINTS "points" is a separate key from KEY_POINT "point".
	 */
	public static final String KEY_PACKAGES_POINTS = "points";
	public static final String KEY_PACKAGES_ACCOUNT_MAN = "account_man";
	public static final String KEY_PACKAGES_GIVE_VAR = "give_var";
	public static final String KEY_PACKAGES_TYPE = "type";
	public static final String KEY_PACKAGES_ID = "package_id";
	public static final String KEY_PACKAGES_IS_BUNDLE = "is_bundle";
	public static final String KEY_PACKAGES_CONDITION_VAR = "condition_var";

	public static final String KEY_ADDRESS = "address";
	public static final String KEY_PROVINCE_ID = "province_id";
	public static final String KEY_CITY_ID = "city_id";
	public static final String KEY_DISTRICT_ID = "district_id";

	/**
	 * KEY_IMAGE shares "image" with KEY_BUNDLE_IMAGE, while KEY_IMAGE_ID below is a separate key.
	 */
	public static final String KEY_IMAGE = "image";
	public static final String KEY_PROFILE_PICTURE = "profile_picture";
	public static final String KEY_TYPE_NAME = "type_name";
	public static final String KEY_PARENT_ID = "parent_id";
	/**
	 * KEY_TYPE_LEVLE_POINTS holds "level_points" and KEY_TYPE_LEVEL further down holds
	 * "type_level", so these are separate keys.
	 */
	public static final String KEY_TYPE_LEVLE_POINTS = "level_points";
	public static final String KEY_TYPE_DISCOUNT = "discount";
	public static final String KEY_TYPE_DESC = "type_desc";
	public static final String KEY_TYPE_TEMPLET_ID = "templet_id";

	public static final String KEY_IS_SIGNBILL = "is_signbill";
	public static final String KEY_AVGPAY = "avgpay";
	public static final String KEY_VIP_IDS = "vip_ids";
	public static final String KEY_VIP_SEARCH = "vip_search";
	public static final String KEY_SEARCH_VALUE = "search_value";

	public static final String KEY_CONDITION_MONEY = "condition_money";
	public static final String KEY_CARDTYPE_IDS = "cardtype_ids";

	public static final String KEY_MONTH = "month";
	public static final String KEY_YEAR = "year";

	public static final String KEY_PERCENT = "percent";
	public static final String KEY_LOCATION_LAT = "location_lat";
	public static final String KEY_LOCATION_LNG = "location_lng";
	public static final String KEY_IS_TRESTEE = "is_trustee";

	/**
	 * KEY_BIND_CDTYPE is a plain key, while the four keys after it put a field name in square
	 * brackets after "cd_info", and the brackets are part of each literal text.
	 */
	public static final String KEY_BIND_CDTYPE = "cd_type";
	public static final String KEY_BIND_CHANNELID = "cd_info[channelId]";
	public static final String KEY_BIND_REQUESTID = "cd_info[requestId]";
	public static final String KEY_BIND_APPID = "cd_info[appid]";
	public static final String KEY_BIND_USERID = "cd_info[userId]";

	public static final String KEY_REPLAY_USER = "reply_user";
	public static final String KEY_REPLAY_CONTENT = "reply_content";

	public static final String KEY_OUT_AMOUNT = "out_amount";

	/**
	 * The KEY_BAIDU_ constants mix forms: "channelid" and "appid" are lower case,
	 * "customContentString" is camel case, and "title" and "type" repeat keys above.
	 */
	public static final String KEY_BAIDU_CHANNEL_ID = "channelid";
	public static final String KEY_BAIDU_DESCRIPTION = "description";
	public static final String KEY_BAIDU_APPID = "appid";
	public static final String KEY_BAIDU_TITLE = "title";
	public static final String KEY_BAIDU_TYPE = "type";
	public static final String KEY_BAIDU_CUSTOM_CONTENT = "customContentString";
	public static final String KEY_BAIDU_NEWMSG = "newmsg";

	/**
	 * KEY_STOREID has no underscore and is a separate key from KEY_STORE_ID "store_id".
	 */
	public static final String KEY_STOREID = "storeid";
	public static final String KEY_TEL = "tel";
	public static final String KEY_THUMB = "thumb";
	public static final String KEY_OPEN_TIME = "open_time";
	public static final String KEY_CLOSE_TIME = "close_time";
	public static final String KEY_AVG_NUM = "avg_num";

	public static final String KEY_ITEM_JSON = "items_json";
	public static final String KEY_SUBMIT = "submit";
	public static final String KEY_HAS_ITEMS = "hasitems";

	public static final String KEY_MEMO = "memo";
	public static final String KEY_TYPE_LEVEL = "type_level";
	public static final String KEY_MEMBER_ID = "member_id";
	public static final String KEY_MEMBER_NAME = "member_name";

	public static final String KEY_IMAGE_ID = "image_id";
	public static final String KEY_REDPACKET_ID = "redpacket_id";
	public static final String KEY_REDPACKET_MONEY = "redpacket_money";
	/**
	 * KEY_REDPACKET_AMONUT holds "redpacket_amount", a separate key from KEY_REDPACKET_MONEY and
	 * KEY_REDPACKET_NUM.
	 */
	public static final String KEY_REDPACKET_AMONUT = "redpacket_amount";
	public static final String KEY_REDPACKET_NUM = "redpacket_num";
	public static final String KEY_CARDTYPE_ID = "cardtype_id";
	/**
	 * KEY_UNIT shares "unit" with KEY_BUNDLE_UNIT.
	 */
	public static final String KEY_UNIT = "unit";
	public static final String KEY_FILENAME = "filename";
	public static final String KEY_URL = "url";

	/**
	 * KEY_CAR_NUM "car_num" and KEY_CAR_NO "car_no" are two separate keys.
	 */
	public static final String KEY_CAR_NUM = "car_num";

	public static final String KEY_LOTTERY_ID = "lottery_id";
	public static final String KEY_CAR_NO = "car_no";
	
	/**
	 * "activity_status" and "activity_type" each appear twice, under a KEY_ACTIVITY_ name and a
	 * KEY_ACTIVE_ name, so either constant of a pair reads the same entry.
	 */
	public static final String KEY_ACTIVITY_ID = "activity_id";
	public static final String KEY_ACTIVITY_NAME = "activity_name";
	public static final String KEY_ACTIVITY_DESC = "activity_desc";
	public static final String KEY_ACTIVITY_STATUS = "activity_status";
	public static final String KEY_ACTIVITY_TYPE = "activity_type";
	/**
	 * KEY_ACTIVE_PUBLISH holds "publish_statu", and a lookup matches only this exact text.
	 */
	public static final String KEY_ACTIVE_PUBLISH = "publish_statu";
	public static final String KEY_ACTIVE_STATUS = "activity_status";
	public static final String KEY_ACTIVE_TYPE = "activity_type";
	public static final String KEY_PUBLISH_NUM = "publish_num";
	public static final String KEY_ACTIVITY_THUMB = "activity_thumb";
	
	public static final String KEY_PBTAIN_WAY = "obtain_way";
	public static final String KEY_ALIVE_DAY = "alive_day";

	/**
	 * bundle bean
	 */
	public static final String KEY_BUNDLE_VIPS = "vips";
	/**
	 * The KEY_BUNDLE_ constants reuse many texts from above, such as "phone", "money", "status",
	 * "card_info" and "store_id", so mixing the two groups in one container makes those keys
	 * collide.
	 */
	public static final String KEY_BUNDLE_RECHARGE = "recharges";
	public static final String KEY_BUNDLE_PACKAGES = "packages";
	public static final String KEY_BUNDLE_GOODS = "goods";
	public static final String KEY_BUNDLE_TICKET = "ticket";
	public static final String KEY_BUNDLE_EXCHANGE = "exchange";
	/**
	 * KEY_BUNDLE_PRODUCT holds "pruduct", which matches none of the product keys above.
	 */
	public static final String KEY_BUNDLE_PRODUCT = "pruduct";
	public static final String KEY_BUNDLE_ORDER = "order";
	public static final String KEY_BUNDLE_STAFF = "staff";
	public static final String KEY_BUNDLE_ACTIVE = "active";
	public static final String KEY_BUNDLE_CAPTURE = "capture";
	public static final String KEY_BUNDLE_MESSAGGE = "message";
	public static final String KEY_BUNDLE_IMAGE = "image";
	public static final String KEY_BUNDLE_UNIT = "unit";
	public static final String KEY_BUNDLE_PHONE = "phone";
	public static final String KEY_BUNDLE_ROLE = "role";
	public static final String KEY_BUNDLE_TITLE = "title";
	public static final String KEY_BUNDLE_MONEY = "money";
	public static final String KEY_BUNDLE_CARDINFO = "card_info";
	public static final String KEY_BUNDLE_CARDTYPE = "card_types";
	public static final String KEY_BUNDLE_BILL = "bill";
	public static final String KEY_BUNDLE_BINDINFO = "bind_info";
	/**
	 * KEY_BUNDLE_POSITION holds "positon", so readers and writers must both use this constant to
	 * match the text.
	 */
	public static final String KEY_BUNDLE_POSITION = "positon";
	public static final String KEY_BUNDLE_PWD = "pwd";
	public static final String KEY_BUNDLE_TRADPHOTO = "tradphoto";
	public static final String KEY_BUNDLE_SORT = "sort";
	public static final String KEY_BUNDLE_COUPON = "coupon";
	public static final String KEY_BUNDLE_ARRAY_LIST = "array_list";
	public static final String KEY_BUNDLE_ISCARD_TYPE = "iscard_type";
	public static final String KEY_BUNDLE_ASPECT_RATIA = "aspect_ratia";
	public static final String KEY_BUNDLE_BILL_TYPE = "bill_type";
	public static final String KEY_BUNDLE_BILL_ITEM = "bill_item";
	public static final String KEY_BUNDLE_STATUS = "status";
	public static final String KEY_BUNDLE_STORE_ID = "store_id";
	/**
	 * KEY_BUNDLE_URL "web_url" is a separate key from KEY_URL "url".
	 */
	public static final String KEY_BUNDLE_URL = "web_url";
	public static final String KEY_BUNDLE_WEBTITLE = "web_title";
	public static final String KEY_BUNDLE_PATH = "path";
	public static final String KEY_BUNDLE_CARD_TYPET = "card_type";
	public static final String KEY_BUNDLE_CARD_TEMPLATE = "card_template";
	public static final String KEY_BUNDLE_NORMAL_PHRASW = "normalphrase";
	public static final String KEY_BUNDLE_REDPACKET = "redpacket";
	public static final String KEY_BUNDLE_FEEDBACK = "feedback";
	public static final String KEY_BUNDLE_URI = "uri";
	public static final String KEY_BUNDLE_ID = "id";
	public static final String KEY_BUNDLE_TYPE = "type";
	public static final String KEY_BUNDLE_AREA = "area";
	public static final String KEY_BUNDLE_ACTIVE_TYPE = "active_type";
	/**
	 * A new key added here shares an entry with every existing constant that has the same text.
	 */
	public static final String KEY_BUNDLE_ISEDIT = "is_edit";

}
