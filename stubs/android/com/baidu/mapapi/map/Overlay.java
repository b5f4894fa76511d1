// Stand-in for the Baidu Map SDK (served by no registry); maps can't run here: base of what BaiduMap.addOverlay returns.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
