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
   private static final String messageName = "TopicFolder1";
   
   public String title = "";
   public List topics = new ArrayList(0);
   public String subtitle = "";
   public Integer sortOrder = 0;
   public List links = new ArrayList(0);
   
   public TopicFolder()
   {
     super(messageName);
   }
   
 
   public TopicFolder(GruntInputStream x_)
     throws IOException
   {
     super(messageName, x_);
 
     // An empty stream leaves every field at its default and marks the message as V1, so an absent
     // body still yields a usable object.
     if (x_.available() == 0) {
       setVersion(GruntVersion.V1);
     }
     else {
       int ver_ = x_.read();
       
       // 42 marks the legacy V1 layout, 43 the grouped layout
       switch (ver_)
       {
       case 42: 
         // The three zero bytes after the 42 are required; if any is nonzero nothing is read and
         // no version is set, leaving the defaults in place without an error.
         if ((x_.read() == 0) && (x_.read() == 0) && (x_.read() == 0))
         {
           setVersion(GruntVersion.V1);
           readFromStreamV1(x_, true);
         }
         
         break;
       case 43: 
         readFromStream(x_);
         break;
       // Any other leading byte, including a stream from a newer layout, is rejected outright
       // rather than guessed at.
       default:  throw new RuntimeException("Incompatable grunt version '" + ver_ + "'");
       }
     }
   }
   
   /**
    * Returns a non-negative element count that is at most the unread byte count minus reserved_,
    * or throws IOException; callers use it before sizing any list.
    */
   private static int unpackCount(GruntInputStream x_, int reserved_)
     throws IOException
   {
     int count_ = PackingUtils.unpackInt(x_);
     // The count is checked against the bytes still unread, less those reserved for earlier
     // counts, so a corrupt or hostile count cannot make the reader allocate a huge list before
     // failing; a negative count is rejected the same way.
     if ((count_ < 0) || (count_ > x_.available() - reserved_)) {
       throw new IOException("Invalid element count '" + count_ + "'");
     }
     return count_;
   }
   
   /**
    * Fields are read in the same order writeData emits them, each behind a 16 marker checked by
    * shouldReadNext; a RETURN stops reading and leaves all later fields at their defaults, so a
    * shorter stream from an older writer still decodes.
    */
   protected void readFromStream(GruntInputStream x_)
     throws IOException
   {
     int temp_;
     int slots_ = 0;
     Iterator iterator;
 
     // Checking available() first lets a stream end cleanly between fields instead of failing on
     // the marker read.
     if (x_.available() != 0) {
       switch (shouldReadNext(16, x_))
       {
       case READ: 
         this.title = PackingUtils.unpackString(x_);
         break;
       case RETURN: 
         return;
       }
     }
 
     if (x_.available() != 0) {
       switch (shouldReadNext(16, x_))
       {
       case READ: 
         // The topic columns sit inside their own group, which must be closed by the exitGroup
         // after the last column so the outer fields line up; an early RETURN skips that exitGroup
         // because parsing ends there.
         x_.enterGroup();
         
         temp_ = unpackCount(x_, 0);
         this.topics = new ArrayList(temp_);
         
         // the topics are created first, their fields are then read column by column
         for (int i_ = 0; i_ < temp_; i_++) {
           DisplayLayer tempVal_ = new DisplayLayer();
           this.topics.add(tempVal_);
         }
         
         if (x_.available() != 0) {
           switch (shouldReadNext(16, x_))
           {
           case READ: 
             iterator = this.topics.iterator();
             while (iterator.hasNext()) {
               DisplayLayer tempVal_ = (DisplayLayer)iterator.next();
               tempVal_.label = PackingUtils.unpackString(x_);
             }
             break;
           case RETURN: 
             return;
           }
         }
         
         if (x_.available() != 0) {
           switch (shouldReadNext(16, x_))
           {
           case READ: 
             // The slot columns form a nested group inside the topic group: all slot counts come
             // first, then each slot property as one column across every topic's slots in order.
             x_.enterGroup();
             
             iterator = this.topics.iterator();
             while (iterator.hasNext()) {
               DisplayLayer tempVal_ = (DisplayLayer)iterator.next();
               // Nested slot counts share one running reserve, so the sum of all slot counts in
               // the group may not exceed the remaining bytes; for example with 10 bytes left and
               // earlier topics already claiming 6 slots, this topic may claim at most 4.
               temp_ = unpackCount(x_, slots_);
               slots_ += temp_;
               tempVal_.elements = new ArrayList(temp_);
               
               for (int i_ = 0; i_ < temp_; i_++) {
                 // Slots are created empty so the following columns can fill positionX, positionY
                 // and locationName one pass at a time.
                 LocationMessage slot = new LocationMessage();
                 tempVal_.elements.add(slot);
               }
             }
             
             if (x_.available() != 0) {
               switch (shouldReadNext(16, x_))
               {
               case READ: 
                 iterator = this.topics.iterator();
                 while (iterator.hasNext()) {
                   DisplayLayer tempVal_ = (DisplayLayer)iterator.next();
                   Iterator slots = tempVal_.elements.iterator();
                   while (slots.hasNext()) {
                     LocationMessage slot = (LocationMessage)slots.next();
                     slot.mapX = PackingUtils.unpackFloat(x_);
                   }
                 }
                 break;
               case RETURN: 
                 return;
               }
             }
             
             if (x_.available() != 0) {
               switch (shouldReadNext(16, x_))
               {
               case READ: 
                 iterator = this.topics.iterator();
                 while (iterator.hasNext()) {
                   DisplayLayer tempVal_ = (DisplayLayer)iterator.next();
                   Iterator slots = tempVal_.elements.iterator();
                   while (slots.hasNext()) {
                     LocationMessage slot = (LocationMessage)slots.next();
                     slot.mapY = PackingUtils.unpackFloat(x_);
                   }
                 }
                 break;
               case RETURN: 
                 return;
               }
             }
             
             if (x_.available() != 0) {
               switch (shouldReadNext(16, x_))
               {
               case READ: 
                 iterator = this.topics.iterator();
                 while (iterator.hasNext()) {
                   DisplayLayer tempVal_ = (DisplayLayer)iterator.next();
                   Iterator slots = tempVal_.elements.iterator();
                   while (slots.hasNext()) {
                     LocationMessage slot = (LocationMessage)slots.next();
                     slot.mapName = PackingUtils.unpackString(x_);
                   }
                 }
                 break;
               case RETURN: 
                 return;
               }
             }
             
             x_.exitGroup();
             break;
           
           case RETURN: 
             return;
           }
         }
         
         if (x_.available() != 0) {
           switch (shouldReadNext(16, x_))
           {
           case READ: 
             iterator = this.topics.iterator();
             while (iterator.hasNext()) {
               DisplayLayer tempVal_ = (DisplayLayer)iterator.next();
               // Flags are not columnar: each topic writes its own count followed by that many
               // booleans, and each count is checked against the remaining bytes without a shared
               // reserve.
               temp_ = unpackCount(x_, 0);
               tempVal_.flags = new ArrayList(temp_);
               
               for (int i_ = 0; i_ < temp_; i_++) {
                 Boolean flag = PackingUtils.unpackBoolean(x_);
                 tempVal_.flags.add(flag);
               }
             }
             break;
           case RETURN: 
             return;
           }
         }
         
         if (x_.available() != 0) {
           switch (shouldReadNext(16, x_))
           {
           case READ: 
             iterator = this.topics.iterator();
             while (iterator.hasNext()) {
               DisplayLayer tempVal_ = (DisplayLayer)iterator.next();
               tempVal_.order = PackingUtils.unpackInt(x_);
             }
             break;
           case RETURN: 
             return;
           }
         }
         
         if (x_.available() != 0) {
           switch (shouldReadNext(16, x_))
           {
           case READ: 
             iterator = this.topics.iterator();
             while (iterator.hasNext()) {
               DisplayLayer tempVal_ = (DisplayLayer)iterator.next();
               tempVal_.depth = PackingUtils.unpackInt(x_);
             }
             break;
           case RETURN: 
             return;
           }
         }
         
         if (x_.available() != 0) {
           switch (shouldReadNext(16, x_))
           {
           case READ: 
             iterator = this.topics.iterator();
             while (iterator.hasNext()) {
               DisplayLayer tempVal_ = (DisplayLayer)iterator.next();
               tempVal_.visible = PackingUtils.unpackBoolean(x_);
             }
             break;
           case RETURN: 
             return;
           }
         }
         
         if (x_.available() != 0) {
           switch (shouldReadNext(16, x_))
           {
           case READ: 
             iterator = this.topics.iterator();
             while (iterator.hasNext()) {
               DisplayLayer tempVal_ = (DisplayLayer)iterator.next();
               tempVal_.enabled = PackingUtils.unpackBoolean(x_);
             }
             break;
           case RETURN: 
             return;
           }
         }
         
         x_.exitGroup();
         break;
       
       case RETURN: 
         return;
       }
     }
 
     if (x_.available() != 0) {
       switch (shouldReadNext(16, x_))
       {
       case READ: 
         this.subtitle = PackingUtils.unpackString(x_);
         break;
       case RETURN: 
         return;
       }
     }
 
     if (x_.available() != 0) {
       switch (shouldReadNext(16, x_))
       {
       case READ: 
         this.sortOrder = PackingUtils.unpackInt(x_);
         break;
       case RETURN: 
         return;
       }
     }
 
     if (x_.available() != 0) {
       switch (shouldReadNext(16, x_))
       {
       case READ: 
         x_.enterGroup();
         
         // Links use the same column layout as topics: a count, then one column per property
         // covering every link in list order.
         temp_ = unpackCount(x_, 0);
         this.links = new ArrayList(temp_);
         
         for (int i_ = 0; i_ < temp_; i_++) {
           ActionMessage tempVal_ = new ActionMessage();
           this.links.add(tempVal_);
         }
         
         if (x_.available() != 0) {
           switch (shouldReadNext(16, x_))
           {
           case READ: 
             iterator = this.links.iterator();
             while (iterator.hasNext()) {
               ActionMessage tempVal_ = (ActionMessage)iterator.next();
               tempVal_.actionType = PackingUtils.unpackString(x_);
             }
             break;
           case RETURN: 
             return;
           }
         }
         
         if (x_.available() != 0) {
           switch (shouldReadNext(16, x_))
           {
           case READ: 
             iterator = this.links.iterator();
             while (iterator.hasNext()) {
               ActionMessage tempVal_ = (ActionMessage)iterator.next();
               tempVal_.actionData = PackingUtils.unpackString(x_);
             }
             break;
           case RETURN: 
             return;
           }
         }
         
         if (x_.available() != 0) {
           switch (shouldReadNext(16, x_))
           {
           case READ: 
             iterator = this.links.iterator();
             while (iterator.hasNext()) {
               ActionMessage tempVal_ = (ActionMessage)iterator.next();
               tempVal_.count = PackingUtils.unpackInt(x_);
             }
             break;
           case RETURN: 
             return;
           }
         }
         
         if (x_.available() != 0) {
           switch (shouldReadNext(16, x_))
           {
           case READ: 
             iterator = this.links.iterator();
             while (iterator.hasNext()) {
               ActionMessage tempVal_ = (ActionMessage)iterator.next();
               tempVal_.enabled = PackingUtils.unpackBoolean(x_);
             }
             break;
           case RETURN: 
             return;
           }
         }
         
         if (x_.available() != 0) {
           switch (shouldReadNext(16, x_))
           {
           case READ: 
             iterator = this.links.iterator();
             while (iterator.hasNext()) {
               ActionMessage tempVal_ = (ActionMessage)iterator.next();
               tempVal_.name = PackingUtils.unpackString(x_);
             }
             break;
           case RETURN: 
             return;
           }
         }
         
         if (x_.available() != 0) {
           switch (shouldReadNext(16, x_))
           {
           case READ: 
             iterator = this.links.iterator();
             while (iterator.hasNext()) {
               ActionMessage tempVal_ = (ActionMessage)iterator.next();
               tempVal_.value = PackingUtils.unpackString(x_);
             }
             break;
           case RETURN: 
             return;
           }
         }
         
         if (x_.available() != 0) {
           switch (shouldReadNext(16, x_))
           {
           case READ: 
             iterator = this.links.iterator();
             while (iterator.hasNext()) {
               ActionMessage tempVal_ = (ActionMessage)iterator.next();
               tempVal_.message = PackingUtils.unpackString(x_);
             }
             break;
           case RETURN: 
             return;
           }
         }
         
         if (x_.available() != 0) {
           switch (shouldReadNext(16, x_))
           {
           case READ: 
             iterator = this.links.iterator();
             while (iterator.hasNext()) {
               ActionMessage tempVal_ = (ActionMessage)iterator.next();
               tempVal_.flag = PackingUtils.unpackBoolean(x_);
             }
             break;
           case RETURN: 
             return;
           }
         }
         
         x_.exitGroup();
         break;
       }
     }
   }
   
   /**
    * Reads the legacy layout, where each field is prefixed by a packed 42 instead of a 16 byte;
    * any missing or different marker ends reading and keeps the remaining defaults.
    */
   protected void readFromStreamV1(GruntInputStream x_, boolean force_)
     throws IOException
   {
     int len_;
     
     // each field after the first is preceded by a 42 marker
     if ((force_) || ((x_.available() != 0) && (PackingUtils.unpackInt(x_) == 42))) {
       this.title = PackingUtils.unpackString(x_);
       
       if ((x_.available() == 0) || (PackingUtils.unpackInt(x_) != 42)) return;
       len_ = unpackCount(x_, 0);
       this.topics = new ArrayList(len_);
       
       for (int i_ = 0; i_ < len_; i_++) {
         DisplayLayer tempVal_ = new DisplayLayer();
         // Nested items in the legacy layout are read whole, one record after another, unlike the
         // columnar grouped layout.
         tempVal_.readDataV1(x_, false);
         this.topics.add(tempVal_);
       }
       
       if ((x_.available() == 0) || (PackingUtils.unpackInt(x_) != 42)) return;
       this.subtitle = PackingUtils.unpackString(x_);
       
       if ((x_.available() == 0) || (PackingUtils.unpackInt(x_) != 42)) return;
       this.sortOrder = PackingUtils.unpackInt(x_);
       
       if ((x_.available() == 0) || (PackingUtils.unpackInt(x_) != 42)) return;
       len_ = unpackCount(x_, 0);
       this.links = new ArrayList(len_);
       
       for (int i_ = 0; i_ < len_; i_++) {
         ActionMessage tempVal_ = new ActionMessage();
         tempVal_.readVersioned(x_, false);
         this.links.add(tempVal_);
       }
     }
   }
   
   /**
    * Writes the grouped layout that readFromStream decodes; every marker, group boundary and
    * column order here must match the reader exactly, or later fields will be read from the wrong
    * bytes.
    */
   @Override
   public void writeData(GruntOutputStream x_)
     throws IOException
   {
     x_.write(16);
     
     PackingUtils.packString(x_, this.title);
     
     x_.write(16);
     
     // The topic count is written inside the group, matching the reader which calls enterGroup
     // before unpackCount.
     x_.enterGroup();
     
     PackingUtils.packInt(x_, this.topics.size());
     
     x_.write(16);
     for (Iterator iterator = this.topics.iterator(); iterator.hasNext();) { DisplayLayer topic = (DisplayLayer)iterator.next();
       PackingUtils.packString(x_, topic.label);
     }
     
     x_.write(16);
     
     // All slot counts are written before any slot property so the reader can build every slot
     // list before filling columns.
     x_.enterGroup();
     for (Iterator iterator = this.topics.iterator(); iterator.hasNext();) { DisplayLayer topic = (DisplayLayer)iterator.next();
       PackingUtils.packInt(x_, topic.elements.size());
     }
     
     x_.write(16);
     for (Iterator iterator = this.topics.iterator(); iterator.hasNext();) { DisplayLayer topic = (DisplayLayer)iterator.next();
       for (Iterator slots = topic.elements.iterator(); slots.hasNext();) { LocationMessage slot = (LocationMessage)slots.next();
         PackingUtils.packFloat(x_, slot.mapX);
       }
     }
     
     x_.write(16);
     for (Iterator iterator = this.topics.iterator(); iterator.hasNext();) { DisplayLayer topic = (DisplayLayer)iterator.next();
       for (Iterator slots = topic.elements.iterator(); slots.hasNext();) { LocationMessage slot = (LocationMessage)slots.next();
         PackingUtils.packFloat(x_, slot.mapY);
       }
     }
     
     x_.write(16);
     for (Iterator iterator = this.topics.iterator(); iterator.hasNext();) { DisplayLayer topic = (DisplayLayer)iterator.next();
       for (Iterator slots = topic.elements.iterator(); slots.hasNext();) { LocationMessage slot = (LocationMessage)slots.next();
         PackingUtils.packString(x_, slot.mapName);
       }
     }
     
     x_.exitGroup();
     
     x_.write(16);
     // Each topic's flag count is written right before its flags, matching the per-topic read
     // rather than a columnar one.
     for (Iterator iterator = this.topics.iterator(); iterator.hasNext();) { DisplayLayer topic = (DisplayLayer)iterator.next();
       
       PackingUtils.packInt(x_, topic.flags.size());
       
       for (Iterator flags = topic.flags.iterator(); flags.hasNext();) { Boolean flag = (Boolean)flags.next();
         PackingUtils.packBoolean(x_, flag);
       }
     }
     
     x_.write(16);
     for (Iterator iterator = this.topics.iterator(); iterator.hasNext();) { DisplayLayer topic = (DisplayLayer)iterator.next();
       PackingUtils.packInt(x_, topic.order);
     }
     
     x_.write(16);
     for (Iterator iterator = this.topics.iterator(); iterator.hasNext();) { DisplayLayer topic = (DisplayLayer)iterator.next();
       PackingUtils.packInt(x_, topic.depth);
     }
     
     x_.write(16);
     for (Iterator iterator = this.topics.iterator(); iterator.hasNext();) { DisplayLayer topic = (DisplayLayer)iterator.next();
       PackingUtils.packBoolean(x_, topic.visible);
     }
     
     x_.write(16);
     for (Iterator iterator = this.topics.iterator(); iterator.hasNext();) { DisplayLayer topic = (DisplayLayer)iterator.next();
       PackingUtils.packBoolean(x_, topic.enabled);
     }
     
     x_.exitGroup();
     
     x_.write(16);
     
     PackingUtils.packString(x_, this.subtitle);
     
     x_.write(16);
     
     PackingUtils.packInt(x_, this.sortOrder);
     
     x_.write(16);
     
     x_.enterGroup();
     
     PackingUtils.packInt(x_, this.links.size());
     
     x_.write(16);
     for (Iterator iterator = this.links.iterator(); iterator.hasNext();) { ActionMessage link = (ActionMessage)iterator.next();
       PackingUtils.packString(x_, link.actionType);
     }
     
     x_.write(16);
     for (Iterator iterator = this.links.iterator(); iterator.hasNext();) { ActionMessage link = (ActionMessage)iterator.next();
       PackingUtils.packString(x_, link.actionData);
     }
     
     x_.write(16);
     for (Iterator iterator = this.links.iterator(); iterator.hasNext();) { ActionMessage link = (ActionMessage)iterator.next();
       PackingUtils.packInt(x_, link.count);
     }
     
     x_.write(16);
     for (Iterator iterator = this.links.iterator(); iterator.hasNext();) { ActionMessage link = (ActionMessage)iterator.next();
       PackingUtils.packBoolean(x_, link.enabled);
     }
     
     x_.write(16);
     for (Iterator iterator = this.links.iterator(); iterator.hasNext();) { ActionMessage link = (ActionMessage)iterator.next();
       PackingUtils.packString(x_, link.name);
     }
     
     x_.write(16);
     for (Iterator iterator = this.links.iterator(); iterator.hasNext();) { ActionMessage link = (ActionMessage)iterator.next();
       PackingUtils.packString(x_, link.value);
     }
     
     x_.write(16);
     for (Iterator iterator = this.links.iterator(); iterator.hasNext();) { ActionMessage link = (ActionMessage)iterator.next();
       PackingUtils.packString(x_, link.message);
     }
     
     x_.write(16);
     for (Iterator iterator = this.links.iterator(); iterator.hasNext();) { ActionMessage link = (ActionMessage)iterator.next();
       PackingUtils.packBoolean(x_, link.flag);
     }
     
     x_.exitGroup();
   }
   
   /**
    * Writes the legacy layout: a packed 42 before every top-level field, with topics and links
    * each written as a count followed by whole records.
    */
   @Override
   public void writeDataV1(GruntOutputStream x_)
     throws IOException
   {
     // The leading 42 here is a packed int, while the reader of the first field skips its marker
     // check only when the constructor has already seen the raw 42 byte.
     PackingUtils.packInt(x_, 42);
     
     PackingUtils.packString(x_, this.title);
     
     PackingUtils.packInt(x_, 42);
     
     PackingUtils.packInt(x_, this.topics.size());
     
     for (Iterator iterator = this.topics.iterator(); iterator.hasNext();) { DisplayLayer topic = (DisplayLayer)iterator.next();
       topic.writeDataV1(x_);
     }
     
     PackingUtils.packInt(x_, 42);
     
     PackingUtils.packString(x_, this.subtitle);
     
     PackingUtils.packInt(x_, 42);
     
     PackingUtils.packInt(x_, this.sortOrder);
     
     PackingUtils.packInt(x_, 42);
     
     PackingUtils.packInt(x_, this.links.size());
     
     for (Iterator iterator = this.links.iterator(); iterator.hasNext();) { ActionMessage link = (ActionMessage)iterator.next();
       link.writeDataV1(x_);
     }
   }
 }
