/*
 * Runnable that, when run, removes the given ViewLayoutInfo from the OverlayAnimator's static
 * items.
 */
package com.prirevik.pm.client;

class StaticItemRemovalTask implements Runnable {
	final OverlayAnimator owner;
	final ViewLayoutInfo socketEvent;

	StaticItemRemovalTask(OverlayAnimator animator, ViewLayoutInfo item) {
		this.owner = animator;
		this.socketEvent = item;
	}

	public void run() {
		this.owner.removeStaticItem(this.socketEvent);
	}
}
