/*
 * Lets a checkout view be filled from a CheckoutViewItem.
 */
package wxsh.cardmanager.ui.fragment.updata.view;

/**业务抽离接口**/
public interface CheckoutItemInterface {
	public abstract void setItemData(CheckoutViewItem item);
}
