/*
 * Exposes a display's dimensions both as separate width and height values and as a single Point.
 */
package com.prirevik.pm.client;

import android.graphics.Point;

public interface DisplaySize {
  int getWidth();
  int getHeight();
  Point getSize();
}
