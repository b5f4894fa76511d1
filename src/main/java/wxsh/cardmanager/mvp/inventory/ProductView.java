/*
 * Screen contract for ProductPresenter with one success method per operation: category loads
 * report errors to showLoadError, product pages to showError, and barcode lookups to
 * showBarcodeError or showNetworkError.
 */
package wxsh.cardmanager.mvp.inventory;

import java.util.List;

import wxsh.cardmanager.beans.inventorymodel.ProCategoryBig;
import wxsh.cardmanager.beans.inventorymodel.ProductResponseBean;
import wxsh.cardmanager.mvp.BaseView;

/**
 * 盘点商品View
 */
public interface ProductView extends BaseView {

    void showCategories(List<ProCategoryBig> list);

    /**
     * 显示商品列表
     * @param productResponseBean 商品列表
     */
    void showProductList(ProductResponseBean productResponseBean);

    /**
     * 显示错误信息
     * @param error
     */
    void showError(String error);

    /**
     * 根据条形码显示商品
     * @param productResponseBean
     */
    void showProductByBarcode(ProductResponseBean productResponseBean);

    void showBarcodeError(String error);

    void showLoadError(String error);

    /**
     * Used for both transport failures and unparseable replies of the barcode lookup.
     */
    void showNetworkError(String error);
}
