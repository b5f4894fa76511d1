/*
 * Static entry that hands back the single shared NaviModuleImpl from getInstance.
 */
package com.baidu.navisdk.adapter;

/**
 * 模块工厂类，通过getNaviModuleManager() 分别创建模块
 */
public class NaviModuleFactory {

    /**
     * 获取模块控制实例
     */
    public static NaviModuleImpl getNaviModuleManager() {
        return NaviModuleImpl.getInstance();
    }

}
