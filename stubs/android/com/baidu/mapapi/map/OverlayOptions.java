// Stand-in for the Baidu Map SDK (served by no registry); maps can't run here: options an overlay is made from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay createOverlay();
}
