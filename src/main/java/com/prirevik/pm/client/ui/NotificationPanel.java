/*
 * Shows stacked notifications in a vertical LinearLayout. The layout is attached to the activity's
 * top or bottom notification frame, or, when that frame is missing, added as content centred
 * horizontally and, for top panels, below the top bar. show inflates or reuses a view keyed by the
 * logic tag, sets its text and icon, adds it and schedules its removal. viewsByKey lets a tag
 * replace or remove its view, and pendingRemovals ensures that only the most recent scheduled
 * removal for a view takes effect. attach moves the container into the layout currently shown.
 */
package com.prirevik.pm.client.ui;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prirevik.pm.client.R;
import com.prirevik.pm.client.effect.LayeredDrawable;
import com.prirevik.pm.client.views.FormattedTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class NotificationPanel {
    final DialogHelper host;
    final LinearLayout container;
    private final LinearLayout.LayoutParams containerParams;
    View anchorView;
    /**
     * Maps a logic tag, without its style suffix, to its view; entries are never removed here, so
     * a tag keeps reusing the same view.
     */
    private final Map viewsByKey;
    /**
     * Maps a view to its latest removal runnable; delayed tasks check this map before acting.
     */
    private final Map pendingRemovals = new HashMap();
    private boolean atTop;

    public NotificationPanel(DialogHelper host, boolean atTop) {
        this.viewsByKey = new HashMap();
        this.host = host;
        this.container = new LinearLayout(host.getContext());
        this.container.setOrientation(LinearLayout.VERTICAL);
        if(!atTop) {
            // Bottom panels grow upward; top panels are centred horizontally only.
            this.container.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        } else {
            this.container.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        this.container.setBackgroundColor(0);
        // -2 is WRAP_CONTENT and gravity 1 is CENTER_HORIZONTAL, so each notification is only as
        // wide as its content and is centred.
        this.containerParams = new LinearLayout.LayoutParams(-2, -2);
        this.containerParams.gravity = 1;
        this.atTop = atTop;
    }

    // A timeout of 0 only removes the keyed view; a negative timeout keeps the notification until removed.
    public void show(CharSequence label, List stack, int timeoutTime, String logicTag, Runnable onClickRunnable) {
        // The container is attached lazily on the first show, and later calls skip this step.
        if(this.container.getParent() == null) {
            FrameLayout notifs;
            if(this.atTop) {
                notifs = (FrameLayout)this.host.findActivityView(R.id.notifs);
            } else {
                notifs = (FrameLayout)this.host.findActivityView(R.id.notifs_bottom);
            }

            if(notifs == null) {
                // MATCH_PARENT in both directions; rule 14 centres horizontally and rule 3 places
                // the container below the top bar.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
                layoutParams.addRule(14);
                if(this.atTop) {
                    layoutParams.addRule(3, R.id.topbar);
                }

                this.host.addContentView(this.container, layoutParams);
            } else {
                FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(-1, -1);
                frameParams.gravity = 1;
                notifs.addView(this.container, frameParams);
            }
        }

        View notificationView = null;
        String style = "";
        // The part after a colon is the style: "alert:banner" gives key "alert" and style
        // "banner", while "alert" alone gives style "". Both styles inflate the same layout.
        if(logicTag != null && logicTag.length() > 0) {
            String[] tagParts = logicTag.split(":");
            if(tagParts.length > 1) {
                style = tagParts[1];
            }

            logicTag = tagParts[0];
        }

        // An existing keyed view is taken out first so it is re-added at the newest position
        // instead of appearing twice.
        if(logicTag != null && logicTag.length() > 0) {
            notificationView = (View)this.viewsByKey.get(logicTag);
            this.container.removeView(notificationView);
        }

        if(timeoutTime != 0) {
            if(notificationView == null) {
                LayoutInflater inflater = LayoutInflater.from(this.host.getContext());
                if(logicTag != null && logicTag.length() > 0) {
                    if(style.equals("banner")) {
                        notificationView = inflater.inflate(R.layout.notification, (ViewGroup)null);
                    } else {
                        notificationView = inflater.inflate(R.layout.notification, (ViewGroup)null);
                    }

                    if(logicTag != null && logicTag.length() > 0) {
                        this.viewsByKey.put(logicTag, notificationView);
                    }
                } else {
                    notificationView = inflater.inflate(R.layout.notification, (ViewGroup)null);
                }
            }

            FormattedTextView labelView = (FormattedTextView)notificationView.findViewById(R.id.label);
            labelView.setFormattedText(label.toString());
            if(stack != null && !stack.isEmpty()) {
                LayeredDrawable drawable = new LayeredDrawable(this.host, stack);
                labelView.setCompoundDrawables(drawable, null, null, null);
            }

            // Top panels append, so the newest view is last; bottom panels insert at index 0,
            // above older views.
            if(this.atTop) {
                this.container.addView(notificationView, this.containerParams);
            } else {
                this.container.addView(notificationView, 0, this.containerParams);
            }

            // For example, a keyed view shown with 5000 ms and shown again 3000 ms later gets a
            // new runnable. The first task then finds a different runnable at 5000 ms and does
            // nothing, so removal happens at 8000 ms.
            if(timeoutTime >= 0) {
                final View removedView = notificationView;
                final Runnable removal = new RemoveViewRunnable(this, notificationView);
                this.pendingRemovals.put(removedView, removal);
                this.host.postDelayed(new Runnable() {
                    public void run() {
                        if(NotificationPanel.this.pendingRemovals.get(removedView) == removal) {
                            NotificationPanel.this.pendingRemovals.remove(removedView);
                            removal.run();
                        }
                    }
                }, timeoutTime, TimeUnit.MILLISECONDS);
            } else {
                // Dropping the map entry turns any earlier delayed task for this view into a
                // no-op, so the view stays until removed.
                this.pendingRemovals.remove(notificationView);
            }

            // -2 hides the close image and adds no touch listener; any other value shows the image
            // and installs a PopupCloseTouchListener.
            if(timeoutTime == -2) {
                View closeImage = notificationView.findViewById(R.id.close_image);
                closeImage.setVisibility(View.INVISIBLE);
            } else {
                notificationView.findViewById(R.id.close_image).setVisibility(View.VISIBLE);
                notificationView.setOnTouchListener(new PopupCloseTouchListener(this));
            }

            notificationView.setOnClickListener(new RunOnClickListener(this, onClickRunnable));
        }

    }

    /**
     * Takes only the view out of the container; the tag stays mapped, and any scheduled removal
     * still runs.
     */
    public void remove(String txt) {
        View v = (View)this.viewsByKey.get(txt);
        this.container.removeView(v);
    }

    /**
     * Detaches the container from its current parent and re-adds it with the same lookup as show,
     * so it lands in the layout currently shown.
     */
    public void attach() {
        if(this.container.getParent() != null) {
            ViewGroup parent = (ViewGroup)this.container.getParent();
            parent.removeView(this.container);
        }

        if(this.container.getParent() == null) {
            FrameLayout notifs;
            if(this.atTop) {
                notifs = (FrameLayout)this.host.findActivityView(R.id.notifs);
            } else {
                notifs = (FrameLayout)this.host.findActivityView(R.id.notifs_bottom);
            }

            if(notifs == null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
                layoutParams.addRule(14);
                if(this.atTop) {
                    layoutParams.addRule(3, R.id.topbar);
                }

                this.host.addContentView(this.container, layoutParams);
            } else {
                FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(-1, -1);
                frameParams.gravity = 1;
                notifs.addView(this.container, frameParams);
            }
        }

    }
}
