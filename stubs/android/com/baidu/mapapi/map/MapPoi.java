// Stand-in for the Baidu Map SDK (served by no registry); maps can't run here: a point of interest the user tapped (never happens here).
package com.baidu.mapapi.map;

public final class MapPoi {
}
