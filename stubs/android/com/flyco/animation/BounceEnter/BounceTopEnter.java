// Stand-in for FlycoAnimation's com.flyco.animation.BounceEnter.BounceTopEnter (served by no registry).
// Enter animation: the view drops in from above, overshoots a little and fades in.
package com.flyco.animation.BounceEnter;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class BounceTopEnter extends BaseAnimatorSet {

	public BounceTopEnter() {
		duration = 700;
	}

	@Override
	public void setAnimation(View view) {
		float dy = -250 * view.getResources().getDisplayMetrics().density;
		animatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 0, 1, 1, 1),
				ObjectAnimator.ofFloat(view, "translationY", dy, 30, -10, 0));
	}
}
