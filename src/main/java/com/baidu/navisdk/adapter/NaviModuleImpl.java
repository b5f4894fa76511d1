package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.view.View;

import java.util.HashMap;

/**
 * 模块控制类，提供各模块service
 */
public class NaviModuleImpl {
	// 类单例
	private static NaviModuleImpl  instance = new NaviModuleImpl();
	// 模块缓存
	private static HashMap<Integer, BaiduNaviCommonModule> mHashMap = new HashMap<Integer, BaiduNaviCommonModule>();

	/**
	 * 获取实例
	 */
	public static NaviModuleImpl getInstance(){
		// Created eagerly when the class loads.
		return instance;
	}

	/**
	 * 获取模块view
	 */
	public View getView(int ActivityId) {
		if (mHashMap.get(ActivityId) == null) {
			return null;
		}else {
			return mHashMap.get(ActivityId).getView();
		}
	}

	/**
	 * 获取模块handle
	 * @param Type 模块类型
	 * @param ActivityId 模块所属的activity hashcode
     * @return 模块handle
     */
	public BaiduNaviCommonModule getNaviCommonModule(int Type, Activity cache , int ActivityId, BNaviBaseCallback viewCallback) {
		// Reuses the cached module for ActivityId if present, otherwise creates one. The new module is
		// stored in the cache here. initModule runs on every call, so a cached module is
		// reinitialised each time.
		BaiduNaviCommonModule temp = null;
		if (mHashMap.containsKey(ActivityId)) {
			temp =  mHashMap.get(ActivityId);
		}
		if (temp == null) {
			temp = new BaiduNaviCommonModule();
			mHashMap.put(ActivityId, temp);
		}
		temp.initModule(Type, cache, ActivityId, viewCallback);
		return temp;
	}

	/**
	 * 模块类型定义
	 */
	public interface BNaviCommonModuleConstants {
		public static final int ROUTE_GUIDE_MODULE = 0;
	}

}
