// Stand-in for FlycoAnimation's com.flyco.animation.SlideExit.SlideBottomExit (served by no registry).
// Exit animation: the view slides down out of the screen while fading out.
package com.flyco.animation.SlideExit;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class SlideBottomExit extends BaseAnimatorSet {

	@Override
	public void setAnimation(View view) {
		float dy = 250 * view.getResources().getDisplayMetrics().density;
		animatorSet.playTogether(ObjectAnimator.ofFloat(view, "translationY", 0, dy),
				ObjectAnimator.ofFloat(view, "alpha", 1, 0));
	}
}
