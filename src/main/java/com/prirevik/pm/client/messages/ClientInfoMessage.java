/*
 * Holds a client's device, app, display and session details as one message and turns them into
 * bytes and back in two layouts. The stream constructor first sets every field to a default. It
 * then reads the leading byte to choose a decoder: readDataV1 expects an int 42 before each field,
 * and readDataV2 calls shouldReadNext with 16 before each field. writeDataV1 and writeData produce
 * those same two layouts. Each read method must list the fields in exactly the order its matching
 * write method emits them. When input ends early, every field not yet reached keeps its default.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

/**
 * A field's place in the byte stream comes only from its position in the read and write methods,
 * never from its name. Reordering fields in one method but not its partner shifts every later
 * field for whoever decodes the bytes.
 */
public class ClientInfoMessage extends GruntMessage {
   /**
    * Holds the same name that both constructors pass to the superclass. The constructors pass the
    * literal, not this field, so editing one leaves the other unchanged.
    */
   private static final String messageName = "ClientInfo1";
   /**
    * Set by the field initializer. Initializers run after the superclass constructor returns and
    * before either constructor body, so both constructors start with "en" without assigning it.
    */
   public String language = "en";
   /**
    * Sent on the wire as the enum ordinal, and null is sent as -1. Decoding maps any ordinal
    * outside Platform.values() to null, so this can be null after a read. Reordering or inserting
    * Platform constants changes which platform a given number decodes to.
    */
   public Platform clientType;
   public String deviceId;
   public String deviceModel;
   public String osVersion;
   public String appVersion;
   public String buildNumber;
   public String carrier;
   public String countryCode;
   public String advertisingId;
   public String installSource;
   public String referrerId;
   /**
    * Boxed like the other numeric fields. Both constructors set it to 0, so it is non-null unless
    * code assigns null later.
    */
   public Integer screenWidth;
   public Integer screenHeight;
   public String timeZone;
   /**
    * Both Boolean flags start as false in both constructors and are written with packBoolean.
    */
   public Boolean pushEnabled;
   public Boolean soundEnabled;
   /**
    * Like every other string field except language and displayLanguage, this starts as the empty
    * string in both constructors rather than null.
    */
   public String sessionToken;
   public String sessionKey;
   public Integer memoryMb;
   public Integer cpuCores;
   public Integer dpi;
   public String networkType;
   public String displayLanguage;
   public Integer batteryLevel;
   public Integer storageMb;
   /**
    * The only float field. It defaults to 0.0F and uses packFloat and unpackFloat, so it takes
    * whatever width those methods use rather than an int's.
    */
   public Float volumeLevel;
   public String userAgent;

   /**
    * Builds a message for sending. Every field gets the same default the stream constructor
    * assigns, so a new message and one decoded from an empty stream hold identical values.
    */
   public ClientInfoMessage() {
      super("ClientInfo1");
      // Starts as Platform.DEFAULT rather than null, so an untouched message writes a real ordinal
      // instead of -1.
      this.clientType = Platform.DEFAULT;
      this.deviceId = "";
      this.deviceModel = "";
      this.osVersion = "";
      this.appVersion = "";
      this.buildNumber = "";
      this.carrier = "";
      this.countryCode = "";
      this.advertisingId = "";
      this.installSource = "";
      this.referrerId = "";
      this.screenWidth = 0;
      this.screenHeight = 0;
      this.timeZone = "";
      this.pushEnabled = false;
      this.soundEnabled = false;
      this.sessionToken = "";
      this.sessionKey = "";
      this.memoryMb = 0;
      this.cpuCores = 0;
      this.dpi = 0;
      this.networkType = "";
      // Starts as "en" to match language, while every other string starts empty.
      this.displayLanguage = "en";
      this.batteryLevel = 0;
      this.storageMb = 0;
      this.volumeLevel = 0.0F;
      this.userAgent = "";
   }

