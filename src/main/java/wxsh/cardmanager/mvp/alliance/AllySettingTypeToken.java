/*
 * Captures the full generic type DataEntity of AllySettingEntity for Gson, which erasure would
 * otherwise lose.
 */
package wxsh.cardmanager.mvp.alliance;

import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.beans.staticbean.AllySettingEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;

public final class AllySettingTypeToken extends TypeToken<DataEntity<AllySettingEntity>> {
    AllySettingTypeToken() {}
}
