/*
 * Holds a name, which can be set but not read here, and a list of CityModel entries that can be
 * both set and read.
 */
package wxsh.cardmanager.beans;

import java.util.ArrayList;

public class ProvinceModel {
	private String name;
	private ArrayList<CityModel> cityList;

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<CityModel> getCityList() {
		return cityList;
	}

	public void setCityList(ArrayList<CityModel> cityList) {
		this.cityList = cityList;
	}
}
