/*
 * Three visibility states, each pairing a shape with visible or invisible.
 */
package com.prirevik.pm.client.messages;

public enum ShapeVisibility
{
   CIRCLE_VISIBLE,  CIRCLE_INVISIBLE,  RECTANGLE_INVISIBLE;

}
