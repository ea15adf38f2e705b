/*
 * Carries a cash change for one map element: the element id, the amount changed, the resulting
 * balance and a layer name that defaults to "map". Incoming bytes go through the stream
 * constructor, which picks a layout from the first body byte and fills the fields through
 * readFields or readFieldsV1. Outgoing data is written by writeData in the tagged layout or by
 * writeDataV1 in the marker layout. All four methods keep the same field order, so a new field has
 * to be added at the end of each of them.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.ReadAction;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class MapElementCashChangeMessage extends GruntMessage {
   
   /**
    * Passed to the base class by both constructors as this message's name.
    */
   private static final String messageName = "MapElementCashChange1";
   
   public String elementId = "";
   public Integer cashChange = 0;
   public Integer cashBalance = 0;
   public String layerName = "map";
   
   public MapElementCashChangeMessage() {
      super(messageName);
   }
   
   /**
    * Reads the body after the base class has handled the stream. An empty remainder sets V1 and
    * leaves every field at its default.
    */
   public MapElementCashChangeMessage(GruntInputStream inputStream) throws IOException {
      super(messageName, inputStream);
      if (inputStream.available() == 0) {
         setVersion(GruntVersion.V1);
      }
      else {
         // Byte 43 selects the tagged layout. Byte 42 followed by three zero bytes selects V1,
         // whose first marker has then already been consumed. Any other byte throws.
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
    * Reads the fields in wire order, each guarded by available(), so a short stream leaves the
    * remaining fields at their defaults. A RETURN from shouldReadNext for tag 16 stops reading at
    * once. Any other non-READ result moves on to the next field without unpacking this one.
    */
   protected void readFields(GruntInputStream inputStream) throws IOException {
      ReadAction status;
      if (inputStream.available() != 0) {
         status = shouldReadNext(16, inputStream);
         switch(status) {
         case READ:
            elementId = PackingUtils.unpackString(inputStream);
            break;
         case RETURN:
            return;
         default:
            break;
         }
      }
      if (inputStream.available() != 0) {
         status = shouldReadNext(16, inputStream);
         switch(status) {
         case READ:
            cashChange = PackingUtils.unpackInt(inputStream);
            break;
         case RETURN:
            return;
         default:
            break;
         }
      }
      if (inputStream.available() != 0) {
         status = shouldReadNext(16, inputStream);
         switch(status) {
         case READ:
            cashBalance = PackingUtils.unpackInt(inputStream);
            break;
         case RETURN:
            return;
         default:
            break;
         }
      }
      if (inputStream.available() != 0) {
         status = shouldReadNext(16, inputStream);
         switch(status) {
         case READ:
            layerName = PackingUtils.unpackString(inputStream);
            break;
         default:
            break;
         }
      }
   }

   /**
    * Each field after the first is read only when an int 42 marker comes before it. For example, a
    * stream that ends after cashChange keeps cashBalance at 0 and layerName at "map". A shouldRead
    * of true skips the first marker check, because the constructor has already read that marker.
    */
   protected void readFieldsV1(GruntInputStream inputStream, boolean shouldRead) throws IOException {
      if (shouldRead || (inputStream.available() != 0 && PackingUtils.unpackInt(inputStream) == 42)) {
         elementId = PackingUtils.unpackString(inputStream);
         if (inputStream.available() != 0 && PackingUtils.unpackInt(inputStream) == 42) {
            cashChange = PackingUtils.unpackInt(inputStream);
            if (inputStream.available() != 0 && PackingUtils.unpackInt(inputStream) == 42) {
               cashBalance = PackingUtils.unpackInt(inputStream);
               if (inputStream.available() != 0 && PackingUtils.unpackInt(inputStream) == 42) {
                  layerName = PackingUtils.unpackString(inputStream);
               }
            }
         }
      }
   }

   /**
    * Writes tag 16 before each field, in the order readFields expects them.
    */
   @Override
   public void writeData(GruntOutputStream outputStream) throws IOException {
      outputStream.write(16);
      PackingUtils.packString(outputStream, elementId);
      outputStream.write(16);
      PackingUtils.packInt(outputStream, cashChange);
      outputStream.write(16);
      PackingUtils.packInt(outputStream, cashBalance);
      outputStream.write(16);
      PackingUtils.packString(outputStream, layerName);
   }

   /**
    * Writes each field after an int 42 marker, matching the check readFieldsV1 makes before each
    * read.
    */
   @Override
   public void writeDataV1(GruntOutputStream outputStream) throws IOException {
      PackingUtils.packInt(outputStream, 42);
      PackingUtils.packString(outputStream, elementId);
      PackingUtils.packInt(outputStream, 42);
      PackingUtils.packInt(outputStream, cashChange);
      PackingUtils.packInt(outputStream, 42);
      PackingUtils.packInt(outputStream, cashBalance);
      PackingUtils.packInt(outputStream, 42);
      PackingUtils.packString(outputStream, layerName);
   }
}
