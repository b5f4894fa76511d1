package wxsh.cardmanager.ui.fragment.updata.view;

/**
 * 会员充值数据接口函数
 */
public interface ItemInterface {
    /**
     * 设置充值数据
     * @param item
     */
    void setItemData(ViewItem item);
}
