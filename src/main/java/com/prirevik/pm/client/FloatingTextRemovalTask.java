/*
 * Runnable that, when run, removes the given FadingText from the OverlayAnimator.
 */
package com.prirevik.pm.client;

class FloatingTextRemovalTask implements Runnable {
	final OverlayAnimator owner;
	final FadingText httpResult;

	FloatingTextRemovalTask(OverlayAnimator animator, FadingText text) {
		this.owner = animator;
		this.httpResult = text;
	}

	public void run() {
		this.owner.removeFloatingText(this.httpResult);
	}
}
