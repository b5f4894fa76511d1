/*
 * Adds a fixed gap below each RecyclerView item except the last one, converting the gap from dp to
 * pixels once.
 */
package wxsh.cardmanager.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 行间距：除最后一行外，每行下方留出指定dp的空白
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

	private int mSpacing;

	public SpacingItemDecoration(Context context, int spacingDp) {
		// Rounded to the nearest pixel: 5 dp at density 1.5 gives 7.5 + 0.5 = 8 px.
		mSpacing = (int) (spacingDp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		// Views without an adapter position get no gap, and neither does the last item; with 5
		// items, only positions 0 to 3 get it.
		if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
			outRect.set(0, 0, 0, mSpacing);
		} else {
			outRect.set(0, 0, 0, 0);
		}
	}
}
