/*
 * Holds one level's id, name, description, unlock and completion flags, stars and score, and
 * converts them to and from two wire layouts. The stream constructor reads a format byte: 42
 * dispatches to readFieldsV1 and 43 to readFields. An empty body leaves every field at its default
 * under V1. In the tagged layout each field is prefixed by tag 0x10, and in the V1 layout by an
 * int marker of 42. Both writers emit the seven fields in one fixed order that the readers follow,
 * so reordering must change readers and writers together.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

public class LevelInfoMessage extends GruntMessage {
    
    private static final String messageType = "LevelInfo1";
    
    /** Identifies the level. */
    public Integer levelId = 0;
    
    /** The name of this level. */
    public String levelName = "";
    
    /** The description of this level. */
    public String levelDescription = "";
    
    /** Whether this level has been unlocked. */
    public Boolean unlocked = false;
    
    /** Whether this level has been completed. */
    public Boolean completed = false;
    
    /** Stars earned on this level. */
    public Integer stars = 0;
    
    /** Score on this level. */
    public Integer score = 0;
    
    public LevelInfoMessage() {
        super(messageType);
    }
    
    public LevelInfoMessage(GruntInputStream stream) throws java.io.IOException {
        super(messageType, stream);
        
        // An empty body gives a V1 message with id 0, empty name and description, both flags
        // false, and zero stars and score.
        if (stream.available() == 0) {
            setVersion(GruntVersion.V1);
        } else {
            int formatId = stream.read();
            
            if (formatId == 42) {
                // Format 42 needs three trailing zero bytes; otherwise the constructor returns
                // with nothing read and no version set.
                if (stream.read() != 0 || stream.read() != 0 || stream.read() != 0) {
                    return;
                }
                
                setVersion(GruntVersion.V1);
                readFieldsV1(stream, true);
            } else if (formatId == 43) {
                readFields(stream);
            } else {
                // Format bytes other than 42 and 43 are rejected; 44, for example, gives
                // "Incompatable grunt version '44'".
                throw new RuntimeException("Incompatable grunt version '" + formatId + "'");
            }
        }
    }
    
    /**
     * Reads the seven fields in writeData's order, each only while bytes remain, and a field whose
     * data has run out keeps its default. A body holding only levelId and levelName, for example,
     * leaves levelDescription empty, both flags false, and stars and score at 0.
     */
    protected void readFields(GruntInputStream stream) throws java.io.IOException {
        if (stream.available() != 0) {
            switch (shouldReadNext(0x10, stream)) {
                    case READ:
                        levelId = PackingUtils.unpackInt(stream);
                        break;
                    // A RETURN result stops reading, so this field and every later one keep their
                    // current values.
                    case RETURN:
                        return;
                    // Any other result skips this field and goes on to the next tag check.
                    default:
                        break;
            }
        }
        
        if (stream.available() != 0) {
            switch (shouldReadNext(0x10, stream)) {
                    case READ:
                        levelName = PackingUtils.unpackString(stream);
                        break;
                    case RETURN:
                        return;
                    default:
                        break;
            }
        }
        
        if (stream.available() != 0) {
            switch (shouldReadNext(0x10, stream)) {
                    case READ:
                        levelDescription = PackingUtils.unpackString(stream);
                        break;
                    case RETURN:
                        return;
                    default:
                        break;
            }
        }
        
        if (stream.available() != 0) {
            switch (shouldReadNext(0x10, stream)) {
                    case READ:
                        unlocked = PackingUtils.unpackBoolean(stream);
                        break;
                    case RETURN:
                        return;
                    default:
                        break;
            }
        }
        
        if (stream.available() != 0) {
            switch (shouldReadNext(0x10, stream)) {
                    case READ:
                        completed = PackingUtils.unpackBoolean(stream);
                        break;
                    case RETURN:
                        return;
                    default:
                        break;
            }
        }
        
        if (stream.available() != 0) {
            switch (shouldReadNext(0x10, stream)) {
                    case READ:
                        stars = PackingUtils.unpackInt(stream);
                        break;
                    case RETURN:
                        return;
                    default:
                        break;
            }
        }
        
        // The last field needs no RETURN case because nothing follows it; any result other than
        // READ simply ends the method.
        if (stream.available() != 0) {
            switch (shouldReadNext(0x10, stream)) {
                    case READ:
                        score = PackingUtils.unpackInt(stream);
                        break;
                    default:
                        break;
            }
        }
    }
    
    /**
     * Each V1 field is nested inside the check for the previous one, so a field is read only after
     * every earlier field succeeded. When first is true, levelId is read directly. Every later
     * field needs an int marker of 42 before it. The first missing or different marker stops
     * reading and leaves the remaining fields at their defaults, and that wrong marker has still
     * been consumed from the stream.
     */
    protected void readFieldsV1(GruntInputStream stream, boolean first) throws java.io.IOException {
        if (first || (stream.available() != 0 && PackingUtils.unpackInt(stream) == 42)) {
            levelId = PackingUtils.unpackInt(stream);
            
            // If the marker here reads 41, for example, levelName, levelDescription, both flags,
            // stars and score all keep their defaults.
            if (stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                levelName = PackingUtils.unpackString(stream);
                
                if (stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                    levelDescription = PackingUtils.unpackString(stream);
                    
                    if (stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                        unlocked = PackingUtils.unpackBoolean(stream);
                        
                        if (stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                            completed = PackingUtils.unpackBoolean(stream);
                            
                            if (stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                                stars = PackingUtils.unpackInt(stream);
                                
                                if (stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                                    score = PackingUtils.unpackInt(stream);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * All seven fields are written unconditionally, each after tag 0x10, so a message written here
     * always carries every value in reader order.
     */
    @Override
    public void writeData(GruntOutputStream stream) throws java.io.IOException {
        stream.write(0x10);
        PackingUtils.packInt(stream, levelId);
        
        stream.write(0x10);
        PackingUtils.packString(stream, levelName);
        
        stream.write(0x10);
        PackingUtils.packString(stream, levelDescription);
        
        stream.write(0x10);
        PackingUtils.packBoolean(stream, unlocked);
        
        stream.write(0x10);
        PackingUtils.packBoolean(stream, completed);
        
        stream.write(0x10);
        PackingUtils.packInt(stream, stars);
        
        stream.write(0x10);
        PackingUtils.packInt(stream, score);
    }
    
    @Override
    public void writeDataV1(GruntOutputStream stream) throws java.io.IOException {
        // Marker 42 goes before each of the seven values, which is the exact sequence readFieldsV1
        // walks when first is false.
        PackingUtils.packInt(stream, 42);
        PackingUtils.packInt(stream, levelId);
        PackingUtils.packInt(stream, 42);
        PackingUtils.packString(stream, levelName);
        PackingUtils.packInt(stream, 42);
        PackingUtils.packString(stream, levelDescription);
        PackingUtils.packInt(stream, 42);
        PackingUtils.packBoolean(stream, unlocked);
        PackingUtils.packInt(stream, 42);
        PackingUtils.packBoolean(stream, completed);
        PackingUtils.packInt(stream, 42);
        PackingUtils.packInt(stream, stars);
        PackingUtils.packInt(stream, 42);
        PackingUtils.packInt(stream, score);
    }
}
