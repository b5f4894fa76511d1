/*
 * Lets a view be filled from a ViewActiveItem, whatever its layout.
 */
package wxsh.cardmanager.ui.fragment.updata.view;

/**业务抽离接口**/
public interface ActiveItemInterface {
	public abstract void setItemData(ViewActiveItem item);
}
