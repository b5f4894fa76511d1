package wxsh.cardmanager.beans.expressmodel;

import java.util.List;

/**
 * Data of /SmallProgram/GetLogicticsTpl: one freight template with its price per city.
 */
public class ExpressModelBean {
	private String id;
	private String tpl_name;
	private int is_default;
	private List<ExpressModelAreas> Areas;

	public String getId() {
		return id;
	}

	public String getTpl_name() {
		return tpl_name;
	}

	public int getIs_default() {
		return is_default;
	}

	public List<ExpressModelAreas> getAreas() {
		return Areas;
	}
}
