/*
 * Receives loaded settings, a load error, a save confirmation or a save error from
 * AllySettingsPresenter.
 */
package wxsh.cardmanager.mvp.alliance;

import wxsh.cardmanager.beans.staticbean.AllySettingEntity;
import wxsh.cardmanager.mvp.BaseView;

public interface AllySettingsView extends BaseView {

    void showSettings(AllySettingEntity data);

    void showError(String message);

    void onSaved();

    void showSaveError(String message);
}
