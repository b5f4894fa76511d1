/*
 * Callback contract for reporting a row moved to another position or a row selection.
 */
package wxsh.cardmanager.ui.adapter;

public interface ShopItemsListener {
	public void onItemMove(int fromPosition, int toPosition);

	public void onItemSelected(int poisiton);
}
