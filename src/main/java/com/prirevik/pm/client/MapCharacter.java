package com.prirevik.pm.client;

import android.graphics.Point;
import android.graphics.Rect;

import com.google.android.maps.Projection;
import com.prirevik.pm.client.effect.Effect;
import com.prirevik.pm.client.effect.SequenceLayer;
import com.prirevik.pm.client.messages.DisplayLayer;
import com.prirevik.pm.client.messages.LocationMessage;
import com.prirevik.pm.client.messages.MapElement;
import com.prirevik.pm.client.ui.DialogHelper;
import com.prirevik.pm.client.ui.GeoConversions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * One map element as MapCharacterOverlay draws it. Positions are screen pixels relative to the
 * overlay's screen offset (the projected circle centre); the character walks from its current
 * position to its target a little on every frame.
 */
class MapCharacter implements AnchorView, ViewportSize {
    /**
     * Walking speed in density-independent pixels per second.
     */
    private static final float WALK_SPEED_DIP = 60.0f;

    MapElement element;
    boolean clickable;
    final List shapeOverlays = new ArrayList();
    final List weapons = new ArrayList();
    int timerTotal;
    boolean timerDone;

    private final DialogHelper helper;
    private final Point position = new Point();
    private final Point target = new Point();
    private float exactX;
    private float exactY;
    private boolean moving;
    private boolean facingLeft;
    private Runnable arrival;
    private MapCharacter approachTarget;
    private int approachRange;
    private int width;
    private int height;
    private final Rect bounds = new Rect();
    private final List bubbles = new ArrayList();
    private SequenceLayer animationSet;
    private DisplayLayer iconLayer;
    private long iconRemainingMs;

    MapCharacter(MapElement element, DialogHelper helper, Projection projection, Point screenOffset) {
        this.element = element;
        this.helper = helper;
        // Only elements that offer actions react to taps.
        this.clickable = !element.triggers.isEmpty();
        layout(helper, projection, screenOffset);
        position.set(target.x, target.y);
        exactX = position.x;
        exactY = position.y;
    }

    /**
     * Measures the layers and places the target at the element's location, relative to the given
     * reference point. A character that is not walking is moved there at once.
     */
    void layout(DialogHelper helper, Projection projection, Point reference) {
        int maxWidth = 0;
        int maxHeight = 0;
        for (Iterator iterator = element.shapes.iterator(); iterator.hasNext();) {
            Effect layer = helper.getLayerFor((DisplayLayer) iterator.next());
            if (layer != null) {
                maxWidth = Math.max(maxWidth, layer.getIntrinsicWidth());
                maxHeight = Math.max(maxHeight, layer.getIntrinsicHeight());
            }
        }
        width = maxWidth;
        height = maxHeight;
        bounds.set(-width / 2, -height / 2, width / 2, height / 2);

        Point pixel = projection.toPixels(GeoConversions.coordToGeoPoint(element.position), null);
        target.set(pixel.x - reference.x, pixel.y - reference.y);
        if (!moving) {
            refreshPosition();
        }
    }

    /**
     * Puts the character on its target straight away, ending any walk.
     */
    void refreshPosition() {
        position.set(target.x, target.y);
        exactX = target.x;
        exactY = target.y;
        moving = false;
    }

    /**
     * Moves the character along its walk and counts down the shown icon.
     * 
     * @return true when something changed and the frame has to be drawn again
     */
    boolean advance(long deltaMs) {
        boolean changed = false;
        if (iconLayer != null) {
            iconRemainingMs -= deltaMs;
            if (iconRemainingMs <= 0) {
                element.shapes.remove(iconLayer);
                iconLayer = null;
            }
            changed = true;
        }
        if (moving) {
            if (approachTarget != null) {
                aimAt(approachTarget.getPosition(), approachRange);
            }
            float dx = target.x - exactX;
            float dy = target.y - exactY;
            float distance = (float) Math.sqrt(dx * dx + dy * dy);
            float step = WALK_SPEED_DIP * helper.getDensity() * deltaMs / 1000.0f;
            if (distance <= step) {
                refreshPosition();
                approachTarget = null;
                if (arrival != null) {
                    // Posted, so the callback never changes the overlay while it iterates.
                    helper.postDelayed(arrival, 0, TimeUnit.MILLISECONDS);
                    arrival = null;
                }
            } else {
                exactX += dx * step / distance;
                exactY += dy * step / distance;
                position.set(Math.round(exactX), Math.round(exactY));
            }
            changed = true;
        }
        return changed;
    }

