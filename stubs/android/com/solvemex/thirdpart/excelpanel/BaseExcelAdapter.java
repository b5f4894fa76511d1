// Stand-in for the solvemex fork of ExcelPanel's BaseExcelAdapter (served by no registry).
// Feeds an ExcelPanel: a top-left view made from the title, one top item per column, one left item per row and
// the cells. Cells come as one list per column (cells.get(column).get(row)), the way the app fills them.
// Internally it is the RecyclerView adapter of the panel's rows: row 0 holds the titles, row r + 1 holds row r.
package com.solvemex.thirdpart.excelpanel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseExcelAdapter<T, L, M> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final Context mContext;
	private String mTitle;
	private List<L> mLeftItems = new ArrayList<L>();
	private List<T> mTopItems = new ArrayList<T>();
	private List<List<M>> mCells = new ArrayList<List<M>>();

	public BaseExcelAdapter(Context context) {
		mContext = context;
	}

	public abstract RecyclerView.ViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType);

	public abstract void onBindCellViewHolder(RecyclerView.ViewHolder holder, int row, int column);

	public abstract RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType);

	public abstract void onBindTopViewHolder(RecyclerView.ViewHolder holder, int position);

	public abstract RecyclerView.ViewHolder onCreateLeftViewHolder(ViewGroup parent, int viewType);

	public abstract void onBindLeftViewHolder(RecyclerView.ViewHolder holder, int position);

	public abstract View onCreateTopLeftView(String title);

	public void setTitle(String title) {
		mTitle = title;
		notifyDataSetChanged();
	}

	public void setData(List<L> leftItems, List<T> topItems, List<List<M>> cells) {
		mLeftItems = leftItems != null ? leftItems : new ArrayList<L>();
		mTopItems = topItems != null ? topItems : new ArrayList<T>();
		mCells = cells != null ? cells : new ArrayList<List<M>>();
	}

	public T getTopItem(int position) {
		return position >= 0 && position < mTopItems.size() ? mTopItems.get(position) : null;
	}

	public L getLeftItem(int position) {
		return position >= 0 && position < mLeftItems.size() ? mLeftItems.get(position) : null;
	}

	public M getCellItem(int row, int column) {
		if (column < 0 || column >= mCells.size() || mCells.get(column) == null) {
			return null;
		}
		List<M> columnCells = mCells.get(column);
		return row >= 0 && row < columnCells.size() ? columnCells.get(row) : null;
	}

	@Override
	public int getItemCount() {
		return 1 + mLeftItems.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LinearLayout row = new LinearLayout(mContext);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return new RecyclerView.ViewHolder(row) {
		};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		LinearLayout row = (LinearLayout) holder.itemView;
		row.removeAllViews();
		int r = position - 1;
		// The title row is an ordinary RecyclerView row here, so it scrolls away with the data
		// rows, unlike ExcelPanel, whose top row and left column stay in place while the cells
		// scroll.
		if (r < 0) {
			addCell(row, onCreateTopLeftView(mTitle));
		} else {
			RecyclerView.ViewHolder left = onCreateLeftViewHolder(row, 0);
			onBindLeftViewHolder(left, r);
			addCell(row, left.itemView);
		}
		for (int c = 0; c < mTopItems.size(); c++) {
			if (r < 0) {
				RecyclerView.ViewHolder top = onCreateTopViewHolder(row, 0);
				onBindTopViewHolder(top, c);
				addCell(row, top.itemView);
			} else {
				RecyclerView.ViewHolder cell = onCreateCellViewHolder(row, 0);
				onBindCellViewHolder(cell, r, c);
				addCell(row, cell.itemView);
			}
		}
	}

	/**
	 * Each column gets weight 1, so all columns share the panel's width and the table never
	 * scrolls sideways, unlike ExcelPanel, which scrolls in both directions.
	 */
	private static void addCell(LinearLayout row, View view) {
		row.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
	}
}
