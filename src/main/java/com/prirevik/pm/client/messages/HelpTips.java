/*
 * Encodes and decodes a list of HelpTipMessage entries, each with a tipTitle and a tipText. The
 * stream constructor reads the first byte and picks readDataV1 or readData. writeData emits a
 * grouped columnar form: the count, then every title, then every text. writeDataV1 emits a marker,
 * the count, and then each entry's own V1 record.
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

public class HelpTips extends GruntMessage {
   
   private static final String messageName = "HelpTips1";
   
   /**
    * Raw list; the writers cast every element to HelpTipMessage.
    */
   public List entries = new ArrayList(0);
   
   public HelpTips() {
      super(messageName);
   }
   
   public HelpTips(GruntInputStream input) throws IOException {
      super(messageName, input);
      
      // An empty body gives a V1 message with no entries.
      if (input.available() == 0) {
         setVersion(GruntVersion.V1);
         return;
      }

      int version = input.read();
      if (version == '*') {
         // The && stops at the first nonzero byte, so a '*' not followed by three zero bytes reads
         // no entries.
         if (input.read() == 0 && input.read() == 0 && input.read() == 0) {
            setVersion(GruntVersion.V1);
            readDataV1(input, true);
         }
      }
      else if (version == '+') {
         readData(input);
      }
      else {
         throw new RuntimeException("Incompatable grunt version '" + version + "'");
      }
   }
   
   protected void readData(GruntInputStream input) throws IOException {
      if (input.available() != 0) {
         switch (shouldReadNext(16, input)) {
            case READ:
               // The entries are read inside the group that writeData opens after its first 16.
               input.enterGroup();
               int num = checkCount(PackingUtils.unpackInt(input), input);
               entries = new ArrayList(num);
               // Empty entries are created first so each column can fill one field across all of
               // them.
               for (int i = 0; i < num; ++i) {
                  HelpTipMessage e = new HelpTipMessage();
                  entries.add(e);
               }
               
               // READ fills the column, RETURN ends decoding with later fields left at their
               // defaults, and any other result skips the column.
               if (input.available() != 0) {
                  switch (shouldReadNext(16, input)) {
                     case READ:
                        for (Iterator iter = entries.iterator(); iter.hasNext();) {
                           ((HelpTipMessage)iter.next()).tipTitle = PackingUtils.unpackString(input);
                        }
                        break;
                     case RETURN:
                        return;
                     default:
                        break;
                  }
               }
               
               if (input.available() != 0) {
                  switch (shouldReadNext(16, input)) {
                     case READ:
                        for (Iterator iter = entries.iterator(); iter.hasNext();) {
                           ((HelpTipMessage)iter.next()).tipText = PackingUtils.unpackString(input);
                        }
                        break;
                     case RETURN:
                        return;
                     default:
                        break;
                  }
               }
               
               // Closes the group; it is not reached when a column returned early.
               input.exitGroup();
               break;
            default:
               break;
         }
      }
   }
   
   protected void readDataV1(GruntInputStream input, boolean forceRead) throws IOException {
      if (!forceRead && input.available() == 0)
         return;
      
      // When forced, the constructor has already consumed the header; otherwise a packed '*' must
      // precede the count.
      if (forceRead || PackingUtils.unpackInt(input) == '*') {
         int num = checkCount(PackingUtils.unpackInt(input), input);
         entries = new ArrayList(num);
         for (int i = 0; i < num; ++i) {
            HelpTipMessage t = new HelpTipMessage();
            // Each entry reads its own legacy record from the stream, one after another.
            t.readLegacyBody(input, false);
            entries.add(t);
         }
      }
   }
   
   /**
    * Rejects negative counts and counts larger than the unread bytes, so a count of 8 with 2 bytes
    * left throws IOException.
    */
   private static int checkCount(int num, GruntInputStream input) throws IOException {
      if (num < 0 || num > input.available())
         throw new IOException("Invalid element count " + num);
      return num;
   }
   
   @Override
   public void writeData(GruntOutputStream output) throws IOException {
      output.write(16);
      output.enterGroup();
      // Entries t1 and t2 produce the count 2, then t1's and t2's titles, then t1's and t2's
      // texts.
      PackingUtils.packInt(output, entries.size());
      
      output.write(16);
      for (Iterator iter = entries.iterator(); iter.hasNext();)
         PackingUtils.packString(output, ((HelpTipMessage)iter.next()).tipTitle);
      
      output.write(16);
      for (Iterator iter = entries.iterator(); iter.hasNext();)
         PackingUtils.packString(output, ((HelpTipMessage)iter.next()).tipText);
      
      output.exitGroup();
   }

   @Override
   public void writeDataV1(GruntOutputStream output) throws IOException {
      // There is a single marker before the count, which matches the non-forced check in
      // readDataV1.
      PackingUtils.packInt(output, '*');
      
      PackingUtils.packInt(output, entries.size());
      for (Iterator iter = entries.iterator(); iter.hasNext();)
         ((HelpTipMessage)iter.next()).writeDataV1(output);
   }
   
}
