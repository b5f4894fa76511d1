/*
 * Lazily created singleton that points AppConstants.serviceUrl at the food service host the
 * merchant saved; synchronized getInstance gives every thread the same instance.
 */
package wxsh.cardmanager.ui.food_accounts;

import wxsh.cardmanager.config.AppConstants;
import wxsh.cardmanager.util.StringUtils;

/**
 * 餐饮开户：管理商家设置的餐饮服务地址，餐饮接口（AppConstants.getServiceUrl）由此指向该地址
 */
public class FoodAccountManager {

	private static FoodAccountManager instance;

	public static synchronized FoodAccountManager getInstance() {
		if (instance == null) {
			instance = new FoodAccountManager();
		}
		return instance;
	}

	/** 启动时载入已保存的服务地址；未设置时沿用店铺模块下发的地址 */
	public void initialize() {
		String host = AppConstants.getServiceHost();
		// An empty saved host leaves the existing serviceUrl as it is.
		if (!StringUtils.isEmpty(host)) {
			AppConstants.serviceUrl = host;
		}
	}

	public void setServiceHost(String host) {
		AppConstants.setServiceHost(host);
		// Re-running initialize makes the new host take effect at once.
		initialize();
	}
}
