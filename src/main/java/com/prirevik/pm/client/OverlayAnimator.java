/*
 * Keeps three collections of overlay text and draws all of them on each frame: floating items
 * grouped by owner, pinned labels grouped by owner, and a set of static items. The show methods
 * add an item, invalidate the view and post a delayed removal task through the DialogHelper, while
 * the add methods only add and invalidate. Within each owner group, items stack upward from the y
 * of the last-added item, each one offset by the heights of those drawn before it. lastFrameTime
 * carries the previous frame's time, so fading items advance by the real interval between frames.
 */
package com.prirevik.pm.client;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;

import com.prirevik.pm.client.overlay.MapViewport;
import com.prirevik.pm.client.ui.DialogHelper;
import com.prirevik.pm.client.ui.TooltipRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Class that organizes floating text that is rendered over the map. Floating text can be pinned, animated or static.
 * <p/>
 * Each frame of text rendering is controlled by a drawFrame call. Returns false if nothing is still animating.
 */
public class OverlayAnimator {

    /**
     * Used both to post delayed removal tasks and as an argument to every TooltipRenderer call.
     */
    private final DialogHelper scheduler;

    /**
     * A list is created on the first add for an owner, and removeFloatingText drops it once it is
     * emptied.
     */
    private final Map floatingTextsByKey = new HashMap(); // Maps keys to lists of FadingText items, for use with rendering and organization
    /**
     * Grouped the same way as floating text; removePinnedText drops an owner's list once it is
     * empty.
     */
    private final Map pinnedTextsByKey = new HashMap(); // Maps keys to lists of StringLabel items, for use with rendering and organization
    /**
     * Static items are not grouped; each is drawn at its own position, and adding an equal item a
     * second time has no effect.
     */
    private final Set staticItems = new HashSet();

    /**
     * -1 means idle. It is reset to -1 when a frame finds nothing animating, so the next frame
     * measures zero elapsed time.
     */
    long lastFrameTime = -1; // The timestamp of the previous frame

    /**
     * Invalidated after every add so that a new frame gets drawn.
     */
    private View view;

    public OverlayAnimator(DialogHelper scheduler, View view) {
        this.scheduler = scheduler;
        this.view = view;
    }

    /**
     * Draws every floating, pinned and static item for currentTime. It returns true if any
     * floating item is still live or any static FadingText exists, so the caller knows whether to
     * keep drawing. Example: frames at 1000 and 1016 add 16 to each live fading item, while the
     * first frame after an idle period adds 0.
     */
    public boolean drawFrame(Canvas canvas, MapViewport viewport, long currentTime) {
        boolean isStillAnimating = false;
        if (lastFrameTime == -1) {
            lastFrameTime = currentTime;
        }

        long elapsedSinceDrawFrame = currentTime - lastFrameTime;
        lastFrameTime = currentTime;

        // The tooltip holder is the viewport view's grandparent, and the cast requires it to be a
        // View.
        View textHolder = (View) viewport.getView().getParent().getParent();
        Iterator listIterator = floatingTextsByKey.values().iterator();
        while (listIterator.hasNext()) {
            List currentList = (List) listIterator.next();
            int verticalOffset = 0;
            int baseVertical = 0;
            boolean firstText = true;
            // The loop walks backward, so the last-added item sets the base y, and removing the
            // current item only shifts items already visited.
            for (int textIndex = currentList.size() - 1; textIndex >= 0; textIndex--) {
                FadingText floatingText = (FadingText) currentList.get(textIndex);
                // An item with zero remaining time is dropped without being drawn; its owner's
                // list stays in the map even if it becomes empty.
                if (floatingText.getRemainingTime() == 0) {
                    currentList.remove(floatingText);
                } else {
                    isStillAnimating = true;
                    Point displayPoint = floatingText.getPosition();

                    // The item's clock advances before its alpha is read for drawing.
                    floatingText.addElapsed(elapsedSinceDrawFrame);
                    // The first live item fixes the base y for the whole group; later items use
                    // only their own x.
                    if (firstText) {
                        baseVertical = displayPoint.y;
                        firstText = false;
                    }

                    RectF displayRect = TooltipRenderer.drawFadingTooltip(scheduler, canvas, textHolder, floatingText, displayPoint.x, baseVertical + verticalOffset, floatingText.getWidth(), floatingText.getHeight(), floatingText.getAlpha(), floatingText.getSpeed());
                    // A null rect means nothing was drawn, so the item takes no vertical space in
                    // the stack.
                    if (displayRect == null) {
                        continue;
                    }

                    // Stacking upward by the drawn height: with base y 200 and heights 30 then 25,
                    // the items sit at 200, 170 and 145.
                    verticalOffset -= (int) displayRect.height();
                }
            }
        }


        listIterator = pinnedTextsByKey.values().iterator();
        while (listIterator.hasNext()) {
            List currentList = (List) listIterator.next();
            boolean firstPlayer = true;
            int verticalOffset = 0;
            int baseVertical = 0;
            // Stacked like floating text, but drawFrame does not remove pinned labels and they do
            // not keep the animation running.
            for (int textIndex = currentList.size() - 1; textIndex >= 0; textIndex--) {
                StringLabel labelText = (StringLabel) currentList.get(textIndex);
                Point playerPos = labelText.getPosition();
                if (firstPlayer) {
                    firstPlayer = false;
                    baseVertical = playerPos.y;
                }

                RectF displayRect = TooltipRenderer.drawTooltip(scheduler, canvas, textHolder, labelText, playerPos.x, baseVertical + verticalOffset, labelText.getWidth(), labelText.getHeight(), firstPlayer);
                verticalOffset = displayRect == null ? verticalOffset : verticalOffset - (int) displayRect.height();
            }
        }


        // Static items are drawn at their own positions with no stacking. A FadingText among them
        // advances its clock and keeps drawFrame returning true, but it is not removed here for
        // expiry.
        listIterator = staticItems.iterator();

        while (listIterator.hasNext()) {
            ViewLayoutInfo item = (ViewLayoutInfo) listIterator.next();
            if (item instanceof FadingText) {
                FadingText floatingText = (FadingText) item;

                Point position = floatingText.getPosition();
                floatingText.addElapsed(elapsedSinceDrawFrame);
                isStillAnimating = true;

                TooltipRenderer.drawFadingTooltip(scheduler, canvas, textHolder, floatingText, position.x, position.y, floatingText.getWidth(), floatingText.getHeight(), floatingText.getAlpha(), floatingText.getSpeed());
            } else {
                Point position = item.getPosition();
                TooltipRenderer.drawTooltip(scheduler, canvas, textHolder, item, position.x, position.y, item.getWidth(), item.getHeight(), false);
            }
        }

        if (!isStillAnimating) {
            lastFrameTime = -1;
        }

        return isStillAnimating;
    }

