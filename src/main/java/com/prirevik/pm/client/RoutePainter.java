package com.prirevik.pm.client;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.maps.Projection;
import com.prirevik.pm.client.messages.DisplayLayer;
import com.prirevik.pm.client.messages.LocationMessage;
import com.prirevik.pm.client.ui.GeoConversions;

/**
 * Draws a route as line segments plus a translucent filled path, with points taken relative to the
 * overlay's circle centre.
 */
class RoutePainter {
    private Paint strokePaint;
    private Paint fillPaint;
    private Point[] points;
    private boolean[] visible;
    private Path path;
    final MapCharacterOverlay overlay;

    RoutePainter(MapCharacterOverlay mco) {
        overlay = mco;
    }

    /**
     * Draw the given path.
     * @param canvas Canvas to draw on
     */
    public void draw(Canvas canvas) {
        // Segment i runs from point i-1 to point i and is drawn when point i-1 is visible. Indexes
        // past the flag array count as visible.
        for (int i = 1, n = points.length; i < n; ++i) {
            if (i >= visible.length || visible[i - 1]) {
                Point p1 = points[i - 1];
                Point p2 = points[i];
                canvas.drawLine(p1.x, p1.y, p2.x, p2.y, strokePaint);
            }
        }
        canvas.drawPath(path, fillPaint);
    }

    /**
     * Set the path to draw.
     * @param p Projection used to convert locations to pixels
     * @param os Overlay state
     * @param layer Layer holding the points, their visibility flags and the color
     */
    public void setRoute(Projection p, MapCharacter os,
        DisplayLayer layer) {
        // The circle centre is converted through the map view's own projection, which may differ
        // from the given projection p.
        overlay.mapView.getProjection().toPixels(overlay.circleCenterGeo, overlay.screenOffset);
        Point base = overlay.screenOffset;
        
        // Set up the line paint and the translucent fill paint in the layer's color
        strokePaint = new Paint();
        fillPaint = new Paint();
        strokePaint.setColor(layer.order);
        strokePaint.setStrokeWidth(3.0f);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        fillPaint.setColor(layer.order);
        // The fill uses the layer colour at alpha 50 of 255, so the area stays see-through.
        fillPaint.setAlpha(50);
        strokePaint.setStyle(Paint.Style.FILL);
        // The path starts at the origin, which after the offset is the circle centre, so the first
        // lineTo draws a side from there.
        path = new Path();
        
        points = new Point[layer.elements.size()];
        // The array is sized to the larger of the two lists, so every flag index fits even when
        // there are more flags than points.
        visible = new boolean[Math.max(layer.elements.size(), layer.flags.size())];
        
        for (int i = 0; i < layer.elements.size(); ++i) {
            Point point = GeoConversions.coordToPixel(p, (LocationMessage)layer.elements.get(i));
            
            point.x -= base.x;
            point.y -= base.y;
            
            points[i] = point;
            
            path.lineTo(point.x, point.y);
            if (i < layer.flags.size()) {
                visible[i] = (Boolean)layer.flags.get(i);    
            }
            else {
                // Points without a flag default to visible.
                visible[i] = true;
            }
        }        
    }
}
