/*
 * Carries a list of TaskMessage entries plus a summary string and an integer total, encoded in
 * either the tagged or the V1 layout. In the tagged layout the entries are stored column by column
 * inside a group: a count, then one field for all entries at a time. For that reason readBody
 * first creates blank TaskMessage objects and then fills one field across all of them per column.
 * The V1 layout instead hands each entry to TaskMessage's own V1 reading and writing. checkCount
 * guards both readers against negative or oversized counts before any list is allocated.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TaskLogMessage extends GruntMessage {
   private static final String messageName = "TaskLog1";
   /**
    * Raw list whose elements are cast to TaskMessage wherever they are read or written, so adding
    * any other type would make those loops fail.
    */
   public List entries;
   public String summary;
   /**
    * Boxed total; writeData and writeDataV1 unbox it, so it must be non-null when writing.
    */
   public Integer total;

   public TaskLogMessage() {
      super("TaskLog1");
      this.entries = new ArrayList(0);
      this.summary = "";
      this.total = Integer.valueOf(0);
   }

   public TaskLogMessage(GruntInputStream istream) throws IOException {
      super("TaskLog1", istream);
      this.entries = new ArrayList(0);
      this.summary = "";
      this.total = Integer.valueOf(0);
      // Empty input gives a V1 message with no entries, an empty summary and total 0.
      if(istream.available() == 0) {
         this.setVersion(GruntVersion.V1);
      } else {
         // 42 followed by three zero bytes marks the V1 layout, 43 the tagged layout
         int versionByte = istream.read();
         if(versionByte == 42) {
            if(istream.read() == 0 && istream.read() == 0 && istream.read() == 0) {
               this.setVersion(GruntVersion.V1);
               this.readLegacyBody(istream, true);
            }
         } else {
            if(versionByte != 43) {
               throw new RuntimeException("Incompatable grunt version \'" + versionByte + "\'");
            }

            this.readBody(istream);
         }
      }

   }

   protected void readBody(GruntInputStream istream) throws IOException {
      if(istream.available() != 0) {
         switch(this.shouldReadNext(16, istream)) {
         case READ:
            // The entry columns sit inside a group that writeData opens with enterGroup, so
            // reading enters it before the count and exits it after the last column.
            istream.enterGroup();
            // The count sizes both the list and every column that follows; each column loop below
            // reads exactly this many values.
            int count = checkCount(PackingUtils.unpackInt(istream), istream);
            this.entries = new ArrayList(count);

            // Entries are created up front with their defaults because the data arrives column by
            // column, not entry by entry.
            for(int i = 0; i < count; ++i) {
               TaskMessage entry = new TaskMessage();
               this.entries.add(entry);
            }

            if(istream.available() != 0) {
               switch(this.shouldReadNext(16, istream)) {
               case READ:
                  // Example: with count 2 and titles "a" then "b", entry 0 gets "a" and entry 1
                  // gets "b"; the next column then fills the subtitles of both.
                  for(TaskMessage entry : (List<TaskMessage>) this.entries) {
                     entry.title = PackingUtils.unpackString(istream);
                  }
                  break;
               case RETURN:
                  return;
               default:
               }
            }

            if(istream.available() != 0) {
               switch(this.shouldReadNext(16, istream)) {
               case READ:
                  for(TaskMessage entry : (List<TaskMessage>) this.entries) {
                     entry.subtitle = PackingUtils.unpackString(istream);
                  }
                  break;
               case RETURN:
                  return;
               default:
               }
            }

            if(istream.available() != 0) {
               switch(this.shouldReadNext(16, istream)) {
               case READ:
                  for(TaskMessage entry : (List<TaskMessage>) this.entries) {
                     entry.description = PackingUtils.unpackString(istream);
                  }
                  break;
               case RETURN:
                  return;
               default:
               }
            }

            if(istream.available() != 0) {
               switch(this.shouldReadNext(16, istream)) {
               case READ:
                  for(TaskMessage entry : (List<TaskMessage>) this.entries) {
                     entry.link = PackingUtils.unpackString(istream);
                  }
                  break;
               case RETURN:
                  return;
               default:
               }
            }

            if(istream.available() != 0) {
               switch(this.shouldReadNext(16, istream)) {
               case READ:
                  for(TaskMessage entry : (List<TaskMessage>) this.entries) {
                     // A column the stream skips leaves that field at the value the TaskMessage
                     // constructor gave it, for every entry.
                     entry.completed = PackingUtils.unpackBoolean(istream);
                  }
                  break;
               case RETURN:
                  return;
               default:
               }
            }

            if(istream.available() != 0) {
               switch(this.shouldReadNext(16, istream)) {
               case READ:
                  for(TaskMessage entry : (List<TaskMessage>) this.entries) {
                     entry.rewarded = PackingUtils.unpackBoolean(istream);
                  }
                  break;
               case RETURN:
                  return;
               default:
               }
            }

            // Matches the exitGroup in writeData that follows the rewarded column.
            istream.exitGroup();
            break;
         case RETURN:
            return;
         default:
         }
      }

      // Summary and total follow the group in the order writeData writes them.
      if(istream.available() != 0) {
         switch(this.shouldReadNext(16, istream)) {
         case READ:
            this.summary = PackingUtils.unpackString(istream);
            break;
         case RETURN:
            return;
         default:
         }
      }

      if(istream.available() != 0) {
         switch(this.shouldReadNext(16, istream)) {
         case READ:
            this.total = PackingUtils.unpackInt(istream);
            break;
         default:
         }
      }

   }

   protected void readLegacyBody(GruntInputStream istream, boolean v1Header) throws IOException {
      if(v1Header || istream.available() != 0 && PackingUtils.unpackInt(istream) == 42) {
         // Unlike the tagged layout, V1 stores each whole entry one after another, each decoded by
         // TaskMessage.readLegacy with a false header flag, mirroring the per-entry writeDataV1
         // calls in writeDataV1.
         int len = checkCount(PackingUtils.unpackInt(istream), istream);
         this.entries = new ArrayList(len);

         for(int i = 0; i < len; ++i) {
            TaskMessage tmp = new TaskMessage();
            tmp.readLegacy(istream, false);
            this.entries.add(tmp);
         }

         // Summary is read only after a marker int 42, and total only after a second one; an
         // absent marker keeps the defaults.
         if(istream.available() != 0 && PackingUtils.unpackInt(istream) == 42) {
            this.summary = PackingUtils.unpackString(istream);
            if(istream.available() != 0 && PackingUtils.unpackInt(istream) == 42) {
               this.total = PackingUtils.unpackInt(istream);
            }
         }

      }
   }

   // every entry occupies at least one byte of the remaining input
   private static int checkCount(int count, GruntInputStream istream) throws IOException {
      // Example: a count of 5 with 3 bytes available throws, as does -1; a count of 0 always
      // passes and gives an empty list.
      if(count < 0 || count > istream.available()) {
         throw new IOException("Invalid element count " + count);
      }
      return count;
   }

   @Override
   public void writeData(GruntOutputStream ostream) throws IOException {
      // The entries field is a tag, an opened group, the count, then six tagged columns (title,
      // subtitle, description, link, completed, rewarded), each covering every entry in list
      // order.
      byte fieldTag = 16;
      ostream.write(fieldTag);
      ostream.enterGroup();
      PackingUtils.packInt(ostream, this.entries.size());
      fieldTag = 16;
      ostream.write(fieldTag);

      // Every column must list the entries in the same order and with the same count, since
      // readBody assigns values back by position.
      for(TaskMessage v : (List<TaskMessage>) this.entries) {
         PackingUtils.packString(ostream, v.title);
      }

      fieldTag = 16;
      ostream.write(fieldTag);

      for(TaskMessage v : (List<TaskMessage>) this.entries) {
         PackingUtils.packString(ostream, v.subtitle);
      }

      fieldTag = 16;
      ostream.write(fieldTag);

      for(TaskMessage v : (List<TaskMessage>) this.entries) {
         PackingUtils.packString(ostream, v.description);
      }

      fieldTag = 16;
      ostream.write(fieldTag);

      for(TaskMessage v : (List<TaskMessage>) this.entries) {
         PackingUtils.packString(ostream, v.link);
      }

      fieldTag = 16;
      ostream.write(fieldTag);

      for(TaskMessage v : (List<TaskMessage>) this.entries) {
         PackingUtils.packBoolean(ostream, v.completed);
      }

      fieldTag = 16;
      ostream.write(fieldTag);

      for(TaskMessage v : (List<TaskMessage>) this.entries) {
         PackingUtils.packBoolean(ostream, v.rewarded);
      }

      // The group closes after the rewarded column, where readBody calls exitGroup.
      ostream.exitGroup();
      fieldTag = 16;
      ostream.write(fieldTag);
      PackingUtils.packString(ostream, this.summary);
      fieldTag = 16;
      ostream.write(fieldTag);
      PackingUtils.packInt(ostream, this.total.intValue());
   }

   @Override
   public void writeDataV1(GruntOutputStream ostream) throws IOException {
      // Only one marker precedes the count and all entries; the bytes for each entry come from
      // that TaskMessage's writeDataV1, which readLegacyBody reads back with readLegacy.
      byte fieldMarker = 42;
      PackingUtils.packInt(ostream, fieldMarker);
      PackingUtils.packInt(ostream, this.entries.size());

      for(TaskMessage v : (List<TaskMessage>) this.entries) {
         v.writeDataV1(ostream);
      }

      fieldMarker = 42;
      PackingUtils.packInt(ostream, fieldMarker);
      PackingUtils.packString(ostream, this.summary);
      fieldMarker = 42;
      PackingUtils.packInt(ostream, fieldMarker);
      PackingUtils.packInt(ostream, this.total.intValue());
   }
}
