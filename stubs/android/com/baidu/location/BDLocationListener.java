// Stand-in for the Baidu Location SDK (served by no registry); positioning can't run here: callback of LocationClient.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
