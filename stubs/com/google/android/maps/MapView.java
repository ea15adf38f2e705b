/*
 * Plain stand-in of the Google Maps API v1 SDK add-on (com.google.android.maps), written for
 * this project from the way its own code uses the API. It is not Google's code and draws no
 * map tiles: the map area stays blank (or shows the view's background) and only the overlays,
 * a small "Google" logo and any child views are drawn.
 */
package com.google.android.maps;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A map view with a Web Mercator projection: at zoom level z the whole world is 256 * 2^z pixels
 * wide, and the map centre sits at (getWidth()/2, getHeight()/2). Overlays from getOverlays() are
 * drawn in list order and get input events topmost (last) first.
 */
public class MapView extends ViewGroup {
    static final int MIN_ZOOM = 1;
    static final int MAX_ZOOM = 21;
    static final int DEFAULT_ZOOM = 16;

    /** Web Mercator stops at this latitude, where the square world map ends. */
    private static final double MAX_LATITUDE = 85.05112878;
    private static final double EQUATOR_METERS = 40075016.686;

    private final List<Overlay> overlays = Collections.synchronizedList(new ArrayList<Overlay>());
    private final MapController controller = new MapController(this);
    private final Projection projection = new LiveProjection();

    private volatile GeoPoint center = new GeoPoint(0, 0);
    private volatile int zoom = DEFAULT_ZOOM;

    /** The logo drawn in the bottom-left corner; the project moves it by reflection. */
    private BitmapDrawable mGoogleLogo;


    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /** The API key is accepted but not used: no tiles are fetched. */
    public MapView(Context context, String apiKey) {
        super(context);
        init();
    }

    private void init() {
        setClickable(true);
        setFocusable(true);
        mGoogleLogo = makeLogo(getResources());
    }

    private static BitmapDrawable makeLogo(Resources res) {
        float density = res.getDisplayMetrics().density;
        int w = Math.max(1, Math.round(64 * density));
        int h = Math.max(1, Math.round(24 * density));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setDensity(res.getDisplayMetrics().densityDpi);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(14 * density);
        new Canvas(bitmap).drawText("Google", 4 * density, h - 7 * density, paint);
        BitmapDrawable logo = new BitmapDrawable(res, bitmap);
        logo.setBounds(0, 0, logo.getIntrinsicWidth(), logo.getIntrinsicHeight());
        return logo;
    }

    private android.widget.ZoomButtonsController zoomButtons;

    /** The zoom buttons over the map; the app sets what a press does. */
    public android.widget.ZoomButtonsController getZoomButtonsController() {
        if (zoomButtons == null) {
            zoomButtons = new android.widget.ZoomButtonsController(this);
        }
        return zoomButtons;
    }

    public MapController getController() {
        return controller;
    }

    /** One projection per view; it reads the current centre, zoom and size on every call. */
    public Projection getProjection() {
        return projection;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public int getZoomLevel() {
        return zoom;
    }

    /** The live, mutable list of overlays, drawn in order. */
    public List<Overlay> getOverlays() {
        return overlays;
    }

    // ---- state changes, used by MapController ----

    void moveCenter(GeoPoint point) {
        int lat = (int) clamp(point.getLatitudeE6(), -MAX_LATITUDE * 1e6, MAX_LATITUDE * 1e6);
        int lon = (int) Math.round(normalizeLongitude(point.getLongitudeE6() / 1e6) * 1e6);
        center = new GeoPoint(lat, lon);
        redraw();
    }

    int changeZoom(int level) {
        int clamped = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
        if (clamped != zoom) {
            zoom = clamped;
            redraw();
        }
        return zoom;
    }

    private void redraw() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    // ---- layout and drawing ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Default logo place: bottom-left corner. GoogleLogoRepositioner may move it afterwards.
        int margin = Math.round(4 * getResources().getDisplayMetrics().density);
        int lw = mGoogleLogo.getIntrinsicWidth();
        int lh = mGoogleLogo.getIntrinsicHeight();
        mGoogleLogo.setBounds(margin, h - margin - lh, margin + lw, h - margin);
    }

