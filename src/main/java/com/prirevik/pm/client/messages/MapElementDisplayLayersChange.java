/*
 * Holds a map name, a list of display layers and a map type, and converts them to and from two
 * wire formats. The stream constructor looks at the first byte to pick a format: an empty body
 * keeps the defaults, 42 leads to the row-by-row V1 reader, and 43 leads to the column-oriented V2
 * reader. In V2, writeData puts tag 16 before each field, and readV2Data checks each tag through
 * shouldReadNext. Layer and element counts come first, then one column per property across all
 * layers, all inside nested groups. So readV2Data and writeData must list the fields in exactly
 * the same order, and checkCount limits each count to the remaining bytes before any list is sized
 * from it.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.ReadAction;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Message carrying the display layers of the elements of a map.
 */
public class MapElementDisplayLayersChange extends GruntMessage {
    
    /**
     * The string used to refer to this message's data format
     */
    private static final String NAME = "MapElementDisplayLayersChange1";
    
    /**
     * These defaults stay in place for any field that a short or early-ending stream does not
     * reach.
     */
    public String mapName = "";
    /**
     * Raw list that holds DisplayLayer objects, which every reader and writer casts element by
     * element.
     */
    public List layers = new ArrayList(0);
    public String mapType = "map";

    /**
     * Initializes a new MapElementDisplayLayersChange
     */
    public MapElementDisplayLayersChange() {
        super(NAME);
    }

    /**
     * Initializes a MapElementDisplayLayersChange and loads its data from the given input stream
     * 
     * @param in The stream to read from
     * @throws IOException If an I/O error occurs
     */
    public MapElementDisplayLayersChange(GruntInputStream in) throws IOException {
        super(NAME, in);
        
        // An empty body is treated as V1 with every field left at its default.
        if (in.available() == 0) {
            setVersion(GruntVersion.V1);
        } else {
            // The first byte is a format tag, not part of any field.
            int tag = in.read();
            if (tag == 42) {
                int b = in.read();
                // V1 is taken only when 42 is followed by three zero bytes; those four bytes are
                // the leading marker, so readV1Data is told it has already been consumed.
                if (b == 0 && in.read() == 0 && in.read() == 0) {
                    setVersion(GruntVersion.V1);
                    readV1Data(in, true);
                }
            } else if (tag == 43){
                readV2Data(in);
            } else {
                // Any unknown tag fails with an unchecked exception rather than an IOException.
                throw new RuntimeException("Incompatable grunt version '" + tag + "'");
            }
        }
    }

