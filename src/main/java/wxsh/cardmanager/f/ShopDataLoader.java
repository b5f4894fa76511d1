package wxsh.cardmanager.f;

import android.app.Activity;

/**
 * task.ShopDataLoader under the package ShopActivity imports.
 */
public class ShopDataLoader extends wxsh.cardmanager.task.ShopDataLoader {

	public ShopDataLoader(Activity activity) {
		super(activity);
	}
}
