/*
 * Encodes and decodes a message carrying one added map element, its position, a label and a
 * sequence number, in two wire formats. The stream constructor picks a format from the first byte:
 * 43 selects the tagged format, which readFields reads and writeData writes, and 42 or an empty
 * stream selects V1, which readFieldsV1 reads and writeDataV1 writes. In the tagged format every
 * field follows tag byte 16, nested objects sit between enterGroup and exitGroup, and each list is
 * stored by column. readCount bounds every list size read in the tagged path.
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
 * Both constructors set every top-level field to a non-null default, so writeData and writeDataV1
 * can unbox sequence on a message decoded from a short stream; the inner fields of element are
 * left to MapElement's own defaults.
 */
public class MapElementAddedMessage extends GruntMessage {
   /**
    * The same text both constructors pass to super.
    */
   private static final String messageName = "MapElementAdded1";
   /**
    * Replaced by a fresh MapElement when its group or V1 marker is present; writeData walks its
    * shapes and triggers lists directly.
    */
   public MapElement element;
   /**
    * Top-level position, separate from element.position; both are written as the same three-field
    * group.
    */
   public LocationMessage position;
   public String label;
   /**
    * Boxed, so writeData unboxes it with intValue() and throws NullPointerException if it has been
    * set to null.
    */
   public Integer sequence;

   /**
    * Defaults only, for building a message to send; nothing is read.
    */
   public MapElementAddedMessage() {
      super("MapElementAdded1");
      this.element = new MapElement();
      this.position = new LocationMessage();
      this.label = "";
      this.sequence = 0;
   }

   /**
    * Decodes a message from stream, choosing the layout from its first byte after super has
    * consumed whatever it reads.
    */
   public MapElementAddedMessage(GruntInputStream stream) throws IOException {
      super("MapElementAdded1", stream);
      this.element = new MapElement();
      this.position = new LocationMessage();
      this.label = "";
      this.sequence = 0;
      // With nothing left after super, the message is marked V1 and keeps the defaults set just
      // above.
      if(stream.available() == 0) {
         this.setVersion(GruntVersion.V1);
      } else {
         // A single raw byte, not a packed int, selects the layout.
         int version = stream.read();
         switch(version) {
         case 42:
            // a V1 stream continues with three zero bytes
            int next = stream.read();
            // The three reads are nested, so the first non-zero byte ends the chain: no version is
            // set, no fields are read, and the defaults stay.
            if(next == 0) {
               next = stream.read();
               if(next == 0) {
                  next = stream.read();
                  if(next == 0) {
                     this.setVersion(GruntVersion.V1);
                     // Passing true tells readFieldsV1 that the leading 42 marker has already been
                     // consumed as these four bytes, so it reads element at once instead of
                     // looking for another marker.
                     this.readFieldsV1(stream, true);
                  }
               }
            }
            break;
         // The tagged layout; readFields relies on the tag checks and does not set a version here.
         case 43:
            this.readFields(stream);
            break;
         // Any version byte other than 42 or 43 is rejected with an unchecked exception, not an
         // IOException.
         default:
            throw new RuntimeException("Incompatable grunt version \'" + version + "\'");
         }
      }
   }

