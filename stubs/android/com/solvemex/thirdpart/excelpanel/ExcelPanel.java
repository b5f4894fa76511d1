// Stand-in for the solvemex fork of ExcelPanel (served by no registry).
// A table view: a vertical RecyclerView of rows that a BaseExcelAdapter fills with equal-width columns.
package com.solvemex.thirdpart.excelpanel;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExcelPanel extends FrameLayout {

	private final RecyclerView mRows;

	public ExcelPanel(Context context) {
		this(context, null);
	}

	public ExcelPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRows = new RecyclerView(context);
		mRows.setLayoutManager(new LinearLayoutManager(context));
		addView(mRows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(BaseExcelAdapter<?, ?, ?> adapter) {
		mRows.setAdapter(adapter);
	}
}
