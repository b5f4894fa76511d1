/*
 * List adapter with sticky headers: rows sharing a header id are grouped under one header view.
 */
package wxsh.cardmanager.view.listview.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 带分组吸顶标题的列表适配器：同一 header id 的行共用一个标题
 */
public interface StickyHeadersAdapter extends ListAdapter {

	View getHeaderView(int position, View convertView, ViewGroup parent);

	long getHeaderId(int position);
}
