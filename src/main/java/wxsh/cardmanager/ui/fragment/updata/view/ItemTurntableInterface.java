package wxsh.cardmanager.ui.fragment.updata.view;

/**
 * 转盘界面数据接口函数
 */
public interface ItemTurntableInterface<T> {
    /**
     * 设置充值数据
     * @param item
     */
    void setItemData(T item);
}
