/*
 * Carries one building's record (identifier, name, display layers with their locations, level,
 * cost, tags and counts) and converts it to and from a Grunt stream in two layouts. The stream
 * constructor looks at the first body byte to pick the layout. It hands off to readBody for the
 * marker-per-field layout that writeData emits, or to readLegacyBody for the layout that
 * writeDataV1 emits. In both layouts fields sit in a fixed order and reading may stop early, so
 * trailing fields keep the defaults the constructors set. The nested buildingSlots data is stored
 * column by column inside groups, and readBody must consume it in exactly the order writeData
 * emits it.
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

/**
 * Info about a building.
 */
public class BuildingInfoMessage extends GruntMessage {

    /**
     * Passed to the superclass by both constructors, so a message built empty and one read from a
     * stream carry the same name.
     */
    private final static String MESSAGE_NAME = "BuildingInfo1";

    public String buildingId;
    public String name;
    /**
     * Raw list that the readers fill only with DisplayLayer objects; both writers cast every
     * element back to DisplayLayer, so any other element type makes them throw ClassCastException.
     */
    public List buildingSlots;
    public Integer level;
    public Integer cost;
    public List<String> tags;
    /**
     * Raw list of Integer values; the writers cast each element to Integer before packing it with
     * packInt.
     */
    public List counts;

    /**
     * Gives every field an empty string, zero or empty list so that no field is null when the
     * message is filled in by hand and then written.
     */
    public BuildingInfoMessage() {
        super(MESSAGE_NAME);
        buildingId = "";
        name = "";
        buildingSlots = new ArrayList(0);
        level = 0;
        cost = 0;
        tags = new ArrayList(0);
        counts = new ArrayList(0);
    }

    /**
     * Defaults are assigned after the superclass constructor runs, so any field the body never
     * reaches is left empty or zero rather than null.
     */
    public BuildingInfoMessage(GruntInputStream stream) throws IOException {
        super(MESSAGE_NAME,stream);
        buildingId = "";
        name = "";
        buildingSlots = new ArrayList(0);
        level = 0;
        cost = 0;
        tags = new ArrayList(0);
        counts = new ArrayList(0);
        /*
         * Check for legacy/wrong version messages.
         */
        if (stream.available() == 0) {
            setVersion(GruntVersion.V1);
        } else {
            // One byte selects the layout: 42 leads to the legacy check, 43 to readBody, and any
            // other value aborts with an unchecked RuntimeException rather than an IOException.
            int version = stream.read();
            if (version == 42) {
                // The three following bytes must all be zero before the legacy body is read. The
                // && stops at the first nonzero byte, so fewer than three bytes may be consumed,
                // and then no body is read at all.
                if (stream.read() == 0 && stream.read() == 0 && stream.read() == 0) {
                    setVersion(GruntVersion.V1);
                    // Passing true makes readLegacyBody read buildingId straight away, without
                    // testing availability or reading an int marker first.
                    readLegacyBody(stream, true);
                }
            } else if (version == 43) {
                readBody(stream);
            } else {
                throw new RuntimeException("Incompatable grunt version '" + version + "'");
            }
        }
    }

