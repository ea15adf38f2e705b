/*
 * Encodes and decodes a comment id plus a list of ActionMessage objects, in a tagged columnar
 * layout and in an older V1 layout. The stream constructor checks the first byte and routes to
 * readDataV1 or readData; writeData and writeDataV1 emit the matching forms. In the columnar
 * layout the action count is followed by one column per property. Each column holds that property
 * for every action in list order, so the column order in readData and writeData must stay
 * identical. Reading creates the empty actions first, then fills them one column at a time.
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

public class CommentActionsChange extends GruntMessage {
   
   private static final String messageName = "CommentActionsChange1";
   
   /**
    * Stays empty if the stream leaves out the id or the message is built with the no-argument
    * constructor.
    */
   public String commentId = "";
   /**
    * Raw list; both writers cast every element to ActionMessage.
    */
   public List actions = new ArrayList(0);
   
   public CommentActionsChange() {
      super(messageName);
   }
   
   public CommentActionsChange(GruntInputStream input) throws IOException {
      super(messageName, input);
      
      // An empty body gives a V1 message with an empty id and no actions.
      if (input.available() == 0) {
         setVersion(GruntVersion.V1);
         return;
      }

      int version = input.read();
      if (version == '*') {
         // The && stops at the first nonzero byte; if a '*' is not followed by three zero bytes,
         // no fields are read.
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
         // READ decodes the id, RETURN ends readData with actions untouched, and any other result
         // moves on to the actions field.
         switch (shouldReadNext(16, input)) {
            case READ:
               this.commentId = PackingUtils.unpackString(input);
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
               // The actions are decoded inside the group that writeData opens with enterGroup
               // after its 16.
               input.enterGroup();
               // The count is checked against the remaining bytes before it sizes the list.
               int num = checkCount(PackingUtils.unpackInt(input), input);
               actions = new ArrayList(num);
               // Empty ActionMessage objects are created first because each following column sets
               // one property on every action in turn.
               for (int i = 0; i < num; ++i) {
                  ActionMessage e = new ActionMessage();
                  actions.add(e);
               }
               
               // Each column is optional. READ fills it, RETURN stops decoding and leaves later
               // properties at their ActionMessage defaults, and any other result skips just that
               // column.
               if (input.available() != 0) {
                  switch (shouldReadNext(16, input)) {
                     case READ:
                        for (Iterator iter = actions.iterator(); iter.hasNext();) {
                           ((ActionMessage)iter.next()).actionType = PackingUtils.unpackString(input);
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
                        for (Iterator iter = actions.iterator(); iter.hasNext();) {
                           ((ActionMessage)iter.next()).actionData = PackingUtils.unpackString(input);
                        }
                        break;
                     case RETURN:
                        return;
                     default:
                        break;
                  }
               }
               
               // This column holds an int per action, unlike the string columns before it.
               if (input.available() != 0) {
                  switch (shouldReadNext(16, input)) {
                     case READ:
                        for (Iterator iter = actions.iterator(); iter.hasNext();) {
                           ((ActionMessage)iter.next()).count = PackingUtils.unpackInt(input);
                        }
                        break;
                     case RETURN:
                        return;
                     default:
                        break;
                  }
               }
               
               // Booleans are read with unpackBoolean, matching packBoolean in writeData.
               if (input.available() != 0) {
                  switch (shouldReadNext(16, input)) {
                     case READ:
                        for (Iterator iter = actions.iterator(); iter.hasNext();) {
                           ((ActionMessage)iter.next()).enabled = PackingUtils.unpackBoolean(input);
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
                        for (Iterator iter = actions.iterator(); iter.hasNext();) {
                           ((ActionMessage)iter.next()).name = PackingUtils.unpackString(input);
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
                        for (Iterator iter = actions.iterator(); iter.hasNext();) {
                           ((ActionMessage)iter.next()).value = PackingUtils.unpackString(input);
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
                        for (Iterator iter = actions.iterator(); iter.hasNext();) {
                           ((ActionMessage)iter.next()).message = PackingUtils.unpackString(input);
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
                        for (Iterator iter = actions.iterator(); iter.hasNext();) {
                           ((ActionMessage)iter.next()).flag = PackingUtils.unpackBoolean(input);
                        }
                        break;
                     case RETURN:
                        return;
                     default:
                        break;
                  }
               }
               
               // Closes the group opened above; an early RETURN inside the group leaves readData
               // before this point.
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
      
      // When forced, the header has already been consumed; otherwise a packed '*' must come first.
      if (forceRead || PackingUtils.unpackInt(input) == '*') {
         this.commentId = PackingUtils.unpackString(input);
         
         // The actions section has its own '*' marker. If the stream ends after the id, or the
         // marker differs, actions keeps its previous value.
         if (input.available() == 0 || PackingUtils.unpackInt(input) != '*')
            return;
         
         int num = checkCount(PackingUtils.unpackInt(input), input);
         actions = new ArrayList(num);
         for (int i = 0; i < num; ++i) {
            ActionMessage t = new ActionMessage();
            // Each action decodes its own V1 record from the shared stream, one after another.
            t.readVersioned(input, false);
            actions.add(t);
         }
      }
   }
   
   /**
    * Rejects negative counts and counts above the unread byte total; for example, a count of 10
    * with 4 bytes left throws IOException.
    */
   private static int checkCount(int num, GruntInputStream input) throws IOException {
      if (num < 0 || num > input.available())
         throw new IOException("Invalid element count " + num);
      return num;
   }
   
   @Override
   public void writeData(GruntOutputStream output) throws IOException {
      // Every field is preceded by the 16 that readData's shouldReadNext calls check.
      output.write(16);
      PackingUtils.packString(output, commentId);
      
      output.write(16);
      // The count and all eight columns sit inside one group, which exitGroup closes at the end.
      output.enterGroup();
      PackingUtils.packInt(output, actions.size());
      
      // Columns follow readData's order: actionType, actionData, count, enabled, name, value,
      // message, flag. Two actions A and B give actionType(A), actionType(B), then actionData(A),
      // actionData(B), and so on.
      output.write(16);
      for (Iterator iter = actions.iterator(); iter.hasNext();)
         PackingUtils.packString(output, ((ActionMessage)iter.next()).actionType);
      
      output.write(16);
      for (Iterator iter = actions.iterator(); iter.hasNext();)
         PackingUtils.packString(output, ((ActionMessage)iter.next()).actionData);
      
      output.write(16);
      for (Iterator iter = actions.iterator(); iter.hasNext();)
         PackingUtils.packInt(output, ((ActionMessage)iter.next()).count);
      
      output.write(16);
      for (Iterator iter = actions.iterator(); iter.hasNext();)
         PackingUtils.packBoolean(output, ((ActionMessage)iter.next()).enabled);
      
      output.write(16);
      for (Iterator iter = actions.iterator(); iter.hasNext();)
         PackingUtils.packString(output, ((ActionMessage)iter.next()).name);
      
      output.write(16);
      for (Iterator iter = actions.iterator(); iter.hasNext();)
         PackingUtils.packString(output, ((ActionMessage)iter.next()).value);
      
      output.write(16);
      for (Iterator iter = actions.iterator(); iter.hasNext();)
         PackingUtils.packString(output, ((ActionMessage)iter.next()).message);
      
      output.write(16);
      for (Iterator iter = actions.iterator(); iter.hasNext();)
         PackingUtils.packBoolean(output, ((ActionMessage)iter.next()).flag);
      
      // Closes the group, so the stream matches the exitGroup in readData.
      output.exitGroup();
   }

   @Override
   public void writeDataV1(GruntOutputStream output) throws IOException {
      PackingUtils.packInt(output, '*');
      PackingUtils.packString(output, this.commentId);
      
      // This second marker is the one readDataV1 checks before the action count.
      PackingUtils.packInt(output, '*');
      PackingUtils.packInt(output, actions.size());
      // After the count, each action writes its own V1 record in list order.
      for (Iterator iter = actions.iterator(); iter.hasNext();)
         ((ActionMessage)iter.next()).writeDataV1(output);
   }
   
}