   /**
    * Reads tagged fields in the exact order writeData emits them: element group, position group,
    * label, sequence. Before each field shouldReadNext is given 16, the tag byte writeData writes.
    * READ decodes the field, RETURN stops the whole method with later fields left as they are, and
    * any other answer leaves the field unset and moves on. Each step first checks
    * stream.available(), so a stream that ends early keeps the rest at their defaults.
    */
   protected void readFields(GruntInputStream stream) throws IOException {
      if(stream.available() != 0) {
         switch(this.shouldReadNext(16, stream)) {
         case READ:
            // Everything up to the exitGroup call below belongs to element.
            stream.enterGroup();
            // A new MapElement replaces the default, so any element field not present in the
            // stream keeps MapElement's own initial value.
            this.element = new MapElement();
            if(stream.available() != 0) {
               switch(this.shouldReadNext(16, stream)) {
               case READ:
                  this.element.sprite = PackingUtils.unpackString(stream);
                  break;
               // RETURN exits readFields entirely from inside the group, not just this field.
               case RETURN:
                  return;
               // Any answer other than READ or RETURN skips only this field.
               default:
                  break;
               }
            }
            if(stream.available() != 0) {
               switch(this.shouldReadNext(16, stream)) {
               case READ:
                  this.element.name = PackingUtils.unpackString(stream);
                  break;
               case RETURN:
                  return;
               default:
                  break;
               }
            }
            if(stream.available() != 0) {
               switch(this.shouldReadNext(16, stream)) {
               case READ:
                  // unpackInt gives a primitive int; it is boxed because originX is an Integer.
                  this.element.originX = Integer.valueOf(PackingUtils.unpackInt(stream));
                  break;
               case RETURN:
                  return;
               default:
                  break;
               }
            }
            if(stream.available() != 0) {
               switch(this.shouldReadNext(16, stream)) {
               case READ:
                  this.element.originY = Integer.valueOf(PackingUtils.unpackInt(stream));
                  break;
               case RETURN:
                  return;
               default:
                  break;
               }
            }
            if(stream.available() != 0) {
               switch(this.shouldReadNext(16, stream)) {
               case READ:
                  // element.position is its own nested group with mapX, mapY and mapName, the same
                  // shape as the top-level position.
                  stream.enterGroup();
                  this.element.position = new LocationMessage();
                  if(stream.available() != 0) {
                     switch(this.shouldReadNext(16, stream)) {
                     case READ:
                        this.element.position.mapX = Float.valueOf(PackingUtils.unpackFloat(stream));
                        break;
                     case RETURN:
                        return;
                     default:
                        break;
                     }
                  }
                  if(stream.available() != 0) {
                     switch(this.shouldReadNext(16, stream)) {
                     case READ:
                        this.element.position.mapY = Float.valueOf(PackingUtils.unpackFloat(stream));
                        break;
                     case RETURN:
                        return;
                     default:
                        break;
                     }
                  }
                  if(stream.available() != 0) {
                     switch(this.shouldReadNext(16, stream)) {
                     case READ:
                        this.element.position.mapName = PackingUtils.unpackString(stream);
                        break;
                     case RETURN:
                        return;
                     default:
                        break;
                     }
                  }
                  // Closes the element.position group before element.tag is read.
                  stream.exitGroup();
                  break;
               case RETURN:
                  return;
               default:
                  break;
               }
            }
            if(stream.available() != 0) {
               switch(this.shouldReadNext(16, stream)) {
               case READ:
                  this.element.tag = PackingUtils.unpackString(stream);
                  break;
               case RETURN:
                  return;
               default:
                  break;
               }
            }
            if(stream.available() != 0) {
               switch(this.shouldReadNext(16, stream)) {
               case READ: {
                  // The shapes group is stored by column: layer count, then every label, then a
                  // sub-group of point data, then per-layer flags, then order, depth, visible and
                  // enabled for every layer.
                  stream.enterGroup();
                  // The count comes straight after enterGroup with no tag of its own, matching
                  // writeData.
                  int shapeCount = readCount(stream, 0);
                  this.element.shapes = new ArrayList(shapeCount);

                  // Layers are created before any attribute is read because each following column
                  // assigns into them by iterating this list in order.
                  for(int i = 0; i < shapeCount; ++i) {
                     DisplayLayer layer = new DisplayLayer();
                     this.element.shapes.add(layer);
                  }

                  if(stream.available() != 0) {
                     switch(this.shouldReadNext(16, stream)) {
                     case READ: {
                        // Reads exactly one label per layer; a layer count of 0 reads nothing
                        // here.
                        Iterator iterator = this.element.shapes.iterator();

                        while(iterator.hasNext()) {
                           ((DisplayLayer)iterator.next()).label = PackingUtils.unpackString(stream);
                        }
                        break;
                     }
                     case RETURN:
                        return;
                     default:
                        break;
                     }
                  }
                  if(stream.available() != 0) {
                     switch(this.shouldReadNext(16, stream)) {
                     case READ:
                        // Point sub-group: one point count per layer, then all mapX values, all
                        // mapY values and all mapName values, each flattened across layers in
                        // layer order.
                        stream.enterGroup();
                        int totalPoints = 0;
                        for(DisplayLayer layer : (List<DisplayLayer>)this.element.shapes) {
                           // Passing the running total as reserved caps all counts together, not
                           // just each one: if 50 bytes remain after this count and earlier layers
                           // claimed 30 points, this layer may claim 0 to 20.
                           int pointCount = readCount(stream, totalPoints);
                           totalPoints += pointCount;
                           layer.elements = new ArrayList(pointCount);

                           for(int i = 0; i < pointCount; ++i) {
                              LocationMessage point = new LocationMessage();
                              layer.elements.add(point);
                           }
                        }

                        // The point lists are flattened: with layers of 3 and 1 points, four mapX
                        // values follow, three for the first layer and then one for the second.
                        if(stream.available() != 0) {
                           switch(this.shouldReadNext(16, stream)) {
                           case READ:
                              for(DisplayLayer layer : (List<DisplayLayer>)this.element.shapes) {
                                 // layer.elements is the list created by the count loop above, so
                                 // this column relies on that loop having run first.
                                 Iterator pointIterator = layer.elements.iterator();

                                 while(pointIterator.hasNext()) {
                                    ((LocationMessage)pointIterator.next()).mapX = Float.valueOf(PackingUtils.unpackFloat(stream));
                                 }
                              }
                              break;
                           case RETURN:
                              return;
                           default:
                              break;
                           }
                        }
                        // The same flattened order as mapX, one float per point.
                        if(stream.available() != 0) {
                           switch(this.shouldReadNext(16, stream)) {
                           case READ:
                              for(DisplayLayer layer : (List<DisplayLayer>)this.element.shapes) {
                                 Iterator pointIterator = layer.elements.iterator();

                                 while(pointIterator.hasNext()) {
                                    ((LocationMessage)pointIterator.next()).mapY = Float.valueOf(PackingUtils.unpackFloat(stream));
                                 }
                              }
                              break;
                           case RETURN:
                              return;
                           default:
                              break;
                           }
                        }
                        // The same flattened order again, one string per point.
                        if(stream.available() != 0) {
                           switch(this.shouldReadNext(16, stream)) {
                           case READ:
                              for(DisplayLayer layer : (List<DisplayLayer>)this.element.shapes) {
                                 Iterator pointIterator = layer.elements.iterator();

                                 while(pointIterator.hasNext()) {
                                    ((LocationMessage)pointIterator.next()).mapName = PackingUtils.unpackString(stream);
                                 }
                              }
                              break;
                           case RETURN:
                              return;
                           default:
                              break;
                           }
                        }
                        // Closes the point sub-group; the flags column that follows is back in the
                        // shapes group.
                        stream.exitGroup();
                        break;
                     case RETURN:
                        return;
                     default:
                        break;
                     }
                  }
                  if(stream.available() != 0) {
                     switch(this.shouldReadNext(16, stream)) {
                     case READ:
                        // Unlike the other columns, flags are stored layer by layer, each layer's
                        // own count followed by that many booleans.
                        for(DisplayLayer layer : (List<DisplayLayer>)this.element.shapes) {
                           // Reserved is 0, so each flag count is checked only against the bytes
                           // left at that moment.
                           int flagCount = readCount(stream, 0);
                           layer.flags = new ArrayList(flagCount);

                           for(int i = 0; i < flagCount; ++i) {
                              Boolean flag = PackingUtils.unpackBoolean(stream);
                              layer.flags.add(flag);
                           }
                        }
                        break;
                     case RETURN:
                        return;
                     default:
                        break;
                     }
                  }
                  if(stream.available() != 0) {
                     switch(this.shouldReadNext(16, stream)) {
                     case READ: {
                        // One order value per layer, in list order.
                        Iterator iterator = this.element.shapes.iterator();

                        while(iterator.hasNext()) {
                           ((DisplayLayer)iterator.next()).order = Integer.valueOf(PackingUtils.unpackInt(stream));
                        }
                        break;
                     }
                     case RETURN:
                        return;
                     default:
                        break;
                     }
                  }
                  if(stream.available() != 0) {
                     switch(this.shouldReadNext(16, stream)) {
                     case READ: {
                        // One depth value per layer, in list order.
                        Iterator iterator = this.element.shapes.iterator();

                        while(iterator.hasNext()) {
                           ((DisplayLayer)iterator.next()).depth = Integer.valueOf(PackingUtils.unpackInt(stream));
                        }
                        break;
                     }
                     case RETURN:
                        return;
                     default:
                        break;
                     }
                  }
                  if(stream.available() != 0) {
                     switch(this.shouldReadNext(16, stream)) {
                     case READ: {
                        // One visible flag per layer, in list order.
                        Iterator iterator = this.element.shapes.iterator();

                        while(iterator.hasNext()) {
                           ((DisplayLayer)iterator.next()).visible = PackingUtils.unpackBoolean(stream);
                        }
                        break;
                     }
                     case RETURN:
                        return;
                     default:
                        break;
                     }
                  }
                  if(stream.available() != 0) {
                     switch(this.shouldReadNext(16, stream)) {
                     case READ: {
                        // One enabled flag per layer, in list order.
                        Iterator iterator = this.element.shapes.iterator();

                        while(iterator.hasNext()) {
                           ((DisplayLayer)iterator.next()).enabled = PackingUtils.unpackBoolean(stream);
                        }
                        break;
                     }
                     case RETURN:
                        return;
                     default:
                        break;
                     }
                  }
                  // Closes the shapes group opened above.
                  stream.exitGroup();
                  break;
               }
               case RETURN:
                  return;
               default:
                  break;
               }
            }
            if(stream.available() != 0) {
               switch(this.shouldReadNext(16, stream)) {
               case READ: {
                  // Triggers use the same column layout as shapes: count without a tag, then one
                  // tagged column per attribute.
                  stream.enterGroup();
                  int triggerCount = readCount(stream, 0);
                  this.element.triggers = new ArrayList(triggerCount);

                  // Triggers are created up front so each column below can fill them in list
                  // order.
                  for(int i = 0; i < triggerCount; ++i) {
                     ActionMessage trigger = new ActionMessage();
                     this.element.triggers.add(trigger);
                  }

                  if(stream.available() != 0) {
                     switch(this.shouldReadNext(16, stream)) {
                     case READ: {
                        Iterator iterator = this.element.triggers.iterator();

                        // Each column below reads exactly one value per trigger, so a count of 0
                        // makes them all read nothing.
                        while(iterator.hasNext()) {
                           ((ActionMessage)iterator.next()).actionType = PackingUtils.unpackString(stream);
                        }
                        break;
                     }
                     case RETURN:
                        return;
                     default:
                        break;
                     }
                  }
                  if(stream.available() != 0) {
                     switch(this.shouldReadNext(16, stream)) {
                     case READ: {
                        Iterator iterator = this.element.triggers.iterator();

                        while(iterator.hasNext()) {
                           ((ActionMessage)iterator.next()).actionData = PackingUtils.unpackString(stream);
                        }
                        break;
                     }
                     case RETURN:
                        return;
                     default:
                        break;
                     }
                  }
                  if(stream.available() != 0) {
                     switch(this.shouldReadNext(16, stream)) {
                     case READ: {
                        Iterator iterator = this.element.triggers.iterator();

                        // Boxed because count is stored as an Integer.
                        while(iterator.hasNext()) {
                           ((ActionMessage)iterator.next()).count = Integer.valueOf(PackingUtils.unpackInt(stream));
                        }
                        break;
                     }
                     case RETURN:
                        return;
                     default:
                        break;
                     }
                  }
                  if(stream.available() != 0) {
                     switch(this.shouldReadNext(16, stream)) {
                     case READ: {
                        Iterator iterator = this.element.triggers.iterator();

                        while(iterator.hasNext()) {
                           ((ActionMessage)iterator.next()).enabled = PackingUtils.unpackBoolean(stream);
                        }
                        break;
                     }
                     case RETURN:
                        return;
                     default:
                        break;
                     }
                  }
                  if(stream.available() != 0) {
                     switch(this.shouldReadNext(16, stream)) {
                     case READ: {
                        Iterator iterator = this.element.triggers.iterator();

                        while(iterator.hasNext()) {
                           ((ActionMessage)iterator.next()).name = PackingUtils.unpackString(stream);
                        }
                        break;
                     }
                     case RETURN:
                        return;
                     default:
                        break;
                     }
                  }
                  if(stream.available() != 0) {
                     switch(this.shouldReadNext(16, stream)) {
                     case READ: {
                        Iterator iterator = this.element.triggers.iterator();

                        while(iterator.hasNext()) {
                           ((ActionMessage)iterator.next()).value = PackingUtils.unpackString(stream);
                        }
                        break;
                     }
                     case RETURN:
                        return;
                     default:
                        break;
                     }
                  }
                  if(stream.available() != 0) {
                     switch(this.shouldReadNext(16, stream)) {
                     case READ: {
                        Iterator iterator = this.element.triggers.iterator();

                        while(iterator.hasNext()) {
                           ((ActionMessage)iterator.next()).message = PackingUtils.unpackString(stream);
                        }
                        break;
                     }
                     case RETURN:
                        return;
                     default:
                        break;
                     }
                  }
                  if(stream.available() != 0) {
                     switch(this.shouldReadNext(16, stream)) {
                     case READ: {
                        Iterator iterator = this.element.triggers.iterator();

                        while(iterator.hasNext()) {
                           ((ActionMessage)iterator.next()).flag = PackingUtils.unpackBoolean(stream);
                        }
                        break;
                     }
                     case RETURN:
                        return;
                     default:
                        break;
                     }
                  }
                  stream.exitGroup();
                  break;
               }
               case RETURN:
                  return;
               default:
                  break;
               }
            }
            // The last three element fields follow the triggers group in this order; writeData
            // emits them the same way.
            if(stream.available() != 0) {
               switch(this.shouldReadNext(16, stream)) {
               case READ:
                  this.element.sortOrder = Integer.valueOf(PackingUtils.unpackInt(stream));
                  break;
               case RETURN:
                  return;
               default:
                  break;
               }
            }
            if(stream.available() != 0) {
               switch(this.shouldReadNext(16, stream)) {
               case READ:
                  this.element.groupId = Integer.valueOf(PackingUtils.unpackInt(stream));
                  break;
               case RETURN:
                  return;
               default:
                  break;
               }
            }
            if(stream.available() != 0) {
               switch(this.shouldReadNext(16, stream)) {
               case READ:
                  this.element.lightLevel = Integer.valueOf(PackingUtils.unpackInt(stream));
                  break;
               case RETURN:
                  return;
               default:
                  break;
               }
            }
            // Closes the element group; the fields below are top-level again.
            stream.exitGroup();
            break;
         case RETURN:
            return;
         default:
            break;
         }
      }
      if(stream.available() != 0) {
         switch(this.shouldReadNext(16, stream)) {
         case READ:
            // Top-level position group, decoded the same way as element.position but into a new
            // LocationMessage.
            stream.enterGroup();
            this.position = new LocationMessage();
            if(stream.available() != 0) {
               switch(this.shouldReadNext(16, stream)) {
               case READ:
                  this.position.mapX = Float.valueOf(PackingUtils.unpackFloat(stream));
                  break;
               case RETURN:
                  return;
               default:
                  break;
               }
            }
            if(stream.available() != 0) {
               switch(this.shouldReadNext(16, stream)) {
               case READ:
                  this.position.mapY = Float.valueOf(PackingUtils.unpackFloat(stream));
                  break;
               case RETURN:
                  return;
               default:
                  break;
               }
            }
            if(stream.available() != 0) {
               switch(this.shouldReadNext(16, stream)) {
               case READ:
                  this.position.mapName = PackingUtils.unpackString(stream);
                  break;
               case RETURN:
                  return;
               default:
                  break;
               }
            }
            stream.exitGroup();
            break;
         case RETURN:
            return;
         default:
            break;
         }
      }
      // Label is a plain tagged string with no group around it.
      if(stream.available() != 0) {
         switch(this.shouldReadNext(16, stream)) {
         case READ:
            this.label = PackingUtils.unpackString(stream);
            break;
         case RETURN:
            return;
         default:
            break;
         }
      }
      // The last field has no RETURN case because nothing follows it, so stopping and skipping end
      // the same way.
      if(stream.available() != 0) {
         switch(this.shouldReadNext(16, stream)) {
         case READ:
            this.sequence = Integer.valueOf(PackingUtils.unpackInt(stream));
            break;
         default:
            break;
         }
      }
   }

