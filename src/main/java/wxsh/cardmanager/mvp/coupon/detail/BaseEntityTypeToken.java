/*
 * Captures DataEntity<BaseEntity> so Gson can parse the reply to the store-save request in
 * AllyFriendsPresenter.
 */
package wxsh.cardmanager.mvp.coupon.detail;

import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.beans.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;

public final class BaseEntityTypeToken extends TypeToken<DataEntity<BaseEntity>> {
    BaseEntityTypeToken() {
    }
}
