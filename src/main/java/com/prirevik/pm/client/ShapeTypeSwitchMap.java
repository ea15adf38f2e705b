/*
 * Holds a table from ShapeVisibility ordinals to the case numbers 1 to 3, filled once in a static
 * block when the class loads.
 */
package com.prirevik.pm.client;

import com.prirevik.pm.client.messages.ShapeVisibility;

/**
 * Maps {@link ShapeVisibility} ordinals to switch case labels.
 */
class ShapeTypeSwitchMap {

  /**
   * Sized to the enum's constant count; any ordinal not set below stays 0, which matches none of
   * the numbers 1 to 3.
   */
  static final int[] $SwitchMap$com$prirevik$pm$client$messages$ShapeType = new int[ShapeVisibility.values().length];

  static {
    // A constant missing at runtime raises NoSuchFieldError, which is caught so the remaining
    // entries are still filled.
    try {
      $SwitchMap$com$prirevik$pm$client$messages$ShapeType[ShapeVisibility.CIRCLE_INVISIBLE.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$com$prirevik$pm$client$messages$ShapeType[ShapeVisibility.CIRCLE_VISIBLE.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$com$prirevik$pm$client$messages$ShapeType[ShapeVisibility.RECTANGLE_INVISIBLE.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
  }
}