   /**
    * Reads a packed element count and rejects it with an IOException if it is negative or larger
    * than what stream.available() reports minus reserved. This keeps each list's initial capacity
    * no larger than the bytes left, so a corrupt count fails here and does not build a huge list.
    */
   private static int readCount(GruntInputStream stream, int reserved) throws IOException {
      int count = PackingUtils.unpackInt(stream);
      // For example, with 12 bytes available and reserved 5, counts 0 to 7 pass, while 8 or -1
      // throws.
      if(count < 0 || count > stream.available() - reserved) {
         throw new IOException("Invalid element count " + count);
      }
      return count;
   }

   /**
    * Reads the V1 layout: a packed int 42 before each of element, position, label and sequence, in
    * that order. The checks are nested, so the first missing or non-42 marker ends the read and
    * leaves every later field at its current value. Each marker that is read is consumed even when
    * it does not match.
    */
   protected void readFieldsV1(GruntInputStream stream, boolean markerConsumed) throws IOException {
      // The condition short-circuits: when markerConsumed is true, no marker is read and element
      // is decoded at once.
      if(markerConsumed || stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
         this.element = new MapElement();
         // false is passed so MapElement.readFieldsV1 is told that no marker has been consumed for
         // it.
         this.element.readFieldsV1(stream, false);
         // Reached only when element was decoded, so position is read only after element.
         if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
            this.position = new LocationMessage();
            this.position.readFieldsV1(stream, false);
            if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
               // A label is read only after element and position have both been decoded.
               this.label = PackingUtils.unpackString(stream);
               if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                  this.sequence = Integer.valueOf(PackingUtils.unpackInt(stream));
               }
            }
         }
      }

   }

   /**
    * Writes the tagged layout in the order readFields reads it: tag 16 before each field and each
    * group, enterGroup and exitGroup around nested objects, and lists stored by column. Every
    * boxed Integer and Float is unboxed, so a null one throws NullPointerException, and every list
    * is iterated, so a null shapes, elements, flags or triggers list throws too.
    */
   @Override
   public void writeData(GruntOutputStream stream) throws IOException {
      // Tag for the element group, written outside the group it introduces.
      stream.write(16);
      stream.enterGroup();
      stream.write(16);
      PackingUtils.packString(stream, this.element.sprite);
      stream.write(16);
      PackingUtils.packString(stream, this.element.name);
      stream.write(16);
      PackingUtils.packInt(stream, this.element.originX.intValue());
      stream.write(16);
      PackingUtils.packInt(stream, this.element.originY.intValue());
      stream.write(16);
      // Nested element.position group, closed again before element.tag is written.
      stream.enterGroup();
      stream.write(16);
      PackingUtils.packFloat(stream, this.element.position.mapX.floatValue());
      stream.write(16);
      PackingUtils.packFloat(stream, this.element.position.mapY.floatValue());
      stream.write(16);
      PackingUtils.packString(stream, this.element.position.mapName);
      stream.exitGroup();
      stream.write(16);
      PackingUtils.packString(stream, this.element.tag);
      stream.write(16);
      // The shapes count is written right after enterGroup with no tag, which is where readFields
      // calls readCount.
      stream.enterGroup();
      PackingUtils.packInt(stream, this.element.shapes.size());
      stream.write(16);
      // Labels column: one string per layer, in list order.
      Iterator iterator = this.element.shapes.iterator();

      DisplayLayer layer;
      while(iterator.hasNext()) {
         layer = (DisplayLayer)iterator.next();
         PackingUtils.packString(stream, layer.label);
      }

      stream.write(16);
      // Point sub-group: per-layer point counts with no tags, then tagged flattened columns of
      // mapX, mapY and mapName.
      stream.enterGroup();
      iterator = this.element.shapes.iterator();

      while(iterator.hasNext()) {
         layer = (DisplayLayer)iterator.next();
         PackingUtils.packInt(stream, layer.elements.size());
      }

      // All points of every layer in layer order, matching the flattened read: layers of 3 and 1
      // points give four floats.
      stream.write(16);
      iterator = this.element.shapes.iterator();

      Iterator innerIterator;
      while(iterator.hasNext()) {
         layer = (DisplayLayer)iterator.next();
         innerIterator = layer.elements.iterator();

         while(innerIterator.hasNext()) {
            LocationMessage point = (LocationMessage)innerIterator.next();
            PackingUtils.packFloat(stream, point.mapX.floatValue());
         }
      }

      stream.write(16);
      iterator = this.element.shapes.iterator();

      while(iterator.hasNext()) {
         layer = (DisplayLayer)iterator.next();
         innerIterator = layer.elements.iterator();

         while(innerIterator.hasNext()) {
            LocationMessage point = (LocationMessage)innerIterator.next();
            PackingUtils.packFloat(stream, point.mapY.floatValue());
         }
      }

      stream.write(16);
      iterator = this.element.shapes.iterator();

      while(iterator.hasNext()) {
         layer = (DisplayLayer)iterator.next();
         innerIterator = layer.elements.iterator();

         while(innerIterator.hasNext()) {
            LocationMessage point = (LocationMessage)innerIterator.next();
            PackingUtils.packString(stream, point.mapName);
         }
      }

      // Closes the point sub-group; the flags column that follows is back in the shapes group.
      stream.exitGroup();
      // Flags go layer by layer, each layer's size followed by its booleans, unlike the other
      // columns.
      stream.write(16);
      iterator = this.element.shapes.iterator();

      while(iterator.hasNext()) {
         layer = (DisplayLayer)iterator.next();
         PackingUtils.packInt(stream, layer.flags.size());
         innerIterator = layer.flags.iterator();

         while(innerIterator.hasNext()) {
            Boolean flag = (Boolean)innerIterator.next();
            PackingUtils.packBoolean(stream, flag.booleanValue());
         }
      }

      // Order, depth, visible and enabled columns follow, one value per layer each, in the order
      // readFields expects.
      stream.write(16);
      iterator = this.element.shapes.iterator();

      while(iterator.hasNext()) {
         layer = (DisplayLayer)iterator.next();
         PackingUtils.packInt(stream, layer.order.intValue());
      }

      stream.write(16);
      iterator = this.element.shapes.iterator();

      while(iterator.hasNext()) {
         layer = (DisplayLayer)iterator.next();
         PackingUtils.packInt(stream, layer.depth.intValue());
      }

      stream.write(16);
      iterator = this.element.shapes.iterator();

      while(iterator.hasNext()) {
         layer = (DisplayLayer)iterator.next();
         PackingUtils.packBoolean(stream, layer.visible);
      }

      stream.write(16);
      iterator = this.element.shapes.iterator();

      while(iterator.hasNext()) {
         layer = (DisplayLayer)iterator.next();
         PackingUtils.packBoolean(stream, layer.enabled);
      }

      // Closes the shapes group.
      stream.exitGroup();
      stream.write(16);
      // Triggers group: the count comes first with no tag, then eight tagged columns in the same
      // order readFields reads them.
      stream.enterGroup();
      PackingUtils.packInt(stream, this.element.triggers.size());
      stream.write(16);
      iterator = this.element.triggers.iterator();

      while(iterator.hasNext()) {
         ActionMessage trigger = (ActionMessage)iterator.next();
         PackingUtils.packString(stream, trigger.actionType);
      }

      stream.write(16);
      iterator = this.element.triggers.iterator();

      while(iterator.hasNext()) {
         ActionMessage trigger = (ActionMessage)iterator.next();
         PackingUtils.packString(stream, trigger.actionData);
      }

      stream.write(16);
      iterator = this.element.triggers.iterator();

      while(iterator.hasNext()) {
         ActionMessage trigger = (ActionMessage)iterator.next();
         PackingUtils.packInt(stream, trigger.count.intValue());
      }

      stream.write(16);
      iterator = this.element.triggers.iterator();

      while(iterator.hasNext()) {
         ActionMessage trigger = (ActionMessage)iterator.next();
         PackingUtils.packBoolean(stream, trigger.enabled);
      }

      stream.write(16);
      iterator = this.element.triggers.iterator();

      while(iterator.hasNext()) {
         ActionMessage trigger = (ActionMessage)iterator.next();
         PackingUtils.packString(stream, trigger.name);
      }

      stream.write(16);
      iterator = this.element.triggers.iterator();

      while(iterator.hasNext()) {
         ActionMessage trigger = (ActionMessage)iterator.next();
         PackingUtils.packString(stream, trigger.value);
      }

      stream.write(16);
      iterator = this.element.triggers.iterator();

      while(iterator.hasNext()) {
         ActionMessage trigger = (ActionMessage)iterator.next();
         PackingUtils.packString(stream, trigger.message);
      }

      stream.write(16);
      iterator = this.element.triggers.iterator();

      while(iterator.hasNext()) {
         ActionMessage trigger = (ActionMessage)iterator.next();
         PackingUtils.packBoolean(stream, trigger.flag);
      }

      stream.exitGroup();
      // The last three element ints follow the triggers group, then the element group closes.
      stream.write(16);
      PackingUtils.packInt(stream, this.element.sortOrder.intValue());
      stream.write(16);
      PackingUtils.packInt(stream, this.element.groupId.intValue());
      stream.write(16);
      PackingUtils.packInt(stream, this.element.lightLevel.intValue());
      stream.exitGroup();
      // Top-level position group, with the same three fields as element.position.
      stream.write(16);
      stream.enterGroup();
      stream.write(16);
      PackingUtils.packFloat(stream, this.position.mapX.floatValue());
      stream.write(16);
      PackingUtils.packFloat(stream, this.position.mapY.floatValue());
      stream.write(16);
      PackingUtils.packString(stream, this.position.mapName);
      stream.exitGroup();
      // Label and sequence close the message as plain tagged values.
      stream.write(16);
      PackingUtils.packString(stream, this.label);
      stream.write(16);
      PackingUtils.packInt(stream, this.sequence.intValue());
   }

   /**
    * Writes the V1 layout read by readFieldsV1: a packed int 42 before each of the four fields.
    * The nested objects write their own V1 data, so their layout is not set here.
    */
   @Override
   public void writeDataV1(GruntOutputStream stream) throws IOException {
      // The reading constructor matches this leading marker as a byte 42 followed by three zero
      // bytes and then tells readFieldsV1 it was consumed.
      PackingUtils.packInt(stream, 42);
      this.element.writeDataV1(stream);
      PackingUtils.packInt(stream, 42);
      this.position.writeDataV1(stream);
      PackingUtils.packInt(stream, 42);
      PackingUtils.packString(stream, this.label);
      PackingUtils.packInt(stream, 42);
      // sequence is unboxed here, so a null value throws NullPointerException.
      PackingUtils.packInt(stream, this.sequence.intValue());
   }
}
