/*
 * Reads and writes a folder message made of a title, a list of topics, a subtitle, a sort order
 * and a list of link actions. Each topic holds location slots and a list of flags. The stream
 * constructor reads one leading version byte and chooses a layout: 42 leads to the
 * marker-separated V1 reader, 43 to the grouped reader, and any other value throws. The grouped
 * layout stores each list as a count followed by one column per field across all items, with each
 * column preceded by a 16 marker, so readFromStream and writeData must visit fields in exactly the
 * same order. In the V1 layout, each topic and link encodes itself.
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

public class TopicFolder extends GruntMessage
 {
   /**
    * Passed to both superclass constructors, so every instance carries the same message name
    * whichever constructor built it.
    */
   private static final String messageName = "TopicFolder1";
   
   public String title = "";
   /**
    * Expected to hold only DisplayLayer items, because the read and write paths cast each element
    * to that type.
    */
   public List topics = new ArrayList(0);
   public String subtitle = "";
   /**
    * Must not be null when writing, because packInt receives it unboxed to an int.
    */
   public Integer sortOrder = 0;
   /**
    * Expected to hold only ActionMessage items, because the read and write paths cast each element
    * to that type.
    */
   public List links = new ArrayList(0);
   
   /**
    * Leaves every field at the defaults above, ready to be filled and then written.
    */
   public TopicFolder()
   {
     super(messageName);
   }
   
 
   /**
    * Decodes a folder from the stream, choosing the layout from the first byte.
    */
   public TopicFolder(GruntInputStream stream)
     throws IOException
   {
     super(messageName, stream);
 
     // An empty stream gives a default folder marked V1 without reading anything.
     if (stream.available() == 0) {
       setVersion(GruntVersion.V1);
     }
     else {
       // This is a single raw byte from read(), not a packed int, so the layout byte is checked
       // before any PackingUtils call.
       int version = stream.read();
       
       // 42 marks the legacy V1 layout, 43 the grouped layout
       switch (version)
       {
       case 42: 
         // The && short-circuits, so reading stops at the first nonzero byte. In that case the
         // folder keeps its defaults and no version is set here.
         if ((stream.read() == 0) && (stream.read() == 0) && (stream.read() == 0))
         {
           setVersion(GruntVersion.V1);
           // force is true because the marker that would precede the title has already been
           // consumed by the version byte and the three zero bytes.
           readFromStreamV1(stream, true);
         }
         
         break;
       case 43: 
         readFromStream(stream);
         break;
       // Any layout byte other than 42 or 43 is rejected with an unchecked exception rather than
       // IOException.
       default:  throw new RuntimeException("Incompatable grunt version '" + version + "'");
       }
     }
   }
   
   /**
    * Returns a non-negative element count that is at most the unread byte count minus reserved,
    * or throws IOException; callers use it before sizing any list.
    */
   private static int unpackCount(GruntInputStream stream, int reserved)
     throws IOException
   {
     int count = PackingUtils.unpackInt(stream);
     // For example, with 10 bytes unread and reserved 4, counts 0 to 6 pass, while 7 or any
     // negative value throws. No list is ever sized from a count larger than the bytes left.
     if ((count < 0) || (count > stream.available() - reserved)) {
       throw new IOException("Invalid element count '" + count + "'");
     }
     return count;
   }
   
   /**
    * Fills the fields from the grouped layout in the order writeData emits them. Lists are first
    * filled with blank items and then populated one column at a time. Ends early, leaving later
    * fields untouched, when the stream runs dry or a marker check says RETURN.
    */
   protected void readFromStream(GruntInputStream stream)
     throws IOException
   {
     int size;
     int reservedElements = 0;
     Iterator iterator;
 
     // Every field uses the same guard. A drained stream leaves this and all later fields as they
     // are, and shouldReadNext with 16, the marker writeData puts before each field, decides
     // whether to decode the field or stop the whole read.
     if (stream.available() != 0) {
       switch (shouldReadNext(16, stream))
       {
       case READ: 
         this.title = PackingUtils.unpackString(stream);
         break;
       case RETURN: 
         return;
       }
     }
 
     if (stream.available() != 0) {
       switch (shouldReadNext(16, stream))
       {
       case READ: 
         // Opens the group that wraps every topic column, matching the enterGroup in writeData
         // after the second marker.
         stream.enterGroup();
         
         size = unpackCount(stream, 0);
         this.topics = new ArrayList(size);
         
         // the topics are created first, their fields are then read column by column
         for (int i = 0; i < size; i++) {
           DisplayLayer item = new DisplayLayer();
           this.topics.add(item);
         }
         
         if (stream.available() != 0) {
           switch (shouldReadNext(16, stream))
           {
           case READ: 
             // The label column holds one string per topic, in list order.
             iterator = this.topics.iterator();
             while (iterator.hasNext()) {
               DisplayLayer item = (DisplayLayer)iterator.next();
               item.label = PackingUtils.unpackString(stream);
             }
             break;
           case RETURN: 
             return;
           }
         }
         
         if (stream.available() != 0) {
           switch (shouldReadNext(16, stream))
           {
           case READ: 
             // A nested group holds the slot counts for each topic and then three slot columns.
             stream.enterGroup();
             
             iterator = this.topics.iterator();
             while (iterator.hasNext()) {
               DisplayLayer item = (DisplayLayer)iterator.next();
               // Each topic's count is checked against the unread bytes minus the slots already
               // claimed by earlier topics. For example, if topic one claims 5 and 12 bytes remain
               // when topic two's count is checked, topic two may claim at most 7.
               size = unpackCount(stream, reservedElements);
               // The running total stays correct only if topics are visited in the same order that
               // writeData packs their counts.
               reservedElements += size;
               item.elements = new ArrayList(size);
               
               for (int i = 0; i < size; i++) {
                 LocationMessage slot = new LocationMessage();
                 item.elements.add(slot);
               }
             }
             
             if (stream.available() != 0) {
               switch (shouldReadNext(16, stream))
               {
               case READ: 
                 // Slots are walked topic by topic: two topics with 2 and 1 slots take three
                 // floats, in the order t0s0, t0s1, t1s0.
                 iterator = this.topics.iterator();
                 while (iterator.hasNext()) {
                   DisplayLayer item = (DisplayLayer)iterator.next();
                   Iterator slots = item.elements.iterator();
                   while (slots.hasNext()) {
                     LocationMessage slot = (LocationMessage)slots.next();
                     slot.mapX = PackingUtils.unpackFloat(stream);
                   }
                 }
                 break;
               case RETURN: 
                 return;
               }
             }
             
             if (stream.available() != 0) {
               switch (shouldReadNext(16, stream))
               {
               case READ: 
                 iterator = this.topics.iterator();
                 while (iterator.hasNext()) {
                   DisplayLayer item = (DisplayLayer)iterator.next();
                   Iterator slots = item.elements.iterator();
                   while (slots.hasNext()) {
                     LocationMessage slot = (LocationMessage)slots.next();
                     // The mapY column uses the same slot order as mapX, so both must match
                     // writeData's nested loops.
                     slot.mapY = PackingUtils.unpackFloat(stream);
                   }
                 }
                 break;
               case RETURN: 
                 return;
               }
             }
             
             if (stream.available() != 0) {
               switch (shouldReadNext(16, stream))
               {
               case READ: 
                 iterator = this.topics.iterator();
                 while (iterator.hasNext()) {
                   DisplayLayer item = (DisplayLayer)iterator.next();
                   Iterator slots = item.elements.iterator();
                   while (slots.hasNext()) {
                     LocationMessage slot = (LocationMessage)slots.next();
                     // The mapName column is the last column in the slot group, with one string
                     // per slot in the same order.
                     slot.mapName = PackingUtils.unpackString(stream);
                   }
                 }
                 break;
               case RETURN: 
                 return;
               }
             }
             
             // Closes the slot group before the per-topic columns that follow, mirroring the
             // exitGroup in writeData.
             stream.exitGroup();
             break;
           
           case RETURN: 
             return;
           }
         }
         
         if (stream.available() != 0) {
           switch (shouldReadNext(16, stream))
           {
           case READ: 
             // Flags are not stored as a column: each topic's count comes directly before its
             // booleans. For example, counts 2 and 0 are read as count, bool, bool, count.
             iterator = this.topics.iterator();
             while (iterator.hasNext()) {
               DisplayLayer item = (DisplayLayer)iterator.next();
               // reserved is 0 here, so each flag count is checked only against the bytes still
               // unread.
               size = unpackCount(stream, 0);
               item.flags = new ArrayList(size);
               
               for (int i = 0; i < size; i++) {
                 Boolean flag = PackingUtils.unpackBoolean(stream);
                 item.flags.add(flag);
               }
             }
             break;
           case RETURN: 
             return;
           }
         }
         
         if (stream.available() != 0) {
           switch (shouldReadNext(16, stream))
           {
           case READ: 
             iterator = this.topics.iterator();
             while (iterator.hasNext()) {
               DisplayLayer item = (DisplayLayer)iterator.next();
               // The order, depth, visible and enabled columns each hold exactly one value per
               // topic, in list order.
               item.order = PackingUtils.unpackInt(stream);
             }
             break;
           case RETURN: 
             return;
           }
         }
         
         if (stream.available() != 0) {
           switch (shouldReadNext(16, stream))
           {
           case READ: 
             iterator = this.topics.iterator();
             while (iterator.hasNext()) {
               DisplayLayer item = (DisplayLayer)iterator.next();
               item.depth = PackingUtils.unpackInt(stream);
             }
             break;
           case RETURN: 
             return;
           }
         }
         
         if (stream.available() != 0) {
           switch (shouldReadNext(16, stream))
           {
           case READ: 
             iterator = this.topics.iterator();
             while (iterator.hasNext()) {
               DisplayLayer item = (DisplayLayer)iterator.next();
               item.visible = PackingUtils.unpackBoolean(stream);
             }
             break;
           case RETURN: 
             return;
           }
         }
         
         if (stream.available() != 0) {
           switch (shouldReadNext(16, stream))
           {
           case READ: 
             iterator = this.topics.iterator();
             while (iterator.hasNext()) {
               DisplayLayer item = (DisplayLayer)iterator.next();
               item.enabled = PackingUtils.unpackBoolean(stream);
             }
             break;
           case RETURN: 
             return;
           }
         }
         
         // Closes the topics group opened at the second marker, so the subtitle is read outside
         // it.
         stream.exitGroup();
         break;
       
       case RETURN: 
         return;
       }
     }
 
     if (stream.available() != 0) {
       switch (shouldReadNext(16, stream))
       {
       case READ: 
         this.subtitle = PackingUtils.unpackString(stream);
         break;
       case RETURN: 
         return;
       }
     }
 
     if (stream.available() != 0) {
       switch (shouldReadNext(16, stream))
       {
       case READ: 
         this.sortOrder = PackingUtils.unpackInt(stream);
         break;
       case RETURN: 
         return;
       }
     }
 
     if (stream.available() != 0) {
       switch (shouldReadNext(16, stream))
       {
       case READ: 
         // Opens the links group, which holds a count followed by eight columns, mirroring
         // writeData.
         stream.enterGroup();
         
         size = unpackCount(stream, 0);
         this.links = new ArrayList(size);
         
         for (int i = 0; i < size; i++) {
           // Links are created blank first, then filled by the columns actionType, actionData,
           // count, enabled, name, value, message and flag, in that order.
           ActionMessage item = new ActionMessage();
           this.links.add(item);
         }
         
         if (stream.available() != 0) {
           switch (shouldReadNext(16, stream))
           {
           case READ: 
             iterator = this.links.iterator();
             while (iterator.hasNext()) {
               ActionMessage item = (ActionMessage)iterator.next();
               item.actionType = PackingUtils.unpackString(stream);
             }
             break;
           case RETURN: 
             return;
           }
         }
         
         if (stream.available() != 0) {
           switch (shouldReadNext(16, stream))
           {
           case READ: 
             iterator = this.links.iterator();
             while (iterator.hasNext()) {
               ActionMessage item = (ActionMessage)iterator.next();
               item.actionData = PackingUtils.unpackString(stream);
             }
             break;
           case RETURN: 
             return;
           }
         }
         
         if (stream.available() != 0) {
           switch (shouldReadNext(16, stream))
           {
           case READ: 
             iterator = this.links.iterator();
             while (iterator.hasNext()) {
               ActionMessage item = (ActionMessage)iterator.next();
               // A single int per link, read with unpackInt rather than unpackCount, so it does
               // not size anything.
               item.count = PackingUtils.unpackInt(stream);
             }
             break;
           case RETURN: 
             return;
           }
         }
         
         if (stream.available() != 0) {
           switch (shouldReadNext(16, stream))
           {
           case READ: 
             iterator = this.links.iterator();
             while (iterator.hasNext()) {
               ActionMessage item = (ActionMessage)iterator.next();
               item.enabled = PackingUtils.unpackBoolean(stream);
             }
             break;
           case RETURN: 
             return;
           }
         }
         
         if (stream.available() != 0) {
           switch (shouldReadNext(16, stream))
           {
           case READ: 
             iterator = this.links.iterator();
             while (iterator.hasNext()) {
               ActionMessage item = (ActionMessage)iterator.next();
               item.name = PackingUtils.unpackString(stream);
             }
             break;
           case RETURN: 
             return;
           }
         }
         
         if (stream.available() != 0) {
           switch (shouldReadNext(16, stream))
           {
           case READ: 
             iterator = this.links.iterator();
             while (iterator.hasNext()) {
               ActionMessage item = (ActionMessage)iterator.next();
               item.value = PackingUtils.unpackString(stream);
             }
             break;
           case RETURN: 
             return;
           }
         }
         
         if (stream.available() != 0) {
           switch (shouldReadNext(16, stream))
           {
           case READ: 
             iterator = this.links.iterator();
             while (iterator.hasNext()) {
               ActionMessage item = (ActionMessage)iterator.next();
               item.message = PackingUtils.unpackString(stream);
             }
             break;
           case RETURN: 
             return;
           }
         }
         
         if (stream.available() != 0) {
           switch (shouldReadNext(16, stream))
           {
           case READ: 
             iterator = this.links.iterator();
             while (iterator.hasNext()) {
               ActionMessage item = (ActionMessage)iterator.next();
               item.flag = PackingUtils.unpackBoolean(stream);
             }
             break;
           case RETURN: 
             return;
           }
         }
         
         // Closes the links group, and the read ends here because links are the last field of the
         // layout.
         stream.exitGroup();
         break;
       }
     }
   }
   
   /**
    * Reads the V1 layout, in which fields are separated by an int 42. When force is false, the
    * first 42 must also be read before the title. A missing or different marker, or a drained
    * stream, ends the read and leaves the later fields at their current values.
    */
   protected void readFromStreamV1(GruntInputStream stream, boolean force)
     throws IOException
   {
     int len;
     
     // each field after the first is preceded by a 42 marker
     if ((force) || ((stream.available() != 0) && (PackingUtils.unpackInt(stream) == 42))) {
       this.title = PackingUtils.unpackString(stream);
       
       // The marker is unpacked before the field, so a mismatched marker is consumed and then the
       // method returns.
       if ((stream.available() == 0) || (PackingUtils.unpackInt(stream) != 42)) return;
       len = unpackCount(stream, 0);
       this.topics = new ArrayList(len);
       
       for (int i = 0; i < len; i++) {
         DisplayLayer item = new DisplayLayer();
         // Each topic decodes its own V1 fields right after the count, so topic boundaries depend
         // entirely on readDataV1.
         item.readDataV1(stream, false);
         this.topics.add(item);
       }
       
       if ((stream.available() == 0) || (PackingUtils.unpackInt(stream) != 42)) return;
       this.subtitle = PackingUtils.unpackString(stream);
       
       if ((stream.available() == 0) || (PackingUtils.unpackInt(stream) != 42)) return;
       this.sortOrder = PackingUtils.unpackInt(stream);
       
       if ((stream.available() == 0) || (PackingUtils.unpackInt(stream) != 42)) return;
       len = unpackCount(stream, 0);
       this.links = new ArrayList(len);
       
       for (int i = 0; i < len; i++) {
         ActionMessage item = new ActionMessage();
         // Each link decodes itself through readVersioned, passing false, directly after the links
         // count.
         item.readVersioned(stream, false);
         this.links.add(item);
       }
     }
   }
   
   /**
    * Writes the grouped layout, with a 16 before each field and group markers around the topics,
    * the slots and the links. Any change to the field order here must be made in readFromStream
    * too, or later columns are read into the wrong fields.
    */
   @Override
   public void writeData(GruntOutputStream stream)
     throws IOException
   {
     // This 16 is the value readFromStream passes to shouldReadNext before decoding each field.
     stream.write(16);
     
     PackingUtils.packString(stream, this.title);
     
     stream.write(16);
     
     stream.enterGroup();
     
     // The topic count is written inside the group, where readFromStream reads it back through
     // unpackCount.
     PackingUtils.packInt(stream, this.topics.size());
     
     stream.write(16);
     for (Iterator iterator = this.topics.iterator(); iterator.hasNext();) { DisplayLayer topic = (DisplayLayer)iterator.next();
       PackingUtils.packString(stream, topic.label);
     }
     
     stream.write(16);
     
     // All slot counts are written first, then one column each for mapX, mapY and mapName, so the
     // reader can size every slot list before filling it.
     stream.enterGroup();
     for (Iterator iterator = this.topics.iterator(); iterator.hasNext();) { DisplayLayer topic = (DisplayLayer)iterator.next();
       PackingUtils.packInt(stream, topic.elements.size());
     }
     
     stream.write(16);
     for (Iterator iterator = this.topics.iterator(); iterator.hasNext();) { DisplayLayer topic = (DisplayLayer)iterator.next();
       for (Iterator slots = topic.elements.iterator(); slots.hasNext();) { LocationMessage slot = (LocationMessage)slots.next();
         PackingUtils.packFloat(stream, slot.mapX);
       }
     }
     
     stream.write(16);
     for (Iterator iterator = this.topics.iterator(); iterator.hasNext();) { DisplayLayer topic = (DisplayLayer)iterator.next();
       for (Iterator slots = topic.elements.iterator(); slots.hasNext();) { LocationMessage slot = (LocationMessage)slots.next();
         PackingUtils.packFloat(stream, slot.mapY);
       }
     }
     
     stream.write(16);
     for (Iterator iterator = this.topics.iterator(); iterator.hasNext();) { DisplayLayer topic = (DisplayLayer)iterator.next();
       for (Iterator slots = topic.elements.iterator(); slots.hasNext();) { LocationMessage slot = (LocationMessage)slots.next();
         PackingUtils.packString(stream, slot.mapName);
       }
     }
     
     // Closes the slot group before the flag data, matching the exitGroup that readFromStream
     // performs after mapName.
     stream.exitGroup();
     
     stream.write(16);
     for (Iterator iterator = this.topics.iterator(); iterator.hasNext();) { DisplayLayer topic = (DisplayLayer)iterator.next();
       
       // The flag count goes directly before that topic's flags, not in a separate count column.
       PackingUtils.packInt(stream, topic.flags.size());
       
       for (Iterator flags = topic.flags.iterator(); flags.hasNext();) { Boolean flag = (Boolean)flags.next();
         PackingUtils.packBoolean(stream, flag);
       }
     }
     
     stream.write(16);
     for (Iterator iterator = this.topics.iterator(); iterator.hasNext();) { DisplayLayer topic = (DisplayLayer)iterator.next();
       PackingUtils.packInt(stream, topic.order);
     }
     
     stream.write(16);
     for (Iterator iterator = this.topics.iterator(); iterator.hasNext();) { DisplayLayer topic = (DisplayLayer)iterator.next();
       PackingUtils.packInt(stream, topic.depth);
     }
     
     stream.write(16);
     for (Iterator iterator = this.topics.iterator(); iterator.hasNext();) { DisplayLayer topic = (DisplayLayer)iterator.next();
       PackingUtils.packBoolean(stream, topic.visible);
     }
     
     stream.write(16);
     for (Iterator iterator = this.topics.iterator(); iterator.hasNext();) { DisplayLayer topic = (DisplayLayer)iterator.next();
       PackingUtils.packBoolean(stream, topic.enabled);
     }
     
     // Closes the topics group opened after the second marker.
     stream.exitGroup();
     
     stream.write(16);
     
     PackingUtils.packString(stream, this.subtitle);
     
     stream.write(16);
     
     PackingUtils.packInt(stream, this.sortOrder);
     
     stream.write(16);
     
     // The links group mirrors the topics group: a count, then one column per field, all inside
     // enterGroup and exitGroup.
     stream.enterGroup();
     
     PackingUtils.packInt(stream, this.links.size());
     
     stream.write(16);
     for (Iterator iterator = this.links.iterator(); iterator.hasNext();) { ActionMessage link = (ActionMessage)iterator.next();
       PackingUtils.packString(stream, link.actionType);
     }
     
     stream.write(16);
     for (Iterator iterator = this.links.iterator(); iterator.hasNext();) { ActionMessage link = (ActionMessage)iterator.next();
       PackingUtils.packString(stream, link.actionData);
     }
     
     stream.write(16);
     for (Iterator iterator = this.links.iterator(); iterator.hasNext();) { ActionMessage link = (ActionMessage)iterator.next();
       PackingUtils.packInt(stream, link.count);
     }
     
     stream.write(16);
     for (Iterator iterator = this.links.iterator(); iterator.hasNext();) { ActionMessage link = (ActionMessage)iterator.next();
       PackingUtils.packBoolean(stream, link.enabled);
     }
     
     stream.write(16);
     for (Iterator iterator = this.links.iterator(); iterator.hasNext();) { ActionMessage link = (ActionMessage)iterator.next();
       PackingUtils.packString(stream, link.name);
     }
     
     stream.write(16);
     for (Iterator iterator = this.links.iterator(); iterator.hasNext();) { ActionMessage link = (ActionMessage)iterator.next();
       PackingUtils.packString(stream, link.value);
     }
     
     stream.write(16);
     for (Iterator iterator = this.links.iterator(); iterator.hasNext();) { ActionMessage link = (ActionMessage)iterator.next();
       PackingUtils.packString(stream, link.message);
     }
     
     stream.write(16);
     for (Iterator iterator = this.links.iterator(); iterator.hasNext();) { ActionMessage link = (ActionMessage)iterator.next();
       // The flag column is the last column of the links group, matching the last branch in
       // readFromStream.
       PackingUtils.packBoolean(stream, link.flag);
     }
     
     stream.exitGroup();
   }
   
   /**
    * Writes the V1 layout, with an int 42 before every top-level field including the title, which
    * is what the reader expects when force is false. Each list count is followed by each item's
    * own V1 encoding.
    */
   @Override
   public void writeDataV1(GruntOutputStream stream)
     throws IOException
   {
     PackingUtils.packInt(stream, 42);
     
     PackingUtils.packString(stream, this.title);
     
     PackingUtils.packInt(stream, 42);
     
     PackingUtils.packInt(stream, this.topics.size());
     
     // Each topic is written whole right after the count, in the order that readDataV1 consumes
     // it.
     for (Iterator iterator = this.topics.iterator(); iterator.hasNext();) { DisplayLayer topic = (DisplayLayer)iterator.next();
       topic.writeDataV1(stream);
     }
     
     PackingUtils.packInt(stream, 42);
     
     PackingUtils.packString(stream, this.subtitle);
     
     PackingUtils.packInt(stream, 42);
     
     PackingUtils.packInt(stream, this.sortOrder);
     
     PackingUtils.packInt(stream, 42);
     
     PackingUtils.packInt(stream, this.links.size());
     
     for (Iterator iterator = this.links.iterator(); iterator.hasNext();) { ActionMessage link = (ActionMessage)iterator.next();
       // Each link writes its own V1 encoding, which the reader decodes with readVersioned.
       link.writeDataV1(stream);
     }
   }
 }
