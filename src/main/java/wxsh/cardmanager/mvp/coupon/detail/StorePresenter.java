/*
 * Fetches data for the current store through the inherited httpRequester and reports results to an
 * attached StoreView. loadStoreImages posts the saved store's store_id and calls onImagesLoaded or
 * onImagesError without reading the response body. refreshStore requests the current store's info
 * and parses it with StoreImagesType. It then saves the embedded Store through AppVarManager and
 * calls onStoreUpdated, while parse failures end in showError. Both methods read a store from the
 * AppVarManager singleton and call getId on it, so that store must be set before either is called.
 */
package wxsh.cardmanager.mvp.coupon.detail;

import com.google.gson.Gson;

import wxsh.cardmanager.beans.Store;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.StoreImagesEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.ResponseCallback;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.util.AppVarManager;

/**
 * 查询门店图片信息和门店信息
 */

public final class StorePresenter extends BasePresenter<StoreView> {
    public StorePresenter( StoreView view) {
        attachView(view);
    }

    public final void loadStoreImages() {
        RequestParams params = new RequestParams();


        Store store = AppVarManager.getInstance().getmStore();
        // store_id is sent as the decimal text of the store's id, e.g. id 12 becomes "12".
        params.put("store_id", String.valueOf(store.getId()));
        this.httpRequester.requestWithParams(ApiClient.getInstance().getJudgmentCount(), params, new ResponseCallback<String>() {
            @Override
            public void onSuccess( String response) {
                if (view != null) {
                    view.onImagesLoaded();
                }
            }

            @Override
            public void onFailure( String response) {
                if (view != null) {
                    view.onImagesError();
                }
            }

        });
    }

    public final void refreshStore() {
        RequestParams params = new RequestParams();
        this.httpRequester.request(ApiClient.getInstance().getStoreInfo(AppVarManager.getInstance().getCurrentStore().getId()),
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess( String response) {

                        try {
                            DataEntity mDataEntity = new Gson().fromJson(response, new StoreImagesType().getType());
                            if (mDataEntity != null) {
                                // A non-zero error code or missing data returns silently: no error
                                // is shown and the saved store is left unchanged.
                                if (mDataEntity.getErrorCode() != 0 || mDataEntity.getData() == null) {
                                    return;
                                }

                                Object data = mDataEntity.getData();
                                // Likewise a payload without a store is dropped without notice.
                                if (((StoreImagesEntity) data).getStore() == null) {
                                    return;
                                }
                            }

                            AppVarManager appVarManager = AppVarManager.getInstance();
                            // Only reached when Gson produced null, as it does for an empty
                            // response; the thrown exception has no message, so the catch below
                            // shows the text "null".
                            if (mDataEntity == null) {
                                throw new NullPointerException();
                            }

                            Object data = mDataEntity.getData();
                            // The parsed store is saved before the view is told, so the view can
                            // read the new value inside onStoreUpdated.
                            appVarManager.saveStore((Store) ((StoreImagesEntity) data).getStore());
                            view.onStoreUpdated();
                        } catch (Exception e) {
                            // Cast or parse failures land here; String.valueOf turns a missing
                            // message into "null" rather than passing null on.
                            if (view != null) {
                                view.showError(String.valueOf(e.getMessage()));
                            }
                        }

                    }

                    @Override
                    public void onFailure(String response) {
                        if (view != null) {
                            view.showError(response);
                        }
                    }

                });
    }


}