    /** Overlays (all shadow passes, then all normal passes), then the logo, then child views. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        long when = System.currentTimeMillis();
        Overlay[] list = overlays.toArray(new Overlay[0]);
        boolean again = false;
        for (Overlay overlay : list) {
            again |= overlay.draw(canvas, this, true, when);
        }
        for (Overlay overlay : list) {
            again |= overlay.draw(canvas, this, false, when);
        }
        mGoogleLogo.draw(canvas);
        super.dispatchDraw(canvas);
        if (again) {
            invalidate();
        }
    }

    // ---- input: overlays first, topmost first ----

    private Overlay[] topmostFirst() {
        Overlay[] list = overlays.toArray(new Overlay[0]);
        Collections.reverse(java.util.Arrays.asList(list));
        return list;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (Overlay overlay : topmostFirst()) {
            if (overlay.onTouchEvent(event, this)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        for (Overlay overlay : topmostFirst()) {
            if (overlay.onTrackballEvent(event, this)) {
                return true;
            }
        }
        return super.onTrackballEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        for (Overlay overlay : topmostFirst()) {
            if (overlay.onKeyDown(keyCode, event, this)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        for (Overlay overlay : topmostFirst()) {
            if (overlay.onKeyUp(keyCode, event, this)) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    // ---- Web Mercator ----

    static double worldSize(int zoomLevel) {
        return 256.0 * Math.pow(2, zoomLevel);
    }

    static double lonToX(double lonDeg, double world) {
        return (lonDeg + 180.0) / 360.0 * world;
    }

    static double xToLon(double x, double world) {
        return normalizeLongitude(x / world * 360.0 - 180.0);
    }

    static double latToY(double latDeg, double world) {
        double sin = Math.sin(Math.toRadians(clamp(latDeg, -MAX_LATITUDE, MAX_LATITUDE)));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
    }

    static double yToLat(double y, double world) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
    }

    static double normalizeLongitude(double lon) {
        double r = ((lon + 180.0) % 360.0 + 360.0) % 360.0;
        return r - 180.0;
    }

    static double clamp(double v, double min, double max) {
        return Math.max(min, Math.min(max, v));
    }

    /** Reads the view's current centre, zoom and size on every call. */
    private final class LiveProjection implements Projection {

        public Point toPixels(GeoPoint in, Point out) {
            if (out == null) {
                out = new Point();
            }
            double world = worldSize(zoom);
            GeoPoint c = center;
            double dx = lonToX(in.getLongitudeE6() / 1e6, world) - lonToX(c.getLongitudeE6() / 1e6, world);
            // Take the shorter way round the world, so points across the date line stay near.
            if (dx > world / 2) {
                dx -= world;
            } else if (dx < -world / 2) {
                dx += world;
            }
            double dy = latToY(in.getLatitudeE6() / 1e6, world) - latToY(c.getLatitudeE6() / 1e6, world);
            out.set((int) Math.round(getWidth() / 2 + dx), (int) Math.round(getHeight() / 2 + dy));
            return out;
        }

        public GeoPoint fromPixels(int x, int y) {
            double world = worldSize(zoom);
            GeoPoint c = center;
            double wx = lonToX(c.getLongitudeE6() / 1e6, world) + (x - getWidth() / 2);
            double wy = clamp(latToY(c.getLatitudeE6() / 1e6, world) + (y - getHeight() / 2), 0, world);
            return new GeoPoint((int) Math.round(yToLat(wy, world) * 1e6),
                    (int) Math.round(xToLon(wx, world) * 1e6));
        }

        public float metersToEquatorPixels(float meters) {
            return (float) (meters * worldSize(zoom) / EQUATOR_METERS);
        }
    }
}
