/*
 * Plain data holder for a province with its city list, the root level of the tree that
 * `CityPicker` shows.
 */
package wxsh.cardmanager.view.city;

import java.util.List;

/**
 * 省份：编号、名称、其下城市；money 为运费模板中该省的首重价格
 */
public class Province {

	private int areano;
	private String areaname;
	/**
	 * Kept as a string as delivered.
	 */
	private String money;
	private List<CityBean> citys;

	public int getAreano() {
		return areano;
	}

	public void setAreano(int areano) {
		this.areano = areano;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public List<CityBean> getCitys() {
		return citys;
	}

	public void setCitys(List<CityBean> citys) {
		this.citys = citys;
	}
}