    /**
     * Reads fields in the order writeData writes them and identifies them only by position. Each
     * field is read only while bytes remain. shouldReadNext with marker 16 then returns READ to
     * read the field or RETURN to end the whole method. Any other result leaves the field at its
     * default and moves on to the next one.
     */
    protected void readBody(GruntInputStream stream) throws IOException {
        if (stream.available() != 0) {
            switch (shouldReadNext(16, stream)) {
               case READ:
                    buildingId = PackingUtils.unpackString(stream);
                    break;
               case RETURN:
                    return;
            }
        }
        if (stream.available() != 0) {
            switch (shouldReadNext(16, stream)) {
               case READ:
                    name = PackingUtils.unpackString(stream);
                    break;
               case RETURN:
                    return;
            }
        }
        if (stream.available() != 0) {
            switch (shouldReadNext(16, stream)) {
               case READ:
                    // The whole buildingSlots block sits inside a group that pairs with
                    // writeData's enterGroup/exitGroup. The layer count comes first, then one
                    // column per layer attribute.
                    stream.enterGroup();
                    // readLength rejects a negative count or one larger than the bytes left, which
                    // bounds the list capacity allocated below.
                    int buildingSlots_len = readLength(stream);
                    buildingSlots = new ArrayList(buildingSlots_len);
                    // Layers are created empty first so each later column can fill them by walking
                    // the list. The count fixed here decides how many values every following
                    // column holds.
                    for (int __ii0=0; __ii0 < buildingSlots_len; __ii0++) {
                        DisplayLayer buildingSlots_ael0;
                        buildingSlots_ael0 = new DisplayLayer();
                        buildingSlots.add(buildingSlots_ael0);
                    }
                    // Label column: one string per layer, in list order.
                    if (stream.available() != 0) {
                        switch (shouldReadNext(16, stream)) {
                           case READ:
                                Iterator buildingSlots_i0 = buildingSlots.iterator();
                                while(buildingSlots_i0.hasNext()) {
                                    DisplayLayer buildingSlots_el0 = (DisplayLayer) buildingSlots_i0.next();
                                    buildingSlots_el0.label = PackingUtils.unpackString(stream);
                                }
                                break;
                           case RETURN:
                                return;
                        }
                    }
                    if (stream.available() != 0) {
                        switch (shouldReadNext(16, stream)) {
                           case READ:
                                // Nested group for the layers' location elements: every layer's
                                // element count first, then the mapX, mapY and mapName columns
                                // across all elements.
                                stream.enterGroup();
                                // total adds up the element counts of all layers so the combined
                                // count is checked against the remaining bytes, not just each
                                // count alone. Example: counts 3 then 4 give total 7, and if only
                                // 5 bytes remain an IOException is thrown even though each count
                                // passed readLength.
                                int total = 0;
                                Iterator buildingSlots_i0 = buildingSlots.iterator();
                                while(buildingSlots_i0.hasNext()) {
                                    DisplayLayer buildingSlots_el0 = (DisplayLayer) buildingSlots_i0.next();
                                    int buildingSlots_el0_len = readLength(stream);
                                    total += buildingSlots_el0_len;
                                    if (total > stream.available()) {
                                        throw new IOException("Invalid collection length " + total);
                                    }
                                    // Each layer gets a new list sized to its own count, filled
                                    // with empty LocationMessage objects that the coordinate
                                    // columns below then populate.
                                    buildingSlots_el0.elements = new ArrayList(buildingSlots_el0_len);
                                    for (int __ii0=0; __ii0 < buildingSlots_el0_len; __ii0++) {
                                        LocationMessage buildingSlots_el0_ael0;
                                        buildingSlots_el0_ael0 = new LocationMessage();
                                        buildingSlots_el0.elements.add(buildingSlots_el0_ael0);
                                    }
                                }
                                // The coordinate columns run over every element of every layer in
                                // layer order. Example: layers holding 1 and 2 elements give three
                                // mapX floats, then three mapY floats, then three mapName strings.
                                if (stream.available() != 0) {
                                    switch (shouldReadNext(16, stream)) {
                                       case READ:
                                            Iterator buildingSlots_i0_i0 = buildingSlots.iterator();
                                            while(buildingSlots_i0_i0.hasNext()) {
                                                DisplayLayer buildingSlots_i0_el0 = (DisplayLayer) buildingSlots_i0_i0.next();
                                                Iterator buildingSlots_i0_el0_i0 = buildingSlots_i0_el0.elements.iterator();
                                                while(buildingSlots_i0_el0_i0.hasNext()) {
                                                    LocationMessage buildingSlots_i0_el0_el0 = (LocationMessage) buildingSlots_i0_el0_i0.next();
                                                    buildingSlots_i0_el0_el0.mapX = PackingUtils.unpackFloat(stream);
                                                }
                                            }
                                            break;
                                       case RETURN:
                                            return;
                                    }
                                }
                                if (stream.available() != 0) {
                                    switch (shouldReadNext(16, stream)) {
                                       case READ:
                                            Iterator buildingSlots_i0_i1 = buildingSlots.iterator();
                                            while(buildingSlots_i0_i1.hasNext()) {
                                                DisplayLayer buildingSlots_i0_el1 = (DisplayLayer) buildingSlots_i0_i1.next();
                                                Iterator buildingSlots_i0_el1_i0 = buildingSlots_i0_el1.elements.iterator();
                                                while(buildingSlots_i0_el1_i0.hasNext()) {
                                                    LocationMessage buildingSlots_i0_el1_el0 = (LocationMessage) buildingSlots_i0_el1_i0.next();
                                                    buildingSlots_i0_el1_el0.mapY = PackingUtils.unpackFloat(stream);
                                                }
                                            }
                                            break;
                                       case RETURN:
                                            return;
                                    }
                                }
                                if (stream.available() != 0) {
                                    switch (shouldReadNext(16, stream)) {
                                       case READ:
                                            Iterator buildingSlots_i0_i2 = buildingSlots.iterator();
                                            while(buildingSlots_i0_i2.hasNext()) {
                                                DisplayLayer buildingSlots_i0_el2 = (DisplayLayer) buildingSlots_i0_i2.next();
                                                Iterator buildingSlots_i0_el2_i0 = buildingSlots_i0_el2.elements.iterator();
                                                while(buildingSlots_i0_el2_i0.hasNext()) {
                                                    LocationMessage buildingSlots_i0_el2_el0 = (LocationMessage) buildingSlots_i0_el2_i0.next();
                                                    buildingSlots_i0_el2_el0.mapName = PackingUtils.unpackString(stream);
                                                }
                                            }
                                            break;
                                       case RETURN:
                                            return;
                                    }
                                }
                                // Closes the element group before the remaining per-layer columns,
                                // matching the exitGroup that writeData emits after the mapName
                                // column.
                                stream.exitGroup();
                                break;
                           case RETURN:
                                return;
                        }
                    }
                    // Flags are stored per layer as a count followed by that many booleans, so
                    // layers may differ in flag count. Each count is checked only by readLength,
                    // with no running total.
                    if (stream.available() != 0) {
                        switch (shouldReadNext(16, stream)) {
                           case READ:
                                Iterator buildingSlots_i0 = buildingSlots.iterator();
                                while(buildingSlots_i0.hasNext()) {
                                    DisplayLayer buildingSlots_el0 = (DisplayLayer) buildingSlots_i0.next();
                                    int buildingSlots_el0_len = readLength(stream);
                                    buildingSlots_el0.flags = new ArrayList(buildingSlots_el0_len);
                                    for (int __ii0=0; __ii0 < buildingSlots_el0_len; __ii0++) {
                                        Boolean buildingSlots_el0_ael0;
                                        buildingSlots_el0_ael0 = PackingUtils.unpackBoolean(stream);
                                        buildingSlots_el0.flags.add(buildingSlots_el0_ael0);
                                    }
                                }
                                break;
                           case RETURN:
                                return;
                        }
                    }
                    // order, depth, visible and enabled follow as one value per layer each, in
                    // that order.
                    if (stream.available() != 0) {
                        switch (shouldReadNext(16, stream)) {
                           case READ:
                                Iterator buildingSlots_i0_i3 = buildingSlots.iterator();
                                while(buildingSlots_i0_i3.hasNext()) {
                                    DisplayLayer buildingSlots_i0_el3 = (DisplayLayer) buildingSlots_i0_i3.next();
                                    buildingSlots_i0_el3.order = PackingUtils.unpackInt(stream);
                                }
                                break;
                           case RETURN:
                                return;
                        }
                    }
                    if (stream.available() != 0) {
                        switch (shouldReadNext(16, stream)) {
                           case READ:
                                Iterator buildingSlots_i0_i4 = buildingSlots.iterator();
                                while(buildingSlots_i0_i4.hasNext()) {
                                    DisplayLayer buildingSlots_i0_el4 = (DisplayLayer) buildingSlots_i0_i4.next();
                                    buildingSlots_i0_el4.depth = PackingUtils.unpackInt(stream);
                                }
                                break;
                           case RETURN:
                                return;
                        }
                    }
                    if (stream.available() != 0) {
                        switch (shouldReadNext(16, stream)) {
                           case READ:
                                Iterator buildingSlots_i0_i5 = buildingSlots.iterator();
                                while(buildingSlots_i0_i5.hasNext()) {
                                    DisplayLayer buildingSlots_i0_el5 = (DisplayLayer) buildingSlots_i0_i5.next();
                                    buildingSlots_i0_el5.visible = PackingUtils.unpackBoolean(stream);
                                }
                                break;
                           case RETURN:
                                return;
                        }
                    }
                    if (stream.available() != 0) {
                        switch (shouldReadNext(16, stream)) {
                           case READ:
                                Iterator buildingSlots_i0_i6 = buildingSlots.iterator();
                                while(buildingSlots_i0_i6.hasNext()) {
                                    DisplayLayer buildingSlots_i0_el6 = (DisplayLayer) buildingSlots_i0_i6.next();
                                    buildingSlots_i0_el6.enabled = PackingUtils.unpackBoolean(stream);
                                }
                                break;
                           case RETURN:
                                return;
                        }
                    }
                    // Closes the outer buildingSlots group opened before the layer count.
                    stream.exitGroup();
                    break;
               case RETURN:
                    return;
            }
        }
        if (stream.available() != 0) {
            switch (shouldReadNext(16, stream)) {
               case READ:
                    level = PackingUtils.unpackInt(stream);
                    break;
               case RETURN:
                    return;
            }
        }
        if (stream.available() != 0) {
            switch (shouldReadNext(16, stream)) {
               case READ:
                    cost = PackingUtils.unpackInt(stream);
                    break;
               case RETURN:
                    return;
            }
        }
        // tags and counts are each stored as a length checked by readLength, followed by that many
        // strings or ints.
        if (stream.available() != 0) {
            switch (shouldReadNext(16, stream)) {
               case READ:
                    int tags_len = readLength(stream);
                    tags = new ArrayList(tags_len);
                    for (int __ii0=0; __ii0 < tags_len; __ii0++) {
                        String tags_el0;
                        tags_el0 = PackingUtils.unpackString(stream);
                        tags.add(tags_el0);
                    }
                    break;
               case RETURN:
                    return;
            }
        }
        // Last field, so only READ is handled; any other result simply ends the method.
        if (stream.available() != 0) {
            switch (shouldReadNext(16, stream)) {
               case READ:
                    int counts_len = readLength(stream);
                    counts = new ArrayList(counts_len);
                    for (int __ii0=0; __ii0 < counts_len; __ii0++) {
                        Integer counts_el0;
                        counts_el0 = PackingUtils.unpackInt(stream);
                        counts.add(counts_el0);
                    }
                    break;
            }
        }
    }

