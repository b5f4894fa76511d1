package wxsh.cardmanager.beans.smallruntine;

import java.util.List;

import wxsh.cardmanager.beans.Goods;

/**
 * Data of /SmallProgram/GetGoodsInfo: the goods with its mini-program images, text and freight template.
 */
public class ResponseGoodsDetailBean {
	private Goods Goods;
	private List<GoodsImageBean> ImgList;
	private String sp_goods_desc;
	private String logistics_tpl;
	private int is_locale;

	public Goods getGoods() {
		return Goods;
	}

	public List<GoodsImageBean> getImgList() {
		return ImgList;
	}

	public String getSp_goods_desc() {
		return sp_goods_desc;
	}

	public String getLogistics_tpl() {
		return logistics_tpl;
	}

	public int getIs_locale() {
		return is_locale;
	}
}
