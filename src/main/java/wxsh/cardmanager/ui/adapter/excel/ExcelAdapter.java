/*
 * Feeds a scrollable table panel (BaseExcelAdapter from the excelpanel library) with three kinds
 * of items: column titles along the top, row titles down the left, and body cells. The data comes
 * from getTopItem, getLeftItem and getCellItem inherited from the base class. Each kind has its
 * own layout and holder. Every bind method returns quietly when the holder is of the wrong kind or
 * the item is missing. The fixed top-left corner is built separately from a question string.
 */
package wxsh.cardmanager.ui.adapter.excel;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvemex.thirdpart.excelpanel.BaseExcelAdapter;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.alliance.Cell;
import wxsh.cardmanager.beans.alliance.ColumnTitle;
import wxsh.cardmanager.beans.alliance.RowTitle;

public class ExcelAdapter extends BaseExcelAdapter<ColumnTitle, RowTitle,
        Cell> {

    private Context context;
    private View.OnClickListener clickListener;

    /**
     * The context is kept for the top-left view, which is inflated without a parent.
     */
    public ExcelAdapter(Context context,View.OnClickListener clickListener) {
        super(context);
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType) {
        return new CellHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.excel_cell_item, parent, false));
    }

    @Override
    public void onBindCellViewHolder(RecyclerView.ViewHolder holder, int row, int column) {
        Cell cell = getCellItem(row, column);
        // Returns early rather than casting when the holder is of another kind or no cell exists
        // at this row and column.
        if (holder == null || !(holder instanceof CellHolder) || cell == null) {
            return;
        }
        CellHolder cellHolder = (CellHolder) holder;
        // The whole value is colored #6C6B6B; with SPAN_EXCLUSIVE_INCLUSIVE, text later appended
        // at the end would take the color as well.
        SpannableStringBuilder builder = new SpannableStringBuilder(cell.value);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#6C6B6B"));
        builder.setSpan(colorSpan, 0, cell.value.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        cellHolder.valueView.setText(builder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType) {
        return new ColumnTitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.excel_column_title_item, parent, false));
    }

    @Override
    public void onBindTopViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fetches the column title for this position from the base class; a null title or another
        // holder kind leaves the view as it is.
        ColumnTitle employee = getTopItem(position);
        if (holder == null || !(holder instanceof ColumnTitleHolder) || employee == null) {
            return;
        }
        ((ColumnTitleHolder) holder).titleView.setText(employee.title);
    }

    @Override
    public RecyclerView.ViewHolder onCreateLeftViewHolder(ViewGroup parent, int viewType) {
        return new RowTitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.excel_row_title_item, parent, false));
    }

    @Override
    public void onBindLeftViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fetches the row title for this position; its name field is what is shown.
        RowTitle employee = getLeftItem(position);
        if (holder == null || !(holder instanceof RowTitleHolder) || employee == null) {
            return;
        }
        ((RowTitleHolder) holder).titleView.setText(employee.name);
    }

    @Override
    public View onCreateTopLeftView(String question) {
        // Inflated with a null parent because the corner is not part of any RecyclerView, so the
        // root layout parameters from the XML are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.excel_left_top_item, null);
        // A null or empty question leaves the text set in the layout.
        if (!TextUtils.isEmpty(question)) {
            ((TextView) view.findViewById(R.id.excel_name)).setText(question);
        }
        return view;
    }

    /**
     * Static nested holders keep no reference to the adapter; each one caches the single TextView
     * of its layout.
     */
    static class RowTitleHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public RowTitleHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.row_title);
        }
    }

    static class ColumnTitleHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public ColumnTitleHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.column_data);
        }
    }

    static class CellHolder extends RecyclerView.ViewHolder {
        public final TextView valueView;
        public CellHolder(View view) {
            super(view);
            valueView = (TextView) view.findViewById(R.id.cell_value);
        }
    }
}
