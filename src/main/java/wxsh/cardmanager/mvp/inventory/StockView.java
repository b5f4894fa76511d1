package wxsh.cardmanager.mvp.inventory;

/**
 * 盘点库存View
 */
public interface StockView {
}
