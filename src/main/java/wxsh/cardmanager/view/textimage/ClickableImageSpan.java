/*
 * Image span built from a bitmap, whose subclasses must supply the click behaviour.
 */
package wxsh.cardmanager.view.textimage;

import android.graphics.Bitmap;
import android.text.style.ImageSpan;
import android.view.View;

public abstract class ClickableImageSpan extends ImageSpan {

	public ClickableImageSpan(Bitmap b) {
		super(b);
	}

	public abstract void onClick(View view);

}
