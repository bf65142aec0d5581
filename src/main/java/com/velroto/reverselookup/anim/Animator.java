/*
 * Thin wrapper over a platform animator. Subclasses pass in the framework object, setDuration and
 * start forward to it, and addListener adapts framework callbacks to this module's listener type.
 */
package com.velroto.reverselookup.anim;

/** An animation of the mark windows, played by the platform's animation framework. */
public abstract class Animator {

	/** Told when an animation starts, ends, repeats or is cancelled. */
	public interface AnimatorListener {
		void onAnimationStart(Animator animation);

		void onAnimationEnd(Animator animation);

		void onAnimationRepeat();

		void onAnimationCancel();
	}

	/**
	 * Package-private so AnimatorChain can hand the inner framework animators to its AnimatorSet.
	 */
	final android.animation.Animator animator;

	Animator(android.animation.Animator animator) {
		this.animator = animator;
	}

	/**
	 * Returns this so the duration can be set and the animation started in one chain.
	 */
	public Animator setDuration(long duration) {
		animator.setDuration(duration);
		return this;
	}

	public void start() {
		animator.start();
	}

	/**
	 * Each call registers another adapter, so listeners add up. Start and end pass this wrapper,
	 * while cancel and repeat pass nothing.
	 */
	public void addListener(final AnimatorListener listener) {
		animator.addListener(new android.animation.Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(android.animation.Animator animation) {
				listener.onAnimationStart(Animator.this);
			}

			@Override
			public void onAnimationEnd(android.animation.Animator animation) {
				listener.onAnimationEnd(Animator.this);
			}

			@Override
			public void onAnimationCancel(android.animation.Animator animation) {
				listener.onAnimationCancel();
			}

			@Override
			public void onAnimationRepeat(android.animation.Animator animation) {
				listener.onAnimationRepeat();
			}
		});
	}
}
