/*
 * Flattens a list of categories into one grid of header rows and module cells. buildRows turns the
 * categories, the collapsed map and the display flags into the rows list of {category index,
 * module index} pairs. getItemCount, getItemViewType, the span lookup and onBindViewHolder all
 * read that list, so any input change must pass through notifyChanged to rebuild it before the
 * view asks for positions. Tapping a header toggles its collapse when expandable, and tapping a
 * module reports its category and module index to the listener.
 */
package wxsh.cardmanager.ui.adapter.menu;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.MenuCategory;
import wxsh.cardmanager.beans.ShopItem;
import wxsh.cardmanager.module.ModuleIconMapper;
import wxsh.cardmanager.util.AppVarManager;

/**
 * 分类菜单网格:每类一个标题(可隐藏,可折叠)加该类模块;编辑模式下显示添加/移除标记
 */
public class MenuCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public interface ItemClickListener {
		void onItemClick(int groupPos, int childPos);
	}

	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	private Context context;
	private List<MenuCategory> categories;
	private boolean expandable;
	private boolean showHeaders = true;
	private boolean editMode;
	/**
	 * Collapsed state is keyed by category index, and a missing key reads as false, meaning
	 * expanded. It is honoured only while both expandable and showHeaders are true.
	 */
	private SparseBooleanArray collapsed = new SparseBooleanArray();
	private ItemClickListener listener;
	/** 展开后的行:{分类下标, 模块下标},模块下标-1为标题 **/
	private List<int[]> rows = new ArrayList<int[]>();

	public MenuCategoryAdapter(Context context, List<MenuCategory> categories) {
		this.context = context;
		this.categories = categories;
		buildRows();
	}

	/**
	 * Each setter rebuilds rows, because these flags change which rows exist, not just how they
	 * look.
	 */
	public void setExpandable(boolean expandable) {
		this.expandable = expandable;
		notifyChanged();
	}

	public void setShowHeaders(boolean showHeaders) {
		this.showHeaders = showHeaders;
		notifyChanged();
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		notifyChanged();
	}

	/**
	 * The listener is read at click time, so setting it after binding still takes effect.
	 */
	public void setItemClickListener(ItemClickListener listener) {
		this.listener = listener;
	}

	/** 标题占满一行 **/
	public void setGridLayoutManager(GridLayoutManager layoutManager) {
		// Headers take the full span and modules take one column each. The lookup reads rows at
		// call time, so it follows every rebuild.
		final int spanCount = layoutManager.getSpanCount();
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return rows.get(position)[1] < 0 ? spanCount : 1;
			}
		});
	}

	public void notifyChanged() {
		buildRows();
		notifyDataSetChanged();
	}

	/**
	 * Worked example: categories with 3 and 2 modules, headers shown, expandable, and category 0
	 * collapsed. The rows become {0,-1}, {1,-1}, {1,0}, {1,1}.
	 */
	private void buildRows() {
		rows.clear();
		for (int g = 0; g < categories.size(); g++) {
			if (showHeaders) {
				rows.add(new int[] { g, -1 });
			}
			// Collapse needs showHeaders as well, so hiding the headers can never leave a
			// category's modules hidden with no header to tap.
			if (!(expandable && showHeaders && collapsed.get(g))) {
				for (int c = 0; c < categories.get(g).getMenus().size(); c++) {
					rows.add(new int[] { g, c });
				}
			}
		}
	}

	@Override
	public int getItemCount() {
		return rows.size();
	}

	@Override
	public int getItemViewType(int position) {
		return rows.get(position)[1] < 0 ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_HEADER) {
			TextView title = new TextView(context);
			int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
			title.setPadding(pad, pad, pad, pad);
			title.setTextColor(Color.parseColor("#333333"));
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			title.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return new HeaderHolder(title);
		}
		View view = LayoutInflater.from(context).inflate(R.layout.menu_list_item, parent, false);
		// The cell height is a quarter of the screen width, whatever the grid's span count is.
		view.getLayoutParams().height = AppVarManager.getInstance().getScreenWidth() / 4;
		return new MenuHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The pair is captured by the click listeners below. A rebuild followed by a rebind
		// attaches new listeners with the new pair.
		final int[] row = rows.get(position);
		MenuCategory category = categories.get(row[0]);
		if (row[1] < 0) {
			((TextView) holder.itemView).setText(category.getName());
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (expandable) {
						// Flips this category's stored state and rebuilds, so its module rows
						// appear or vanish.
						collapsed.put(row[0], !collapsed.get(row[0]));
						notifyChanged();
					}
				}
			});
			return;
		}
		MenuHolder menuHolder = (MenuHolder) holder;
		ShopItem item = category.getMenus().get(row[1]);
		menuHolder.iconView.setImageResource(ModuleIconMapper.getInstance().getIconResId(item.getModule_type()));
		menuHolder.textView.setText(item.getModule_name());
		if (editMode) {
			menuHolder.actionIcon.setVisibility(View.VISIBLE);
			// In edit mode, modules already on the home menu show the remove mark and the others
			// show the add mark.
			menuHolder.actionIcon.setImageResource(item.isHomeMenu() ? R.drawable.add_reduce : R.drawable.add_plus);
		} else {
			menuHolder.actionIcon.setVisibility(View.GONE);
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(row[0], row[1]);
				}
			}
		});
	}

	static class HeaderHolder extends RecyclerView.ViewHolder {
		HeaderHolder(View itemView) {
			super(itemView);
		}
	}

	static class MenuHolder extends RecyclerView.ViewHolder {
		ImageView iconView;
		TextView textView;
		ImageView actionIcon;

		MenuHolder(View itemView) {
			super(itemView);
			iconView = (ImageView) itemView.findViewById(R.id.menu_icon);
			textView = (TextView) itemView.findViewById(R.id.menu_text);
			actionIcon = (ImageView) itemView.findViewById(R.id.menu_action);
		}
	}
}
