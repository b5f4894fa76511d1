/*
 * Captures the DataEntity<AllyFriendsBaseBean> type for Gson; the package-private constructor
 * limits creation to this package.
 */
package wxsh.cardmanager.mvp.coupon.detail;

import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.beans.alliance.AllyFriendsBaseBean;
import wxsh.cardmanager.beans.staticbean.DataEntity;

public final class AllyFriendsTypeToken extends TypeToken<DataEntity<AllyFriendsBaseBean>> {
    AllyFriendsTypeToken() {
    }
}
