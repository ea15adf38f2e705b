/*
 * Base gesture listener that turns horizontal flings into onSwipeLeft or onSwipeRight calls for
 * subclasses and claims down, scroll and tap events. A fling counts when horizontal travel exceeds
 * 20 and horizontal speed exceeds 50; vertical motion is ignored.
 */
package com.prirevik.pm.client.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

abstract class SwipeGestureListener implements GestureDetector.OnGestureListener {

    private static final int SWIPE_DISTANCE_MIN = 20;
    private static final int SWIPE_VELOCITY_MIN = 50;

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Example: start x 100, end x 70, velocityX -300 gives travel 30 > 20 and speed 300 > 50,
        // so it is a left swipe.
        if (e1.getX() - e2.getX() > SWIPE_DISTANCE_MIN && Math.abs(velocityX) > SWIPE_VELOCITY_MIN) {
            onSwipeLeft();
            return true;
        } else if (e2.getX() - e1.getX() > SWIPE_DISTANCE_MIN && Math.abs(velocityX) > SWIPE_VELOCITY_MIN) {
            onSwipeRight();
            return true;
        }

        return false;
    }

    abstract void onSwipeLeft();

    abstract void onSwipeRight();

    /**
     * Returning true for the down event claims the gesture, so the later events, and with them
     * onFling, keep arriving.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }
}
