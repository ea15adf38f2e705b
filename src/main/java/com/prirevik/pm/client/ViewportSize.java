package com.prirevik.pm.client;

import android.graphics.Point;

/**
 * Gives a width, a height and a size as a point.
 */
public interface ViewportSize {
  int getWidth();
  int getHeight();
  /**
   * Width and height bundled as a Point.
   */
  Point getSize();
}
