/*
 * A city with a write-only name and a list of DistrictModel children. Together with DistrictModel
 * it forms a city-to-district tree.
 */
package wxsh.cardmanager.beans;

import java.util.ArrayList;

public class CityModel {
	private String name;
	private ArrayList<DistrictModel> districtList;

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<DistrictModel> getDistrictList() {
		return districtList;
	}

	public void setDistrictList(ArrayList<DistrictModel> districtList) {
		this.districtList = districtList;
	}
}
