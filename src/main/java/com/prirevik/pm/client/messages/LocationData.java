/*
 * Converts a location message between objects and a byte stream, in two layouts. The message holds
 * a list of map elements, each with nested display layers, points, flags and trigger actions, plus
 * start and end locations and a few scalar settings. The current layout is column-wise: readFields
 * and writeData walk the same fixed sequence of fields, each preceded by a 16 byte, and nested
 * lists first send all their counts inside an entered group, then each attribute for every item.
 * The reader checks the bytes left before every field and stops early, so a shorter payload leaves
 * later fields at their constructor defaults. The V1 layout instead puts a 42 marker before each
 * field and lets each element and location encode itself. writeData and readFields must change
 * together, because only position in the stream ties a value to its field.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A public, mutable message whose fields callers read and set directly. The raw List fields hold
 * MapElement, DisplayLayer, LocationMessage, ActionMessage or Boolean items, as the casts in the
 * read and write loops require.
 */
public class LocationData extends GruntMessage {

   private static final String NAME = "LocationData1";
   /**
    * Raw list of MapElement items; every read and write loop casts each entry, so an item of any
    * other type throws ClassCastException there. It starts empty with capacity 0 and is replaced,
    * not cleared, when a payload supplies an element count.
    */
   public List locations = new ArrayList(0);
   /**
    * Replaced by a new LocationMessage whenever the start group is decoded. Both writers
    * dereference it directly, so it must not be null at write time.
    */
   public LocationMessage start = new LocationMessage();
   /**
    * Handled exactly like start, in its own group, which follows start's in both layouts.
    */
   public LocationMessage end = new LocationMessage();
   /**
    * May be null. Both writers send -1 for null, and both readers turn any ordinal outside the
    * enum's range into null, so null survives a round trip. Example: null is written as -1, -1
    * fails the ordinal >= 0 test, and the field is read back as null.
    */
   public ShapeVisibility circleVisibility;
   /**
    * Boxed Float, like accuracy and altitude. Both writers call floatValue() on all three, so none
    * of them may be null when the message is written.
    */
   public Float radius;
   public Float accuracy;
   public Float altitude;


   /**
    * Builds an empty message for sending, with an empty element list, fresh start and end
    * locations, CIRCLE_VISIBLE, and zero radius, accuracy and altitude.
    */
   public LocationData() {
      super("LocationData1");
      // These four defaults are repeated in the stream constructor, so a change here needs the
      // same change there for decoded and new messages to agree.
      this.circleVisibility = ShapeVisibility.CIRCLE_VISIBLE;
      this.radius = Float.valueOf(0.0F);
      this.accuracy = Float.valueOf(0.0F);
      this.altitude = Float.valueOf(0.0F);
   }

   /**
    * Decodes a message, choosing the layout from the first byte. Java runs the field initializers
    * after super returns, and the body then sets the scalar defaults, so every field already holds
    * its default before decoding starts. Fields missing from a short payload keep those values.
    */
   public LocationData(GruntInputStream stream) throws IOException {
      super("LocationData1", stream);
      this.circleVisibility = ShapeVisibility.CIRCLE_VISIBLE;
      this.radius = Float.valueOf(0.0F);
      this.accuracy = Float.valueOf(0.0F);
      this.altitude = Float.valueOf(0.0F);
      // An empty stream yields a default message marked V1, with nothing read.
      if(stream.available() == 0) {
         this.setVersion(GruntVersion.V1);
      } else {
         // 42 followed by three zero bytes marks the V1 format, 43 the current one.
         int version = stream.read();
         if(version == 42) {
            // The && chain stops at the first nonzero byte, so a nonzero second byte leaves the
            // third and fourth unread, and no V1 fields are decoded.
            if(stream.read() == 0 && stream.read() == 0 && stream.read() == 0) {
               this.setVersion(GruntVersion.V1);
               // markerRead is true because the 42 has just been consumed here, so readFieldsV1
               // does not look for its own first marker.
               this.readFieldsV1(stream, true);
            }
         } else {
            // Any first byte other than 42 or 43 aborts with an unchecked RuntimeException rather
            // than an IOException, so callers that catch only IOException will not catch it.
            if(version != 43) {
               throw new RuntimeException("Incompatable grunt version \'" + version + "\'");
            }

            // The 43 byte is already consumed, so readFields starts directly at the first field.
            this.readFields(stream);
         }
      }

   }