   /**
    * Decodes a message from stream. The name and stream go to the superclass first, then defaults
    * are assigned, and only then are bytes read. That order matters: the read methods overwrite
    * only the fields they reach, so assigning defaults after reading would wipe out decoded
    * values.
    */
   public ClientInfoMessage(GruntInputStream stream) throws IOException {
      super("ClientInfo1", stream);
      this.clientType = Platform.DEFAULT;
      this.deviceId = "";
      this.deviceModel = "";
      this.osVersion = "";
      this.appVersion = "";
      this.buildNumber = "";
      this.carrier = "";
      this.countryCode = "";
      this.advertisingId = "";
      this.installSource = "";
      this.referrerId = "";
      this.screenWidth = 0;
      this.screenHeight = 0;
      this.timeZone = "";
      this.pushEnabled = false;
      this.soundEnabled = false;
      this.sessionToken = "";
      this.sessionKey = "";
      this.memoryMb = 0;
      this.cpuCores = 0;
      this.dpi = 0;
      this.networkType = "";
      this.displayLanguage = "en";
      this.batteryLevel = 0;
      this.storageMb = 0;
      this.volumeLevel = 0.0F;
      this.userAgent = "";
      // An empty stream counts as a V1 message with nothing to decode. For example, a zero-length
      // payload leaves language "en", clientType Platform.DEFAULT, every string empty and every
      // number 0.
      if(stream.available() == 0) {
         this.setVersion(GruntVersion.V1);
      } else {
         // first byte selects the format: 42 (then three zero bytes) is V1, 43 is the tagged format
         int version = stream.read();
         switch(version) {
         case 42:
            // The && chain reads one byte per test and stops at the first nonzero one. Only the
            // sequence 42, 0, 0, 0 sets V1 and decodes. readDataV1 is told the marker was already
            // consumed, so it starts directly at language.
            if(stream.read() == 0 && stream.read() == 0 && stream.read() == 0) {
               this.setVersion(GruntVersion.V1);
               this.readDataV1(stream, true);
            }
            break;
         case 43:
            // The tagged layout starts right after this byte, and this branch does not call
            // setVersion.
            this.readDataV2(stream);
            break;
         default:
            // Any other leading byte aborts construction. For example, a first byte of 7 throws
            // with the text Incompatable grunt version '7', and no field is decoded.
            throw new RuntimeException("Incompatable grunt version \'" + version + "\'");
         }
      }

   }

