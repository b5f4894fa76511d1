/*
 * Receives StorePresenter's outcomes: images loaded or failed, store refreshed, or an error
 * message.
 */
package wxsh.cardmanager.mvp.coupon.detail;

import wxsh.cardmanager.mvp.BaseView;

public interface StoreView extends BaseView {


    void onImagesError();


    void onImagesLoaded();

    void onStoreUpdated();



    void showError(String msg);
}
