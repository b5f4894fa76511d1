// Stand-in for KJFrame's org.kymjs.kjframe.widget.RoundImageView (KJFrame is served by no registry).
// A round (circle-clipped) ImageView: the app's own wxsh.cardmanager.view.RoundImageView does the drawing.
package org.kymjs.kjframe.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RoundImageView extends wxsh.cardmanager.view.RoundImageView {

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
