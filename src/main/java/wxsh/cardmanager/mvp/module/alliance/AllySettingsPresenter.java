/*
 * Exposes the alliance settings load under the screen's name; loadSettings calls the inherited
 * loadAreaSettings.
 */
package wxsh.cardmanager.mvp.module.alliance;

/**
 * 结盟设置：即mvp.alliance.AllySettingsPresenter。
 */
public class AllySettingsPresenter extends wxsh.cardmanager.mvp.alliance.AllySettingsPresenter {

    public AllySettingsPresenter(AllySettingsView view) {
        super(view);
    }

    public void loadSettings() {
        loadAreaSettings();
    }
}