    /**
     * Reads the layout writeDataV1 produces, in which an int marker 42 precedes each field in
     * declaration order. __bodyReadStatus is always 0, so each call starts at buildingId. A marker
     * other than 42 is consumed before the method returns, and that field and all later ones keep
     * their defaults.
     */
    protected void readLegacyBody(GruntInputStream stream, boolean hasCollectedTypecodes) throws IOException {
        int __bodyReadStatus = 0;

        // Each field falls through to the next one until the stream runs out or a marker is missing
        switch (__bodyReadStatus) {
            case 0:
                // With hasCollectedTypecodes true both tests short-circuit: buildingId is read
                // even when available() reports zero, and no marker int is consumed.
                if (hasCollectedTypecodes || stream.available() != 0) {
                    if (hasCollectedTypecodes || PackingUtils.unpackInt(stream) == 42) {
                        buildingId = PackingUtils.unpackString(stream);
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 1:
                if (stream.available() != 0) {
                    if (PackingUtils.unpackInt(stream) == 42) {
                        name = PackingUtils.unpackString(stream);
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 2:
                if (stream.available() != 0) {
                    if (PackingUtils.unpackInt(stream) == 42) {
                        // Legacy layers are read whole, one DisplayLayer at a time through its own
                        // readDataV1, instead of column by column as in readBody.
                        int buildingSlots_len = readLength(stream);
                        buildingSlots = new ArrayList(buildingSlots_len);
                        for (int __ii0=0; __ii0 < buildingSlots_len; __ii0++) {
                            DisplayLayer buildingSlots_ael0;
                            buildingSlots_ael0 = new DisplayLayer();
                            buildingSlots_ael0.readDataV1(stream, false);
                            buildingSlots.add(buildingSlots_ael0);
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 3:
                if (stream.available() != 0) {
                    if (PackingUtils.unpackInt(stream) == 42) {
                        level = PackingUtils.unpackInt(stream);
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 4:
                if (stream.available() != 0) {
                    if (PackingUtils.unpackInt(stream) == 42) {
                        cost = PackingUtils.unpackInt(stream);
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 5:
                if (stream.available() != 0) {
                    if (PackingUtils.unpackInt(stream) == 42) {
                        int tags_len = readLength(stream);
                        tags = new ArrayList(tags_len);
                        for (int __ii0=0; __ii0 < tags_len; __ii0++) {
                            String tags_el0;
                            tags_el0 = PackingUtils.unpackString(stream);
                            tags.add(tags_el0);
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 6:
                if (stream.available() != 0) {
                    if (PackingUtils.unpackInt(stream) == 42) {
                        int counts_len = readLength(stream);
                        counts = new ArrayList(counts_len);
                        for (int __ii0=0; __ii0 < counts_len; __ii0++) {
                            Integer counts_el0;
                            counts_el0 = PackingUtils.unpackInt(stream);
                            counts.add(counts_el0);
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            // Reached only after all seven fields have been read.
            case 7:
                return;
        }

    }

    /**
     * Reads an int collection length and throws IOException if it is negative or larger than the
     * bytes still available; example: a length of 10 with 4 bytes left fails. Every collection
     * length read in this class goes through here.
     */
    private static int readLength(GruntInputStream stream) throws IOException {
        int len = PackingUtils.unpackInt(stream);
        if (len < 0 || len > stream.available()) {
            throw new IOException("Invalid collection length " + len);
        }
        return len;
    }

    @Override
    public void writeData(GruntOutputStream stream) throws IOException {
        stream.write(16);
        PackingUtils.packString(stream, buildingId);
        stream.write(16);
        PackingUtils.packString(stream, name);
        stream.write(16);
        // Outer group: the layer count, the label column, the nested element group, then the
        // flags, order, depth, visible and enabled columns.
        stream.enterGroup();
        PackingUtils.packInt(stream, buildingSlots.size());
        stream.write(16);
        Iterator buildingSlots_i0 = buildingSlots.iterator();
        while(buildingSlots_i0.hasNext()) {
            DisplayLayer buildingSlots_el0 = (DisplayLayer) buildingSlots_i0.next();
            PackingUtils.packString(stream, buildingSlots_el0.label);
        }
        stream.write(16);
        // Nested group: per-layer element counts, then mapX, mapY and mapName for all elements,
        // closed by the exitGroup after the mapName column.
        stream.enterGroup();
        Iterator buildingSlots_i0_i0 = buildingSlots.iterator();
        while(buildingSlots_i0_i0.hasNext()) {
            DisplayLayer buildingSlots_i0_el0 = (DisplayLayer) buildingSlots_i0_i0.next();
            PackingUtils.packInt(stream, buildingSlots_i0_el0.elements.size());
        }
        stream.write(16);
        Iterator buildingSlots_i0_i1 = buildingSlots.iterator();
        while(buildingSlots_i0_i1.hasNext()) {
            DisplayLayer buildingSlots_i0_el1 = (DisplayLayer) buildingSlots_i0_i1.next();
            Iterator buildingSlots_i0_el1_i0 = buildingSlots_i0_el1.elements.iterator();
            while(buildingSlots_i0_el1_i0.hasNext()) {
                LocationMessage buildingSlots_i0_el1_el0 = (LocationMessage) buildingSlots_i0_el1_i0.next();
                PackingUtils.packFloat(stream, buildingSlots_i0_el1_el0.mapX);
            }
        }
        stream.write(16);
        Iterator buildingSlots_i0_i2 = buildingSlots.iterator();
        while(buildingSlots_i0_i2.hasNext()) {
            DisplayLayer buildingSlots_i0_el2 = (DisplayLayer) buildingSlots_i0_i2.next();
            Iterator buildingSlots_i0_el2_i0 = buildingSlots_i0_el2.elements.iterator();
            while(buildingSlots_i0_el2_i0.hasNext()) {
                LocationMessage buildingSlots_i0_el2_el0 = (LocationMessage) buildingSlots_i0_el2_i0.next();
                PackingUtils.packFloat(stream, buildingSlots_i0_el2_el0.mapY);
            }
        }
        stream.write(16);
        Iterator buildingSlots_i0_i3 = buildingSlots.iterator();
        while(buildingSlots_i0_i3.hasNext()) {
            DisplayLayer buildingSlots_i0_el3 = (DisplayLayer) buildingSlots_i0_i3.next();
            Iterator buildingSlots_i0_el3_i0 = buildingSlots_i0_el3.elements.iterator();
            while(buildingSlots_i0_el3_i0.hasNext()) {
                LocationMessage buildingSlots_i0_el3_el0 = (LocationMessage) buildingSlots_i0_el3_i0.next();
                PackingUtils.packString(stream, buildingSlots_i0_el3_el0.mapName);
            }
        }
        stream.exitGroup();
        stream.write(16);
        // Unlike the other columns, each layer's flags are written as their own count plus
        // booleans, which is how readBody reads them back.
        Iterator buildingSlots_i0_i4 = buildingSlots.iterator();
        while(buildingSlots_i0_i4.hasNext()) {
            DisplayLayer buildingSlots_i0_el4 = (DisplayLayer) buildingSlots_i0_i4.next();
            PackingUtils.packInt(stream, buildingSlots_i0_el4.flags.size());
            Iterator buildingSlots_i0_el4_i0 = buildingSlots_i0_el4.flags.iterator();
            while(buildingSlots_i0_el4_i0.hasNext()) {
                Boolean buildingSlots_i0_el4_el0 = (Boolean) buildingSlots_i0_el4_i0.next();
                PackingUtils.packBoolean(stream, buildingSlots_i0_el4_el0);
            }
        }
        stream.write(16);
        Iterator buildingSlots_i0_i5 = buildingSlots.iterator();
        while(buildingSlots_i0_i5.hasNext()) {
            DisplayLayer buildingSlots_i0_el5 = (DisplayLayer) buildingSlots_i0_i5.next();
            PackingUtils.packInt(stream, buildingSlots_i0_el5.order);
        }
        stream.write(16);
        Iterator buildingSlots_i0_i6 = buildingSlots.iterator();
        while(buildingSlots_i0_i6.hasNext()) {
            DisplayLayer buildingSlots_i0_el6 = (DisplayLayer) buildingSlots_i0_i6.next();
            PackingUtils.packInt(stream, buildingSlots_i0_el6.depth);
        }
        stream.write(16);
        Iterator buildingSlots_i0_i7 = buildingSlots.iterator();
        while(buildingSlots_i0_i7.hasNext()) {
            DisplayLayer buildingSlots_i0_el7 = (DisplayLayer) buildingSlots_i0_i7.next();
            PackingUtils.packBoolean(stream, buildingSlots_i0_el7.visible);
        }
        stream.write(16);
        Iterator buildingSlots_i0_i8 = buildingSlots.iterator();
        while(buildingSlots_i0_i8.hasNext()) {
            DisplayLayer buildingSlots_i0_el8 = (DisplayLayer) buildingSlots_i0_i8.next();
            PackingUtils.packBoolean(stream, buildingSlots_i0_el8.enabled);
        }
        stream.exitGroup();
        stream.write(16);
        PackingUtils.packInt(stream, level);
        stream.write(16);
        PackingUtils.packInt(stream, cost);
        stream.write(16);
        PackingUtils.packInt(stream, tags.size());
        Iterator tags_i0 = tags.iterator();
        while(tags_i0.hasNext()) {
            String tags_el0 = (String) tags_i0.next();
            PackingUtils.packString(stream, tags_el0);
        }
        stream.write(16);
        PackingUtils.packInt(stream, counts.size());
        Iterator counts_i0 = counts.iterator();
        while(counts_i0.hasNext()) {
            Integer counts_el0 = (Integer) counts_i0.next();
            PackingUtils.packInt(stream, counts_el0);
        }
    }

    @Override
    public void writeDataV1(GruntOutputStream stream) throws IOException {
        PackingUtils.packInt(stream, 42);
        PackingUtils.packString(stream, buildingId);
        PackingUtils.packInt(stream, 42);
        PackingUtils.packString(stream, name);
        PackingUtils.packInt(stream, 42);
        PackingUtils.packInt(stream, buildingSlots.size());
        Iterator buildingSlots_i0 = buildingSlots.iterator();
        while(buildingSlots_i0.hasNext()) {
            DisplayLayer buildingSlots_el0 = (DisplayLayer) buildingSlots_i0.next();
            buildingSlots_el0.writeDataV1(stream);
        }
        PackingUtils.packInt(stream, 42);
        PackingUtils.packInt(stream, level);
        PackingUtils.packInt(stream, 42);
        PackingUtils.packInt(stream, cost);
        PackingUtils.packInt(stream, 42);
        PackingUtils.packInt(stream, tags.size());
        Iterator tags_i0 = tags.iterator();
        while(tags_i0.hasNext()) {
            String tags_el0 = (String) tags_i0.next();
            PackingUtils.packString(stream, tags_el0);
        }
        PackingUtils.packInt(stream, 42);
        PackingUtils.packInt(stream, counts.size());
        Iterator counts_i0 = counts.iterator();
        while(counts_i0.hasNext()) {
            Integer counts_el0 = (Integer) counts_i0.next();
            PackingUtils.packInt(stream, counts_el0);
        }
    }
}