   // Each attribute is stored for all elements of a list in turn, one attribute after the other.
   protected void readFields(GruntInputStream stream) throws IOException {
      // Every field follows the same guard. If no bytes remain, the field is skipped. Otherwise
      // shouldReadNext(16, stream) answers RETURN, which ends the whole method at once; READ,
      // which decodes the field; or anything else, for which this code reads nothing. Each READ
      // branch falls through into an empty default, which has no effect. A RETURN at any depth
      // leaves every later field, including the scalars at the end, at its default.
      if(stream.available() != 0) {
         switch(this.shouldReadNext(16, stream)) {
         case RETURN:
            return;
         case READ:
            // Opens the group holding all per-element columns. It is closed by the exitGroup just
            // before start is decoded, mirroring the enterGroup and exitGroup calls in writeData.
            stream.enterGroup();
            // Example: a count of 3, with at least 3 bytes left, creates three blank MapElement
            // objects. Each later column then fills one attribute on all three, in list order.
            int count = readCount(stream);
            this.locations = new ArrayList(count);

            // The elements are created empty first so that each following column can walk the same
            // list. The i-th value of every column belongs to the i-th element.
            for(int i = 0; i < count; ++i) {
               MapElement element = new MapElement();
               this.locations.add(element);
            }

            if(stream.available() != 0) {
               switch(this.shouldReadNext(16, stream)) {
               case RETURN:
                  return;
               case READ:
                  // Reads one string per element, in list order. For two elements A and B, the
                  // stream holds A's sprite and then B's.
                  Iterator elementIterator = this.locations.iterator();

                  while(elementIterator.hasNext()) {
                     MapElement element = (MapElement)elementIterator.next();
                     element.sprite = PackingUtils.unpackString(stream);
                  }
               default:
               }
            }

            if(stream.available() != 0) {
               switch(this.shouldReadNext(16, stream)) {
               case RETURN:
                  return;
               case READ:
                  // The name column follows the sprite column, one string per element.
                  Iterator elementIterator = this.locations.iterator();

                  while(elementIterator.hasNext()) {
                     MapElement element = (MapElement)elementIterator.next();
                     element.name = PackingUtils.unpackString(stream);
                  }
               default:
               }
            }

            if(stream.available() != 0) {
               switch(this.shouldReadNext(16, stream)) {
               case RETURN:
                  return;
               case READ:
                  // originX and originY are separate columns, so all X values are read before any
                  // Y value.
                  Iterator elementIterator = this.locations.iterator();

                  while(elementIterator.hasNext()) {
                     MapElement element = (MapElement)elementIterator.next();
                     element.originX = PackingUtils.unpackInt(stream);
                  }
               default:
               }
            }

            if(stream.available() != 0) {
               switch(this.shouldReadNext(16, stream)) {
               case RETURN:
                  return;
               case READ:
                  Iterator elementIterator = this.locations.iterator();

                  while(elementIterator.hasNext()) {
                     MapElement element = (MapElement)elementIterator.next();
                     element.originY = PackingUtils.unpackInt(stream);
                  }
               default:
               }
            }

            if(stream.available() != 0) {
               switch(this.shouldReadNext(16, stream)) {
               case RETURN:
                  return;
               case READ:
                  // Position is a nested group. A fresh LocationMessage is set on every element
                  // first, so the three columns below can assign into it without null checks even
                  // when some of them are absent.
                  stream.enterGroup();
                  Iterator elementIterator = this.locations.iterator();

                  while(elementIterator.hasNext()) {
                     MapElement element = (MapElement)elementIterator.next();
                     element.position = new LocationMessage();
                  }

                  if(stream.available() != 0) {
                     switch(this.shouldReadNext(16, stream)) {
                     case RETURN:
                        return;
                     case READ:
                        elementIterator = this.locations.iterator();

                        while(elementIterator.hasNext()) {
                           MapElement element = (MapElement)elementIterator.next();
                           // mapX for every element, then mapY, then mapName, in the order
                           // writeData sends them.
                           element.position.mapX = PackingUtils.unpackFloat(stream);
                        }
                     default:
                     }
                  }

                  if(stream.available() != 0) {
                     switch(this.shouldReadNext(16, stream)) {
                     case RETURN:
                        return;
                     case READ:
                        elementIterator = this.locations.iterator();

                        while(elementIterator.hasNext()) {
                           MapElement element = (MapElement)elementIterator.next();
                           element.position.mapY = PackingUtils.unpackFloat(stream);
                        }
                     default:
                     }
                  }

                  if(stream.available() != 0) {
                     switch(this.shouldReadNext(16, stream)) {
                     case RETURN:
                        return;
                     case READ:
                        elementIterator = this.locations.iterator();

                        while(elementIterator.hasNext()) {
                           MapElement element = (MapElement)elementIterator.next();
                           // mapName completes the position columns. With two elements the group
                           // holds X1, X2, Y1, Y2, N1, N2.
                           element.position.mapName = PackingUtils.unpackString(stream);
                        }
                     default:
                     }
                  }

                  // Leaves the position group so that the tag column is read at the element-group
                  // level.
                  stream.exitGroup();
               default:
               }
            }

            if(stream.available() != 0) {
               switch(this.shouldReadNext(16, stream)) {
               case RETURN:
                  return;
               case READ:
                  // One tag string per element, read after the position group is closed.
                  Iterator elementIterator = this.locations.iterator();

                  while(elementIterator.hasNext()) {
                     MapElement element = (MapElement)elementIterator.next();
                     element.tag = PackingUtils.unpackString(stream);
                  }
               default:
               }
            }

            if(stream.available() != 0) {
               switch(this.shouldReadNext(16, stream)) {
               case RETURN:
                  return;
               case READ:
                  // Shapes use their own group. First comes one count per element, then columns
                  // over every layer of every element, in element order and then layer order.
                  stream.enterGroup();
                  int total = 0;
                  Iterator elementIterator = this.locations.iterator();

                  while(elementIterator.hasNext()) {
                     MapElement element = (MapElement)elementIterator.next();
                     // Each count, and the running total across elements, is checked against the
                     // bytes remaining at this point.
                     int shapeCount = readCount(stream);
                     total += shapeCount;
                     if(total > stream.available()) {
                        throw new IOException("Invalid element count \'" + total + "\'");
                     }
                     // Example: counts 2 and 3 for two elements give a total of 5. If only 4 bytes
                     // remain after the second count is read, an IOException is thrown before the
                     // second element gets its layers.
                     element.shapes = new ArrayList(shapeCount);

                     for(int i = 0; i < shapeCount; ++i) {
                        DisplayLayer layer = new DisplayLayer();
                        element.shapes.add(layer);
                     }
                  }

                  if(stream.available() != 0) {
                     switch(this.shouldReadNext(16, stream)) {
                     case RETURN:
                        return;
                     case READ:
                        elementIterator = this.locations.iterator();

                        while(elementIterator.hasNext()) {
                           MapElement element = (MapElement)elementIterator.next();
                           // Labels are read layer by layer within each element, flattened across
                           // elements. If A has two layers and B has one, the order is A0, A1, B0.
                           Iterator layerIterator = element.shapes.iterator();

                           while(layerIterator.hasNext()) {
                              DisplayLayer layer = (DisplayLayer)layerIterator.next();
                              layer.label = PackingUtils.unpackString(stream);
                           }
                        }
                     default:
                     }
                  }

                  if(stream.available() != 0) {
                     switch(this.shouldReadNext(16, stream)) {
                     case RETURN:
                        return;
                     case READ:
                        // Point lists form a further group nested inside the shapes group. They
                        // use the same count-then-columns scheme, with their own running total,
                        // total2.
                        stream.enterGroup();
                        int total2 = 0;
                        elementIterator = this.locations.iterator();

                        while(elementIterator.hasNext()) {
                           MapElement element = (MapElement)elementIterator.next();
                           Iterator layerIterator = element.shapes.iterator();

                           while(layerIterator.hasNext()) {
                              DisplayLayer layer = (DisplayLayer)layerIterator.next();
                              int pointCount = readCount(stream);
                              total2 += pointCount;
                              // total2 sums the point counts across every layer of every element,
                              // so it bounds the whole points group, not one layer.
                              if(total2 > stream.available()) {
                                 throw new IOException("Invalid element count \'" + total2 + "\'");
                              }
                              layer.elements = new ArrayList(pointCount);

                              for(int i = 0; i < pointCount; ++i) {
                                 LocationMessage point = new LocationMessage();
                                 layer.elements.add(point);
                              }
                           }
                        }

                        if(stream.available() != 0) {
                           switch(this.shouldReadNext(16, stream)) {
                           case RETURN:
                              return;
                           case READ:
                              elementIterator = this.locations.iterator();

                              while(elementIterator.hasNext()) {
                                 MapElement element = (MapElement)elementIterator.next();
                                 Iterator layerIterator = element.shapes.iterator();

                                 while(layerIterator.hasNext()) {
                                    DisplayLayer layer = (DisplayLayer)layerIterator.next();
                                    // The loops run three deep (element, layer, point), and values
                                    // are consumed in that nested order. The same order applies to
                                    // the mapY and mapName columns below.
                                    Iterator pointIterator = layer.elements.iterator();

                                    while(pointIterator.hasNext()) {
                                       LocationMessage point = (LocationMessage)pointIterator.next();
                                       point.mapX = PackingUtils.unpackFloat(stream);
                                    }
                                 }
                              }
                           default:
                           }
                        }

                        if(stream.available() != 0) {
                           switch(this.shouldReadNext(16, stream)) {
                           case RETURN:
                              return;
                           case READ:
                              elementIterator = this.locations.iterator();

                              while(elementIterator.hasNext()) {
                                 MapElement element = (MapElement)elementIterator.next();
                                 Iterator layerIterator = element.shapes.iterator();

                                 while(layerIterator.hasNext()) {
                                    DisplayLayer layer = (DisplayLayer)layerIterator.next();
                                    Iterator pointIterator = layer.elements.iterator();

                                    while(pointIterator.hasNext()) {
                                       LocationMessage point = (LocationMessage)pointIterator.next();
                                       point.mapY = PackingUtils.unpackFloat(stream);
                                    }
                                 }
                              }
                           default:
                           }
                        }

                        if(stream.available() != 0) {
                           switch(this.shouldReadNext(16, stream)) {
                           case RETURN:
                              return;
                           case READ:
                              elementIterator = this.locations.iterator();

                              while(elementIterator.hasNext()) {
                                 MapElement element = (MapElement)elementIterator.next();
                                 Iterator layerIterator = element.shapes.iterator();

                                 while(layerIterator.hasNext()) {
                                    DisplayLayer layer = (DisplayLayer)layerIterator.next();
                                    Iterator pointIterator = layer.elements.iterator();

                                    while(pointIterator.hasNext()) {
                                       LocationMessage point = (LocationMessage)pointIterator.next();
                                       point.mapName = PackingUtils.unpackString(stream);
                                    }
                                 }
                              }
                           default:
                           }
                        }

                        // Leaves the points group so that the remaining layer columns are read at
                        // the shapes-group level.
                        stream.exitGroup();
                     default:
                     }
                  }

                  if(stream.available() != 0) {
                     switch(this.shouldReadNext(16, stream)) {
                     case RETURN:
                        return;
                     case READ:
                        elementIterator = this.locations.iterator();

                        while(elementIterator.hasNext()) {
                           MapElement element = (MapElement)elementIterator.next();
                           Iterator layerIterator = element.shapes.iterator();

                           while(layerIterator.hasNext()) {
                              DisplayLayer layer = (DisplayLayer)layerIterator.next();
                              // Flags differ from the other nested lists: each layer's count is
                              // read just before that layer's own values, in this single pass.
                              // There is no separate counts section and no running total, only
                              // readCount's bound against the remaining bytes.
                              int flagCount = readCount(stream);
                              layer.flags = new ArrayList(flagCount);

                              for(int i = 0; i < flagCount; ++i) {
                                 // Example: a count of 2 reads two booleans into this layer before
                                 // the next layer's count is read.
                                 Boolean flag = PackingUtils.unpackBoolean(stream);
                                 layer.flags.add(flag);
                              }
                           }
                        }
                     default:
                     }
                  }

                  if(stream.available() != 0) {
                     switch(this.shouldReadNext(16, stream)) {
                     case RETURN:
                        return;
                     case READ:
                        elementIterator = this.locations.iterator();

                        while(elementIterator.hasNext()) {
                           MapElement element = (MapElement)elementIterator.next();
                           Iterator layerIterator = element.shapes.iterator();

                           while(layerIterator.hasNext()) {
                              DisplayLayer layer = (DisplayLayer)layerIterator.next();
                              // order, depth, visible and enabled are one column each, over every
                              // layer in element-then-layer order.
                              layer.order = PackingUtils.unpackInt(stream);
                           }
                        }
                     default:
                     }
                  }

                  if(stream.available() != 0) {
                     switch(this.shouldReadNext(16, stream)) {
                     case RETURN:
                        return;
                     case READ:
                        elementIterator = this.locations.iterator();

                        while(elementIterator.hasNext()) {
                           MapElement element = (MapElement)elementIterator.next();
                           Iterator layerIterator = element.shapes.iterator();

                           while(layerIterator.hasNext()) {
                              DisplayLayer layer = (DisplayLayer)layerIterator.next();
                              layer.depth = PackingUtils.unpackInt(stream);
                           }
                        }
                     default:
                     }
                  }

                  if(stream.available() != 0) {
                     switch(this.shouldReadNext(16, stream)) {
                     case RETURN:
                        return;
                     case READ:
                        elementIterator = this.locations.iterator();

                        while(elementIterator.hasNext()) {
                           MapElement element = (MapElement)elementIterator.next();
                           Iterator layerIterator = element.shapes.iterator();

                           while(layerIterator.hasNext()) {
                              DisplayLayer layer = (DisplayLayer)layerIterator.next();
                              layer.visible = PackingUtils.unpackBoolean(stream);
                           }
                        }
                     default:
                     }
                  }

                  if(stream.available() != 0) {
                     switch(this.shouldReadNext(16, stream)) {
                     case RETURN:
                        return;
                     case READ:
                        elementIterator = this.locations.iterator();

                        while(elementIterator.hasNext()) {
                           MapElement element = (MapElement)elementIterator.next();
                           Iterator layerIterator = element.shapes.iterator();

                           while(layerIterator.hasNext()) {
                              DisplayLayer layer = (DisplayLayer)layerIterator.next();
                              layer.enabled = PackingUtils.unpackBoolean(stream);
                           }
                        }
                     default:
                     }
                  }

                  // Closes the shapes group opened before the shape counts.
                  stream.exitGroup();
               default:
               }
            }

            if(stream.available() != 0) {
               switch(this.shouldReadNext(16, stream)) {
               case RETURN:
                  return;
               case READ:
                  // Triggers use the same group layout as shapes: one count per element with a
                  // running total, then one column per ActionMessage attribute, in element order
                  // and then trigger order.
                  stream.enterGroup();
                  int total = 0;
                  Iterator elementIterator = this.locations.iterator();

                  while(elementIterator.hasNext()) {
                     MapElement element = (MapElement)elementIterator.next();
                     int triggerCount = readCount(stream);
                     total += triggerCount;
                     if(total > stream.available()) {
                        throw new IOException("Invalid element count \'" + total + "\'");
                     }
                     element.triggers = new ArrayList(triggerCount);

                     for(int i = 0; i < triggerCount; ++i) {
                        ActionMessage action = new ActionMessage();
                        element.triggers.add(action);
                     }
                  }

                  if(stream.available() != 0) {
                     switch(this.shouldReadNext(16, stream)) {
                     case RETURN:
                        return;
                     case READ:
                        elementIterator = this.locations.iterator();

                        while(elementIterator.hasNext()) {
                           MapElement element = (MapElement)elementIterator.next();
                           Iterator actionIterator = element.triggers.iterator();

                           while(actionIterator.hasNext()) {
                              ActionMessage action = (ActionMessage)actionIterator.next();
                              // actionType is read for every trigger first. The later columns
                              // assign the other attributes to the same ActionMessage objects, so
                              // their order must match writeData.
                              action.actionType = PackingUtils.unpackString(stream);
                           }
                        }
                     default:
                     }
                  }

                  if(stream.available() != 0) {
                     switch(this.shouldReadNext(16, stream)) {
                     case RETURN:
                        return;
                     case READ:
                        elementIterator = this.locations.iterator();

                        while(elementIterator.hasNext()) {
                           MapElement element = (MapElement)elementIterator.next();
                           Iterator actionIterator = element.triggers.iterator();

                           while(actionIterator.hasNext()) {
                              ActionMessage action = (ActionMessage)actionIterator.next();
                              action.actionData = PackingUtils.unpackString(stream);
                           }
                        }
                     default:
                     }
                  }

                  if(stream.available() != 0) {
                     switch(this.shouldReadNext(16, stream)) {
                     case RETURN:
                        return;
                     case READ:
                        elementIterator = this.locations.iterator();

                        while(elementIterator.hasNext()) {
                           MapElement element = (MapElement)elementIterator.next();
                           Iterator actionIterator = element.triggers.iterator();

                           while(actionIterator.hasNext()) {
                              ActionMessage action = (ActionMessage)actionIterator.next();
                              // count is an int column, unlike the string columns around it, and
                              // is read with unpackInt.
                              action.count = PackingUtils.unpackInt(stream);
                           }
                        }
                     default:
                     }
                  }

                  if(stream.available() != 0) {
                     switch(this.shouldReadNext(16, stream)) {
                     case RETURN:
                        return;
                     case READ:
                        elementIterator = this.locations.iterator();

                        while(elementIterator.hasNext()) {
                           MapElement element = (MapElement)elementIterator.next();
                           Iterator actionIterator = element.triggers.iterator();

                           while(actionIterator.hasNext()) {
                              ActionMessage action = (ActionMessage)actionIterator.next();
                              action.enabled = PackingUtils.unpackBoolean(stream);
                           }
                        }
                     default:
                     }
                  }

                  if(stream.available() != 0) {
                     switch(this.shouldReadNext(16, stream)) {
                     case RETURN:
                        return;
                     case READ:
                        elementIterator = this.locations.iterator();

                        while(elementIterator.hasNext()) {
                           MapElement element = (MapElement)elementIterator.next();
                           Iterator actionIterator = element.triggers.iterator();

                           while(actionIterator.hasNext()) {
                              ActionMessage action = (ActionMessage)actionIterator.next();
                              action.name = PackingUtils.unpackString(stream);
                           }
                        }
                     default:
                     }
                  }

                  if(stream.available() != 0) {
                     switch(this.shouldReadNext(16, stream)) {
                     case RETURN:
                        return;
                     case READ:
                        elementIterator = this.locations.iterator();

                        while(elementIterator.hasNext()) {
                           MapElement element = (MapElement)elementIterator.next();
                           Iterator actionIterator = element.triggers.iterator();

                           while(actionIterator.hasNext()) {
                              ActionMessage action = (ActionMessage)actionIterator.next();
                              action.value = PackingUtils.unpackString(stream);
                           }
                        }
                     default:
                     }
                  }

                  if(stream.available() != 0) {
                     switch(this.shouldReadNext(16, stream)) {
                     case RETURN:
                        return;
                     case READ:
                        elementIterator = this.locations.iterator();

                        while(elementIterator.hasNext()) {
                           MapElement element = (MapElement)elementIterator.next();
                           Iterator actionIterator = element.triggers.iterator();

                           while(actionIterator.hasNext()) {
                              ActionMessage action = (ActionMessage)actionIterator.next();
                              action.message = PackingUtils.unpackString(stream);
                           }
                        }
                     default:
                     }
                  }

                  if(stream.available() != 0) {
                     switch(this.shouldReadNext(16, stream)) {
                     case RETURN:
                        return;
                     case READ:
                        elementIterator = this.locations.iterator();

                        while(elementIterator.hasNext()) {
                           MapElement element = (MapElement)elementIterator.next();
                           Iterator actionIterator = element.triggers.iterator();

                           while(actionIterator.hasNext()) {
                              ActionMessage action = (ActionMessage)actionIterator.next();
                              // flag is the last trigger column; the triggers group closes right
                              // after it.
                              action.flag = PackingUtils.unpackBoolean(stream);
                           }
                        }
                     default:
                     }
                  }

                  stream.exitGroup();
               default:
               }
            }

            if(stream.available() != 0) {
               switch(this.shouldReadNext(16, stream)) {
               case RETURN:
                  return;
               case READ:
                  Iterator elementIterator = this.locations.iterator();

                  while(elementIterator.hasNext()) {
                     MapElement element = (MapElement)elementIterator.next();
                     // sortOrder, groupId and lightLevel are plain per-element int columns, read
                     // at the element-group level after the triggers group closes.
                     element.sortOrder = PackingUtils.unpackInt(stream);
                  }
               default:
               }
            }

            if(stream.available() != 0) {
               switch(this.shouldReadNext(16, stream)) {
               case RETURN:
                  return;
               case READ:
                  Iterator elementIterator = this.locations.iterator();

                  while(elementIterator.hasNext()) {
                     MapElement element = (MapElement)elementIterator.next();
                     element.groupId = PackingUtils.unpackInt(stream);
                  }
               default:
               }
            }

            if(stream.available() != 0) {
               switch(this.shouldReadNext(16, stream)) {
               case RETURN:
                  return;
               case READ:
                  Iterator elementIterator = this.locations.iterator();

                  while(elementIterator.hasNext()) {
                     MapElement element = (MapElement)elementIterator.next();
                     element.lightLevel = PackingUtils.unpackInt(stream);
                  }
               default:
               }
            }

            // Closes the element group opened after the element count.
            stream.exitGroup();
         default:
         }
      }

      if(stream.available() != 0) {
         switch(this.shouldReadNext(16, stream)) {
         case RETURN:
            return;
         case READ:
            // start is its own group of three fields. A new LocationMessage replaces the default
            // before reading, so a group holding only mapX leaves the new object's other fields at
            // whatever LocationMessage sets.
            stream.enterGroup();
            this.start = new LocationMessage();
            if(stream.available() != 0) {
               switch(this.shouldReadNext(16, stream)) {
               case RETURN:
                  return;
               case READ:
                  this.start.mapX = PackingUtils.unpackFloat(stream);
               default:
               }
            }

            if(stream.available() != 0) {
               switch(this.shouldReadNext(16, stream)) {
               case RETURN:
                  return;
               case READ:
                  this.start.mapY = PackingUtils.unpackFloat(stream);
               default:
               }
            }

            if(stream.available() != 0) {
               switch(this.shouldReadNext(16, stream)) {
               case RETURN:
                  return;
               case READ:
                  this.start.mapName = PackingUtils.unpackString(stream);
               default:
               }
            }

            stream.exitGroup();
         default:
         }
      }

      if(stream.available() != 0) {
         switch(this.shouldReadNext(16, stream)) {
         case RETURN:
            return;
         case READ:
            // end is decoded exactly like start, in the group that follows it.
            stream.enterGroup();
            this.end = new LocationMessage();
            if(stream.available() != 0) {
               switch(this.shouldReadNext(16, stream)) {
               case RETURN:
                  return;
               case READ:
                  this.end.mapX = PackingUtils.unpackFloat(stream);
               default:
               }
            }

            if(stream.available() != 0) {
               switch(this.shouldReadNext(16, stream)) {
               case RETURN:
                  return;
               case READ:
                  this.end.mapY = PackingUtils.unpackFloat(stream);
               default:
               }
            }

            if(stream.available() != 0) {
               switch(this.shouldReadNext(16, stream)) {
               case RETURN:
                  return;
               case READ:
                  this.end.mapName = PackingUtils.unpackString(stream);
               default:
               }
            }

            stream.exitGroup();
         default:
         }
      }

      if(stream.available() != 0) {
         switch(this.shouldReadNext(16, stream)) {
         case RETURN:
            return;
         case READ:
            // The ordinal is mapped through ShapeVisibility.values(), so reordering the enum
            // changes which constant a stored number means. Example: if the enum had three
            // constants, 1 would pick the second, while 3 or -1 would give null.
            int ordinal = PackingUtils.unpackInt(stream);
            ShapeVisibility[] values;
            if(ordinal >= 0 && ordinal < (values = ShapeVisibility.values()).length) {
               this.circleVisibility = values[ordinal];
            } else {
               this.circleVisibility = null;
            }
         default:
         }
      }

      if(stream.available() != 0) {
         switch(this.shouldReadNext(16, stream)) {
         case RETURN:
            return;
         case READ:
            // radius, accuracy and altitude are single floats read in this order, matching the end
            // of writeData.
            this.radius = PackingUtils.unpackFloat(stream);
         default:
         }
      }

      if(stream.available() != 0) {
         switch(this.shouldReadNext(16, stream)) {
         case RETURN:
            return;
         case READ:
            this.accuracy = PackingUtils.unpackFloat(stream);
         default:
         }
      }

      if(stream.available() != 0) {
         // No RETURN case is needed: nothing follows this field, so any answer other than READ
         // ends the method the same way.
         switch(this.shouldReadNext(16, stream)) {
         case READ:
            this.altitude = PackingUtils.unpackFloat(stream);
         default:
         }
      }
   }

