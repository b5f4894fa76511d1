// Stand-in for FlycoAnimation's com.flyco.animation.BaseAnimatorSet (FlycoAnimation is served by no registry).
// An AnimatorSet that a subclass fills for the given view; NormalDialog plays it on show and dismiss.
package com.flyco.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

public abstract class BaseAnimatorSet {

	protected AnimatorSet animatorSet = new AnimatorSet();
	protected long duration = 500;

	public abstract void setAnimation(View view);

	public BaseAnimatorSet duration(long duration) {
		this.duration = duration;
		return this;
	}

	public void playOn(View view, Animator.AnimatorListener listener) {
		animatorSet = new AnimatorSet();
		setAnimation(view);
		animatorSet.setDuration(duration);
		if (listener != null) {
			animatorSet.addListener(listener);
		}
		animatorSet.start();
	}
}
