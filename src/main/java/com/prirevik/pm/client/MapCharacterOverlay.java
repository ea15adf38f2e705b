/*
 * Draws the game's map layer: a translucent dimming pass, a dashed event-area circle around a
 * central geo point, the map elements with their layers, health bars and buffs, text bubbles,
 * arrows toward flagged characters, and a waypoint triangle on the circle edge. Server messages
 * reach the on* methods, which update the MapCharacter stored both in charactersById (keyed by
 * sprite) and in the draw-ordered sortedCharacters set, then ask the viewport to refresh. draw()
 * translates the canvas to the circle center's screen point (screenOffset), so character positions
 * and paths are relative to that point. setCircleCenter must run before taps or the waypoint can
 * use circleCenterLocation. A first tap is deferred 200 ms to a TapRunnable, while a close second
 * tap goes through handleTap, which opens menus, recenters the map or sends a move location for
 * the player's character.
 */
package com.prirevik.pm.client;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.Projection;
import com.prirevik.pm.client.effect.SequenceLayer;
import com.prirevik.pm.client.effect.Effect;
import com.prirevik.pm.client.effect.WeaponLayerHandler;
import com.prirevik.pm.client.geo.GeoPoint2;
import com.prirevik.pm.client.messages.ActionMessage;
import com.prirevik.pm.client.messages.BoundsUpdate;
import com.prirevik.pm.client.messages.ChatMessage;
import com.prirevik.pm.client.messages.DisplayLayer;
import com.prirevik.pm.client.messages.LocationData;
import com.prirevik.pm.client.messages.LocationMessage;
import com.prirevik.pm.client.messages.MapElement;
import com.prirevik.pm.client.messages.MapElementActionsChange;
import com.prirevik.pm.client.messages.MapElementAddedMessage;
import com.prirevik.pm.client.messages.MapElementAttackResult;
import com.prirevik.pm.client.messages.MapElementAttentionMessage;
import com.prirevik.pm.client.messages.MapElementCashChangeMessage;
import com.prirevik.pm.client.messages.MapElementDisplayLayersChange;
import com.prirevik.pm.client.messages.MapElementDisplayStringChangeMessage;
import com.prirevik.pm.client.messages.MapElementExpChange;
import com.prirevik.pm.client.messages.MapElementHpChange;
import com.prirevik.pm.client.messages.MapElementLocationChange;
import com.prirevik.pm.client.messages.MapElementMovementSpeedChangeMessage;
import com.prirevik.pm.client.messages.MapElementNameChange;
import com.prirevik.pm.client.messages.MapElementUpdateTimer;
import com.prirevik.pm.client.messages.ShapeVisibility;
import com.prirevik.pm.client.overlay.OverlayListener;
import com.prirevik.pm.client.overlay.MapViewport;
import com.prirevik.pm.client.ui.DialogHelper;
import com.prirevik.pm.client.ui.GeoConversions;
import com.prirevik.pm.client.ui.MarkupUtil;
import com.prirevik.pm.client.views.MapTextBubble;
import com.prirevik.pm.client.views.MapTextFollowable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class MapCharacterOverlay implements OverlayListener
{
  private static final String TAG = MapCharacterOverlay.class.getName ();
  
  /**
   * Pixels by which the waypoint triangle's tip reaches past the circle edge.
   */
  private static final int WAYPOINT_INNER_RADIUS = 10;
  
  /**
   * Lifetime of pinned buff text and of chat bubbles: 8 s.
   */
  private static final int BUFF_DURATION_MS = 8 * 1000;
  /**
   * Label compared with message element names and labels to choose an animated walk over a jump or
   * a removal.
   */
  private static final String WALK_ACTION = "walk";
  
  private static final int UNUSED_LIMIT = 3000;
  
  private static final int WAYPOINT_OFFSET_MS = 2000;
  /**
   * Lifetime of the selected character's HP, cash and experience bubbles, and of every influence
   * bubble: 3 s.
   */
  private static final int HEAL_BUBBLE_MS = 3000;
  /**
   * Lifetime of those bubbles on every other character: 2 s.
   */
  private static final int SELF_BUBBLE_MS = 2000;

  /**
   * Passed as findCharactersNear's scaling factor so the point is not shifted by screenOffset,
   * because the point passed in is already a character position.
   */
  private static final int NEARBY_MAPELEMENT_DISTANCE = 0;
  
  /**
   * Bubble font sizes. The constructor picks the large pair on screens with density of at least
   * 1.5, and the small pair otherwise.
   */
  public static final float ATTENTION_SIZE_SMALL = 16.0f;
  public static final float ATTENTION_SIZE_MEDIUM = 18.0f;
  public static final float ATTENTION_SIZE_LARGE = 25.0f;
  public static final float ATTENTION_SIZE_XLARGE = 30.0f;

  /**
   * Meters per degree, applied to both latitude and longitude differences in the rectangle tap
   * test.
   */
  private static float METERS_PER_DEGREE = 111194.93f;
  /**
   * Sprite id to MapCharacter, used for every message lookup and for hit tests. It must hold the
   * same objects as sortedCharacters, so each add and remove path updates both.
   */
  private final Map charactersById = new HashMap ();
  private final PlayerSession playerSession;

  //This is the canonical location of the event circle; canvases etc. will come and go, so all relative drawing is done to this point
  GeoPoint circleCenterGeo;

  /**
   * Viewport this overlay registers itself on. Its projection is fetched again at each use because
   * zoom and pan change it.
   */
  final MapViewport mapView;

  //This is a reference point on the screen point corresponding to the center of the circle
  final Point screenOffset = new Point ();
  /**
   * Receives move locations for the player's character and the commands chosen from menus.
   */
  private final ServerEventListener commandSender;
  /**
   * UI helper for resources, colors, dialogs, prompts and delayed tasks.
   */
  final DialogHelper client;

  /**
   * Set to -1 until the first draw, which seeds it along with firstDrawTime and lastFrameTime.
   */
  private long lastDrawTime;
  long firstDrawTime;
  /**
   * End time of the previous frame. draw derives deltaTime from it for MapCharacter.advance.
   */
  long lastFrameTime;
  /**
   * Geo point of the last handled tap, snapped to the circle edge when the tap fell just outside.
   * On a zoom change, the selected character is laid out at this point.
   */
  private GeoPoint lastTouchGeo;
  private boolean suppressHints;
  private boolean darkenBackground = true;
  /**
   * Position and time of a first tap. A lastTapTime of 0 means no first tap is waiting for a
   * second.
   */
  private float lastTapX;
  private float lastTapY;
  private long lastTapTime;
  /**
   * Where the current gesture started, so a release can tell a tap from a drag.
   */
  private float touchDownX;
  private float touchDownY;
  private Dialog selectionDialog;
  private Paint circlePaint;
  private Path circlePath;
  /**
   * Keeps only the low bits of getAction, so the pointer-index bits are dropped. Codes 5 and 6 are
   * the codes for a second finger going down or up.
   */
  private static final int ACTION_MASK = 0xf;
  private static final int ACTION_POINTER_DOWN = 5;
  private static final int ACTION_POINTER_UP = 6;
  //Pixels per 100 m at the equator; a change means the zoom level changed.
  private float equatorPixelsPer100m;
  /**
   * Last canvas given to draw, kept so setCircleColor can repaint the circle at once.
   */
  private Canvas lastCanvas;
  private boolean ignoreTouch;
  /**
   * Health and timer bar width in pixels: the string table's "hp_bar_width" multiplied by the
   * screen density.
   */
  private final int hpBarWidth;
  /**
   * Static, so the text size set in any instance's constructor applies to all instances.
   */
  private static final Paint textPaint = new TimerTextPaint ();
  private static final Paint barPaint = new BarPaint ();
  /**
   * Holds pinned text such as buff labels. It is drawn after all characters so it lies over them.
   */
  private final OverlayAnimator textBubbleLayer;

  // Text bubble sizes: normal, and larger for the player's own character.
  public final float bubbleSizeNormal;
  public final float bubbleSizeLarge;
  float scaleHint = 0.0f;
  int frameCounter = 0;
  /**
   * Chooses whether the circle and waypoint are drawn, and which boundary test handleTap applies.
   */
  private ShapeVisibility circleMode;
  /**
   * Half extents of the rectangle mode, in meters, compared against degree differences multiplied
   * by METERS_PER_DEGREE.
   */
  private float rectHalfWidth;
  private float rectHalfHeight;
  /**
   * Circle radius. It is converted to pixels with metersToEquatorPixels and compared with
   * GeoPoint2.distance results.
   */
  private float circleRadius;
  /**
   * When a tap lies farther than this from the circle center (by GeoPoint2.distance), the map
   * recenters on the circle instead of acting on the tap.
   */
  private final float recenterRange;

  /**
   * Idle and attack body frames that make up each SequenceLayer.
   */
  private Effect idleBodyA, idleBodyB, idleBodyC, idleBodyD;
  private Effect attackBodyA, attackBodyB, attackBodyD, attackBodyC;

  /**
   * Set while a first tap waits on its delayed TapRunnable, and cleared when a second tap arrives
   * within 300 ms.
   */
  boolean doubleTapPending = false;
  /**
   * Body animation used only for the selected character. Other "Chr" sprites lazily get their own
   * SequenceLayer, so their timings stay separate.
   */
  private SequenceLayer animationSet;
  private int circleColor = Color.BLACK;
  /**
   * Circle center as sent by the server. Throughout this class, mapX is used as latitude and mapY
   * as longitude.
   */
  private LocationMessage circleCenterLocation;
  /**
   * RoutePainters for every layer that has flags, across all characters. Each character's
   * shapeOverlays holds its own painters, so they can be removed together.
   */
  private final Collection overlayItems = new HashSet ();
  /**
   * Draw order given by CharacterDrawOrder. Being a TreeSet, it keeps only one of any two
   * characters that the comparator ranks equal.
   */
  final SortedSet sortedCharacters = new TreeSet (new CharacterDrawOrder (this));

  /**
   * The player's own character, whose sprite equals the session's user id. Taps move it, and it is
   * always drawn even when outside the clip.
   */
  private MapCharacter selectedCharacter;

  /**
   * True while a delayed refreshTask is pending, so scheduleRefresh posts at most one at a time.
   */
  AtomicBoolean refreshScheduled = new AtomicBoolean (false);
  Runnable refreshTask = new RefreshTask (this);

  /**
   * Scratch collections reused every frame, so drawing does not allocate new lists.
   */
  private Map weaponsByKey;
  private List buffSprites, overlaySprites;
  private List bubbleLists;
  /**
   * Location the player should head toward. updateWaypoint turns it into waypointAngle.
   */
  private LocationMessage targetLocation;
  private Path waypointPath;
  private Paint waypointPaint;
  /**
   * Screen angle, in radians, of the waypoint triangle around the circle. NaN means no waypoint is
   * drawn.
   */
  private double waypointAngle = Double.NaN;
  
  /**
   * Sprite ids of characters that get an attention arrow. Each is looked up again in every frame.
   */
  private List arrowCharacterIds;
  private Bitmap attentionArrow;

  /**
   * Registers the overlay on the viewport first, then reads density-scaled sizes and the initial
   * shape from initialLocation. Its accuracy becomes the rectangle half width, its altitude the
   * half height, and its radius the circle radius.
   */
  public MapCharacterOverlay (DialogHelper helper, PlayerSession session, ServerEventListener sender, MapViewport mapView, LocationData initialLocation, boolean suppressHints, View borderProvider, boolean darkenBackground)
  {
    this.mapView = mapView;
    mapView.addOverlay (this);
    client = helper;
    playerSession = session;
    commandSender = sender;
    this.suppressHints = suppressHints;
    lastDrawTime = -1;
    lastFrameTime = -1;
    this.darkenBackground = darkenBackground;

    textBubbleLayer = new OverlayAnimator (helper, mapView.getView ());
    hpBarWidth = (int) (helper.getStringTable ().getInt ("hp_bar_width") * helper.getDensity ());

    // Ten density-independent pixels, e.g. 15 px at density 1.5.
    textPaint.setTextSize (10 * helper.getDensity ());

    if (helper.getDensity () >= 1.5f)
    {
      bubbleSizeNormal = ATTENTION_SIZE_LARGE;
      bubbleSizeLarge = ATTENTION_SIZE_XLARGE;
    }
    else
    {
      bubbleSizeNormal = ATTENTION_SIZE_SMALL;
      bubbleSizeLarge = ATTENTION_SIZE_MEDIUM;
    }

    circleMode = initialLocation.circleVisibility;
    rectHalfWidth = initialLocation.accuracy;
    rectHalfHeight = initialLocation.altitude;
    circleRadius = initialLocation.radius;
    recenterRange = helper.getStringTable ().getInt ("recenter_range");

    // The third idle frame loads "body1" again, so the idle cycle runs body1, body2, body1, body3.
    // The attack frames repeat in the same pattern.
    idleBodyA = helper.getNamedLayer ("body1");
    idleBodyB = helper.getNamedLayer ("body2");
    idleBodyC = helper.getNamedLayer ("body1");
    idleBodyD = helper.getNamedLayer ("body3");

    attackBodyA = helper.getNamedLayer ("bodyAttack1");
    attackBodyB = helper.getNamedLayer ("bodyAttack2");
    attackBodyC = helper.getNamedLayer ("bodyAttack1");
    attackBodyD = helper.getNamedLayer ("bodyAttack3");

    ArrayList idleBodies = new ArrayList ();
    idleBodies.add (idleBodyA);
    idleBodies.add (idleBodyB);
    idleBodies.add (idleBodyC);
    idleBodies.add (idleBodyD);
    ArrayList attackBodies = new ArrayList ();
    attackBodies.add (attackBodyA);
    attackBodies.add (attackBodyB);
    attackBodies.add (attackBodyC);
    attackBodies.add (attackBodyD);

    animationSet = new SequenceLayer (idleBodies, attackBodies);

    //Persist these so we don't allocate during the draw operation
    weaponsByKey = new HashMap ();
    buffSprites = new ArrayList ();
    overlaySprites = new ArrayList ();
    bubbleLists = new ArrayList ();

    arrowCharacterIds = new ArrayList();
    // Decoded once here. draw copies it for each arrow in each frame and recycles the copy.
    attentionArrow = BitmapFactory.decodeResource(helper.getContext().getResources(), R.drawable.attention_arrow); 
  }

  /**
   * Replaces the visibility mode and shape extents. The fields are mapped crosswise: originY
   * becomes the half width, radius becomes the half height, and originX becomes the circle radius.
   * The cached circle path is cleared, so the next draw rebuilds it, and the waypoint is rebuilt
   * from the new values.
   */
  public void setLimits (BoundsUpdate newLimits)
  {
    circleMode = newLimits.visibility;
    rectHalfWidth = newLimits.originY;
    rectHalfHeight = newLimits.radius;
    circleRadius = newLimits.originX;
    circlePath = null;
    updateWaypoint ();
  }

  /**
   * Draws one frame. It seeds the timers on the first call, dims the map, and draws everything
   * only once a circle center is set. It then invalidates the clip region whenever an animation,
   * weapon, layer, pinned text or bubble reported that it still changes. It always returns false.
   */
  @Override
  public boolean draw (Canvas canvas, long when, MapViewport mapView)
  {
    // The first call sets every timestamp to now, so the first deltaTime is 0.
    if (lastDrawTime == -1)
    {
      lastDrawTime = when;
      firstDrawTime = when;
    }
    if (lastFrameTime == -1)
    {
      lastFrameTime = when;
    }
    lastCanvas = canvas;
    Projection projection = mapView.getProjection ();
    //deltaTime is the amount of time between the end of the last frame and this frame; the entire previous frame lasted from lastFrameTime to thisFrameTime
    long deltaTime = when - lastFrameTime;
    boolean invalidated = false;
    if (darkenBackground)
    {
      // Black at alpha 50 out of 255 shades the map under the overlay.
      canvas.drawARGB (50, 0, 0, 0);
    }
    // Until setCircleCenter has run, only the dimming is drawn and the timestamps stay unchanged.
    if (circleCenterGeo != null)
    {
      // Update the view
      projection.toPixels (circleCenterGeo, screenOffset);

      // From here on, the canvas origin is the circle center. Paths, character positions and clip
      // bounds are in circle-relative coordinates until the matching reverse translate.
      canvas.translate (screenOffset.x, screenOffset.y);

      // Draw the event area circle
      if (circleMode == ShapeVisibility.CIRCLE_VISIBLE)
      {
        // setLimits and setCircleCenter null these, so the circle is rebuilt at the next visible
        // frame.
        if (circlePath == null || circlePaint == null)
        {
          buildCirclePath ();
        }
        canvas.drawPath (circlePath, circlePaint);
      }

      // Route overlays are drawn before any character, so characters cover them.
      for (Iterator iterator = overlayItems.iterator (); iterator.hasNext ();)
      {
        RoutePainter div = (RoutePainter) iterator.next ();
        div.draw (canvas);
      }

      // The pixel size of 100 m only changes with zoom, so a difference here signals a zoom
      // change. On the first frame the field is still 0, so every character is laid out.
      float equatorPixelsPer100m = projection.metersToEquatorPixels (100.0f);

      boolean zoomChanged;
      if (equatorPixelsPer100m != this.equatorPixelsPer100m)
      {
        this.equatorPixelsPer100m = equatorPixelsPer100m;
        zoomChanged = true;
      }
      else
      {
        zoomChanged = false;
      }

      bubbleLists.clear ();

      for (Iterator iterator = sortedCharacters.iterator (); iterator.hasNext ();)
      {
        MapCharacter mapChar = (MapCharacter) iterator.next ();

        if (zoomChanged)
        {
          // After a zoom, the selected character is placed at the last tap point rather than at
          // its stored position, then told to refresh its position.
          if (mapChar == selectedCharacter && lastTouchGeo != null)
          {
            //if this is the selected mapChar and we have a touch point, lay it out at the touch point
            Point touchPoint = new Point ();
            projection.toPixels (lastTouchGeo, touchPoint);
            mapChar.layout (client, projection, touchPoint);
            mapChar.refreshPosition ();
          }
          else
          {
            mapChar.layout (client, projection, screenOffset);
          }
        }
        // advance moves walks and animations on by deltaTime milliseconds. true means it is still
        // moving, so another frame is requested.
        if (mapChar.advance (deltaTime))
        {
          invalidated = true;
        }
        // If a mapChar is on the screen, draw it.
        Point mapCharRealCenter = mapChar.getCurrentCenter ();
        // Bubbles are collected now and drawn after every character, so they end up on top.
        List bubbleList = mapChar.getBubbles ();
        if (bubbleList.size () > 0)
        {
          bubbleLists.add (bubbleList);
        }

        // The box reaches half the height above the center and a full height below it, and is used
        // only to skip characters outside the clip.
        Rect mapCharBounds = new Rect (mapCharRealCenter.x - mapChar.getWidth () / 2, mapCharRealCenter.y - mapChar.getHeight () / 2, mapCharRealCenter.x + mapChar.getWidth () / 2, mapCharRealCenter.y + mapChar.getHeight ());
        // getClipBounds returns a new Rect, so intersect changes only that copy.
        if (canvas.getClipBounds ().intersect (mapCharBounds) || mapChar.equals (selectedCharacter))
        {
          canvas.save ();
          canvas.translate (mapCharRealCenter.x, mapCharRealCenter.y);

          // This value is also passed to drawHitpointBar as the bar's stroke thickness: 3 dp
          // normally, 5 dp for the selected character and "Chr" sprites.
          int separatorHeight = client.dpToPx (3);
          // The selected character and "Chr" sprites draw a body animation first, then go on to
          // the layer drawing below. Nothing else in this branch draws a body.
          if (mapChar == selectedCharacter || mapChar.element.sprite.startsWith ("Chr"))
          {
            separatorHeight = client.dpToPx (5);
            boolean canMove = true;
            // An element with no layers gets no body animation.
            if (mapChar.element.shapes.size () == 0)
            {
              canMove = false;
            }
            if (mapChar == selectedCharacter)
            {
              // The body loops while the character walks.
              animationSet.setLooping (mapChar.isMoving ());
              if (canMove)
              {
                animationSet.drawEffect (canvas, when);
              }
            }
            else
            {
              // Each other character gets its own SequenceLayer the first time it is drawn, built
              // from the same frames.
              if (mapChar.getAnimationSet () == null)
              {
                ArrayList listBodysss = new ArrayList ();
                listBodysss.add (idleBodyA);
                listBodysss.add (idleBodyB);
                listBodysss.add (idleBodyC);
                listBodysss.add (idleBodyD);
                ArrayList listabc = new ArrayList ();
                listabc.add (attackBodyA);
                listabc.add (attackBodyB);
                listabc.add (attackBodyC);
                listabc.add (attackBodyD);
                mapChar.setAnimationSet (new SequenceLayer (listBodysss, listabc));
              }
              mapChar.getAnimationSet ().setLooping (mapChar.isMoving ());
              if (canMove)
              {
                mapChar.getAnimationSet ().drawEffect (canvas, when);
              }
            }
          }
          else if (mapChar.element.sprite.startsWith ("Frt"))
          {
            // Forts only draw their layers; turf layers are centered within the largest layer so far.
            int maxHeight = 0;
            int maxWidth = 0;
            for (int layerIndex = 0; layerIndex < mapChar.element.shapes.size (); layerIndex++)
            {
              // Only layers seen so far count for maxWidth and maxHeight, so a turf layer listed
              // before a larger layer is not centered on it.
              DisplayLayer displayLayer = (DisplayLayer) mapChar.element.shapes.get (layerIndex);
              Effect mapLayer = client.getLayerFor (displayLayer);
              maxHeight = Math.max (maxHeight, mapLayer.getIntrinsicHeight ());
              maxWidth = Math.max (maxWidth, mapLayer.getIntrinsicWidth ());
              if (mapLayer.getType ().equals ("turf"))
              {
                canvas.save ();
                // Example: after a 40×40 layer, a 20×20 turf layer is shifted by (-10, -10).
                canvas.translate (-(maxWidth - mapLayer.getIntrinsicWidth ()) / 2, -(maxHeight - mapLayer.getIntrinsicHeight ()) / 2);
                mapLayer.drawEffect (canvas, when);
                canvas.restore ();
              }
              else
              {
                mapLayer.drawEffect (canvas, when);
              }
            }
            // Undoes the per-character save. continue then skips weapons, the health bar and buffs
            // for forts.
            canvas.restore ();
            continue;
          }
          // Draw any layers on the mapChar the need it (shape, fill, etc)
          // First, cache any cached weapons
          weaponsByKey.clear ();
          // The previous frame's weapon handlers are indexed by name so they can be reused below,
          // which keeps their animation state across frames.
          for (Iterator l2 = mapChar.weapons.iterator (); l2.hasNext ();)
          {
            WeaponLayerHandler cachedWeapon = (WeaponLayerHandler) l2.next ();
            weaponsByKey.put (cachedWeapon.getName (), cachedWeapon);
          }

          boolean hasCashedWeapon = false;
          // Refilled from the current layers. Weapons no longer present are dropped with the map.
          mapChar.weapons.clear ();

          // Sort the layers by kind and draw the plain ones.
          buffSprites.clear ();
          overlaySprites.clear ();
          // Layers fall into four kinds. Weapons are drawn after all plain layers, active layers
          // after the weapons, and buffs below the health bar. Anything else is drawn at once, in
          // list order.
          for (Iterator layerIterator = mapChar.element.shapes.iterator (); layerIterator.hasNext ();)
          {
            DisplayLayer displayLayer = (DisplayLayer) layerIterator.next ();
            Effect mapLayer = client.getLayerFor (displayLayer);
            if (mapLayer.getType ().equals ("wpn"))
            {
              WeaponLayerHandler cachedWeapon = (WeaponLayerHandler) weaponsByKey.get (((WeaponLayerHandler) mapLayer).getName ());
              if (cachedWeapon == null)
              {
                // A weapon without a handler from the last frame gets its own clone, so the shared
                // layer returned by getLayerFor is not mirrored or animated for every character.
                cachedWeapon = ((WeaponLayerHandler) mapLayer).clone ();
              }
              mapChar.weapons.add (cachedWeapon);
              hasCashedWeapon = true;
            }
            else if (mapLayer.getType ().equals ("buff"))
            {
              buffSprites.add (mapLayer);
            }
            else if (mapLayer.isActive ())
            {
              overlaySprites.add (mapLayer);
            }
            else
            {
              if (mapLayer.drawEffect (canvas, when))
              {
                invalidated = true;
              }
            }
          }

          if (hasCashedWeapon)
          {
            for (Iterator weaponIterator = mapChar.weapons.iterator (); weaponIterator.hasNext ();)
            {
              WeaponLayerHandler cashedWeapon = (WeaponLayerHandler) weaponIterator.next ();
              // Weapons face the character's current direction.
              cashedWeapon.setMirrored (mapChar.getDirection ());
              if (cashedWeapon.drawEffect (canvas, when))
              {
                invalidated = true;
              }
            }
          }

          for (Iterator spriteIterator = overlaySprites.iterator (); spriteIterator.hasNext ();)
          {
            Effect mapLayer = (Effect) spriteIterator.next ();
            if (mapLayer.drawEffect (canvas, when))
            {
              invalidated = true;
            }
          }

          canvas.save ();

          // The bar is shown only when originY is positive, so the division cannot be by zero. The
          // fill is originX / originY; e.g. 30 and 60 give a half-filled bar.
          if (mapChar.element.originY.intValue () > 0 && !mapChar.element.shapes.isEmpty ())
          {
            canvas.translate (0, 3);
            drawHitpointBar (canvas, mapChar.getBounds (),
                (float) mapChar.element.originX.intValue () / (float) mapChar.element.originY.intValue (),
                separatorHeight, 0);
          }
          canvas.restore ();

          // Draw buff sprites below the health bar.
          canvas.save ();
          // Buffs start 8 px below the bar area: the bounds bottom, plus the bar thickness, plus 3
          // + 3 + 2.
          canvas.translate (0, mapChar.getBounds ().bottom + separatorHeight + 3 + 3 + 2);
          for (Iterator buffIterator = buffSprites.iterator (); buffIterator.hasNext ();)
          {
            ((Effect) buffIterator.next ()).drawEffect (canvas, when);
          }
          canvas.restore ();
          // Pairs with the save made before translating to this character.
          canvas.restore ();
        }
      }
      
      // Arrows are drawn after all characters. Ids with no character left are skipped.
      for (Iterator iterator = arrowCharacterIds.iterator(); iterator.hasNext();)
      {
    	  MapCharacter attackedCharacter = (MapCharacter)charactersById.get((String)iterator.next());
    	  if (attackedCharacter == null)
    	  {
    		  continue;
    	  }
          Bitmap arrow = attentionArrow.copy(attentionArrow.getConfig(), true);
          Matrix matrix = new Matrix();
    	  // The anchor sits 1.2 bounds heights above the character's center, with the arrow
    	  // centered horizontally.
    	  Point arrowPos = new Point(attackedCharacter.getCurrentCenter().x - arrow.getWidth() / 2, (int)(attackedCharacter.getCurrentCenter().y - attackedCharacter.getBounds().height() * 1.2f));
    	  
    	  // When the anchor is outside the clip, the arrow is clamped to the crossed edges and
    	  // rotated. Left side: -45° at the top, -135° at the bottom, -90° otherwise. The right
    	  // side uses the positive angles. Top alone gives no rotation, and bottom gives 180°.
    	  if (!canvas.getClipBounds().contains(arrowPos.x, arrowPos.y))
    	  {
        	  boolean leftOvershoot = canvas.getClipBounds().left > arrowPos.x;
        	  boolean rightOvershoot = canvas.getClipBounds().right - attentionArrow.getWidth() < arrowPos.x;
        	  boolean topOvershoot = canvas.getClipBounds().top > arrowPos.y;
        	  boolean bottomOvershoot = canvas.getClipBounds().bottom - attentionArrow.getHeight() < arrowPos.y;
        	  
        	  int top;
        	  int left;
        	  
        	  if (leftOvershoot)
        	  {
        		  left = canvas.getClipBounds().left;
        		  if (topOvershoot)
        		  {
        			  matrix.setRotate(-45f, attentionArrow.getWidth() / 2, attentionArrow.getHeight() / 2);
            		  top = canvas.getClipBounds().top;
        		  }
        		  else if (bottomOvershoot)
        		  {
        			  matrix.setRotate(-135f, attentionArrow.getWidth() / 2, attentionArrow.getHeight() / 2);
        			  top = canvas.getClipBounds().bottom - attentionArrow.getHeight();
        		  }
        		  else
        		  {
        			  matrix.setRotate(-90f, attentionArrow.getWidth() / 2, attentionArrow.getHeight() / 2);
        			  top = arrowPos.y;
        		  }
        	  }
        	  else if (rightOvershoot)
        	  {
        		  left = canvas.getClipBounds().right - attentionArrow.getWidth();
        		  if (topOvershoot)
        		  {
        			  matrix.setRotate(45f, attentionArrow.getWidth() / 2, attentionArrow.getHeight() / 2);
            		  top = canvas.getClipBounds().top;
        		  }
        		  else if (bottomOvershoot)
        		  {
        			  matrix.setRotate(135f, attentionArrow.getWidth() / 2, attentionArrow.getHeight() / 2);
        			  top = canvas.getClipBounds().bottom - attentionArrow.getHeight();
        		  }
        		  else
        		  {
        			  matrix.setRotate(90f, attentionArrow.getWidth() / 2, attentionArrow.getHeight() / 2);
        			  top = arrowPos.y;
        		  }
        	  }
        	  else
        	  {
        		  left = arrowPos.x;
        		  if (topOvershoot)
        		  {
        			  top = canvas.getClipBounds().top;
        		  }
        		  else
        		  {
        			  top = canvas.getClipBounds().bottom - attentionArrow.getHeight();
        			  matrix.setRotate(180f, attentionArrow.getWidth() / 2, attentionArrow.getHeight() / 2);
        		  }
        	  }
        	  
        	  canvas.save();
        	  canvas.translate(left, top);
        	  canvas.drawBitmap(arrow, matrix, new Paint());
        	  canvas.restore();
    	  }
    	  else
    	  {
    		  matrix.setRotate(180f, attentionArrow.getWidth() / 2, attentionArrow.getHeight() / 2);
        	  canvas.save();
        	  canvas.translate(attackedCharacter.getCurrentCenter().x - arrow.getWidth() / 2, attackedCharacter.getCurrentCenter().y - attackedCharacter.getBounds().height() * 1.2f);
        	  canvas.drawBitmap(arrow, matrix, new Paint());
        	  canvas.restore();
    	  }
    	  
          // Frees the per-frame copy of the arrow bitmap.
          arrow.recycle();
      }

      // Draw text bubbles after the characters, so they go over characters and
      // attack overlays.
      if (textBubbleLayer.drawFrame (canvas, mapView, when))
      {
        invalidated = true;
      }

      // Bubbles are numbered into rows in list order, and each bubble that update reports finished
      // is removed. invalidated is set while any bubble remains, so frames keep coming until all
      // have expired.
      if (bubbleLists.size () > 0)
      {
        for (Iterator bList = bubbleLists.iterator (); bList.hasNext ();)
        {
          List bubbles = (List) bList.next ();
          int currentBubbleIndex = 0;
          for (Iterator iter = bubbles.iterator (); iter.hasNext ();)
          {
            MapTextBubble mapChar = (MapTextBubble) iter.next ();
            mapChar.setRow (currentBubbleIndex++);
            if (!mapChar.update (canvas, when))
            {
              iter.remove ();
            }
            invalidated = true;
          }
        }
      }

      //Draw waypoint indicator
      if (circleMode == ShapeVisibility.CIRCLE_VISIBLE && !Double.isNaN (waypointAngle))
      {
        // Built lazily after updateWaypoint nulls the cache. The tip lies WAYPOINT_INNER_RADIUS
        // beyond the circle, and the base lies on the circle at ±0.05 rad. Example: a 100 px
        // radius at angle 0 gives a tip at (110, 0) and base points near (99.9, ±5.0).
        if (waypointPath == null || waypointPaint == null)
        {
          waypointPaint = new Paint ();
          waypointPaint.setColor (client.getStringTable ().getInt ("waypoint_color"));
          waypointPaint.setAntiAlias (true);
          waypointPaint.setStyle (Paint.Style.FILL_AND_STROKE);
          //adjust for the latitude of the circle center
          float adjustedRadius = (float) (projection.metersToEquatorPixels (circleRadius) / Math.cos (circleCenterLocation.mapX / 180 * Math.PI));
          waypointPath = new Path ();
          waypointPath.moveTo ((float) ((WAYPOINT_INNER_RADIUS + adjustedRadius) * Math.cos (waypointAngle)), (float) ((WAYPOINT_INNER_RADIUS + adjustedRadius) * Math.sin (waypointAngle)));
          waypointPath.lineTo ((float) (adjustedRadius * Math.cos (waypointAngle - 0.05)), (float) (adjustedRadius * Math.sin (waypointAngle - 0.05)));
          waypointPath.lineTo ((float) (adjustedRadius * Math.cos (waypointAngle + 0.05)), (float) (adjustedRadius * Math.sin (waypointAngle + 0.05)));
          waypointPath.close ();
        }
        canvas.drawPath (waypointPath, waypointPaint);
      }

      // Undoes the translation to the circle center.
      canvas.translate (-screenOffset.x, -screenOffset.y);

      // Leaves both fields set after every frame with a center. updateWaypoint nulls them again,
      // so the next visible frame rebuilds the triangle with the string table color.
      if (waypointPaint == null)
      {
        waypointPaint = new Paint ();
        waypointPaint.setColor (0xFFEA2F18);
        waypointPaint.setAntiAlias (true);
        waypointPaint.setStyle (Paint.Style.FILL_AND_STROKE);
      }
      if (waypointPath == null)
      {
        waypointPath = new Path ();
      }

      // Timestamps advance only on frames that had a circle center.
      lastDrawTime = when;
      lastFrameTime = when;

      if (invalidated)
      {
        // Only the current clip area is invalidated, which asks for another frame while something
        // still animates.
        mapView.getView ().invalidate (canvas.getClipBounds ());
      }
    }

    return false;
  }

  /**
   * @param suppressHints
   *          the suppressHints to set
   */
  public void setSuppressHints (boolean suppressHints)
  {
    this.suppressHints = suppressHints;
  }

  /**
   * @param circleColor
   *          the circleColor to set
   */
  public void setCircleColor (int circleColor)
  {
    // When a circle is cached and visible, it is drawn on the last canvas at once. The next draw
    // also uses the new color through the shared paint.
    this.circleColor = circleColor;
    if (circlePaint != null)
    {
      circlePaint.setColor (circleColor);
    }
    if (lastCanvas != null && circlePath != null && circlePaint != null && circleMode == ShapeVisibility.CIRCLE_VISIBLE)
    {
      lastCanvas.drawPath (circlePath, circlePaint);
    }
  }

  /**
   * Pads 0–9 with a leading zero: 7 gives "07", 12 gives "12".
   */
  private String twoDigits (int position)
  {
    if (position > 9)
    {
      return Integer.toString (position);
    }
    return "0" + Integer.toString (position);
  }

  /**
   * Builds the circle that defines this map's playing field.
   */
  private void buildCirclePath ()
  {
    // The circle is centered at (0, 0) because draw translates the canvas to the circle center
    // first.
    circlePath = new Path ();

    //adjust for the latitude of the circle center
    Projection projection = mapView.getProjection ();
    // metersToEquatorPixels gives the scale at the equator. Dividing by the cosine of the center
    // latitude enlarges it, e.g. 500 m at 0.1 px/m gives 50 px at the equator and 100 px at
    // latitude 60°.
    float adjustedRadius =
        (float) (projection.metersToEquatorPixels (circleRadius) / Math
            .cos (circleCenterLocation.mapX / 180 * Math.PI));
    circlePath.addCircle (0f, 0f, adjustedRadius, Path.Direction.CCW);

    circlePaint = new Paint ();
    circlePaint.setColor (circleColor);
    circlePaint.setStrokeWidth (2);
    circlePaint.setAntiAlias (true);
    circlePaint.setStyle (Paint.Style.STROKE);
    // Dashes of 10 px drawn, 10 px skipped.
    circlePaint.setPathEffect (new DashPathEffect (new float[] { 10, 10 }, 0));
  }

  /**
   * Draws two horizontal lines, each as thick as haldBarHeight: a full-width line in the low
   * color, then a line in the full color as wide as the relative hit points. Halving the value
   * places each line's center half a thickness below the hitbox bottom, so the bar's top edge
   * touches it. Example: width 60 and ratio 0.25 fill from -30 to -15.
   */
  private void drawHitpointBar (Canvas canvas, Rect mapCharHitbox, float relativeHitPoints, int haldBarHeight,
      int ypos)
  {
    barPaint.setColor (client.getColor (R.color.hitpoint_low));
    barPaint.setStyle (Paint.Style.STROKE);
    barPaint.setStrokeWidth (haldBarHeight);
    barPaint.setAntiAlias (true);

    haldBarHeight = haldBarHeight / 2;

    int left = -hpBarWidth / 2 + 0;
    canvas.drawLine (left, mapCharHitbox.bottom + ypos + haldBarHeight, left + hpBarWidth, mapCharHitbox.bottom + ypos + haldBarHeight,
        barPaint);

    barPaint.setColor (client.getColor (R.color.hitpoint_full));
    canvas.drawLine (left, mapCharHitbox.bottom + ypos + haldBarHeight, left + hpBarWidth * relativeHitPoints, mapCharHitbox.bottom + ypos
        + haldBarHeight, barPaint);
  }

  private void drawTimerBar (Canvas canvas, Rect mapCharHitbox, float relativeCompletion, int timeRemaining, int ypos)
  {
    int halfBarHeight = (int) textPaint.getTextSize ();

    barPaint.setColor (client.getColor (R.color.timer_background));
    barPaint.setStrokeWidth (halfBarHeight);
    barPaint.setAntiAlias (true);

    halfBarHeight /= 2;

    float left = -hpBarWidth / 2;
    canvas.drawLine (left, mapCharHitbox.top - halfBarHeight, left + hpBarWidth, mapCharHitbox.top - halfBarHeight, barPaint);

    barPaint.setColor (client.getColor (R.color.timer_foreground));
    canvas.drawLine (left, mapCharHitbox.top - halfBarHeight, left + hpBarWidth * relativeCompletion, mapCharHitbox.top - halfBarHeight,
        barPaint);

    // We're all set to draw our progress now.
    int secondProgress = (int) (Math.ceil (timeRemaining / 1000.0f));
    int minuteProgress = (int) Math.floor (secondProgress / 60.0f);
    int hourProgress = (int) Math.floor (minuteProgress / 60.0f);
    secondProgress -= minuteProgress * 60;
    minuteProgress -= hourProgress * 60;

    String text = null;
    if (hourProgress > 0)
    {
      text = hourProgress + ":" + twoDigits (minuteProgress);
    }
    else if (minuteProgress > 0)
    {
      text = minuteProgress + ":" + twoDigits (secondProgress);
    }
    else
    {
      text = Integer.toString (secondProgress);
    }
    canvas.drawText (text, -textPaint.measureText (text) / 2.0f, mapCharHitbox.top - 1, textPaint);
  }

  /**
   * Key and trackball events are never consumed here, so they pass on to the map.
   */
  @Override
  public boolean onKeyDown (int keyCode, KeyEvent event, MapViewport mapView)
  {
    return false;
  }

  @Override
  public boolean onKeyUp (int keyCode, KeyEvent event, MapViewport mapView)
  {
    return false;
  }

  /**
   * Classifies gestures by the masked action. Unless ignoreTouch is set, second-finger down and up
   * events are consumed so a pinch never counts as a tap. A release close to its press is a tap. A
   * first tap is deferred and consumed, while a second tap within 300 ms and 50 px goes to
   * handleTap. Drags and all other events return false.
   */
  @Override
  public boolean onTouchEvent (MotionEvent event, MapViewport mapView)
  {
    boolean alreadyHandledEvent = false;
    int action = event.getAction () & ACTION_MASK;
    if (!ignoreTouch && (action == ACTION_POINTER_DOWN || action == ACTION_POINTER_UP))
    {
      // Two fingered touching happens when doing a pinch zoom; never treat
      // it as a tap.
      alreadyHandledEvent = true;
    }
    else if (action == MotionEvent.ACTION_DOWN)
    {
      touchDownX = event.getX ();
      touchDownY = event.getY ();
    }
    else if (action == MotionEvent.ACTION_UP)
    {
      // If they've motioned more than 20ish pixels, assume it's a drag
      int deltaTouch = (int) (Math.abs (touchDownX - event.getX ()) + Math.abs (touchDownY - event.getY ()));
      if (deltaTouch < 20)
      {
        if (lastTapTime > event.getEventTime () - 300 /* ms */)
        {
          doubleTapPending = false;
          // The two taps must lie within 50 px Manhattan distance. If they do not, the event is
          // not consumed. lastTapTime resets either way, so the next tap starts a fresh sequence.
          if ((int) (Math.abs (lastTapX - event.getX ()) + Math.abs (lastTapY - event.getY ())) < 50)
          {
            alreadyHandledEvent = handleTap (event, mapView);
          }
          lastTapTime = 0;
        }
        else
        {
          lastTapTime = event.getEventTime ();
          lastTapX = event.getX ();
          lastTapY = event.getY ();
          doubleTapPending = true;
          final Point screenPoint = new Point ((int) event.getX (), (int) event.getY ());
          // The single-tap handling runs 200 ms later with the tap's screen point. That is less
          // than the 300 ms double-tap window.
          client.postDelayed (new TapRunnable (this, screenPoint, mapView), 200,
              TimeUnit.MILLISECONDS);
          alreadyHandledEvent = true;
        }
      }
    }
    return alreadyHandledEvent;
  }

  /**
   * Resolves a double tap. A hit on a clickable character opens menus. A tap beyond recenterRange
   * recenters on the circle. A tap just outside the circle is snapped onto its edge. A tap outside
   * the shape is rejected. Otherwise the player's character is moved there, if it can move.
   */
  private boolean handleTap (MotionEvent event, MapViewport viewport)
  {
    boolean alreadyHandledEvent = false;
    GeoPoint geoPoint = mapView.getProjection ().fromPixels ((int) event.getX (), (int) event.getY ());
    lastTouchGeo = geoPoint;
    LocationMessage clickLocation = GeoConversions.geoPointToCoord (geoPoint);

    Point screenPoint = new Point ((int) event.getX (), (int) event.getY ());
    int tapX = (int) event.getX ();
    int tapY = (int) event.getY ();

    // Check if you clicked on a character
    List allHits = findCharactersNear (screenPoint, 1);
    for (Iterator iter = allHits.iterator (); iter.hasNext ();)
    {
      MapCharacter mapChar = (MapCharacter) iter.next ();
      if (mapChar.clickable)
      {
        // The chooser gets every hit, including ones that are not clickable, once any one hit is
        // clickable.
        return pickCharacter (allHits);
      }
    }

    // GeoPoint2.distance takes longitude first here, consistent with mapX being latitude in this
    // class.
    float tapPixelDistance = GeoPoint2.distance (clickLocation.mapY.floatValue (), clickLocation.mapX.floatValue (), circleCenterLocation.mapY.floatValue (), circleCenterLocation.mapX.floatValue ());
    if (tapPixelDistance > recenterRange)
    {
      alreadyHandledEvent = true;
      GeoPoint centerGeo = GeoConversions.coordToGeoPoint (circleCenterLocation);
      mapView.setCenter (centerGeo);
    }
    else
    {
      switch (circleMode)
      {
        case CIRCLE_INVISIBLE:
        case CIRCLE_VISIBLE:
          // The visible and invisible circle modes apply the same boundary test.
          if (tapPixelDistance > circleRadius)
          {
            //If the tap is close enough to the outside, treat it as a tap on the edge
            if (tapPixelDistance < circleRadius + 200)
            {
              Point cePoint = new Point ();
              GeoPoint ceGeo = GeoConversions.coordToGeoPoint (circleCenterLocation);
              viewport.getProjection ().toPixels (ceGeo, cePoint);
              double angle = Math.atan2 (event.getY () - cePoint.y, event.getX () - cePoint.x);
              float adjustedRadius = (float) (mapView.getProjection ().metersToEquatorPixels (circleRadius) / Math
                  .cos (circleCenterLocation.mapX / 180 * Math.PI));
              tapX = cePoint.x + (int) (adjustedRadius * Math.cos (angle));
              tapY = cePoint.y + (int) (adjustedRadius * Math.sin (angle));
              //Move the tap point 2 pixels inside the circle
              if (tapX > cePoint.x)
              {
                tapX -= 2;
              }
              else
              {
                tapX += 2;
              }
              if (tapY > cePoint.y)
              {
                tapY -= 2;
              }
              else
              {
                tapY += 2;
              }
              lastTouchGeo = viewport.getProjection ().fromPixels (tapX, tapY);
              clickLocation = GeoConversions.geoPointToCoord (lastTouchGeo);
              // The snapped point replaces both the touch geo and the location sent to the server,
              // then the move goes ahead.
              break;
            }
            else if (!suppressHints)
            {
              client.showPrompt (client.getText (R.string.tap_out_of_circle), null, -1, "", null);
            }
            // A tap farther out shows a hint, unless hints are suppressed, and is not consumed.
            return false;
          }
          // else fall through to perform action.
          break;
        case RECTANGLE_INVISIBLE:
          // Degree differences are converted with METERS_PER_DEGREE. Example: 0.001° comes to
          // about 111 m, which exceeds a half width of 100 m, so the tap is rejected.
          if (Math.abs (clickLocation.mapX.floatValue () - circleCenterLocation.mapX.floatValue ()) * METERS_PER_DEGREE > rectHalfWidth)
          {
            return false;
          }
          if (Math.abs (clickLocation.mapY.floatValue () - circleCenterLocation.mapY.floatValue ()) * METERS_PER_DEGREE > rectHalfHeight)
          {
            return false;
          }
          // else fall through to perform action.
          break;
        default:
          break;
      }

      // Only a selected character with positive lightLevel moves. onArmorChanged sets that field
      // from the movement speed. The location sent carries the map name of the character's
      // position.
      if (selectedCharacter != null && selectedCharacter.element.lightLevel.intValue () > 0)
      {
        selectedCharacter.moveTo (tapX, tapY, screenOffset);
        clickLocation.mapName = selectedCharacter.element.position.mapName;
        commandSender.onMessageReceived (clickLocation);
        mapView.refresh ();
        alreadyHandledEvent = true;
      }
    }

    return alreadyHandledEvent;

  }

  /**
   * Hit-tests a screen point and opens the matching menu or chooser, without handleTap's recenter
   * or move steps.
   */
  boolean tapCharactersAt (Point screenPoint, MapViewport mapView)
  {
    List touched = findCharactersNear (screenPoint, 1);
    return pickCharacter (touched);
  }

  /**
   * No hits returns false, and one hit opens that character's command menu. Several hits open a
   * chooser listing each tag, with formatting stripped and wrapped in "$b" and "$x" markup.
   * ObjectChoiceListener keeps the same list to resolve the choice.
   */
  private boolean pickCharacter (List touched)
  {
    boolean alreadyHandledEvent = false;
    int upperBound = touched.size ();
    if (upperBound == 1)
    {
      showCommandMenu ((MapCharacter) touched.get (0));
      alreadyHandledEvent = true;
    }
    else if (upperBound > 1)
    {
      // Several objects were hit; let the player choose one.
      CharSequence[] popupActions = new CharSequence[upperBound];
      int popupActionIndex = 0;
      for (Iterator iterator = touched.iterator (); iterator.hasNext (); popupActionIndex++)
      {
        MapCharacter mapChar = (MapCharacter) iterator.next ();
        popupActions[popupActionIndex] = "$b" + MarkupUtil.stripFormatting (mapChar.element.tag) + "$x";
      }

      client.showOptionsDialog ("Select Object", popupActions, true, new ObjectChoiceListener (this, touched));
      alreadyHandledEvent = true;
    }
    return alreadyHandledEvent;
  }

  /**
   * Lists the character's triggers as options. A non-null selectionDialog is cancelled first. The
   * dialog appears only for the player's own character or when at least one trigger exists.
   */
  void showCommandMenu (MapCharacter mapChar)
  {
    List triggers = mapChar.element.triggers;
    CharSequence[] popupActions = new CharSequence[triggers.size ()];
    int popupActionIndex = 0;
    for (Iterator iterator1 = triggers.iterator (); iterator1.hasNext (); popupActionIndex++)
    {
      ActionMessage action = (ActionMessage) iterator1.next ();
      popupActions[popupActionIndex] = action.actionData;
    }

    if (selectionDialog != null)
    {
      selectionDialog.cancel ();
    }

    String title = MarkupUtil.stripFormatting (mapChar.element.tag);
    if (mapChar == selectedCharacter || triggers.size () > 0)
    {
      client.showOptionsDialog (title, triggers, true, new CommandChoiceListener (this, mapChar, triggers));
    }
  }

  /**
   * An action whose type matches the string table's "send_message_command_string" sends the
   * element's name to onGuildJoined. Any other action goes to showInvite along with the element's
   * sprite.
   */
  void runCommand (MapCharacter mapChar, ActionMessage action)
  {
    if (action.actionType.equals (client.getStringTable ().getString ("send_message_command_string")))
    {
      commandSender.onGuildJoined (mapChar.element.name);
    }
    else
    {
      commandSender.showInvite (action, mapChar.element.sprite);
    }
  }

  @Override
  public boolean onTrackballEvent (MotionEvent event, MapViewport mapView)
  {
    return false;
  }

  /**
   * Creates the character relative to the current screenOffset. It marks it as selected when its
   * sprite is the user id and adds a RoutePainter for each layer that has flags. It joins
   * sortedCharacters last, after any older entry with the same sprite has been removed.
   */
  public void addCharacter (MapElement character)
  {
    MapCharacter newMapElement =
        new MapCharacter (character, client, mapView.getProjection (), screenOffset);
    // Re-adding the same sprite replaces the old character. The old one is removed from the sorted
    // set, and its shape overlays are removed from overlayItems.
    MapCharacter oldCharacter = (MapCharacter) charactersById.put (character.sprite, newMapElement);
    if (oldCharacter != null)
    {
      overlayItems.removeAll (oldCharacter.shapeOverlays);
      sortedCharacters.remove (oldCharacter);
    }

    // If we added the player's character, remember it.
    if (character.sprite.equals (playerSession.getUserId ()))
    {
      selectedCharacter = newMapElement;
    }
    // Build overlays for layers that have flags.
    for (Iterator iterator = newMapElement.element.shapes.iterator (); iterator.hasNext ();)
    {
      DisplayLayer shape = (DisplayLayer) iterator.next ();
      if (!shape.flags.isEmpty ())
      {
        RoutePainter div = new RoutePainter (this);
        div.setRoute (mapView.getProjection (), newMapElement, shape);
        overlayItems.add (div);
        newMapElement.shapeOverlays.add (div);
      }
    }

    sortedCharacters.add (newMapElement);

    mapView.refresh ();
  }

  /**
   * Clears the cached circle and computes screenOffset at once, so characters added before the
   * next draw are placed relative to the new center. Then the waypoint is recomputed.
   */
  public void setCircleCenter (LocationMessage center)
  {
    circlePaint = null;
    circlePath = null;
    circleCenterLocation = center;
    circleCenterGeo = GeoConversions.coordToGeoPoint (center);
    mapView.getProjection ().toPixels (circleCenterGeo, screenOffset);
    updateWaypoint ();
  }

  /**
   * Centers the map on a position.
   */
  public void setCenter (GeoPoint2 point)
  {
    mapView.setCenter (GeoConversions.latLngToGeoPoint (point));
    mapView.refresh ();
  }

  /**
   * Get the current center of the map.
   */
  public GeoPoint2 getCenter ()
  {
    return GeoConversions.geoPointToLatLng (mapView.getCenter ());
  }

  /**
   * Find all mapElements near the given touch point that have a tag.
   * 
   * @param screenPoint
   * @param scalingFudgeFactor
   *          how much of the screen offset to subtract from the point.
   */
  private List findCharactersNear (Point screenPoint, int scalingFudgeFactor)
  {
    int deltaX = screenPoint.x;
    int deltaY = screenPoint.y;
    // Normalize actual touch point relative to the screen offset
    deltaX = deltaX - screenOffset.x * scalingFudgeFactor;
    deltaY = deltaY - screenOffset.y * scalingFudgeFactor;
    List allHits = new LinkedList ();
    for (Iterator iterator = charactersById.values ().iterator (); iterator.hasNext ();)
    {
      MapCharacter mapChar = (MapCharacter) iterator.next ();
      if (mapChar.element.tag.length () == 0)
      {
        continue;
      }
      Point mcRelativeCenter = mapChar.getPosition ();
      int relativeX = mcRelativeCenter.x - deltaX;
      int relativeY = mcRelativeCenter.y - deltaY;
      Rect mapCharHitbox = new Rect (mapChar.getHitbox ());
      if (mapChar.element.sprite.startsWith ("Chr"))
      {
        mapCharHitbox.top -= 17;
      }
      int x0 = relativeX - 10;
      int y0 = relativeY - 10;
      int x1 = relativeX + 10;
      int y1 = relativeY + 10;
      if (mapCharHitbox.intersects (x0, y0, x1, y1))
      {
        if (mapChar.element.sprite.equals (playerSession.getUserId ()))
        {
          allHits.add (0, mapChar);
        }
        else
        {
          allHits.add (mapChar);
        }
      }
    }
    return allHits;
  }

  /**
   * A walk animates the character to the new point and hands WalkCompleteListener the change for
   * when it arrives. Any other element name removes the character.
   */
  public void onCharacterMove (MapElementLocationChange change)
  {
    if (WALK_ACTION.equals (change.elementName))
    {
      MapCharacter mapChar = (MapCharacter) charactersById.get (change.elementId);
      if (mapChar != null)
      {
        // toPixels with a null output point returns a newly created Point.
        mapChar.walkToThen (mapView.getProjection ().toPixels (GeoConversions.coordToGeoPoint (change.location), null), screenOffset,
            new WalkCompleteListener (this, change));
        mapView.refresh ();
      }
    }
    else
    {
      // Anything other than walking removes the character.
      removeCharacter (change.elementId);
    }
  }

  /**
   * Clears the selection by sprite even when the id is not in the map. Then it drops the character
   * from both collections along with its route overlays.
   */
  final void removeCharacter (String characterId)
  {
    MapCharacter mapChar = (MapCharacter) charactersById.remove (characterId);
    if (selectedCharacter != null && characterId.equals (selectedCharacter.element.sprite))
    {
      selectedCharacter = null;
    }
    if (mapChar != null)
    {
      overlayItems.removeAll (mapChar.shapeOverlays);
      sortedCharacters.remove (mapChar);
    }
    mapView.refresh ();
  }

  /**
   * Needs circleCenterGeo to be set, because screenOffset is recomputed from it first. A walk
   * label makes the new character jump to the message position and then walk to its own stored
   * position. Duplicate sprites and route overlays are handled as in addCharacter.
   */
  public void onCharacterAdded (MapElementAddedMessage message)
  {
    mapView.getProjection ().toPixels (circleCenterGeo, screenOffset);
    MapCharacter newMapElement =
        new MapCharacter (message.element, client, mapView.getProjection (), screenOffset);
    MapCharacter oldCharacter = (MapCharacter) charactersById.put (message.element.sprite, newMapElement);
    if (oldCharacter != null)
    {
      overlayItems.removeAll (oldCharacter.shapeOverlays);
      sortedCharacters.remove (oldCharacter);
    }

    if (WALK_ACTION.equals (message.label))
    {
      LocationMessage oldLocation = newMapElement.element.position;
      newMapElement.jumpTo (mapView.getProjection ().toPixels (GeoConversions.coordToGeoPoint (message.position), null), screenOffset);
      newMapElement.walkTo (mapView.getProjection ().toPixels (GeoConversions.coordToGeoPoint (oldLocation), null), screenOffset);
    }

    // If we added the player's character, remember it.
    if (message.element.sprite.equals (playerSession.getUserId ()))
    {
      selectedCharacter = newMapElement;
    }

    // Build overlays for layers that have flags.
    for (Iterator iterator = newMapElement.element.shapes.iterator (); iterator.hasNext ();)
    {
      DisplayLayer shape = (DisplayLayer) iterator.next ();
      if (!shape.flags.isEmpty ())
      {
        RoutePainter div = new RoutePainter (this);
        div.setRoute (mapView.getProjection (), newMapElement, shape);
        overlayItems.add (div);
        newMapElement.shapeOverlays.add (div);
      }
    }

    sortedCharacters.add (newMapElement);
    mapView.refresh ();
  }

  /**
   * A walk animates to the new point, and anything else jumps. Unknown ids only trigger a refresh.
   */
  public void onCharacterRelocated (MapElementLocationChange message)
  {
    MapCharacter mapChar = (MapCharacter) charactersById.get (message.elementId);

    if (mapChar != null)
    {
      if (WALK_ACTION.equals (message.elementName))
      {
        mapChar.walkTo (mapView.getProjection ().toPixels (GeoConversions.coordToGeoPoint (message.location), null), screenOffset);
      }
      else
      {
        mapChar.jumpTo (mapView.getProjection ().toPixels (GeoConversions.coordToGeoPoint (message.location), null), screenOffset);
      }
    }
    mapView.refresh ();
  }

  /**
   * Stores hpDelta in originY and maxHp in originX, which draw divides as originX / originY for
   * the bar. Example: 40 and 80 give half a bar. The optional bubble shows currentHp.
   */
  public void onHpChanged (MapElementHpChange message, boolean drawText)
  {
    MapCharacter mapChar = (MapCharacter) charactersById.get (message.elementId);

    if (mapChar != null)
    {
      mapChar.element.originY = message.hpDelta;
      mapChar.element.originX = message.maxHp;

      if (drawText)
      {
        showHpText (mapChar, message.currentHp.intValue (), message.maxHp.intValue ());
      }
    }
  }

  /**
   * Ids starting with "Frt" show the value as influence, and all other ids as experience. Both
   * skip values of zero or less.
   */
  public void onDamage (MapElementExpChange message)
  {
    MapCharacter mapChar = (MapCharacter) charactersById.get (message.elementId);

    if (mapChar != null)
    {
      if (message.elementId.startsWith ("Frt"))
      {
        // Forts show the change as influence.
        showInfluenceText (mapChar, message.expValue.intValue ());
      }
      else
      {
        showExpText (mapChar, message.expValue.intValue ());
      }
    }
  }

  /**
   * Updates the target's originX from defenseValue and optionally shows attackValue as HP text.
   * Then it shows the action's icon on the attacker, when the attacker is known.
   */
  public void onHealed (MapElementAttackResult message, boolean drawText)
  {
    MapCharacter mapChar = (MapCharacter) charactersById.get (message.elementId);

    if (mapChar != null)
    {
      mapChar.element.originX = message.defenseValue;
      if (drawText)
      {
        showHpText (mapChar, message.attackValue.intValue (), message.defenseValue.intValue ());
      }
    }

    // Show the icon of the action on the attacker
    mapChar = (MapCharacter) charactersById.get (message.attackerId);
    if (mapChar != null)
    {
      showBuffIcon (mapChar, message.actionType);
    }
  }

  /**
   * A bare DisplayLayer carrying only the icon name is shown on the character for 1500 units, as
   * given to showIcon.
   */
  private void showBuffIcon (MapCharacter resource, String iconName)
  {
    DisplayLayer priorLayer = new DisplayLayer ();
    priorLayer.label = iconName;
    resource.showIcon (priorLayer, 1500);
    mapView.refresh ();
  }

  /**
   * Formats with an explicit sign, e.g. "+5 HP" or "-3 HP". Zero and negative changes use the
   * damage color, and the selected character gets the larger, longer-lived bubble.
   */
  private void showHpText (MapCharacter resource, int healthChange, int newHitPoints)
  {
    String text = String.format ("%+d HP", Integer.valueOf (healthChange));
    MapCharacter mapChar = (MapCharacter) charactersById.get (resource.element.sprite);
    int myColor = client.getColor (R.color.tooltip_heal_fontcolor);
    if (healthChange <= 0)
    {
      myColor = client.getColor (R.color.tooltip_dmg_fontcolor);
    }

    float fontSize = bubbleSizeNormal;
    int duration = SELF_BUBBLE_MS;
    if (resource == selectedCharacter)
    {
      fontSize = bubbleSizeLarge;
      duration = HEAL_BUBBLE_MS;
    }

    if (mapChar != null)
    {
      mapChar.addBubble (new MapTextBubble (new MapTextFollowable (mapChar), text, myColor, fontSize,
          (resource == selectedCharacter) ? true : false, duration, true));
    }

    mapView.refresh ();
  }

  /**
   * Looks the character up by the message's oldDisplayString and replaces its tag, the text that
   * hit tests and menus use.
   */
  public void onDescriptionChanged (MapElementDisplayStringChangeMessage event)
  {
    MapCharacter mapChar = (MapCharacter) charactersById.get (event.oldDisplayString);
    if (mapChar != null)
    {
      mapChar.element.tag = event.newDisplayString;
    }
    mapView.refresh ();
  }

  /**
   * A zero change shows nothing. A positive one reads e.g. "+15 " followed by the cash unit text.
   */
  public void onCashChanged (MapElementCashChangeMessage event)
  {
    if (event.cashChange.intValue () != 0)
    {
      MapCharacter mapChar = (MapCharacter) charactersById.get (event.elementId);
      String text = String.format ("%+d %s", event.cashChange, client.getText (R.string.cash_unit));
      int myColor = client.getColor (R.color.tooltip_goldchange_fontcolor);

      float fontSize = bubbleSizeNormal;
      int duration = SELF_BUBBLE_MS;
      if (mapChar == selectedCharacter)
      {
        fontSize = bubbleSizeLarge;
        duration = HEAL_BUBBLE_MS;
      }
      if (mapChar != null)
      {
        mapChar.addBubble (new MapTextBubble (new MapTextFollowable (mapChar), text, myColor, fontSize,
            (mapChar == selectedCharacter) ? true : false, duration, true));
      }
      mapView.refresh ();
    }
  }

  /**
   * Only positive changes are shown, e.g. 12 gives "+12%", always in the large size for 3 s.
   */
  private void showInfluenceText (MapCharacter mapChar, int influenceChange)
  {
    if (influenceChange > 0)
    {
      String text = String.format ("%+d%%", Integer.valueOf (influenceChange));
      MapCharacter mapCharNonVolatile = (MapCharacter) charactersById.get (mapChar.element.sprite);
      int myColor = client.getColor (R.color.tooltip_influence_fontcolor);
      float fontSize = bubbleSizeLarge;
      int duration = HEAL_BUBBLE_MS;

      if (mapCharNonVolatile != null)
      {
        mapCharNonVolatile.addBubble (new MapTextBubble (new MapTextFollowable (mapCharNonVolatile), text, myColor,
            fontSize, true, duration, true));
      }

      mapView.refresh ();
    }
  }

  /**
   * Only positive changes are shown, e.g. 20 gives "+20 Exp". The selected character gets the
   * larger, longer-lived bubble.
   */
  private void showExpText (MapCharacter mapChar, int expChange)
  {
    if (expChange > 0)
    {
      String text = String.format ("%+d Exp", Integer.valueOf (expChange));
      MapCharacter mapCharNonVolatile = (MapCharacter) charactersById.get (mapChar.element.sprite);
      int myColor = client.getColor (R.color.tooltip_exp_fontcolor);
      float fontSize = bubbleSizeNormal;
      int duration = SELF_BUBBLE_MS;

      if (mapChar == selectedCharacter)
      {
        fontSize = bubbleSizeLarge;
        duration = HEAL_BUBBLE_MS;
      }
      if (mapCharNonVolatile != null)
      {
        mapCharNonVolatile.addBubble (new MapTextBubble (new MapTextFollowable (mapCharNonVolatile), text, myColor,
            fontSize, (mapChar == selectedCharacter) ? true : false, duration, true));
      }
      mapView.refresh ();
    }
  }

  /**
   * Copies remainingTime into the element's sortOrder and resets the timer fields. Unknown ids
   * only trigger a refresh.
   */
  public void onLevelUp (MapElementUpdateTimer level)
  {
    MapCharacter mapChar = (MapCharacter) charactersById.get (level.elementId);

    if (mapChar != null)
    {
      mapChar.element.sortOrder = level.remainingTime;
      mapChar.timerTotal = level.totalTime.intValue ();
      mapChar.timerDone = false;
    }
    mapView.refresh ();
  }

  /**
   * Drops all characters, route overlays, the selection and pinned text. The circle center, shape
   * and waypoint are kept.
   */
  public void clear ()
  {
    sortedCharacters.clear ();
    overlayItems.clear ();
    charactersById.clear ();
    selectedCharacter = null;

    textBubbleLayer.clear ();
  }

  /**
   * The character is removed from sortedCharacters before its layers change and added back after,
   * so its TreeSet position is found again from the new state. Its route overlays are rebuilt from
   * the new layers.
   */
  public void onCharacterReset (MapElementDisplayLayersChange message)
  {
    MapCharacter mapChar = (MapCharacter) charactersById.get (message.mapName);
    if (mapChar != null)
    {
      // Clean up and rebuild the fill handles.
      overlayItems.removeAll (mapChar.shapeOverlays);
      mapChar.shapeOverlays.clear ();

      mapView.getProjection ().toPixels (circleCenterGeo, screenOffset);
      sortedCharacters.remove (mapChar);
      mapChar.setLayers (message.layers, client, mapView.getProjection (), screenOffset);
      sortedCharacters.add (mapChar);

      for (Iterator iterator = mapChar.element.shapes.iterator (); iterator.hasNext ();)
      {
        DisplayLayer shape = (DisplayLayer) iterator.next ();
        if (!shape.flags.isEmpty ())
        {
          RoutePainter div = new RoutePainter (this);
          div.setRoute (mapView.getProjection (), mapChar, shape);
          overlayItems.add (div);
          mapChar.shapeOverlays.add (div);
        }
      }
      mapView.refresh ();
    }
  }

  /**
   * Replaces the triggers that showCommandMenu lists for this character.
   */
  public void onWeaponsChanged (MapElementActionsChange message)
  {
    MapCharacter mapChar = (MapCharacter) charactersById.get (message.mapId);
    if (mapChar != null)
    {
      mapChar.element.triggers = message.elementActions;
    }
  }

  /**
   * The speed goes into lightLevel, which handleTap requires to be positive before moving the
   * player's character.
   */
  public void onArmorChanged (MapElementMovementSpeedChangeMessage message)
  {
    MapCharacter mapChar = (MapCharacter) charactersById.get (message.elementId);
    if (mapChar != null)
    {
      mapChar.element.lightLevel = message.speed;
    }
  }

  public void onRename (MapElementNameChange message)
  {
    MapCharacter mapChar = (MapCharacter) charactersById.get (message.elementId);
    if (mapChar != null)
    {
      mapChar.element.name = message.name;
    }
  }

  /**
   * The message channel is used as the character id. The text stays pinned to that character for 8
   * s.
   */
  public void onBuffApplied (ChatMessage message)
  {
    MapCharacter mapElement = (MapCharacter) charactersById.get (message.channel);
    if (mapElement != null)
    {
      StringLabel label = new StringLabel (mapElement, message.text);
      textBubbleLayer.showPinnedText (label, BUFF_DURATION_MS, TimeUnit.MILLISECONDS);
    }
  }

  /**
   * A line of the map's chat room: the speaker's character (the line's channel) says it in a
   * bubble over its head.
   */
  public void onMapMessage (ChatMessage message)
  {
    MapCharacter mapChar = (MapCharacter) charactersById.get (message.channel);
    if (mapChar != null)
    {
      mapChar.addBubble (new MapTextBubble (new MapTextFollowable (mapChar), message.text,
          client.getColor (R.color.tooltip_default_fontcolor), bubbleSizeNormal, mapChar == selectedCharacter,
          BUFF_DURATION_MS, true));
      mapView.refresh ();
    }
  }

  /**
   * action.count is a range, and -1 means no range. With no target, no range, or the target
   * already in range, the command is sent at once. Otherwise nothing happens when any clickable
   * character stands at the target's position. If none does, the player's character approaches to
   * count - 5 (never below 0), e.g. 25 for a range of 30. CommandArrivalListener carries the
   * command for arrival, and the player's position is sent.
   */
  public void onCommandIssued (final ActionMessage action, final String targetId, final String callback, final Integer speedup)
  {
    MapCharacter mapChar = (MapCharacter) charactersById.get (targetId);
    if (mapChar == null || action.count.intValue () == -1 || (
        selectedCharacter != null &&
        action.count.intValue () >= selectedCharacter.distanceTo (mapChar, mapView.getProjection ())))
    {
      // No target, no range, or already within range: hand the command on directly.
      commandSender.showNotification (action, targetId, callback, speedup);
      return;
    }
    mapView.refresh ();
    if (selectedCharacter != null)
    {
      Point recipientPoint = mapChar.getPosition ();
      // The target's own position is used unshifted, so the target itself can match here.
      List triggers = findCharactersNear (recipientPoint, NEARBY_MAPELEMENT_DISTANCE);
      boolean hasFriendlyNearby = false;
      for (Iterator iter = triggers.iterator (); iter.hasNext ();)
      {
        MapCharacter nearbyMapElement = (MapCharacter) iter.next ();
        if (nearbyMapElement.clickable)
        {
          hasFriendlyNearby = true;
          break;
        }
      }
      if (hasFriendlyNearby)
      {
        return;
      }

      // Walk to within range of the target, then run the command.
      selectedCharacter.approach (mapChar, Math.max (0, action.count.intValue () - 5), new CommandArrivalListener (
          this, action, targetId, callback, speedup), mapView.getProjection (), screenOffset);
      LocationMessage recipientLocation = selectedCharacter.getLocation (mapView.getProjection (), screenOffset);
      recipientLocation.mapName = selectedCharacter.element.position.mapName;
      commandSender.onMessageReceived (recipientLocation);
    }
  }

  /**
   * Schedules an animation refresh to update durations of animations
   * 
   * @param refresh
   *          if scheduling a refresh animation.
   */
  public void scheduleRefresh (boolean refresh)
  {
    // Posts refreshTask 1 s later only when none is pending. A false argument clears the flag, and
    // a true one while pending leaves it set without posting again.
    if (!refreshScheduled.get () && refresh)
    {
      refreshScheduled.set (true);
      client.postDelayed (refreshTask, 1000, TimeUnit.MILLISECONDS);
    }
    else
    {
      refreshScheduled.set (refresh);
    }
  }

  public void setIgnoreTouch (boolean ignoreTouch)
  {
    this.ignoreTouch = ignoreTouch;
  }

  /**
   * Gets the current target location.
   * 
   * @return
   *         the target.
   */
  public LocationMessage getTargetLocation ()
  {
    return targetLocation;
  }

  /**
   * Sets the location that the player is supposed to go towards.
   */
  public void setTargetLocation (LocationMessage value)
  {
    targetLocation = value;
    updateWaypoint ();
  }

  /**
   * Clears the cached triangle, so draw rebuilds it, and recomputes its angle. A missing target or
   * center, or a target inside the circle radius, gives NaN. Otherwise the great-circle initial
   * bearing from the target to the center, plus π/2, gives the angle. Example: a target due north
   * of the center gives a bearing of π, so the angle is 3π/2 and the triangle points up the
   * screen.
   */
  private void updateWaypoint ()
  {
    waypointPaint = null;
    waypointPath = null;
    if (targetLocation != null && circleCenterLocation != null)
    {
      double lat1 = Math.toRadians (targetLocation.mapX.floatValue ());
      double long1 = Math.toRadians (targetLocation.mapY.floatValue ());
      double lat2 = Math.toRadians (circleCenterLocation.mapX.floatValue ());
      double long2 = Math.toRadians (circleCenterLocation.mapY.floatValue ());
      // We don't show the waypoint if the target lies within the circle radius
      if (GeoPoint2.distance (targetLocation.mapY.floatValue (), targetLocation.mapX.floatValue (), circleCenterLocation.mapY.floatValue (), circleCenterLocation.mapX.floatValue ()) < circleRadius)
      {
        waypointAngle = Double.NaN;
      }
      else
      {
        double dLon = long2 - long1;

        double y = Math.sin (dLon) * Math.cos (lat2);
        double x = Math.cos (lat1) * Math.sin (lat2) - Math.sin (lat1) * Math.cos (lat2) * Math.cos (dLon);

        waypointAngle = Math.atan2 (y, x);
        // Rotate PI/2 for screen coordinates.
        waypointAngle += Math.PI / 2;
      }
    }
    else
    {
      waypointAngle = Double.NaN;
    }
  }

  /**
   * @return the lastTouchGeo
   */
  public GeoPoint getLastTouchGeo ()
  {
    return lastTouchGeo;
  }

  /**
   * Gets the center of the event circle.
   */
  public GeoPoint getCenterGeo ()
  {
    return circleCenterGeo;
  }

  /**
   * True when the selected character's position is on a map whose name contains "ghost".
   */
  public boolean isGhostSelected ()
  {
    return selectedCharacter != null && selectedCharacter.element.position.mapName.contains ("ghost");
  }
  
  /**
   * Replaces the set of characters that get attention arrows. draw resolves the ids each frame, so
   * ids without a character are simply skipped.
   */
  public void setAttentionTargets (MapElementAttentionMessage message)
  {
	  arrowCharacterIds.clear();
	  for (Iterator iterator = message.elementIds.iterator(); iterator.hasNext();)
	  {
		  arrowCharacterIds.add((String)iterator.next());
	  }
  }
}
