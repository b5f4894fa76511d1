/*
 * Plain data holder for one area node. The same type serves cities and their districts, so the
 * tree nests through `citys`.
 */
package wxsh.cardmanager.view.city;

import java.util.List;

/**
 * 城市（或区县）：编号、名称、上级编号；城市的 citys 为其下的区县
 */
public class CityBean {

	private int areano;
	private String areaname;
	private int parentno;
	/**
	 * Null or empty for a leaf; `CityPicker` treats null as an empty list.
	 */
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

	public void setParentno(int parentno) {
		this.parentno = parentno;
	}

	public List<CityBean> getCitys() {
		return citys;
	}

	public void setCitys(List<CityBean> citys) {
		this.citys = citys;
	}
}