   /**
    * Reads the tagged layout in writeData's field order. Before each field it returns if
    * available() is 0, then calls shouldReadNext(16, stream). RETURN ends decoding. READ decodes
    * the field, then falls into default, which moves on to the next field. Any other result skips
    * that field's read and keeps its default. For example, a stream holding only language and
    * clientType leaves deviceId through userAgent at their defaults.
    */
   protected void readDataV2(GruntInputStream stream) throws IOException {
      if(stream.available() != 0) {
         switch(this.shouldReadNext(16, stream)) {
         // RETURN at this first step leaves every field, language included, at its constructor
         // default.
         case RETURN:
            return;
         case READ:
            this.language = PackingUtils.unpackString(stream);
         // No break follows the READ case, so execution falls into default, and default is what
         // carries on to the next field. Adding a break after a READ case would stop decoding
         // right after that field.
         default:
            if(stream.available() != 0) {
               switch(this.shouldReadNext(16, stream)) {
               case RETURN:
                  return;
               case READ:
                  int index = PackingUtils.unpackInt(stream);
                  // Turns the stored ordinal back into a Platform. For example, -1, written for a
                  // null clientType, fails index >= 0 and gives null. An index equal to
                  // Platform.values().length also gives null instead of throwing.
                  this.clientType = index >= 0 && index < Platform.values().length?Platform.values()[index]:null;
               default:
                  // Each level below repeats the same steps for the next field in writeData order:
                  // check for data, ask shouldReadNext, read on READ, and fall into default.
                  if(stream.available() != 0) {
                     switch(this.shouldReadNext(16, stream)) {
                     case RETURN:
                        return;
                     case READ:
                        // deviceId is read only when the first two steps did not return, so
                        // nesting depth equals the field's position in writeData.
                        this.deviceId = PackingUtils.unpackString(stream);
                     default:
                        if(stream.available() != 0) {
                           switch(this.shouldReadNext(16, stream)) {
                           case RETURN:
                              return;
                           case READ:
                              this.deviceModel = PackingUtils.unpackString(stream);
                           default:
                              if(stream.available() != 0) {
                                 switch(this.shouldReadNext(16, stream)) {
                                 case RETURN:
                                    return;
                                 case READ:
                                    this.osVersion = PackingUtils.unpackString(stream);
                                 default:
                                    if(stream.available() != 0) {
                                       switch(this.shouldReadNext(16, stream)) {
                                       case RETURN:
                                          return;
                                       case READ:
                                          // Strings use unpackString to mirror packString.
                                          // Decoding any field with the wrong unpack method would
                                          // misalign every field after it.
                                          this.appVersion = PackingUtils.unpackString(stream);
                                       default:
                                          if(stream.available() != 0) {
                                             switch(this.shouldReadNext(16, stream)) {
                                             case RETURN:
                                                return;
                                             case READ:
                                                this.buildNumber = PackingUtils.unpackString(stream);
                                             default:
                                                if(stream.available() != 0) {
                                                   switch(this.shouldReadNext(16, stream)) {
                                                   case RETURN:
                                                      return;
                                                   case READ:
                                                      this.carrier = PackingUtils.unpackString(stream);
                                                   default:
                                                      if(stream.available() != 0) {
                                                         switch(this.shouldReadNext(16, stream)) {
                                                         case RETURN:
                                                            return;
                                                         case READ:
                                                            // countryCode arrives ninth, after carrier, matching
                                                            // the ninth value writeData emits.
                                                            this.countryCode = PackingUtils.unpackString(stream);
                                                         default:
                                                            if(stream.available() != 0) {
                                                               switch(this.shouldReadNext(16, stream)) {
                                                               case RETURN:
                                                                  return;
                                                               case READ:
                                                                  this.advertisingId = PackingUtils.unpackString(stream);
                                                               default:
                                                                  if(stream.available() != 0) {
                                                                     switch(this.shouldReadNext(16, stream)) {
                                                                     case RETURN:
                                                                        return;
                                                                     case READ:
                                                                        this.installSource = PackingUtils.unpackString(stream);
                                                                     default:
                                                                        if(stream.available() != 0) {
                                                                           switch(this.shouldReadNext(16, stream)) {
                                                                           case RETURN:
                                                                              return;
                                                                           case READ:
                                                                              this.referrerId = PackingUtils.unpackString(stream);
                                                                           default:
                                                                              if(stream.available() != 0) {
                                                                                 switch(this.shouldReadNext(16, stream)) {
                                                                                 case RETURN:
                                                                                    return;
                                                                                 case READ:
                                                                                    // Screen sizes are read with unpackInt to mirror
                                                                                    // packInt in writeData, and the result is stored in
                                                                                    // the boxed Integer field.
                                                                                    this.screenWidth = PackingUtils.unpackInt(stream);
                                                                                 default:
                                                                                    if(stream.available() != 0) {
                                                                                       switch(this.shouldReadNext(16, stream)) {
                                                                                       case RETURN:
                                                                                          return;
                                                                                       case READ:
                                                                                          // Height is read immediately after width. Swapping
                                                                                          // the two here without swapping them in writeData
                                                                                          // would swap their values on every decode.
                                                                                          this.screenHeight = PackingUtils.unpackInt(stream);
                                                                                       default:
                                                                                          if(stream.available() != 0) {
                                                                                             switch(this.shouldReadNext(16, stream)) {
                                                                                             case RETURN:
                                                                                                return;
                                                                                             case READ:
                                                                                                this.timeZone = PackingUtils.unpackString(stream);
                                                                                             default:
                                                                                                if(stream.available() != 0) {
                                                                                                   switch(this.shouldReadNext(16, stream)) {
                                                                                                   case RETURN:
                                                                                                      return;
                                                                                                   case READ:
                                                                                                      // Booleans use unpackBoolean to mirror packBoolean.
                                                                                                      // If the two disagree on how many bytes a value
                                                                                                      // takes, every later field is misread.
                                                                                                      this.pushEnabled = PackingUtils.unpackBoolean(stream);
                                                                                                   default:
                                                                                                      if(stream.available() != 0) {
                                                                                                         switch(this.shouldReadNext(16, stream)) {
                                                                                                         case RETURN:
                                                                                                            return;
                                                                                                         case READ:
                                                                                                            this.soundEnabled = PackingUtils.unpackBoolean(stream);
                                                                                                         default:
                                                                                                            if(stream.available() != 0) {
                                                                                                               switch(this.shouldReadNext(16, stream)) {
                                                                                                               case RETURN:
                                                                                                                  return;
                                                                                                               case READ:
                                                                                                                  // sessionToken and sessionKey are read as two
                                                                                                                  // separate strings in that order, mirroring
                                                                                                                  // writeData.
                                                                                                                  this.sessionToken = PackingUtils.unpackString(stream);
                                                                                                               default:
                                                                                                                  if(stream.available() != 0) {
                                                                                                                     switch(this.shouldReadNext(16, stream)) {
                                                                                                                     case RETURN:
                                                                                                                        return;
                                                                                                                     case READ:
                                                                                                                        this.sessionKey = PackingUtils.unpackString(stream);
                                                                                                                     default:
                                                                                                                        if(stream.available() != 0) {
                                                                                                                           switch(this.shouldReadNext(16, stream)) {
                                                                                                                           case RETURN:
                                                                                                                              return;
                                                                                                                           case READ:
                                                                                                                              // memoryMb, cpuCores and dpi follow as three
                                                                                                                              // consecutive ints. A sender that swaps any two of
                                                                                                                              // them produces values that still decode without
                                                                                                                              // error but land in the wrong fields.
                                                                                                                              this.memoryMb = PackingUtils.unpackInt(stream);
                                                                                                                           default:
                                                                                                                              if(stream.available() != 0) {
                                                                                                                                 switch(this.shouldReadNext(16, stream)) {
                                                                                                                                 case RETURN:
                                                                                                                                    return;
                                                                                                                                 case READ:
                                                                                                                                    this.cpuCores = PackingUtils.unpackInt(stream);
                                                                                                                                 default:
                                                                                                                                    if(stream.available() != 0) {
                                                                                                                                       switch(this.shouldReadNext(16, stream)) {
                                                                                                                                       case RETURN:
                                                                                                                                          return;
                                                                                                                                       case READ:
                                                                                                                                          this.dpi = PackingUtils.unpackInt(stream);
                                                                                                                                       default:
                                                                                                                                          if(stream.available() != 0) {
                                                                                                                                             switch(this.shouldReadNext(16, stream)) {
                                                                                                                                             case RETURN:
                                                                                                                                                return;
                                                                                                                                             case READ:
                                                                                                                                                this.networkType = PackingUtils.unpackString(stream);
                                                                                                                                             default:
                                                                                                                                                if(stream.available() != 0) {
                                                                                                                                                   switch(this.shouldReadNext(16, stream)) {
                                                                                                                                                   case RETURN:
                                                                                                                                                      return;
                                                                                                                                                   case READ:
                                                                                                                                                      // If decoding stopped before this point,
                                                                                                                                                      // displayLanguage stays at "en", unlike the string
                                                                                                                                                      // fields that default to empty.
                                                                                                                                                      this.displayLanguage = PackingUtils.unpackString(stream);
                                                                                                                                                   default:
                                                                                                                                                      if(stream.available() != 0) {
                                                                                                                                                         switch(this.shouldReadNext(16, stream)) {
                                                                                                                                                         case RETURN:
                                                                                                                                                            return;
                                                                                                                                                         case READ:
                                                                                                                                                            this.batteryLevel = PackingUtils.unpackInt(stream);
                                                                                                                                                         default:
                                                                                                                                                            if(stream.available() != 0) {
                                                                                                                                                               switch(this.shouldReadNext(16, stream)) {
                                                                                                                                                               case RETURN:
                                                                                                                                                                  return;
                                                                                                                                                               case READ:
                                                                                                                                                                  this.storageMb = PackingUtils.unpackInt(stream);
                                                                                                                                                               default:
                                                                                                                                                                  if(stream.available() != 0) {
                                                                                                                                                                     switch(this.shouldReadNext(16, stream)) {
                                                                                                                                                                     case RETURN:
                                                                                                                                                                        return;
                                                                                                                                                                     case READ:
                                                                                                                                                                        // volumeLevel is read with unpackFloat, mirroring
                                                                                                                                                                        // packFloat in writeData.
                                                                                                                                                                        this.volumeLevel = PackingUtils.unpackFloat(stream);
                                                                                                                                                                     default:
                                                                                                                                                                        if(stream.available() != 0) {
                                                                                                                                                                           switch(this.shouldReadNext(16, stream)) {
                                                                                                                                                                           case RETURN:
                                                                                                                                                                              return;
                                                                                                                                                                           case READ:
                                                                                                                                                                              this.userAgent = PackingUtils.unpackString(stream);
                                                                                                                                                                           // userAgent is the last known field, so decoding
                                                                                                                                                                           // ends here and any bytes still in the stream stay
                                                                                                                                                                           // unread by this method. A new field belongs here
                                                                                                                                                                           // and at the end of writeData; streams that stop
                                                                                                                                                                           // earlier then still decode and leave it at its
                                                                                                                                                                           // default.
                                                                                                                                                                           default:
                                                                                                                                                                              return;
                                                                                                                                                                           }
                                                                                                                                                                        } else {
                                                                                                                                                                           // The stream ended just before userAgent. Every
                                                                                                                                                                           // earlier field is decoded and userAgent keeps its
                                                                                                                                                                           // empty default.
                                                                                                                                                                           return;
                                                                                                                                                                        }
                                                                                                                                                                     }
                                                                                                                                                                  } else {
                                                                                                                                                                     // The stream ended before volumeLevel, so it stays
                                                                                                                                                                     // 0.0F and userAgent stays empty.
                                                                                                                                                                     return;
                                                                                                                                                                  }
                                                                                                                                                               }
                                                                                                                                                            } else {
                                                                                                                                                               return;
                                                                                                                                                            }
                                                                                                                                                         }
                                                                                                                                                      } else {
                                                                                                                                                         return;
                                                                                                                                                      }
                                                                                                                                                   }
                                                                                                                                                } else {
                                                                                                                                                   // The stream ended before displayLanguage, so it
                                                                                                                                                   // stays "en" and the fields after it keep their
                                                                                                                                                   // defaults.
                                                                                                                                                   return;
                                                                                                                                                }
                                                                                                                                             }
                                                                                                                                          } else {
                                                                                                                                             return;
                                                                                                                                          }
                                                                                                                                       }
                                                                                                                                    } else {
                                                                                                                                       return;
                                                                                                                                    }
                                                                                                                                 }
                                                                                                                              } else {
                                                                                                                                 return;
                                                                                                                              }
                                                                                                                           }
                                                                                                                        } else {
                                                                                                                           return;
                                                                                                                        }
                                                                                                                     }
                                                                                                                  } else {
                                                                                                                     return;
                                                                                                                  }
                                                                                                               }
                                                                                                            } else {
                                                                                                               return;
                                                                                                            }
                                                                                                         }
                                                                                                      } else {
                                                                                                         return;
                                                                                                      }
                                                                                                   }
                                                                                                } else {
                                                                                                   return;
                                                                                                }
                                                                                             }
                                                                                          } else {
                                                                                             return;
                                                                                          }
                                                                                       }
                                                                                    } else {
                                                                                       // The stream ended after screenWidth, so
                                                                                       // screenHeight and all later fields keep their
                                                                                       // defaults.
                                                                                       return;
                                                                                    }
                                                                                 }
                                                                              } else {
                                                                                 return;
                                                                              }
                                                                           }
                                                                        } else {
                                                                           return;
                                                                        }
                                                                     }
                                                                  } else {
                                                                     return;
                                                                  }
                                                               }
                                                            } else {
                                                               return;
                                                            }
                                                         }
                                                      } else {
                                                         return;
                                                      }
                                                   }
                                                } else {
                                                   return;
                                                }
                                             }
                                          } else {
                                             // The stream ended before buildNumber, so only
                                             // language through appVersion may hold decoded
                                             // values.
                                             return;
                                          }
                                       }
                                    } else {
                                       return;
                                    }
                                 }
                              } else {
                                 return;
                              }
                           }
                        } else {
                           return;
                        }
                     }
                  } else {
                     return;
                  }
               }
            } else {
               // The stream ended right after language. clientType stays Platform.DEFAULT and
               // everything after it keeps its default.
               return;
            }
         }
      }
   }

