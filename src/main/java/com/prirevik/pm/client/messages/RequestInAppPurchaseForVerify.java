/*
 * Carries a product id, a receipt and a purchase token for an in-app purchase check, and
 * serialises them in either the tagged or the V1 layout. The stream constructor reads the leading
 * version byte, then readBody or readLegacyBody fills the three strings in a fixed order that
 * writeData and writeDataV1 mirror. Every string starts empty, so a field the input omits stays
 * empty rather than null.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class RequestInAppPurchaseForVerify extends GruntMessage {
   private static final String messageName = "RequestInAppPurchaseForVerify1";
   public String productId;
   public String receipt;
   public String purchaseToken;

   public RequestInAppPurchaseForVerify() {
      super("RequestInAppPurchaseForVerify1");
      this.productId = "";
      this.receipt = "";
      this.purchaseToken = "";
   }

   public RequestInAppPurchaseForVerify(GruntInputStream istream) throws IOException {
      super("RequestInAppPurchaseForVerify1", istream);
      this.productId = "";
      this.receipt = "";
      this.purchaseToken = "";
      // No bytes after the header means an all-empty V1 message.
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
         // A RETURN outcome stops reading and leaves the later fields empty; any other non-READ
         // outcome moves on to the next field without reading this one.
         switch(this.shouldReadNext(16, istream)) {
         case READ:
            this.productId = PackingUtils.unpackString(istream);
            break;
         case RETURN:
            return;
         default:
         }
      }

      // Fields must be read in the same order writeData emits them: productId, receipt,
      // purchaseToken.
      if(istream.available() != 0) {
         switch(this.shouldReadNext(16, istream)) {
         case READ:
            this.receipt = PackingUtils.unpackString(istream);
            break;
         case RETURN:
            return;
         default:
         }
      }

      if(istream.available() != 0) {
         switch(this.shouldReadNext(16, istream)) {
         case READ:
            this.purchaseToken = PackingUtils.unpackString(istream);
            break;
         default:
         }
      }

   }

   protected void readLegacyBody(GruntInputStream istream, boolean v1Header) throws IOException {
      // Each later string is read only when a marker int of 42 precedes it, so a missing or
      // different marker leaves that field and all after it empty; the non-matching int is still
      // consumed.
      if(v1Header || istream.available() != 0 && PackingUtils.unpackInt(istream) == 42) {
         this.productId = PackingUtils.unpackString(istream);
         if(istream.available() != 0 && PackingUtils.unpackInt(istream) == 42) {
            this.receipt = PackingUtils.unpackString(istream);
            if(istream.available() != 0 && PackingUtils.unpackInt(istream) == 42) {
               this.purchaseToken = PackingUtils.unpackString(istream);
            }
         }

      }
   }

   @Override
   public void writeData(GruntOutputStream ostream) throws IOException {
      // Each string is preceded by the tag byte 16, the value readBody passes to shouldReadNext.
      byte fieldTag = 16;
      ostream.write(fieldTag);
      PackingUtils.packString(ostream, this.productId);
      fieldTag = 16;
      ostream.write(fieldTag);
      PackingUtils.packString(ostream, this.receipt);
      fieldTag = 16;
      ostream.write(fieldTag);
      PackingUtils.packString(ostream, this.purchaseToken);
   }

   @Override
   public void writeDataV1(GruntOutputStream ostream) throws IOException {
      // Each field is prefixed by a packed marker int 42, the value readLegacyBody checks before
      // the second and third strings.
      byte fieldMarker = 42;
      PackingUtils.packInt(ostream, fieldMarker);
      PackingUtils.packString(ostream, this.productId);
      fieldMarker = 42;
      PackingUtils.packInt(ostream, fieldMarker);
      PackingUtils.packString(ostream, this.receipt);
      fieldMarker = 42;
      PackingUtils.packInt(ostream, fieldMarker);
      PackingUtils.packString(ostream, this.purchaseToken);
   }
}
