/*
 * Binds a StockView at construction and adds no requests of its own.
 */
package wxsh.cardmanager.mvp.inventory;

import wxsh.cardmanager.mvp.BasePresenter;

/**
 * 盘点库存Presenter
 */
public class StockPresenter extends BasePresenter<StockView> {

    public StockPresenter(StockView view) {
        attachView(view);
    }
}
