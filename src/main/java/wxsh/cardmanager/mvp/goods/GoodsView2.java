/*
 * Callbacks GoodsPresenter2 makes on the screen: one success method and one error method each for
 * loading, publishing and removing goods.
 */
package wxsh.cardmanager.mvp.goods;

import wxsh.cardmanager.beans.smallruntine.ResponseGoodsDetailBean;

/**
 * 商品详情发布/上架 View 接口
 */
public interface GoodsView2 {

    void showGoodsDetail(ResponseGoodsDetailBean bean);

    void showLoadError(String msg);

    void onPublished();

    void showPublishError(String msg);

    void onRemoved();

    void showRemoveError(String msg);
}
