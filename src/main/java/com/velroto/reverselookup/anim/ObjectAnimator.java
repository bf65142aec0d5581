/*
 * Factory for wrapped platform ObjectAnimators. The constructor is private, so ofFloat is the only
 * way in, and the framework resolves the property name on the target.
 */
package com.velroto.reverselookup.anim;

/** Animates one float property (alpha, scaleX, ...) of a view through the given values. */
public final class ObjectAnimator extends Animator {

	private ObjectAnimator(android.animation.ObjectAnimator animator) {
		super(animator);
	}

	public static ObjectAnimator ofFloat(Object target, String propertyName, float... values) {
		return new ObjectAnimator(android.animation.ObjectAnimator.ofFloat(target, propertyName, values));
	}
}
