/*
 * Callbacks for GoodsPresenter, with separate error methods for loading goods and for submitting
 * sales-off changes.
 */
package wxsh.cardmanager.mvp.goods;

import java.util.List;

import wxsh.cardmanager.beans.Goods;
import wxsh.cardmanager.beans.staticbean.GoodEntity;

public interface GoodsView {

    void showGoods(GoodEntity<List<Goods>> obj,String flag);
    void showError(String msg);
    void showSubmitSuccess();
    void showLoadError(String errmsg);
}
