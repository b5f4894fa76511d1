/*
 * Thin wrapper over CompetenceListAdapter for role permissions: setPermissions and getPermissions
 * forward to setDatas and getAdapterDatas.
 */
package wxsh.cardmanager.ui.adapter;

import java.util.List;

import wxsh.cardmanager.beans.Permissions;
import wxsh.cardmanager.ui.CompetenceActivity;

/**
 * 角色权限列表适配器
 */
public class PermissionAdapter extends CompetenceListAdapter {

	public PermissionAdapter(CompetenceActivity context, List<Permissions> mListDatas) {
		super(context, mListDatas);
	}

	public void setPermissions(List<Permissions> mListDatas) {
		setDatas(mListDatas);
	}

	public List<Permissions> getPermissions() {
		return getAdapterDatas();
	}
}
