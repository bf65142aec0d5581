/*
 * Groups wrapped animators under one platform AnimatorSet. playTogether must run before start, and
 * a duration set on the set is applied to each child.
 */
package com.velroto.reverselookup.anim;

import android.animation.AnimatorSet;

/** Plays several animations as one; the duration applies to each of them. */
public final class AnimatorChain extends Animator {

	public AnimatorChain() {
		super(new AnimatorSet());
	}

	public void playTogether(Animator... items) {
		android.animation.Animator[] animators = new android.animation.Animator[items.length];
		for (int i = 0; i < items.length; i++) {
			animators[i] = items[i].animator;
		}
		((AnimatorSet) animator).playTogether(animators);
	}
}