   // markerRead: the caller has already consumed the first 42 marker
   protected void readDataV1(GruntInputStream stream, boolean markerRead) throws IOException {
      // With markerRead false, this method reads the first marker itself; with true, it relies on
      // the caller. Every later field is read only if data remains and the next int equals 42. A
      // missing or different marker stops decoding and leaves that field and all later ones at
      // their defaults. The int tested is consumed either way: if 41 appears where a marker
      // belongs, it is read, discarded, and nothing further is decoded.
      if(markerRead || stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
         this.language = PackingUtils.unpackString(stream);
         // Each marker here is read only after the previous field decoded, so nesting depth equals
         // the field's position in writeDataV1.
         if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
            int index = PackingUtils.unpackInt(stream);
            // Uses the same ordinal-to-Platform mapping as readDataV2: -1, or any index outside
            // Platform.values(), gives null.
            this.clientType = index >= 0 && index < Platform.values().length?Platform.values()[index]:null;
            if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
               this.deviceId = PackingUtils.unpackString(stream);
               if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                  this.deviceModel = PackingUtils.unpackString(stream);
                  if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                     this.osVersion = PackingUtils.unpackString(stream);
                     if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                        this.appVersion = PackingUtils.unpackString(stream);
                        if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                           this.buildNumber = PackingUtils.unpackString(stream);
                           if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                              this.carrier = PackingUtils.unpackString(stream);
                              if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                                 this.countryCode = PackingUtils.unpackString(stream);
                                 if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                                    this.advertisingId = PackingUtils.unpackString(stream);
                                    if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                                       this.installSource = PackingUtils.unpackString(stream);
                                       if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                                          this.referrerId = PackingUtils.unpackString(stream);
                                          if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                                             // Screen width and height use unpackInt like the
                                             // markers, so a marker and an int value take the same
                                             // packed form here.
                                             this.screenWidth = PackingUtils.unpackInt(stream);
                                             if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                                                this.screenHeight = PackingUtils.unpackInt(stream);
                                                if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                                                   this.timeZone = PackingUtils.unpackString(stream);
                                                   if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                                                      // The two flags are read with unpackBoolean, each
                                                      // behind its own 42 marker.
                                                      this.pushEnabled = PackingUtils.unpackBoolean(stream);
                                                      if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                                                         this.soundEnabled = PackingUtils.unpackBoolean(stream);
                                                         if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                                                            this.sessionToken = PackingUtils.unpackString(stream);
                                                            if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                                                               this.sessionKey = PackingUtils.unpackString(stream);
                                                               if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                                                                  this.memoryMb = PackingUtils.unpackInt(stream);
                                                                  if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                                                                     this.cpuCores = PackingUtils.unpackInt(stream);
                                                                     if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                                                                        this.dpi = PackingUtils.unpackInt(stream);
                                                                        if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                                                                           this.networkType = PackingUtils.unpackString(stream);
                                                                           if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                                                                              // A stream that stops before this marker leaves
                                                                              // displayLanguage at "en".
                                                                              this.displayLanguage = PackingUtils.unpackString(stream);
                                                                              if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                                                                                 this.batteryLevel = PackingUtils.unpackInt(stream);
                                                                                 if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                                                                                    this.storageMb = PackingUtils.unpackInt(stream);
                                                                                    if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                                                                                       // volumeLevel is the only field read with
                                                                                       // unpackFloat.
                                                                                       this.volumeLevel = PackingUtils.unpackFloat(stream);
                                                                                       if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                                                                                          // userAgent is the last V1 field. Bytes after it, or
                                                                                          // a marker-only tail with no value, are not read
                                                                                          // here.
                                                                                          this.userAgent = PackingUtils.unpackString(stream);
                                                                                       }
                                                                                    }
                                                                                 }
                                                                              }
                                                                           }
                                                                        }
                                                                     }
                                                                  }
                                                               }
                                                            }
                                                         }
                                                      }
                                                   }
                                                }
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

   }

   /**
    * Writes the tagged layout: the byte 16 before each field, then the field packed by its type,
    * in exactly the order readDataV2 walks. Every field is written every time, and nothing here
    * skips a field or stops early.
    */
   @Override
   public void writeData(GruntOutputStream stream) throws IOException {
      // The separator is a single raw byte written with write, unlike the V1 markers, which go
      // through packInt.
      stream.write(16);
      PackingUtils.packString(stream, this.language);
      stream.write(16);
      // null is written as -1, which readDataV2 decodes back to null because it fails index >= 0.
      // Any set value is written as its ordinal, e.g. the first Platform constant is written as 0.
      PackingUtils.packInt(stream, this.clientType == null?-1:this.clientType.ordinal());
      stream.write(16);
      PackingUtils.packString(stream, this.deviceId);
      stream.write(16);
      PackingUtils.packString(stream, this.deviceModel);
      stream.write(16);
      PackingUtils.packString(stream, this.osVersion);
      stream.write(16);
      PackingUtils.packString(stream, this.appVersion);
      stream.write(16);
      PackingUtils.packString(stream, this.buildNumber);
      stream.write(16);
      PackingUtils.packString(stream, this.carrier);
      stream.write(16);
      PackingUtils.packString(stream, this.countryCode);
      stream.write(16);
      PackingUtils.packString(stream, this.advertisingId);
      stream.write(16);
      PackingUtils.packString(stream, this.installSource);
      stream.write(16);
      PackingUtils.packString(stream, this.referrerId);
      stream.write(16);
      // Int fields go through packInt, which readDataV2 undoes with unpackInt, so both sides must
      // agree on the packed width.
      PackingUtils.packInt(stream, this.screenWidth);
      stream.write(16);
      PackingUtils.packInt(stream, this.screenHeight);
      stream.write(16);
      PackingUtils.packString(stream, this.timeZone);
      stream.write(16);
      // Booleans are packed with packBoolean, matching the unpackBoolean calls in both read
      // methods.
      PackingUtils.packBoolean(stream, this.pushEnabled);
      stream.write(16);
      PackingUtils.packBoolean(stream, this.soundEnabled);
      stream.write(16);
      PackingUtils.packString(stream, this.sessionToken);
      stream.write(16);
      PackingUtils.packString(stream, this.sessionKey);
      stream.write(16);
      PackingUtils.packInt(stream, this.memoryMb);
      stream.write(16);
      PackingUtils.packInt(stream, this.cpuCores);
      stream.write(16);
      PackingUtils.packInt(stream, this.dpi);
      stream.write(16);
      PackingUtils.packString(stream, this.networkType);
      stream.write(16);
      // displayLanguage is written after networkType and before batteryLevel, the same slot
      // readDataV2 reads it from.
      PackingUtils.packString(stream, this.displayLanguage);
      stream.write(16);
      PackingUtils.packInt(stream, this.batteryLevel);
      stream.write(16);
      PackingUtils.packInt(stream, this.storageMb);
      stream.write(16);
      // The only float in the layout. Changing its type requires changing both this call and
      // unpackFloat in readDataV2.
      PackingUtils.packFloat(stream, this.volumeLevel);
      stream.write(16);
      // The last field written. Anything added after it must also be read after userAgent in
      // readDataV2, or decoders will ignore it.
      PackingUtils.packString(stream, this.userAgent);
   }

   /**
    * Writes the V1 layout: packInt(42) before each field, in the order readDataV1 checks them. A
    * reader stops at the first marker that is not 42, so dropping any marker here would stop
    * decoding at that field and leave the rest at their defaults.
    */
   @Override
   public void writeDataV1(GruntOutputStream stream) throws IOException {
      // This first marker is the one readDataV1 skips when markerRead is true.
      PackingUtils.packInt(stream, 42);
      PackingUtils.packString(stream, this.language);
      PackingUtils.packInt(stream, 42);
      // null is again written as -1, and readDataV1 maps that back to null.
      PackingUtils.packInt(stream, this.clientType == null?-1:this.clientType.ordinal());
      PackingUtils.packInt(stream, 42);
      PackingUtils.packString(stream, this.deviceId);
      PackingUtils.packInt(stream, 42);
      PackingUtils.packString(stream, this.deviceModel);
      PackingUtils.packInt(stream, 42);
      PackingUtils.packString(stream, this.osVersion);
      PackingUtils.packInt(stream, 42);
      PackingUtils.packString(stream, this.appVersion);
      PackingUtils.packInt(stream, 42);
      PackingUtils.packString(stream, this.buildNumber);
      PackingUtils.packInt(stream, 42);
      PackingUtils.packString(stream, this.carrier);
      PackingUtils.packInt(stream, 42);
      PackingUtils.packString(stream, this.countryCode);
      PackingUtils.packInt(stream, 42);
      PackingUtils.packString(stream, this.advertisingId);
      PackingUtils.packInt(stream, 42);
      PackingUtils.packString(stream, this.installSource);
      PackingUtils.packInt(stream, 42);
      PackingUtils.packString(stream, this.referrerId);
      PackingUtils.packInt(stream, 42);
      // Screen sizes are written as ints, each behind its own marker, mirroring readDataV1.
      PackingUtils.packInt(stream, this.screenWidth);
      PackingUtils.packInt(stream, 42);
      PackingUtils.packInt(stream, this.screenHeight);
      PackingUtils.packInt(stream, 42);
      PackingUtils.packString(stream, this.timeZone);
      PackingUtils.packInt(stream, 42);
      PackingUtils.packBoolean(stream, this.pushEnabled);
      PackingUtils.packInt(stream, 42);
      PackingUtils.packBoolean(stream, this.soundEnabled);
      PackingUtils.packInt(stream, 42);
      PackingUtils.packString(stream, this.sessionToken);
      PackingUtils.packInt(stream, 42);
      PackingUtils.packString(stream, this.sessionKey);
      PackingUtils.packInt(stream, 42);
      PackingUtils.packInt(stream, this.memoryMb);
      PackingUtils.packInt(stream, 42);
      PackingUtils.packInt(stream, this.cpuCores);
      PackingUtils.packInt(stream, 42);
      PackingUtils.packInt(stream, this.dpi);
      PackingUtils.packInt(stream, 42);
      PackingUtils.packString(stream, this.networkType);
      PackingUtils.packInt(stream, 42);
      PackingUtils.packString(stream, this.displayLanguage);
      PackingUtils.packInt(stream, 42);
      PackingUtils.packInt(stream, this.batteryLevel);
      PackingUtils.packInt(stream, 42);
      PackingUtils.packInt(stream, this.storageMb);
      PackingUtils.packInt(stream, 42);
      // volumeLevel is packed with packFloat, and readDataV1 reads it with unpackFloat in the same
      // slot.
      PackingUtils.packFloat(stream, this.volumeLevel);
      PackingUtils.packInt(stream, 42);
      // userAgent closes the V1 layout. readDataV1 reads nothing after it.
      PackingUtils.packString(stream, this.userAgent);
   }
}
