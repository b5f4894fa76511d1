/*
 * Single-choice role list over GroupSelectedListAdapter; the selected position is kept through
 * setIndex and getIndex, and updateData replaces the roles through setDatas.
 */
package wxsh.cardmanager.ui.adapter;

import java.util.List;

import wxsh.cardmanager.beans.Roles;
import wxsh.cardmanager.ui.GroupSelectedActivity;

/**
 * 单选角色列表
 */
public class RoleAdapter2 extends GroupSelectedListAdapter {

	public RoleAdapter2(GroupSelectedActivity context, List<Roles.Role> roles) {
		super(context, roles);
	}

	public void setSelectedPosition(int position) {
		setIndex(position);
	}

	public int getSelectedPosition() {
		return getIndex();
	}

	public void updateData(List<Roles.Role> roles) {
		setDatas(roles);
	}
}