    Point getCurrentCenter() {
        return position;
    }

    @Override
    public Point getPosition() {
        return position;
    }

    @Override
    public Point getSize() {
        return position;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    List getBubbles() {
        return bubbles;
    }

    void addBubble(com.prirevik.pm.client.views.MapTextBubble bubble) {
        bubbles.add(bubble);
    }

    boolean isMoving() {
        return moving;
    }

    SequenceLayer getAnimationSet() {
        return animationSet;
    }

    void setAnimationSet(SequenceLayer animationSet) {
        this.animationSet = animationSet;
    }

    /**
     * True when the last walk went to the left.
     */
    boolean getDirection() {
        return facingLeft;
    }

    Rect getBounds() {
        return bounds;
    }

    Rect getHitbox() {
        return bounds;
    }

    /**
     * Walks to a screen point.
     */
    void moveTo(int x, int y, Point screenOffset) {
        startWalk(x - screenOffset.x, y - screenOffset.y, null);
    }

    void walkTo(Point point, Point screenOffset) {
        startWalk(point.x - screenOffset.x, point.y - screenOffset.y, null);
    }

    void walkToThen(Point point, Point screenOffset, Runnable onArrival) {
        startWalk(point.x - screenOffset.x, point.y - screenOffset.y, onArrival);
    }

    void jumpTo(Point point, Point screenOffset) {
        approachTarget = null;
        arrival = null;
        target.set(point.x - screenOffset.x, point.y - screenOffset.y);
        refreshPosition();
    }

    /**
     * Walks toward another character until within range meters of it, following it if it moves.
     */
    void approach(MapCharacter other, int range, Runnable onArrival, Projection projection, Point screenOffset) {
        approachRange = (int) projection.metersToEquatorPixels(range);
        startWalk(target.x, target.y, onArrival);
        approachTarget = other;
        aimAt(other.getPosition(), approachRange);
    }

    /**
     * Distance to another character in meters.
     */
    int distanceTo(MapCharacter other, Projection projection) {
        float dx = other.position.x - position.x;
        float dy = other.position.y - position.y;
        float pixelsPerMeter = projection.metersToEquatorPixels(1.0f);
        if (pixelsPerMeter <= 0) {
            return 0;
        }
        return (int) (Math.sqrt(dx * dx + dy * dy) / pixelsPerMeter);
    }

    /**
     * The map location the character is heading to (its position once it stands still).
     */
    LocationMessage getLocation(Projection projection, Point screenOffset) {
        return GeoConversions.geoPointToCoord(projection.fromPixels(target.x + screenOffset.x, target.y + screenOffset.y));
    }

    void setLayers(List layers, DialogHelper helper, Projection projection, Point screenOffset) {
        element.shapes = layers;
        iconLayer = null;
        layout(helper, projection, screenOffset);
    }

    /**
     * Shows a layer on the character for the given time.
     */
    void showIcon(DisplayLayer icon, int ms) {
        if (iconLayer != null) {
            element.shapes.remove(iconLayer);
        }
        iconLayer = icon;
        iconRemainingMs = ms;
        element.shapes.add(icon);
    }

    private void startWalk(int x, int y, Runnable onArrival) {
        approachTarget = null;
        arrival = onArrival;
        if (x != position.x) {
            facingLeft = x < position.x;
        }
        target.set(x, y);
        moving = true;
    }

    /**
     * Sets the target to the point range pixels short of the given point, on the line from it to
     * this character.
     */
    private void aimAt(Point point, int range) {
        float dx = position.x - point.x;
        float dy = position.y - point.y;
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        if (distance <= range) {
            target.set(position.x, position.y);
        } else {
            target.set(Math.round(point.x + dx * range / distance), Math.round(point.y + dy * range / distance));
        }
        if (target.x != position.x) {
            facingLeft = target.x < position.x;
        }
    }
}
