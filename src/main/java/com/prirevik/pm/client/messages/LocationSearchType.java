/*
 * Lists the kinds of location search: coordinates, postal code, city, or none.
 */
package com.prirevik.pm.client.messages;

public enum LocationSearchType {
   LAT_LNG,
   ZIP_CODE,
   CITY,
   NONE;
}
