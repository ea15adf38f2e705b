/*
 * Runnable that, when run, removes the given StringLabel from the OverlayAnimator's pinned text.
 */
package com.prirevik.pm.client;

class PinnedTextRemovalTask implements Runnable {
	final OverlayAnimator owner;
	final StringLabel result;

	PinnedTextRemovalTask(OverlayAnimator animator, StringLabel label) {
		this.owner = animator;
		this.result = label;
	}

	public void run() {
		this.owner.removePinnedText(this.result);
	}
}
