package wxsh.cardmanager.mvp.inventory;

import java.util.List;

import wxsh.cardmanager.beans.inventorymodel.MakeInventoryRecodeDetail;
import wxsh.cardmanager.mvp.BaseView;

/**
 * 盘点纪录View
 */
public interface InventoryRecordView extends BaseView {

    /**
     * 显示盘点纪录
     * @param lists 盘点纪录
     */
    void showRecords(List<MakeInventoryRecodeDetail> lists);

    /**
     * 显示错误信息
     * @param error
     */
    void showError(String error);

    @Override
    default void showErrorView() {
        showError("网络连接失败，请检查网络设置后重试");
    }
}