    /**
     * Loads data for this MapElementDisplayLayersChange from the given stream
     * 
     * @param in The stream to read from
     * @throws IOException If an I/O error occurs
     */
    protected void readV2Data(GruntInputStream in) throws IOException {
        // Each field below is guarded by available(), so the read can stop cleanly between fields.
        // READ parses the field, RETURN leaves the whole method at once, even from inside a group,
        // and any other action moves on without parsing.
        ReadAction type;
        if (in.available() != 0) {
            type = shouldReadNext(16, in);
            switch(type) {
                case READ: {
                    this.mapName = PackingUtils.unpackString(in);
                    break;
                }
                default: {
                    break;
                }
                case RETURN: return;
            }
        }
        if (in.available() != 0) {
            type = shouldReadNext(16, in);
            switch(type) {
                case READ: {
                    // Opens the group that writeData starts before the layer count; the matching
                    // exitGroup comes after the last per-layer column.
                    in.enterGroup();
                    // The layer count is checked before allocation: a count of 1000 with 20 bytes
                    // left throws instead of building 1000 layers.
                    int len = checkCount(PackingUtils.unpackInt(in), in);
                    // Empty layers are created first so that each later column can fill one
                    // property per layer, in list order.
                    this.layers = new ArrayList(len);
                    for(int i = 0; i < len; i++) {
                        DisplayLayer e = new DisplayLayer();
                        this.layers.add(e);
                    }
                    if (in.available() != 0) {
                        type = shouldReadNext(16, in);
                        switch(type) {
                            case READ: {
                                // One label per layer, in the same order that writeData emits
                                // them.
                                for(Object e : this.layers) {
                                    ((DisplayLayer)e).label = PackingUtils.unpackString(in);
                                }
                                break;
                            }
                            default: {
                                break;
                            }
                            case RETURN: return;
                        }
                    }
                    if (in.available() != 0) {
                        type = shouldReadNext(16, in);
                        switch(type) {
                            case READ: {
                                // Inner group holding the element counts and the three element
                                // columns, matching the group writeData opens before the counts.
                                in.enterGroup();
                                int total = 0;
                                for(Object e : this.layers) {
                                    // Each layer's element count is validated against the
                                    // remaining bytes in the same way as the layer count, and so
                                    // is the running total across layers.
                                    int count = checkCount(PackingUtils.unpackInt(in), in);
                                    // With 10 bytes left, two layers of 6 elements each pass their
                                    // own check, but the running total of 12 exceeds what remains,
                                    // so the second check on the total throws.
                                    total += count;
                                    checkCount(total, in);
                                    ((DisplayLayer)e).elements = new ArrayList(count);
                                    for(int i = 0; i < count; i++) {
                                        // Placeholder elements; the next three columns fill mapX,
                                        // then mapY, then mapName across every element of every
                                        // layer.
                                        LocationMessage elt = new LocationMessage();
                                        ((DisplayLayer)e).elements.add(elt);
                                    }
                                }
                                if (in.available() != 0) {
                                    type = shouldReadNext(16, in);
                                    switch(type) {
                                        case READ: {
                                            // Elements are visited layer by layer and then in
                                            // element order, a flattened order that must match the
                                            // writer's loops.
                                            for(Object e : this.layers) {
                                                for(Object elt : ((DisplayLayer)e).elements) {
                                                    ((LocationMessage)elt).mapX = PackingUtils.unpackFloat(in);
                                                }
                                            }
                                            break;
                                        }
                                        default: {
                                            break;
                                        }
                                        case RETURN: return;
                                    }
                                }
                                if (in.available() != 0) {
                                    type = shouldReadNext(16, in);
                                    switch(type) {
                                        case READ: {
                                            for(Object e : this.layers) {
                                                for(Object elt : ((DisplayLayer)e).elements) {
                                                    ((LocationMessage)elt).mapY = PackingUtils.unpackFloat(in);
                                                }
                                            }
                                            break;
                                        }
                                        default: {
                                            break;
                                        }
                                        case RETURN: return;
                                    }
                                }
                                if (in.available() != 0) {
                                    type = shouldReadNext(16, in);
                                    switch(type) {
                                        case READ: {
                                            for(Object e : this.layers) {
                                                for(Object elt : ((DisplayLayer)e).elements) {
                                                    ((LocationMessage)elt).mapName = PackingUtils.unpackString(in);
                                                }
                                            }
                                            break;
                                        }
                                        default: {
                                            break;
                                        }
                                        case RETURN: return;
                                    }
                                }
                                // Reached only when no inner RETURN fired; it closes the element
                                // group before the remaining per-layer columns.
                                in.exitGroup();
                                break;
                            }
                            default: {
                                break;
                            }
                            case RETURN: return;
                        }
                    }
                    if (in.available() != 0) {
                        type = shouldReadNext(16, in);
                        switch(type) {
                            case READ: {
                                for(Object e : this.layers) {
                                    // Flag counts skip checkCount: only negatives are rejected,
                                    // and capacity is capped by available(), so a count of 1000000
                                    // with 50 bytes left preallocates 50 slots. The loop still
                                    // reads count booleans.
                                    int count = PackingUtils.unpackInt(in);
                                    if (count < 0) {
                                        throw new IOException("Invalid element count: " + count);
                                    }
                                    ((DisplayLayer)e).flags = new ArrayList(Math.min(count, in.available()));
                                    // Unlike the element columns, each layer's flags are stored as
                                    // its count immediately followed by its values.
                                    for(int i = 0; i < count; i++) {
                                        Boolean elt = PackingUtils.unpackBoolean(in);
                                        ((DisplayLayer)e).flags.add(elt);
                                    }
                                }
                                break;
                            }
                            default: {
                                break;
                            }
                            case RETURN: return;
                        }
                    }
                    if (in.available() != 0) {
                        type = shouldReadNext(16, in);
                        switch(type) {
                            case READ: {
                                // One order value per layer; depth, visible and enabled below
                                // follow the same one-per-layer pattern.
                                for(Object e : this.layers) {
                                    ((DisplayLayer)e).order = PackingUtils.unpackInt(in);
                                }
                                break;
                            }
                            default: {
                                break;
                            }
                            case RETURN: return;
                        }
                    }
                    if (in.available() != 0) {
                        type = shouldReadNext(16, in);
                        switch(type) {
                            case READ: {
                                for(Object e : this.layers) {
                                    ((DisplayLayer)e).depth = PackingUtils.unpackInt(in);
                                }
                                break;
                            }
                            default: {
                                break;
                            }
                            case RETURN: return;
                        }
                    }
                    if (in.available() != 0) {
                        type = shouldReadNext(16, in);
                        switch(type) {
                            case READ: {
                                for(Object e : this.layers) {
                                    ((DisplayLayer)e).visible = PackingUtils.unpackBoolean(in);
                                }
                                break;
                            }
                            default: {
                                break;
                            }
                            case RETURN: return;
                        }
                    }
                    if (in.available() != 0) {
                        type = shouldReadNext(16, in);
                        switch(type) {
                            case READ: {
                                for(Object e : this.layers) {
                                    ((DisplayLayer)e).enabled = PackingUtils.unpackBoolean(in);
                                }
                                break;
                            }
                            default: {
                                break;
                            }
                            case RETURN: return;
                        }
                    }
                    // Closes the outer layer group opened before the layer count.
                    in.exitGroup();
                    break;
                }
                default: {
                    break;
                }
                case RETURN: return;
            }
        }
        // mapType is the last field, so no RETURN case is needed here; a stream that ends earlier
        // keeps "map".
        if (in.available() != 0) {
            type = shouldReadNext(16, in);
            switch(type) {
                case READ: {
                    this.mapType = PackingUtils.unpackString(in);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }
    
    /**
     * Loads data for this MapElementDisplayLayersChange from the given stream
     * 
     * @param in The stream to read from
     * @param readVersion Whether the version marker has already been consumed
     * @throws IOException If an I/O error occurs
     */
    protected void readV1Data(GruntInputStream in, boolean readVersion) throws IOException {
        // When the marker has not been consumed by the caller, a missing body or a leading value
        // other than 42 leaves every field at its default.
        if (!readVersion && (in.available() == 0 || PackingUtils.unpackInt(in) != 42)) {
            return;
        }
        this.mapName = PackingUtils.unpackString(in);
        // Each later section is also preceded by 42; an ended stream or a different value stops
        // reading, and the remaining fields keep their current values.
        if (in.available() == 0 || PackingUtils.unpackInt(in) != 42) {
            return;
        }
        // Same bound as in V2, applied before the list is sized.
        int layersLen = checkCount(PackingUtils.unpackInt(in), in);
        this.layers = new ArrayList(layersLen);
        for(int i = 0; i < layersLen; i++) {
            DisplayLayer e = new DisplayLayer();
            // V1 stores layers row by row, and each layer decodes its own record, unlike the
            // column layout of V2.
            e.readDataV1(in, false);
            this.layers.add(e);
        }
        if (in.available() == 0 || PackingUtils.unpackInt(in) != 42) {
            return;
        }
        this.mapType = PackingUtils.unpackString(in);
    }
    
    /**
     * Writes data for this MapElementDisplayLayersChange to the given stream
     * 
     * @param out The output stream
     * @throws IOException If an I/O error occurs
     */
    @Override
    public void writeData(GruntOutputStream out) throws IOException {
        // Every field is preceded by tag 16, which readV2Data checks before parsing that field.
        out.write(16);
        PackingUtils.packString(out, this.mapName);
        out.write(16);
        out.enterGroup();
        // The count goes first so the reader can create all layers before it reads any column.
        PackingUtils.packInt(out, this.layers.size());
        out.write(16);
        for(Object e : this.layers) {
            PackingUtils.packString(out, ((DisplayLayer)e).label);
        }
        out.write(16);
        // All element counts are written before any coordinates, so the reader can size every
        // layer's element list up front.
        out.enterGroup();
        for(Object e : this.layers) {
            PackingUtils.packInt(out, ((DisplayLayer)e).elements.size());
        }
        out.write(16);
        // Coordinates are written as a flattened column over all layers, and mapY and mapName
        // follow in the same order.
        for(Object e : this.layers) {
            for(Object elt : ((DisplayLayer)e).elements) {
                PackingUtils.packFloat(out, ((LocationMessage)elt).mapX);
            }
        }
        out.write(16);
        for(Object e : this.layers) {
            for(Object elt : ((DisplayLayer)e).elements) {
                PackingUtils.packFloat(out, ((LocationMessage)elt).mapY);
            }
        }
        out.write(16);
        for(Object e : this.layers) {
            for(Object elt : ((DisplayLayer)e).elements) {
                PackingUtils.packString(out, ((LocationMessage)elt).mapName);
            }
        }
        out.exitGroup();
        out.write(16);
        // Written as count then values per layer, matching the interleaved read of flags.
        for(Object e : this.layers) {
            PackingUtils.packInt(out, ((DisplayLayer)e).flags.size());
            for(Object elt : ((DisplayLayer)e).flags) {
                PackingUtils.packBoolean(out, (Boolean)elt);
            }
        }
        out.write(16);
        for(Object e : this.layers) {
            PackingUtils.packInt(out, ((DisplayLayer)e).order);
        }
        out.write(16);
        for(Object e : this.layers) {
            PackingUtils.packInt(out, ((DisplayLayer)e).depth);
        }
        out.write(16);
        for(Object e : this.layers) {
            PackingUtils.packBoolean(out, ((DisplayLayer)e).visible);
        }
        out.write(16);
        for(Object e : this.layers) {
            PackingUtils.packBoolean(out, ((DisplayLayer)e).enabled);
        }
        // Closes the outer group, so mapType sits outside both groups.
        out.exitGroup();
        out.write(16);
        PackingUtils.packString(out, this.mapType);
    }
    
    /**
     * Writes data for this MapElementDisplayLayersChange to the given stream
     * 
     * @param out The output stream
     * @throws IOException If an I/O error occurs
     */
    @Override
    public void writeDataV1(GruntOutputStream out) throws IOException {
        // Marker 42 precedes each V1 section, and readV1Data stops at the first section whose
        // marker is missing.
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, this.mapName);
        PackingUtils.packInt(out, 42);
        PackingUtils.packInt(out, this.layers.size());
        for(Object e : this.layers) {
            ((DisplayLayer)e).writeDataV1(out);
        }
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, this.mapType);
    }

    /**
     * Rejects negative counts and counts larger than the remaining bytes, so a count of 5 with 3
     * bytes left throws, while 0 always passes. It returns the count unchanged so callers can use
     * it inline.
     */
    private static int checkCount(int count, GruntInputStream in) throws IOException {
        if (count < 0 || count > in.available()) {
            throw new IOException("Invalid element count: " + count);
        }
        return count;
    }
}
