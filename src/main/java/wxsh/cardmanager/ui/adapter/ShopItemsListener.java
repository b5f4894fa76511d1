/*
 * Callback contract for reporting a row's changed buy count or a row selection.
 */
package wxsh.cardmanager.ui.adapter;

public interface ShopItemsListener {
	public void onItemChanged(int poition, int buyNum);

	public void onItemSelected(int poisiton);
}
