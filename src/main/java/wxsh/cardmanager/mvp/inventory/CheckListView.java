package wxsh.cardmanager.mvp.inventory;

import java.util.List;

import wxsh.cardmanager.beans.StockBean;
import wxsh.cardmanager.mvp.BaseView;

/**
 * 盘点纪录View
 */
public interface CheckListView extends BaseView {

    /**
     * 显示盘点纪录
     * @param checkList 盘点纪录
     */
    void showCheckList(List<StockBean> checkList);

    /**
     * 显示错误信息
     * @param error
     */
    void showError(String error);
}
