/*
 * Carries a single Gender choice for a random-name request and converts it to and from two wire
 * layouts. The stream constructor reads the first byte to pick the layout, then hands off to
 * readBody for the tagged layout or to readLegacyBody for the V1 layout. writeData and writeDataV1
 * produce the matching output. An ordinal outside Gender's range decodes to null, and a null type
 * encodes as -1.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class RandomNameRequest extends GruntMessage {
   private static final String messageName = "RandomNameRequest1";
   public Gender type;

   public RandomNameRequest() {
      super("RandomNameRequest1");
      this.type = Gender.DEFAULT;
   }

   public RandomNameRequest(GruntInputStream istream) throws IOException {
      super("RandomNameRequest1", istream);
      this.type = Gender.DEFAULT;
      // Empty input yields a V1 message that keeps the DEFAULT gender.
      if(istream.available() == 0) {
         this.setVersion(GruntVersion.V1);
      } else {
         // 42 followed by three zero bytes marks the V1 layout, 43 the tagged layout
         int versionByte = istream.read();
         if(versionByte == 42) {
            // If any of the three bytes after 42 is nonzero, no body is read and type stays
            // DEFAULT.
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
            int ordinal = PackingUtils.unpackInt(istream);
            // Example: ordinal 1 selects values()[1], while -1, as written for a null type, fails
            // the range check and decodes back to null.
            this.type = ordinal >= 0 && ordinal < Gender.values().length?Gender.values()[ordinal]:null;
            break;
         default:
         }
      }

   }

   protected void readLegacyBody(GruntInputStream istream, boolean v1Header) throws IOException {
      // The constructor has already consumed the V1 header, so when v1Header is true the ordinal
      // is read directly; otherwise a packed marker int of 42 must come first.
      if(v1Header || istream.available() != 0 && PackingUtils.unpackInt(istream) == 42) {
         int ordinal = PackingUtils.unpackInt(istream);
         this.type = ordinal >= 0 && ordinal < Gender.values().length?Gender.values()[ordinal]:null;
      }
   }

   @Override
   public void writeData(GruntOutputStream ostream) throws IOException {
      byte fieldTag = 16;
      ostream.write(fieldTag);
      PackingUtils.packInt(ostream, this.type == null?-1:this.type.ordinal());
   }

   @Override
   public void writeDataV1(GruntOutputStream ostream) throws IOException {
      byte fieldMarker = 42;
      PackingUtils.packInt(ostream, fieldMarker);
      PackingUtils.packInt(ostream, this.type == null?-1:this.type.ordinal());
   }
}
