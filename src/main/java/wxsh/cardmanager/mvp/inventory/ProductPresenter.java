/*
 * Drives the stock-check product screen with three requests, each sent once through the inherited
 * httpRequester: the goods category tree, one page of stock per category, and a single product
 * looked up by barcode. All three follow the same path. They build parameters and send them, then
 * an anonymous callback parses the reply with Gson into a DataEntity envelope. It checks the
 * envelope's error code and the inner data's error code and sends the outcome to a ProductView
 * method. Each operation reports failures through its own view methods, so category errors, list
 * errors and barcode errors can be shown differently.
 */
package wxsh.cardmanager.mvp.inventory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.beans.BaseBeanEntityFormat;
import wxsh.cardmanager.beans.inventorymodel.InventoryAuthStore;
import wxsh.cardmanager.beans.inventorymodel.ProCategoryBig;
import wxsh.cardmanager.beans.inventorymodel.ProCategoryMid;
import wxsh.cardmanager.beans.inventorymodel.ProCategorySmall;
import wxsh.cardmanager.beans.inventorymodel.ProductResponseBean;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.util.AppVarManager;

/**
 * 盘点商品Presenter
 */
public class ProductPresenter extends BasePresenter<ProductView> {

    public ProductPresenter(ProductView view) {
        attachView(view);
    }

    /**
     * Requests every goods class with no parameters; on success the view receives the class list
     * taken from BaseBeanEntityFormat.
     */
    public void loadCategories() {
        if (!isViewAttached()) {
            if (view != null) {
                view.onNoNetwork();
            }
            return;
        }
        httpRequester.requestWithoutParams(ApiClient.getInstance().getAllGoodsClasses(),
                new ResponseCallbacks.ResponseCallback() {

                    @Override
                    public void onFailure(Object error) {
                        handleError((String) error);
                    }

                    @Override
                    public void onSuccess(Object responseString) {
                        handleResponse((String) responseString);
                    }

                    public void handleResponse(String responseString) {
                        if (view == null) {
                            return;
                        }
                        DataEntity<BaseBeanEntityFormat> dataEntity =
                                new Gson().fromJson(responseString,
                                        new TypeToken<DataEntity<BaseBeanEntityFormat>>() {
                                        }.getType());
                        if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                            // An inner code of 0 with a null class list calls no view method; an
                            // inner non-zero code shows the envelope's error message.
                            if (dataEntity.getData().getErrorCode() == 0 && dataEntity.getData().getClassList() != null) {
                                view.showCategories(dataEntity.getData().getClassList());
                            } else if (dataEntity.getData().getErrorCode() != 0) {
                                view.showLoadError(dataEntity.getErrorMessage());
                            }
                        } else {
                            view.showLoadError("数据解析失败，请重试");
                        }
                    }

                    public void handleError(String error) {
                        if (view == null) {
                            return;
                        }
                        view.showLoadError(error);
                    }
                });
    }

    /**
     * Loads one page of stock for AppVarManager's inventory store, which must already be set. The
     * page size is fixed at 10 and pageIndex is sent as given.
     */
    public void loadProducts(int pageIndex, ProCategoryBig big, ProCategoryMid mid, ProCategorySmall small) {
        if (!isViewAttached()) {
            if (view != null) {
                view.onNoNetwork();
            }
            return;
        }
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getInventoryStore().getId()));
        params.put("pageindex", String.valueOf(pageIndex));
        params.put("pagesize", String.valueOf(10));
        // Each class level narrows the query only when non-null, sending its Pro_Struct_Guid as
        // BClassId, MClassId or SClassId. With all three null no class filter is sent, and a mid
        // or small level given without big is still sent on its own.
        if (big != null) {
            params.put("BClassId", big.getPro_Struct_Guid());
        }
        if (mid != null) {
            params.put("MClassId", mid.getPro_Struct_Guid());
        }
        if (small != null) {
            params.put("SClassId", small.getPro_Struct_Guid());
        }
        httpRequester.request(ApiClient.getInstance().getGoodsStockByClass(),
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
                        if (view == null) {
                            return;
                        }
                        DataEntity<ProductResponseBean> dataEntity =
                                new Gson().fromJson(responseString,
                                        new TypeToken<DataEntity<ProductResponseBean>>() {
                                        }.getType());
                        if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                            // The whole ProductResponseBean goes to showProductList once its
                            // goodsStocks list is non-null; inner code 0 with a null list shows
                            // nothing.
                            if (dataEntity.getData().getErrorCode() == 0 && dataEntity.getData().getGoodsStocks() != null) {
                                view.showProductList(dataEntity.getData());
                            } else if (dataEntity.getData().getErrorCode() != 0) {
                                view.showError(dataEntity.getErrorMessage());
                            }
                        } else {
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

    /**
     * Looks up stock for one barcode in the store the caller passes, rather than the store held in
     * AppVarManager as loadProducts uses.
     */
    public void findProductByBarcode(InventoryAuthStore store, String barcode) {
        if (!isViewAttached()) {
            if (view != null) {
                view.onNoNetwork();
            }
            return;
        }
        // 未选择有效门店时不发起请求
        if (store != null && store.getId() > 0L) {
            RequestParams params = new RequestParams();
            params.put("store_id", String.valueOf(store.getId()));
            params.put("BarCode", barcode);
            httpRequester.request(ApiClient.getInstance().getGoodsStockByBarCode(),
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
                            if (view == null) {
                                return;
                            }
                            DataEntity<ProductResponseBean> dataEntity =
                                    new Gson().fromJson(responseString,
                                            new TypeToken<DataEntity<ProductResponseBean>>() {
                                            }.getType());
                            // Every outcome reaches the view here. Inner code 0 with a non-null
                            // goodsStocks shows the product. An inner non-zero code shows the
                            // envelope's message as a barcode error. Inner code 0 with a null list
                            // shows the text saying the product does not exist and must be added
                            // first.
                            if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                                if (dataEntity.getData().getErrorCode() == 0 && dataEntity.getData().getGoodsStocks() != null) {
                                    view.showProductByBarcode(dataEntity.getData());
                                } else if (dataEntity.getData().getErrorCode() != 0) {
                                    view.showBarcodeError(dataEntity.getErrorMessage());
                                } else {
                                    view.showBarcodeError("商品不存在，请先添加商品");
                                }
                            } else {
                                // Unparseable replies and transport failures both go to
                                // showNetworkError, keeping them apart from showBarcodeError,
                                // which carries only answers the server gave about the barcode.
                                view.showNetworkError("数据解析失败，请重试");
                            }
                        }

                        public void handleError(String error) {
                            if (view == null) {
                                return;
                            }
                            view.showNetworkError(error);
                        }
                    });
        }
    }
}
