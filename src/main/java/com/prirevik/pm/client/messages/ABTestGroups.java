/*
 * Encodes and decodes a map from String keys to Integer values as a GruntMessage, in two layouts.
 * The stream constructor reads a leading version byte and passes control to readDataV1 for the
 * older interleaved layout or to readData for the columnar one, where all keys are packed before
 * all values. writeDataV1 and writeData produce those two layouts. Both readers replace groups and
 * check the element count through checkCount before allocating.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ABTestGroups extends GruntMessage {
   
   private static final String messageName = "ABTestGroups1";
   
   /**
    * The map is raw, but the writers cast each key to String and each value to Integer, so any
    * other type, or a null value, makes writing throw.
    */
   public Map groups = new HashMap(0);
   
   public ABTestGroups() {
      super(messageName);
   }
   
   public ABTestGroups(GruntInputStream input) throws IOException {
      super(messageName, input);
      
      // An empty body still yields a usable message: the version is set to V1 and groups stays
      // empty.
      if (input.available() == 0) {
         setVersion(GruntVersion.V1);
         return;
      }

      int version = input.read();
      if (version == '*') {
         // The && stops at the first nonzero byte, so a '*' not followed by three zero bytes
         // leaves groups empty and reads nothing more.
         if (input.read() == 0 && input.read() == 0 && input.read() == 0) {
            setVersion(GruntVersion.V1);
            readDataV1(input, true);
         }
      }
      else if (version == '+') {
         readData(input);
      }
      else {
         // Any first byte other than '*' or '+' aborts construction.
         throw new RuntimeException("Incompatable grunt version '" + version + "'");
      }
   }
   
   protected void readData(GruntInputStream input) throws IOException {
      if (input.available() != 0) {
         // Only a READ result decodes the map; any other result leaves groups as it was.
         switch (shouldReadNext(16, input)) {
            case READ:

               List num_groups = new ArrayList();
               
               this.groups = new HashMap(0);
               
               // One count is shared by the key column and the value column
               num_groups.add(Integer.valueOf(checkCount(PackingUtils.unpackInt(input), input)));

               // Each column list holds a single inner list, and the loops below fill it.
               List groups_groups_0_ab_test_keys_1_0 = new ArrayList();
               groups_groups_0_ab_test_keys_1_0.add(new ArrayList());
               for (int n = ((Integer)num_groups.get(0)).intValue(), i = 0; i < n; ++i) {
               
                  String s = PackingUtils.unpackString(input);
                  
                  ((List)groups_groups_0_ab_test_keys_1_0.get(0)).add(s);
               
               }

               List groups_groups_0_ab_test_values_2_0 = new ArrayList();
               groups_groups_0_ab_test_values_2_0.add(new ArrayList());
               for (int n = ((Integer)num_groups.get(0)).intValue(), i = 0; i < n; ++i) {
               
                  Integer s = Integer.valueOf(PackingUtils.unpackInt(input));
                  
                  ((List)groups_groups_0_ab_test_values_2_0.get(0)).add(s);
               
               }

               // Keys and values are paired by index. Keys "a","b" followed by values 1,2 give
               // a->1 and b->2. A repeated key keeps its later value, so the map can end with
               // fewer entries than the count.
               List __merge_list = (List)groups_groups_0_ab_test_keys_1_0.get(0);
               List values = (List)groups_groups_0_ab_test_values_2_0.get(0);
               for (int i = 0, n = ((Integer)num_groups.get(0)).intValue(); i < n; ++i)
                  groups.put(__merge_list.get(i), values.get(i));

               break;
            default:
               break;
         }
      }
   }
   
   protected void readDataV1(GruntInputStream input, boolean forceRead) throws IOException {
      if (!forceRead && input.available() == 0)
         return;
      
      // With forceRead the constructor has already consumed the header, so no marker is read here;
      // otherwise a packed int must equal '*' or nothing is read.
      if (forceRead || PackingUtils.unpackInt(input) == '*') {
         int num = checkCount(PackingUtils.unpackInt(input), input);
         groups = new HashMap(num);
         // Here each key is followed directly by its value, unlike the two separate columns read
         // by readData.
         for (int i = 0; i < num; ++i) {
            String t = PackingUtils.unpackString(input);
            Integer u = Integer.valueOf(PackingUtils.unpackInt(input));
            groups.put(t, u);
         }
      }
   }
   
   /**
    * Rejects negative counts and counts larger than the bytes still unread; a count of 5 with 3
    * bytes left throws IOException before anything is allocated.
    */
   private static int checkCount(int num, GruntInputStream input) throws IOException {
      if (num < 0 || num > input.available())
         throw new IOException("Invalid element count " + num);
      return num;
   }
   
   @Override
   public void writeData(GruntOutputStream output) throws IOException {
      // The 16 written here is the value that readData passes to shouldReadNext before decoding
      // the map.
      output.write(16);
      PackingUtils.packInt(output, groups.size());
      
      // Here we need to write out a ad-hoc map
      Map groups_map_0 = new HashMap();
      // Setting up columns for groups
      List groups_0_keys_1 = new ArrayList();
      groups_map_0.put(groups, groups_0_keys_1);
      
      
      // Keys are recorded in write order so that the next loop packs the values in exactly that
      // order, which readData needs to pair them by index.
      for (Iterator iter = groups.keySet().iterator(); iter.hasNext();) {
         Object key = iter.next();
         PackingUtils.packString(output, (String)key);
         groups_0_keys_1.add(key);
      }
      
      for (Iterator iter = groups_0_keys_1.iterator(); iter.hasNext();) {
         Object key = iter.next();
         PackingUtils.packInt(output, ((Integer)groups.get(key)).intValue());
      }
   }

   @Override
   public void writeDataV1(GruntOutputStream output) throws IOException {
      // This is the marker readDataV1 expects when it is not forced.
      PackingUtils.packInt(output, '*');
      PackingUtils.packInt(output, groups.size());
      for (Iterator iter = groups.entrySet().iterator(); iter.hasNext();) {
         Map.Entry entry = (Map.Entry)iter.next();
         PackingUtils.packString(output, (String)entry.getKey());
         PackingUtils.packInt(output, ((Integer)entry.getValue()).intValue());
      }
   }
   
}
