/*
 * Converts a message carrying a type string and a list of element id strings to and from two byte
 * layouts. The stream constructor reads one leading byte to choose a parser: parseDataV1 for the
 * V1 layout, or parseData for the grouped layout. Writers emit the same fields in the same order:
 * writeData puts a 16 byte before each field, and writeDataV1 puts an int 42 before each field. If
 * the stream is empty after the superclass constructor, the defaults are kept and the version is
 * set to V1.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;
import java.util.List;

public class MapElementAttentionMessage extends GruntMessage {

    private static final String messageName = "MapElementAttention1";
    /**
     * Kept when the stream ends, or when parsing stops, before the type field is read.
     */
    public String type = "interact";
    /**
     * Raw list that must hold only Strings, because both writers iterate it as List<String>;
     * parsers replace it with a list sized to the count read.
     */
    public java.util.List elementIds = new java.util.ArrayList(0);
	
    public MapElementAttentionMessage() {
        super(messageName);
    }

    
    
    /**
     * Reads after the superclass constructor has taken its part of the stream, so available()
     * counts only the bytes left for this message's version byte and fields.
     */
    public MapElementAttentionMessage(GruntInputStream in) throws java.io.IOException {
        super(messageName, in);

        if (in.available() == 0) {
            this.setVersion(com.prirevik.grunt.translate.GruntVersion.V1);
        }
        else {
            // 42 marks the V1 layout, 43 the grouped layout
            final int version = in.read();
            if (version == 42) {
                // With true, parseDataV1 skips reading the leading 42 int marker, because the
                // version byte and the three zero bytes checked here stand for it.
                if ((in.read() == 0) && (in.read() == 0) && (in.read() == 0)) {
                    this.setVersion(com.prirevik.grunt.translate.GruntVersion.V1);
                    parseDataV1(in, true);
                }
            }
            else if (version == 43) {
                parseData(in);
            }
            else {
                throw new RuntimeException("Incompatable grunt version '" + version + "'");
            }
        }
    }

    
    
    /**
     * Each field is optional: if no bytes remain, the field keeps its default, and
     * shouldReadNext(16, in) decides between READ and RETURN. RETURN ends parsing at once, so the
     * fields after it keep their defaults.
     */
    protected void parseData(GruntInputStream in) throws IOException {
        if (in.available() != 0) {
            switch (shouldReadNext(16, in)) {
                case READ:
                    this.type = PackingUtils.unpackString(in);
                    break;
                case RETURN:
                    return;
            }
        }

        if (in.available() != 0) {
            switch (shouldReadNext(16, in)) {
                case READ:
                        // Count-prefixed list of strings. A count of 0 still replaces the default
                        // list with a new empty one.
                        int elementIdsListLength = PackingUtils.unpackInt(in);
                        this.elementIds = new java.util.ArrayList(elementIdsListLength);
                        for (int i = 0; i < elementIdsListLength; i++) {
                            String elementId = PackingUtils.unpackString(in);
                            elementIds.add(elementId);
                        }
                    break;
            }
        }
    }



    /**
     * Each field must follow an int 42 marker; if the marker is missing, or the int read differs,
     * the field and all later fields keep their defaults. When isFirstVersionFlag is false, the
     * first marker is read from the stream instead of being assumed.
     */
    protected void parseDataV1(GruntInputStream in, boolean isFirstVersionFlag) throws IOException {
        if (isFirstVersionFlag || (in.available() != 0 && PackingUtils.unpackInt(in) == 42)) {
            this.type = PackingUtils.unpackString(in);
            if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                int elementIdsListLength = PackingUtils.unpackInt(in);
                this.elementIds = new java.util.ArrayList(elementIdsListLength);
                for (int i = 0; i < elementIdsListLength; i++) {
                    String elementId = PackingUtils.unpackString(in);
                    elementIds.add(elementId);
                }
            }
        }
    }


    
    @Override
    public void writeData(GruntOutputStream out) throws IOException {
        // The order must match parseData exactly, since the reader checks for one 16 before the
        // type and one before the list count.
        out.write(16); PackingUtils.packString(out, this.type);
        out.write(16);
            PackingUtils.packInt(out, this.elementIds.size());
            for (String elementId : (List<String>) elementIds) {
                PackingUtils.packString(out, elementId);
            }
    }


    
    @Override
    public void writeDataV1(GruntOutputStream out) throws IOException {
        // Example: type "interact" with ids ["a", "b"] is written as int 42, "interact", int 42,
        // int 2, "a", "b". These are the markers and count that parseDataV1 checks and reads.
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, this.type);
        PackingUtils.packInt(out, 42);
        PackingUtils.packInt(out, this.elementIds.size());
            for (String elementId : (List<String>) elementIds) {
                PackingUtils.packString(out, elementId);
            }
    }

}
