/*
 * Carries a single filter string, empty by default, for a request for player lists, and converts
 * it to and from the wire. The stream constructor chooses between the tagged layout (readFields)
 * and the V1 marker layout (readFieldsV1) from the first body byte. writeData and writeDataV1
 * produce the matching layouts.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.ReadAction;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class RequestPlayerListsMessage extends GruntMessage {
   
   private static final String messageName = "RequestPlayerLists1";
   
   public String filter = "";
   
   public RequestPlayerListsMessage() {
      super(messageName);
   }
   
   /**
    * An empty body sets V1 and keeps filter empty. Byte 43 reads the tagged layout, 42 followed by
    * three zero bytes reads V1, and any other first byte throws.
    */
   public RequestPlayerListsMessage(GruntInputStream inputStream) throws IOException {
      super(messageName, inputStream);
      if (inputStream.available() == 0) {
         setVersion(GruntVersion.V1);
      }
      else {
         int peek = inputStream.read();
         switch (peek) {
         case 43:
            readFields(inputStream);
            break;
         case 42:
            peek = inputStream.read();
            if (peek == 0 && inputStream.read() == 0 && inputStream.read() == 0) {
               // V1 payload follows
               setVersion(GruntVersion.V1);
               readFieldsV1(inputStream, true);
            }
            break;
         default:
            throw new RuntimeException("Incompatable grunt version '" + peek + "'");
         }
      }
   }
   
   /**
    * When no bytes are left, or when shouldReadNext for tag 16 returns anything but READ, filter
    * stays as it was.
    */
   protected void readFields(GruntInputStream inputStream) throws IOException {
      ReadAction status;
      if (inputStream.available() != 0) {
         status = shouldReadNext(16, inputStream);
         switch(status) {
         case READ:
            filter = PackingUtils.unpackString(inputStream);
            break;
         default:
            break;
         }
      }
   }

   /**
    * A shouldRead of true means the constructor has already consumed the marker. Otherwise the
    * filter is read only after an int 42 marker.
    */
   protected void readFieldsV1(GruntInputStream inputStream, boolean shouldRead) throws IOException {
      if (shouldRead || (inputStream.available() != 0 && PackingUtils.unpackInt(inputStream) == 42)) {
         filter = PackingUtils.unpackString(inputStream);
      }
   }

   /**
    * Writes tag 16 and then the filter, the one field readFields looks for.
    */
   @Override
   public void writeData(GruntOutputStream outputStream) throws IOException {
      outputStream.write(16);
      PackingUtils.packString(outputStream, filter);
   }

   /**
    * Writes the int 42 marker before the filter, the layout readFieldsV1 checks for.
    */
   @Override
   public void writeDataV1(GruntOutputStream outputStream) throws IOException {
      PackingUtils.packInt(outputStream, 42);
      PackingUtils.packString(outputStream, filter);
   }
}
