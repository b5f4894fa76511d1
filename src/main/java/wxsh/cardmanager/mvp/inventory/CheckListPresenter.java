/*
 * Fetches one page of stock-check records for a store within a date range and hands the list, or
 * an error text, to the CheckListView bound in the constructor. loadCheckList builds the
 * parameters and sends them through the inherited httpRequester. An anonymous callback then parses
 * the reply with Gson into DataEntity<BaseBeanPageFormat> and checks two error codes before
 * calling the view: the envelope's and the inner data's.
 */
package wxsh.cardmanager.mvp.inventory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.beans.BaseBeanPageFormat;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.util.AppVarManager;

/**
 * 盘点纪录Presenter
 */
public class CheckListPresenter extends BasePresenter<CheckListView> {

    public CheckListPresenter(CheckListView view) {
        attachView(view);
    }

    /**
     * 加载盘点纪录
     */
    public void loadCheckList(long storeId, int pageIndex ,int pageSize, String begin, String end) {
        if (!isViewAttached()) {
            if (view != null) {
                view.onNoNetwork();
            }
            return;
        }
        RequestParams params = new RequestParams();
        // bdstore_id is read from AppVarManager's current store, so that store must be set before
        // this call, while Store_id is the caller's storeId.
        params.put("bdstore_id", String.valueOf(AppVarManager.getInstance().getBdStore().getId()));
        params.put("Store_id", String.valueOf(storeId));
        params.put("Begin", begin);
        params.put("End", end);
        params.put("page_index", pageIndex + "");
        params.put("page_size", pageSize + "");
        httpRequester.request(ApiClient.getInstance().getCheckListByStore(),
                params, new ResponseCallbacks.ResponseCallback() {

                    @Override
                    public void onFailure(Object error) {
                        handleError((String) error);
                    }

                    @Override
                    public void onSuccess(Object responseString) {
                        handleResponse((String) responseString);
                    }

                    public void handleResponse(String responseString) {
                        // If view is null by the time the reply arrives, the result is dropped.
                        if (view == null) {
                            return;
                        }
                        DataEntity<BaseBeanPageFormat> dataEntity =
                                new Gson().fromJson(responseString,
                                        new TypeToken<DataEntity<BaseBeanPageFormat>>() {
                                        }.getType());
                        if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                            // An inner non-zero code shows the envelope's error message; an inner
                            // code of 0 with a null list calls no view method at all.
                            if (dataEntity.getData().getErrorCode() == 0 && dataEntity.getData().getCheckList() != null) {
                                view.showCheckList(dataEntity.getData().getCheckList());
                            } else if (dataEntity.getData().getErrorCode() != 0) {
                                view.showError(dataEntity.getErrorMessage());
                            }
                        } else {
                            // Reached for a null parse result, a non-zero envelope code or missing
                            // data, all with the same generic parse-failure text.
                            view.showError("数据解析失败，请重试");
                        }
                    }

                    public void handleError(String error) {
                        if (view == null) {
                            return;
                        }
                        view.showError(error);
                    }
                });
    }
}