    /**
     * Removes a label from its owner's group and drops the group once it is empty; an owner with
     * no group is a no-op.
     */
    public void removePinnedText(StringLabel child) {
        List currentList = (List) pinnedTextsByKey.get(child.getOwner());
        if (currentList != null) {
            currentList.remove(child);
            if (currentList.isEmpty()) {
                pinnedTextsByKey.remove(child.getOwner());
            }
        }
    }

    /**
     * Same as removePinnedText but for floating text; an owner with no group is a no-op.
     */
    public void removeFloatingText(FadingText child) {
        List currentList = (List) floatingTextsByKey.get(child.getOwner());
        if (currentList != null) {
            currentList.remove(child);
            if (currentList.isEmpty()) {
                floatingTextsByKey.remove(child.getOwner());
            }
        }
    }

    public void removeStaticItem(ViewLayoutInfo child) {
        staticItems.remove(child);
    }

    /**
     * Adds the item now and posts a StaticItemRemovalTask to run after waitTime in the given unit.
     */
    public void showStaticItem(final ViewLayoutInfo item, int waitTime, TimeUnit unit) {
        addStaticItem(item);
        scheduler.postDelayed(new StaticItemRemovalTask(this, item), waitTime, unit);
    }

    /**
     * Adds a static item and redraws the view.
     */
    public void addStaticItem(ViewLayoutInfo item) {
        staticItems.add(item);
        view.invalidate();
    }

    /**
     * Adds a floating item and schedules a task for it after the given delay.
     */
    public void showFloatingText(final FadingText item, int waitTime, TimeUnit unit) {
        addFloatingText(item);
        scheduler.postDelayed(new FloatingTextRemovalTask(this, item), waitTime, unit);
    }

    /**
     * Appends the item to its owner's group, creating the group on first use. Order of insertion
     * decides stacking, because drawFrame starts from the last entry.
     */
    public void addFloatingText(FadingText item) {
        List currentList = (List) floatingTextsByKey.get(item.getOwner());
        if (currentList == null) {
            currentList = new ArrayList();
            floatingTextsByKey.put(item.getOwner(), currentList);
        }

        currentList.add(item);
        view.invalidate();
    }

    /**
     * Adds a pinned item and schedules a task for it after the given delay.
     */
    public void showPinnedText(final StringLabel item, int waitTime, TimeUnit unit) {
        addPinnedText(item);
        scheduler.postDelayed(new PinnedTextRemovalTask(this, item), waitTime, unit);
    }

    /**
     * Appends the label to its owner's group, creating the group on first use, then requests a
     * redraw.
     */
    public void addPinnedText(StringLabel item) {
        List currentList = (List) pinnedTextsByKey.get(item.getOwner());
        if (currentList == null) {
            currentList = new ArrayList();
            pinnedTextsByKey.put(item.getOwner(), currentList);
        }

        currentList.add(item);
        view.invalidate();
    }

    /**
     * Empties only the static set; the floating and pinned groups are left as they are.
     */
    public void clear() {
        staticItems.clear();
    }
}