   /**
    * Decodes the V1 layout, in which each field is preceded by a 42 marker read as an int. Each
    * element, start and end decodes itself through its own readFieldsV1 with markerRead false. The
    * checks are nested, so the first missing marker or empty stream stops decoding, and every
    * later field keeps its default.
    */
   protected void readFieldsV1(GruntInputStream stream, boolean markerRead) throws IOException {
      // With markerRead true, the || short-circuits and no marker is consumed. With it false, an
      // int is read and must equal 42; any other value ends decoding with that int already
      // consumed.
      if(markerRead || stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
         // The element count gets the same bound against the remaining bytes as in the current
         // layout.
         int count = readCount(stream);
         this.locations = new ArrayList(count);

         for(int i = 0; i < count; ++i) {
            MapElement element = new MapElement();
            // Each element reads all of its own V1 fields before the next element starts, so
            // elements are laid out one after another rather than column by column.
            element.readFieldsV1(stream, false);
            this.locations.add(element);
         }

         if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
            this.start = new LocationMessage();
            this.start.readFieldsV1(stream, false);
            if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
               this.end = new LocationMessage();
               this.end.readFieldsV1(stream, false);
               if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                  // Visibility is mapped as in readFields: an out-of-range ordinal, including the
                  // -1 written for null, becomes null.
                  int ordinal = PackingUtils.unpackInt(stream);
                  ShapeVisibility[] values;
                  if(ordinal >= 0 && ordinal < (values = ShapeVisibility.values()).length) {
                     this.circleVisibility = values[ordinal];
                  } else {
                     this.circleVisibility = null;
                  }

                  if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                     // Each scalar is read only if its own marker follows the previous one, so a
                     // stream ending after radius leaves accuracy and altitude at their defaults.
                     this.radius = PackingUtils.unpackFloat(stream);
                     if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                        this.accuracy = PackingUtils.unpackFloat(stream);
                        if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                           this.altitude = PackingUtils.unpackFloat(stream);
                        }
                     }
                  }
               }
            }
         }
      }

   }

   // Every counted entry is followed by at least one byte of its own data.
   private static int readCount(GruntInputStream stream) throws IOException {
      // Example: with 10 bytes available, a count of 10 passes, while 11 or -1 throws. A count of
      // 0 is allowed and yields an empty list.
      int count = PackingUtils.unpackInt(stream);
      if(count < 0 || count > stream.available()) {
         throw new IOException("Invalid element count \'" + count + "\'");
      }
      return count;
   }

   /**
    * Encodes the current layout in exactly the sequence readFields expects: a 16 byte before every
    * field, and groups around the element columns, position, shapes, points, triggers, start and
    * end. Unlike the reader, it writes every field with no early stop. It dereferences nested
    * objects and lists without null checks, so every element's position, shapes and triggers, and
    * every layer's elements and flags, must be non-null.
    */
   @Override
   public void writeData(GruntOutputStream stream) throws IOException {
      stream.write(16);
      stream.enterGroup();
      // The element count is the first value inside the element group, matching the readCount call
      // that opens readFields.
      PackingUtils.packInt(stream, this.locations.size());
      stream.write(16);
      Iterator elementIterator = this.locations.iterator();

      // layerIterator and element are declared once and reused by every column loop below.
      Iterator layerIterator;
      MapElement element;
      while(elementIterator.hasNext()) {
         element = (MapElement)elementIterator.next();
         // One string per element in list order; readFields assigns them back by the same index.
         PackingUtils.packString(stream, element.sprite);
      }

      stream.write(16);
      elementIterator = this.locations.iterator();

      while(elementIterator.hasNext()) {
         element = (MapElement)elementIterator.next();
         PackingUtils.packString(stream, element.name);
      }

      stream.write(16);
      elementIterator = this.locations.iterator();

      while(elementIterator.hasNext()) {
         element = (MapElement)elementIterator.next();
         // originX and originY go out as two separate int columns.
         PackingUtils.packInt(stream, element.originX);
      }

      stream.write(16);
      elementIterator = this.locations.iterator();

      while(elementIterator.hasNext()) {
         element = (MapElement)elementIterator.next();
         PackingUtils.packInt(stream, element.originY);
      }

      stream.write(16);
      // Position group: all mapX values, then all mapY, then all mapName, each column led by its
      // own 16 byte.
      stream.enterGroup();
      stream.write(16);
      elementIterator = this.locations.iterator();

      while(elementIterator.hasNext()) {
         element = (MapElement)elementIterator.next();
         PackingUtils.packFloat(stream, element.position.mapX);
      }

      stream.write(16);
      elementIterator = this.locations.iterator();

      while(elementIterator.hasNext()) {
         element = (MapElement)elementIterator.next();
         PackingUtils.packFloat(stream, element.position.mapY);
      }

      stream.write(16);
      elementIterator = this.locations.iterator();

      while(elementIterator.hasNext()) {
         element = (MapElement)elementIterator.next();
         PackingUtils.packString(stream, element.position.mapName);
      }

      // Leaving the position group before the tag column matches the exitGroup the reader performs
      // at the same point.
      stream.exitGroup();
      stream.write(16);
      elementIterator = this.locations.iterator();

      while(elementIterator.hasNext()) {
         element = (MapElement)elementIterator.next();
         PackingUtils.packString(stream, element.tag);
      }

      stream.write(16);
      // Shapes group: every element's layer count is written before any layer attribute, so the
      // reader can build all DisplayLayer objects first and check their running total.
      stream.enterGroup();
      elementIterator = this.locations.iterator();

      while(elementIterator.hasNext()) {
         element = (MapElement)elementIterator.next();
         PackingUtils.packInt(stream, element.shapes.size());
      }

      stream.write(16);
      elementIterator = this.locations.iterator();

      while(elementIterator.hasNext()) {
         element = (MapElement)elementIterator.next();
         layerIterator = element.shapes.iterator();

         while(layerIterator.hasNext()) {
            DisplayLayer layer = (DisplayLayer)layerIterator.next();
            PackingUtils.packString(stream, layer.label);
         }
      }

      stream.write(16);
      // Points group, nested inside the shapes group: one count per layer, then the mapX, mapY and
      // mapName columns over every point.
      stream.enterGroup();
      elementIterator = this.locations.iterator();

      while(elementIterator.hasNext()) {
         element = (MapElement)elementIterator.next();
         layerIterator = element.shapes.iterator();

         while(layerIterator.hasNext()) {
            DisplayLayer layer = (DisplayLayer)layerIterator.next();
            PackingUtils.packInt(stream, layer.elements.size());
         }
      }

      stream.write(16);
      elementIterator = this.locations.iterator();

      while(elementIterator.hasNext()) {
         element = (MapElement)elementIterator.next();
         layerIterator = element.shapes.iterator();

         while(layerIterator.hasNext()) {
            DisplayLayer layer = (DisplayLayer)layerIterator.next();
            Iterator pointIterator = layer.elements.iterator();

            while(pointIterator.hasNext()) {
               LocationMessage point = (LocationMessage)pointIterator.next();
               PackingUtils.packFloat(stream, point.mapX);
            }
         }
      }

      stream.write(16);
      elementIterator = this.locations.iterator();

      while(elementIterator.hasNext()) {
         element = (MapElement)elementIterator.next();
         layerIterator = element.shapes.iterator();

         while(layerIterator.hasNext()) {
            DisplayLayer layer = (DisplayLayer)layerIterator.next();
            Iterator pointIterator = layer.elements.iterator();

            while(pointIterator.hasNext()) {
               LocationMessage point = (LocationMessage)pointIterator.next();
               PackingUtils.packFloat(stream, point.mapY);
            }
         }
      }

      stream.write(16);
      elementIterator = this.locations.iterator();

      while(elementIterator.hasNext()) {
         element = (MapElement)elementIterator.next();
         layerIterator = element.shapes.iterator();

         while(layerIterator.hasNext()) {
            DisplayLayer layer = (DisplayLayer)layerIterator.next();
            Iterator pointIterator = layer.elements.iterator();

            while(pointIterator.hasNext()) {
               LocationMessage point = (LocationMessage)pointIterator.next();
               PackingUtils.packString(stream, point.mapName);
            }
         }
      }

      // Closes the points group; the remaining layer columns are written in the shapes group.
      stream.exitGroup();
      stream.write(16);
      elementIterator = this.locations.iterator();

      while(elementIterator.hasNext()) {
         element = (MapElement)elementIterator.next();
         layerIterator = element.shapes.iterator();

         while(layerIterator.hasNext()) {
            DisplayLayer layer = (DisplayLayer)layerIterator.next();
            // Flags are written per layer as a count followed directly by that layer's booleans,
            // the inline layout readFields expects. Example: flags [true, false] on one layer give
            // the count 2, then true, then false.
            PackingUtils.packInt(stream, layer.flags.size());
            Iterator flagIterator = layer.flags.iterator();

            while(flagIterator.hasNext()) {
               Boolean flag = (Boolean)flagIterator.next();
               PackingUtils.packBoolean(stream, flag);
            }
         }
      }

      stream.write(16);
      elementIterator = this.locations.iterator();

      while(elementIterator.hasNext()) {
         element = (MapElement)elementIterator.next();
         layerIterator = element.shapes.iterator();

         while(layerIterator.hasNext()) {
            DisplayLayer layer = (DisplayLayer)layerIterator.next();
            // order, depth, visible and enabled follow as one column each, over every layer.
            PackingUtils.packInt(stream, layer.order);
         }
      }

      stream.write(16);
      elementIterator = this.locations.iterator();

      while(elementIterator.hasNext()) {
         element = (MapElement)elementIterator.next();
         layerIterator = element.shapes.iterator();

         while(layerIterator.hasNext()) {
            DisplayLayer layer = (DisplayLayer)layerIterator.next();
            PackingUtils.packInt(stream, layer.depth);
         }
      }

      stream.write(16);
      elementIterator = this.locations.iterator();

      while(elementIterator.hasNext()) {
         element = (MapElement)elementIterator.next();
         layerIterator = element.shapes.iterator();

         while(layerIterator.hasNext()) {
            DisplayLayer layer = (DisplayLayer)layerIterator.next();
            PackingUtils.packBoolean(stream, layer.visible);
         }
      }

      stream.write(16);
      elementIterator = this.locations.iterator();

      while(elementIterator.hasNext()) {
         element = (MapElement)elementIterator.next();
         layerIterator = element.shapes.iterator();

         while(layerIterator.hasNext()) {
            DisplayLayer layer = (DisplayLayer)layerIterator.next();
            PackingUtils.packBoolean(stream, layer.enabled);
         }
      }

      // Closes the shapes group opened before the layer counts.
      stream.exitGroup();
      stream.write(16);
      // Triggers group: one count per element, then seven attribute columns over every
      // ActionMessage, in the reader's order.
      stream.enterGroup();
      elementIterator = this.locations.iterator();

      while(elementIterator.hasNext()) {
         element = (MapElement)elementIterator.next();
         PackingUtils.packInt(stream, element.triggers.size());
      }

      stream.write(16);
      elementIterator = this.locations.iterator();

      while(elementIterator.hasNext()) {
         element = (MapElement)elementIterator.next();
         Iterator actionIterator = element.triggers.iterator();

         while(actionIterator.hasNext()) {
            ActionMessage action = (ActionMessage)actionIterator.next();
            PackingUtils.packString(stream, action.actionType);
         }
      }

      stream.write(16);
      elementIterator = this.locations.iterator();

      while(elementIterator.hasNext()) {
         element = (MapElement)elementIterator.next();
         Iterator actionIterator = element.triggers.iterator();

         while(actionIterator.hasNext()) {
            ActionMessage action = (ActionMessage)actionIterator.next();
            PackingUtils.packString(stream, action.actionData);
         }
      }

      stream.write(16);
      elementIterator = this.locations.iterator();

      while(elementIterator.hasNext()) {
         element = (MapElement)elementIterator.next();
         Iterator actionIterator = element.triggers.iterator();

         while(actionIterator.hasNext()) {
            ActionMessage action = (ActionMessage)actionIterator.next();
            // count is packed as an int, the only int column among the trigger attributes.
            PackingUtils.packInt(stream, action.count);
         }
      }

      stream.write(16);
      elementIterator = this.locations.iterator();

      while(elementIterator.hasNext()) {
         element = (MapElement)elementIterator.next();
         Iterator actionIterator = element.triggers.iterator();

         while(actionIterator.hasNext()) {
            ActionMessage action = (ActionMessage)actionIterator.next();
            PackingUtils.packBoolean(stream, action.enabled);
         }
      }

      stream.write(16);
      elementIterator = this.locations.iterator();

      while(elementIterator.hasNext()) {
         element = (MapElement)elementIterator.next();
         Iterator actionIterator = element.triggers.iterator();

         while(actionIterator.hasNext()) {
            ActionMessage action = (ActionMessage)actionIterator.next();
            PackingUtils.packString(stream, action.name);
         }
      }

      stream.write(16);
      elementIterator = this.locations.iterator();

      while(elementIterator.hasNext()) {
         element = (MapElement)elementIterator.next();
         Iterator actionIterator = element.triggers.iterator();

         while(actionIterator.hasNext()) {
            ActionMessage action = (ActionMessage)actionIterator.next();
            PackingUtils.packString(stream, action.value);
         }
      }

      stream.write(16);
      elementIterator = this.locations.iterator();

      while(elementIterator.hasNext()) {
         element = (MapElement)elementIterator.next();
         Iterator actionIterator = element.triggers.iterator();

         while(actionIterator.hasNext()) {
            ActionMessage action = (ActionMessage)actionIterator.next();
            PackingUtils.packString(stream, action.message);
         }
      }

      stream.write(16);
      elementIterator = this.locations.iterator();

      while(elementIterator.hasNext()) {
         element = (MapElement)elementIterator.next();
         Iterator actionIterator = element.triggers.iterator();

         while(actionIterator.hasNext()) {
            ActionMessage action = (ActionMessage)actionIterator.next();
            PackingUtils.packBoolean(stream, action.flag);
         }
      }

      // Closes the triggers group; the last three element columns are written at the element-group
      // level.
      stream.exitGroup();
      stream.write(16);
      elementIterator = this.locations.iterator();

      while(elementIterator.hasNext()) {
         element = (MapElement)elementIterator.next();
         // sortOrder, groupId and lightLevel are plain int columns, one value per element.
         PackingUtils.packInt(stream, element.sortOrder);
      }

      stream.write(16);
      elementIterator = this.locations.iterator();

      while(elementIterator.hasNext()) {
         element = (MapElement)elementIterator.next();
         PackingUtils.packInt(stream, element.groupId);
      }

      stream.write(16);
      elementIterator = this.locations.iterator();

      while(elementIterator.hasNext()) {
         element = (MapElement)elementIterator.next();
         PackingUtils.packInt(stream, element.lightLevel);
      }

      // Closes the element group before the start and end groups, mirroring the exitGroup at the
      // end of the reader's element section.
      stream.exitGroup();
      stream.write(16);
      // start and end each form a group of three fields, each field led by its own 16 byte.
      stream.enterGroup();
      stream.write(16);
      PackingUtils.packFloat(stream, this.start.mapX);
      stream.write(16);
      PackingUtils.packFloat(stream, this.start.mapY);
      stream.write(16);
      PackingUtils.packString(stream, this.start.mapName);
      stream.exitGroup();
      stream.write(16);
      stream.enterGroup();
      stream.write(16);
      PackingUtils.packFloat(stream, this.end.mapX);
      stream.write(16);
      PackingUtils.packFloat(stream, this.end.mapY);
      stream.write(16);
      PackingUtils.packString(stream, this.end.mapName);
      stream.exitGroup();
      stream.write(16);
      // null is encoded as -1, which the reader maps back to null.
      PackingUtils.packInt(stream, this.circleVisibility == null?-1:this.circleVisibility.ordinal());
      stream.write(16);
      // floatValue() unboxes the Float, so radius, accuracy and altitude must be non-null here.
      PackingUtils.packFloat(stream, this.radius.floatValue());
      stream.write(16);
      PackingUtils.packFloat(stream, this.accuracy.floatValue());
      stream.write(16);
      PackingUtils.packFloat(stream, this.altitude.floatValue());
   }

   /**
    * Encodes the V1 layout: a 42 int marker before each field, with elements, start and end
    * written by their own writeDataV1 one after another rather than as columns. The marker order
    * matches the nested checks in readFieldsV1.
    */
   @Override
   public void writeDataV1(GruntOutputStream stream) throws IOException {
      PackingUtils.packInt(stream, 42);
      PackingUtils.packInt(stream, this.locations.size());

      MapElement element;
      // The update clause runs after each body, so each element is fetched and then written, in
      // list order. An empty list writes only the marker and the count 0.
      for(Iterator elementIterator = this.locations.iterator(); elementIterator.hasNext(); element.writeDataV1(stream)) {
         element = (MapElement)elementIterator.next();
      }

      PackingUtils.packInt(stream, 42);
      // start writes its own V1 fields; readFieldsV1 reads them back with markerRead false after
      // checking this marker.
      this.start.writeDataV1(stream);
      PackingUtils.packInt(stream, 42);
      this.end.writeDataV1(stream);
      PackingUtils.packInt(stream, 42);
      // -1 stands for null, as in writeData.
      PackingUtils.packInt(stream, this.circleVisibility == null?-1:this.circleVisibility.ordinal());
      PackingUtils.packInt(stream, 42);
      // The three scalars each follow their own marker, in the order readFieldsV1 checks them.
      PackingUtils.packFloat(stream, this.radius.floatValue());
      PackingUtils.packInt(stream, 42);
      PackingUtils.packFloat(stream, this.accuracy.floatValue());
      PackingUtils.packInt(stream, 42);
      PackingUtils.packFloat(stream, this.altitude.floatValue());
   }
}
