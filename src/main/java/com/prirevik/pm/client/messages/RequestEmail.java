/*
 * Carries one email string as a GruntMessage. The stream constructor reads the first byte and
 * picks the older V1 form or the tagged form. writeData writes the 16 tag and then the string,
 * which readData expects. writeDataV1 writes a packed '*' marker and then the string, which
 * readDataV1 expects.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class RequestEmail extends GruntMessage {
   
   private static final String messageName = "RequestEmail1";
   
   /**
    * Stays empty when the body is empty or the field is not read.
    */
   public String email = "";
   
   public RequestEmail() {
      super(messageName);
   }
   
   public RequestEmail(GruntInputStream input) throws IOException {
      super(messageName, input);
      
      // An empty body gives a V1 message whose email stays empty.
      if (input.available() == 0) {
         setVersion(GruntVersion.V1);
         return;
      }

      int version = input.read();
      if (version == '*') {
         // The && stops at the first nonzero byte; if a '*' is not followed by three zero bytes,
         // the email is not read.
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
         // Only READ decodes the string; any other result keeps the current email.
         switch (shouldReadNext(16, input)) {
            case READ:
               this.email = PackingUtils.unpackString(input);
               break;
            default:
               break;
         }
      }
   }
   
   protected void readDataV1(GruntInputStream input, boolean forceRead) throws IOException {
      if (!forceRead && input.available() == 0)
         return;
      
      // When forced, the header is already consumed; otherwise a packed int must equal '*' before
      // the email is read.
      if (forceRead || PackingUtils.unpackInt(input) == '*') {
         this.email = PackingUtils.unpackString(input);
      }
   }
   
   @Override
   public void writeData(GruntOutputStream output) throws IOException {
      output.write(16);
      PackingUtils.packString(output, email);
   }

   @Override
   public void writeDataV1(GruntOutputStream output) throws IOException {
      PackingUtils.packInt(output, '*');
      PackingUtils.packString(output, email);
   }
   
}
