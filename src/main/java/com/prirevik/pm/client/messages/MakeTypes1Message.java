/*
 * Decodes and encodes a message describing a set of makeable types: title, category, default type,
 * two set-level flags, a list of display layers with map locations, and a list of per-type
 * summaries that carry their own layers and resource costs. The stream constructor picks the wire
 * layout from the first body byte. An empty body or the V1 header leads to the V1 path; 0x2b leads
 * to readData. readData and writeData share a column-wise layout: each list is a count followed by
 * one column per attribute, every column opened by a tag byte, and enterGroup/exitGroup bracket
 * the nested lists. readDataV1 and writeDataV1 instead put a 0x2a marker before each field and let
 * each layer and summary encode itself.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the decoded values as public mutable members that callers read and set directly. Both list
 * fields start as empty lists, so writeData can call size() on them straight away. The readers
 * replace these lists with new ones rather than appending to them.
 */
public class MakeTypes1Message extends GruntMessage {

    /**
     * Written first in both layouts; it stays the empty string when decoding stops before it is
     * reached.
     */
    public String title = "";
    public String category = "";
    /**
     * In the grouped layout a layer's attributes arrive as separate columns, so each layer is
     * built in stages. It is created empty, then given its label, locations, flags, order, depth,
     * visibility and enabled flag one column at a time.
     */
    public List<DisplayLayer> typeInfos = new ArrayList<DisplayLayer>(0);
    public String defaultType = "";
    /**
     * Set-level enabled flag, separate from the per-layer and per-summary enabled fields that
     * share the name; written after defaultType in both layouts.
     */
    public Boolean enabled = false;
    public Boolean hidden = false;
    /**
     * In the grouped layout each summary gets its id, name, layers, resource cost options,
     * description, enabled flag, icon path and sound path from separate columns; in the V1 layout
     * each summary decodes itself.
     */
    public List<CreationTypeMessage> summaries  = new ArrayList<CreationTypeMessage>(0);
    /** Whether making one of the type asks how many; no wire field carries it, so it stays false. */
    public Boolean allowsQuantity = false;

    
    /**
     * Passed to the superclass by both constructors, so a message built in code and one decoded
     * from a stream carry the same name.
     */
    private static final String MESSAGE_NAME = "MakeTypes1";
    
    /**
     * Builds a message for sending. Fields keep their initializers until the caller sets them;
     * writeData or writeDataV1 then serialises them.
     */
    public MakeTypes1Message() {

        super(MESSAGE_NAME);
    }

    /**
     * Decodes from a stream after the superclass constructor has taken its share. The first
     * remaining byte decides between the V1 and grouped layouts.
     */
    public MakeTypes1Message(GruntInputStream in) throws IOException {
        super(MESSAGE_NAME, in);

        // A body with no bytes left counts as V1 with nothing to read, so every field keeps its
        // initializer.
        if(in.available() == 0) {
            // set version 1 message type
            this.setVersion(GruntVersion.V1);
        } else {
            // read type: 0x2a followed by three zero bytes is the V1 format, 0x2b the grouped format
            int type = in.read();
            // A first byte of 0x2a selects the V1 layout, but only after the next three bytes are
            // checked to be zero.
            if (type == 0x2a) {

                // The header bytes are taken as single raw read() calls, not through unpackInt, so
                // they occupy exactly one byte each.
                if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
                    // set version 1 message type
                    this.setVersion(GruntVersion.V1);
                    // skipHeader is true because the header, which would otherwise be checked as
                    // the title's marker, was consumed just above.
                    this.readDataV1(in, true);
                }

            } else if (type == 0x2b) {
                // 0x2b selects the grouped column layout; this branch does not call setVersion.
                this.readData(in);
            } else {
                // Any other first byte aborts decoding with an unchecked exception, so a caller
                // catching only IOException will not catch it.
                throw (new RuntimeException("Incompatable grunt version '" + type + "'"));
            }
        }
    }
    
    /**
     * Reads the grouped layout. A field is consumed only when bytes remain and shouldReadNext(16,
     * in) answers READ. RETURN ends decoding at once, leaving later fields at their current
     * values, and any other answer skips just that field. The checks must come in the same order
     * writeData emits the fields.
     */
    protected void readData(GruntInputStream in) throws IOException {
        // title
        if(in.available() != 0) {
            // 16 is the tag value writeData writes before every field, 2 << 3.
            switch (shouldReadNext(16, in)) {
                case READ:
                    this.title = PackingUtils.unpackString(in);
                    break;
                case RETURN:
                    return;
                // Any answer other than READ or RETURN leaves title unchanged and moves on to
                // category.
                default:
                    break;
            }
        }
        // category
        if(in.available() != 0) {
            switch (shouldReadNext(16, in)) {
                case READ:
                    this.category = PackingUtils.unpackString(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        // typeInfos
        if(in.available() != 0) {
            // Opens the layer list: enters a group, reads the count, then creates that many empty
            // layers that the columns below fill in place.
            switch (shouldReadNext(16, in)) {
                case READ: {
                    // Matched by the exitGroup at the end of this case. The writer also enters its
                    // group before writing the count.
                    in.enterGroup();
                    // readGroupLength rejects a negative count or one larger than the bytes left,
                    // so the capacity below is never negative.
                    int typeInfos_groupLen = readGroupLength(in);
                    this.typeInfos = new ArrayList<DisplayLayer>(typeInfos_groupLen);
                    for (int i = 0; i < typeInfos_groupLen; i++) {
                        // Placeholders come first because every column below walks this.typeInfos
                        // and assigns into the existing items.
                        DisplayLayer item = new DisplayLayer();
                        this.typeInfos.add(item);
                    }

                    // typeInfosLabels
                    if(in.available() != 0) {
                        switch (shouldReadNext(16, in)) {
                            case READ:
                                // One string per layer in list order; with n layers exactly n
                                // strings are consumed.
                                for(DisplayLayer item : this.typeInfos) {
                                    item.label = PackingUtils.unpackString(in);
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    // typeInfosLocationsLength
                    if(in.available() != 0) {
                        // Nested location group: one count per layer, then X, Y and name columns
                        // that cover every location of every layer, flattened in layer order.
                        switch (shouldReadNext(16, in)) {
                            case READ:
                                in.enterGroup();
                                // Running sum of location counts across layers, checked after each
                                // layer so the combined count never exceeds the bytes left in the
                                // stream.
                                int total = 0;
                                for(DisplayLayer item : this.typeInfos) {
                                    int elements_groupLen = readGroupLength(in);
                                    total += elements_groupLen;
                                    // Example: two layers declaring 3 and 1 locations give totals
                                    // 3 then 4; if fewer than 4 bytes remain after the second
                                    // count, this throws.
                                    if(total > in.available()) {
                                        throw new IOException("Invalid group length " + total);
                                    }
                                    // Creates empty locations for the X, Y and name columns to
                                    // fill. Those columns sit inside this case, so they are read
                                    // only when the counts were read.
                                    item.elements = new ArrayList<LocationMessage>(elements_groupLen);
                                    for (int i = 0; i < elements_groupLen; i++) {
                                        LocationMessage location = new LocationMessage();
                                        item.elements.add(location);
                                    }
                                }

                                // typeInfosLocationsX
                                if(in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case READ:
                                            for(DisplayLayer item : this.typeInfos) {
                                                for(LocationMessage location : item.elements) {
                                                    // Continuing the example, four floats are read: the
                                                    // first three go to the first layer's locations, the
                                                    // fourth to the second layer's single location.
                                                    location.mapX = PackingUtils.unpackFloat(in);
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                        default:
                                            break;
                                    }
                                }

                                // typeInfosLocationsY
                                if(in.available() != 0) {
                                    // Y values, in the same flattened order and count as the X
                                    // column.
                                    switch (shouldReadNext(16, in)) {
                                        case READ:
                                            for(DisplayLayer item : this.typeInfos) {
                                                for(LocationMessage location : item.elements) {
                                                    location.mapY = PackingUtils.unpackFloat(in);
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                        default:
                                            break;
                                    }
                                }

                                // typeInfosLocationsName
                                if(in.available() != 0) {
                                    // Names, one string per location in the same order as the
                                    // coordinates.
                                    switch (shouldReadNext(16, in)) {
                                        case READ:
                                            for(DisplayLayer item : this.typeInfos) {
                                                for(LocationMessage location : item.elements) {
                                                    location.mapName = PackingUtils.unpackString(in);
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                        default:
                                            break;
                                    }
                                }

                                // Closes the group entered before the location counts.
                                in.exitGroup();
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    // typeInfosFlags
                    if(in.available() != 0) {
                        // Flags have no separate count column: each layer's count comes right
                        // before its own booleans, so counts and values interleave. Layers with
                        // flags [true, false] and [] read as 2, true, false, 0.
                        switch (shouldReadNext(16, in)) {
                            case READ:
                                for(DisplayLayer item : this.typeInfos) {
                                    int flags_groupLen = readGroupLength(in);
                                    // The capacity is bounded per layer by readGroupLength; unlike
                                    // the location counts, no running total is kept across layers.
                                    item.flags = new ArrayList<Boolean>(flags_groupLen);
                                    for(int i = 0; i < flags_groupLen; i++) {
                                        Boolean b = PackingUtils.unpackBoolean(in);
                                        item.flags.add(b);
                                    }
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    // typeInfosOrder
                    if(in.available() != 0) {
                        switch (shouldReadNext(16, in)) {
                            case READ:
                                // One packed int per layer for order, then one per layer for depth
                                // in the next column.
                                for(DisplayLayer item : this.typeInfos) {
                                    item.order = PackingUtils.unpackInt(in);
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    // typeInfosDepth
                    if(in.available() != 0) {
                        switch (shouldReadNext(16, in)) {
                            case READ:
                                for(DisplayLayer item : this.typeInfos) {
                                    item.depth = PackingUtils.unpackInt(in);
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    // typeInfosVisible
                    if(in.available() != 0) {
                        switch (shouldReadNext(16, in)) {
                            case READ:
                                for(DisplayLayer item : this.typeInfos) {
                                    // Visible and enabled are one boolean per layer each and must
                                    // follow depth, as in writeData.
                                    item.visible = PackingUtils.unpackBoolean(in);
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    // typeInfosEnabled
                    if(in.available() != 0) {
                        switch (shouldReadNext(16, in)) {
                            case READ:
                                for(DisplayLayer item : this.typeInfos) {
                                    item.enabled = PackingUtils.unpackBoolean(in);
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    // Leaves the group entered before the layer count, pairing with the writer's
                    // exitGroup after the enabled column.
                    in.exitGroup();
                    break;
                }
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        // defaultType
        if(in.available() != 0) {
            switch (shouldReadNext(16, in)) {
                case READ:
                    // The set-level fields defaultType, enabled and hidden follow the layer group
                    // at the top level of the stream.
                    this.defaultType = PackingUtils.unpackString(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        // enabled
        if(in.available() != 0) {
            switch (shouldReadNext(16, in)) {
                case READ:
                    this.enabled = PackingUtils.unpackBoolean(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        // hidden
        if(in.available() != 0) {
            switch (shouldReadNext(16, in)) {
                case READ:
                    this.hidden = PackingUtils.unpackBoolean(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        // summaries
        if(in.available() != 0) {
            switch (shouldReadNext(16, in)) {
                case READ: {
                    // Summaries use the same scheme as layers: enter a group, read the count,
                    // create empty summaries, then fill one attribute per column.
                    in.enterGroup();
                    int summaries_groupLen = readGroupLength(in);
                    this.summaries = new ArrayList<CreationTypeMessage>(summaries_groupLen);
                    for (int i = 0; i < summaries_groupLen; i++) {
                        CreationTypeMessage creationType = new CreationTypeMessage();
                        this.summaries.add(creationType);
                    }

                    // summariesTypeIds
                    if(in.available() != 0) {
                        switch (shouldReadNext(16, in)) {
                            case READ:
                                // Ids and names are one string per summary, ids first.
                                for(CreationTypeMessage creationType : this.summaries) {
                                    creationType.typeId = PackingUtils.unpackString(in);
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    // summariesTypeNames
                    if(in.available() != 0) {
                        switch (shouldReadNext(16, in)) {
                            case READ:
                                for(CreationTypeMessage creationType : this.summaries) {
                                    creationType.typeName = PackingUtils.unpackString(in);
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    // summariesInfosLength
                    if(in.available() != 0) {
                        switch (shouldReadNext(16, in)) {
                            case READ:
                                // Group holding every summary's own layers. It is laid out like
                                // the top-level layer block, but each column is flattened across
                                // summaries and then their layers.
                                in.enterGroup();
                                int total = 0;
                                for(CreationTypeMessage creationType : this.summaries) {
                                    int infos_groupLen = readGroupLength(in);
                                    total += infos_groupLen;
                                    // Same running-total bound as for the top-level locations,
                                    // summed here over the layer counts of all summaries.
                                    if(total > in.available()) {
                                        throw new IOException("Invalid group length " + total);
                                    }
                                    // Example: summaries with 2 and 0 layers give totals 2 then 2.
                                    // Each later layer column then reads exactly two values, both
                                    // belonging to the first summary.
                                    creationType.infos = new ArrayList<DisplayLayer>(infos_groupLen);
                                    for (int i = 0; i < infos_groupLen; i++) {
                                        DisplayLayer item = new DisplayLayer();
                                        creationType.infos.add(item);
                                    }
                                }

                                // summariesInfosLabels
                                if(in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case READ:
                                            for(CreationTypeMessage creationType : this.summaries) {
                                                for(DisplayLayer item : creationType.infos) {
                                                    item.label = PackingUtils.unpackString(in);
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                        default:
                                            break;
                                    }
                                }

                                // summariesInfosLocationsLength
                                if(in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case READ:
                                            // Third level of nesting: location counts for every
                                            // layer of every summary, in summary then layer order,
                                            // followed by X, Y and name columns for all of those
                                            // locations.
                                            in.enterGroup();
                                            // A new name is required because total from the
                                            // enclosing case is still in scope; this sum counts
                                            // locations only and starts at zero.
                                            int total2 = 0;
                                            for(CreationTypeMessage creationType : this.summaries) {
                                                for(DisplayLayer item : creationType.infos) {
                                                    int elements_groupLen = readGroupLength(in);
                                                    total2 += elements_groupLen;
                                                    if(total2 > in.available()) {
                                                        throw new IOException("Invalid group length " + total2);
                                                    }
                                                    item.elements = new ArrayList<LocationMessage>(elements_groupLen);
                                                    for (int i = 0; i < elements_groupLen; i++) {
                                                        LocationMessage location = new LocationMessage();
                                                        item.elements.add(location);
                                                    }
                                                }
                                            }

                                            // summariesInfosLocationsX
                                            if(in.available() != 0) {
                                                switch (shouldReadNext(16, in)) {
                                                    case READ:
                                                        for(CreationTypeMessage creationType : this.summaries) {
                                                            for(DisplayLayer item : creationType.infos) {
                                                                for(LocationMessage location : item.elements) {
                                                                    // The triple loop reads one float per location,
                                                                    // walking summaries, then their layers, then
                                                                    // locations; Y and names repeat the same walk.
                                                                    location.mapX = PackingUtils.unpackFloat(in);
                                                                }
                                                            }
                                                        }
                                                        break;
                                                    case RETURN:
                                                        return;
                                                    default:
                                                        break;
                                                }
                                            }

                                            // summariesInfosLocationsY
                                            if(in.available() != 0) {
                                                switch (shouldReadNext(16, in)) {
                                                    case READ:
                                                        for(CreationTypeMessage creationType : this.summaries) {
                                                            for(DisplayLayer item : creationType.infos) {
                                                                for(LocationMessage location : item.elements) {
                                                                    location.mapY = PackingUtils.unpackFloat(in);
                                                                }
                                                            }
                                                        }
                                                        break;
                                                    case RETURN:
                                                        return;
                                                    default:
                                                        break;
                                                }
                                            }

                                            // summariesInfosLocationsName
                                            if(in.available() != 0) {
                                                switch (shouldReadNext(16, in)) {
                                                    case READ:
                                                        for(CreationTypeMessage creationType : this.summaries) {
                                                            for(DisplayLayer item : creationType.infos) {
                                                                for(LocationMessage location : item.elements) {
                                                                    location.mapName = PackingUtils.unpackString(in);
                                                                }
                                                            }
                                                        }
                                                        break;
                                                    case RETURN:
                                                        return;
                                                    default:
                                                        break;
                                                }
                                            }

                                            // Closes the summary-layer location group. The flags,
                                            // order, depth, visible and enabled columns that
                                            // follow still belong to the summary-layer group.
                                            in.exitGroup();
                                            break;
                                        case RETURN:
                                            return;
                                        default:
                                            break;
                                    }
                                }

                                // summariesInfosFlags
                                if(in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case READ:
                                            for(CreationTypeMessage creationType : this.summaries) {
                                                for(DisplayLayer item : creationType.infos) {
                                                    // As with the top-level layers, each layer's flag
                                                    // count precedes its booleans inline and is checked
                                                    // on its own by readGroupLength.
                                                    int flags_groupLen = readGroupLength(in);
                                                    item.flags = new ArrayList<Boolean>(flags_groupLen);
                                                    for(int i = 0; i < flags_groupLen; i++) {
                                                        Boolean b = PackingUtils.unpackBoolean(in);
                                                        item.flags.add(b);
                                                    }
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                        default:
                                            break;
                                    }
                                }

                                // summariesInfosOrder
                                if(in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case READ:
                                            for(CreationTypeMessage creationType : this.summaries) {
                                                for(DisplayLayer item : creationType.infos) {
                                                    item.order = PackingUtils.unpackInt(in);
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                        default:
                                            break;
                                    }
                                }

                                // summariesInfosDepth
                                if(in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case READ:
                                            for(CreationTypeMessage creationType : this.summaries) {
                                                for(DisplayLayer item : creationType.infos) {
                                                    item.depth = PackingUtils.unpackInt(in);
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                        default:
                                            break;
                                    }
                                }

                                // summariesInfosVisible
                                if(in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case READ:
                                            for(CreationTypeMessage creationType : this.summaries) {
                                                for(DisplayLayer item : creationType.infos) {
                                                    item.visible = PackingUtils.unpackBoolean(in);
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                        default:
                                            break;
                                    }
                                }

                                // summariesInfosEnabled
                                if(in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case READ:
                                            for(CreationTypeMessage creationType : this.summaries) {
                                                for(DisplayLayer item : creationType.infos) {
                                                    item.enabled = PackingUtils.unpackBoolean(in);
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                        default:
                                            break;
                                    }
                                }

                                // Leaves the summary-layer group; the options group follows at the
                                // summaries level.
                                in.exitGroup();
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    // summariesOptionsLength
                    if(in.available() != 0) {
                        switch (shouldReadNext(16, in)) {
                            case READ:
                                // Options group: one count per summary, then a resource name
                                // column and a cost column over all options, flattened in summary
                                // order.
                                in.enterGroup();
                                int total = 0;
                                for(CreationTypeMessage creationType : this.summaries) {
                                    int options_groupLen = readGroupLength(in);
                                    total += options_groupLen;
                                    // Bounds the running sum of option counts by the bytes left,
                                    // as the other nested count columns do.
                                    if(total > in.available()) {
                                        throw new IOException("Invalid group length " + total);
                                    }
                                    creationType.options = new ArrayList<ResourceCost>(options_groupLen);
                                    for (int i = 0; i < options_groupLen; i++) {
                                        ResourceCost resourceCost = new ResourceCost();
                                        creationType.options.add(resourceCost);
                                    }
                                }

                                // summariesOptionsResourceName
                                if(in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case READ:
                                            for(CreationTypeMessage creationType : this.summaries) {
                                                for(ResourceCost resourceCost : creationType.options) {
                                                    // Example: summaries with 2 and 1 options read three
                                                    // names, the first two for the first summary. Three
                                                    // costs follow in the same order.
                                                    resourceCost.resourceName = PackingUtils.unpackString(in);
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                        default:
                                            break;
                                    }
                                }

                                // summariesOptionsCost
                                if(in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case READ:
                                            for(CreationTypeMessage creationType : this.summaries) {
                                                for(ResourceCost resourceCost : creationType.options) {
                                                    resourceCost.cost = PackingUtils.unpackInt(in);
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                        default:
                                            break;
                                    }
                                }

                                // Closes the options group, pairing with the writer's exitGroup
                                // after the cost column.
                                in.exitGroup();
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    // summariesDescription
                    if(in.available() != 0) {
                        switch (shouldReadNext(16, in)) {
                            case READ:
                                for(CreationTypeMessage creationType : this.summaries) {
                                    // The remaining summary attributes are one value per summary
                                    // each: description, enabled, icon path, then sound path.
                                    creationType.description = PackingUtils.unpackString(in);
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    // summariesEnabled
                    if(in.available() != 0) {
                        switch (shouldReadNext(16, in)) {
                            case READ:
                                for(CreationTypeMessage creationType : this.summaries) {
                                    creationType.enabled = PackingUtils.unpackBoolean(in);
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    // summariesIconPaths
                    if(in.available() != 0) {
                        switch (shouldReadNext(16, in)) {
                            case READ:
                                for(CreationTypeMessage creationType : this.summaries) {
                                    creationType.iconPath = PackingUtils.unpackString(in);
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    // summariesSoundPaths
                    if(in.available() != 0) {
                        switch (shouldReadNext(16, in)) {
                            case READ:
                                for(CreationTypeMessage creationType : this.summaries) {
                                    creationType.soundPath = PackingUtils.unpackString(in);
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    // Leaves the summaries group entered before the summary count.
                    in.exitGroup();
                    break;
                }
                default:
                    break;
            }
        }

    }
    
    /**
     * Reads a packed int count and rejects it if it is negative or larger than available().
     * Example: a count of 5 with 3 bytes left throws IOException; a count of 0 passes and yields
     * an empty list.
     */
    private static int readGroupLength(GruntInputStream in) throws IOException {
        int length = PackingUtils.unpackInt(in);
        if (length < 0 || length > in.available()) {
            throw new IOException("Invalid group length " + length);
        }
        return length;
    }
    
    /**
     * Reads the V1 layout, where each field is preceded by a packed int marker that must equal
     * 0x2a. An empty stream or a different value ends decoding early, leaving that field and all
     * later ones at their current values. The marker is consumed even when it does not match.
     */
    protected void readDataV1(GruntInputStream in, boolean skipHeader) throws IOException {
        // With skipHeader false the title's marker is checked here; the stream constructor passes
        // true because it has already read the header raw.
        if(!skipHeader && (in.available() == 0 || PackingUtils.unpackInt(in) != 0x2a)) {
            return;
        }
        this.title = PackingUtils.unpackString(in);
        
        if(in.available() == 0 || PackingUtils.unpackInt(in) != 0x2a) {
            return;
        }
        this.category = PackingUtils.unpackString(in);
        
        if(in.available() == 0 || PackingUtils.unpackInt(in) != 0x2a) {
            return;
        }
        {
            // The layer count goes through readGroupLength, then each layer decodes all of its own
            // fields in turn, unlike the column layout where each field is spread across all
            // layers.
            int size = readGroupLength(in);
            this.typeInfos = new ArrayList<DisplayLayer>(size);
            for(int i = 0; i < size; i++) {
                DisplayLayer item = new DisplayLayer();
                // Layers are decoded by successive calls, so the stream must hold their encodings
                // back to back.
                item.readDataV1(in, false);
                this.typeInfos.add(item);
            }
        }
        
        if(in.available() == 0 || PackingUtils.unpackInt(in) != 0x2a) {
            return;
        }
        this.defaultType = PackingUtils.unpackString(in);
        
        if(in.available() == 0 || PackingUtils.unpackInt(in) != 0x2a) {
            return;
        }
        this.enabled = PackingUtils.unpackBoolean(in);
        
        if(in.available() == 0 || PackingUtils.unpackInt(in) != 0x2a) {
            return;
        }
        this.hidden = PackingUtils.unpackBoolean(in);
        
        // Summaries are the last field; after them the method returns without reading any further
        // bytes.
        if(in.available() == 0 || PackingUtils.unpackInt(in) != 0x2a) {
            return;
        }
        {
            int size = readGroupLength(in);
            this.summaries = new ArrayList<CreationTypeMessage>(size);
            for(int i = 0; i < size; i++) {
                CreationTypeMessage creationType = new CreationTypeMessage();
                // Each summary is decoded by its own reader, one after another.
                creationType.readFieldsLegacy(in, false);
                this.summaries.add(creationType);
            }
        }
        
    }
    
    /**
     * Writes the grouped layout that readData reads. Every field, including each nested column, is
     * preceded by the same tag, 2 << 3 = 16, and every field is always written, so only position
     * tells columns apart. typeInfos, summaries, and each item's elements, flags, infos and
     * options must be non-null because size() is called on them.
     */
    @Override
    public void writeData(GruntOutputStream out) throws IOException {
        // Reset to the same value before every write.
        int tag = 0;

        tag = 2 << 3;
        out.write(tag);
        PackingUtils.packString(out, title);
        
        tag = 2 << 3;
        out.write(tag);
        PackingUtils.packString(out, category);
        
        tag = 2 << 3;
        out.write(tag);
        // Enters the layer group before the count, matching readData, which calls enterGroup
        // before readGroupLength.
        out.enterGroup();
        PackingUtils.packInt(out, typeInfos.size());
        tag = 2 << 3;
        out.write(tag);
        for(DisplayLayer item : typeInfos) {
            PackingUtils.packString(out, item.label);
        }
        
        tag = 2 << 3;
        out.write(tag);
        out.enterGroup();
        for(DisplayLayer item : typeInfos) {
            // All layers' location counts are written before any coordinates, so the reader can
            // create every layer's locations before the X column arrives.
            PackingUtils.packInt(out, item.elements.size());
        }
        tag = 2 << 3;
        out.write(tag);
        for(DisplayLayer item : typeInfos) {
            for(LocationMessage location : item.elements) {
                // Coordinates are flattened: all X values of the first layer, then of the next,
                // with Y values and names following as separate columns in the same order.
                PackingUtils.packFloat(out, location.mapX);
            }
        }
        tag = 2 << 3;
        out.write(tag);
        for(DisplayLayer item : typeInfos) {
            for(LocationMessage location : item.elements) {
                PackingUtils.packFloat(out, location.mapY);
            }
        }
        tag = 2 << 3;
        out.write(tag);
        for(DisplayLayer item : typeInfos) {
            for(LocationMessage location : item.elements) {
                PackingUtils.packString(out, location.mapName);
            }
        }
        // Closes the location group; flags, order, depth, visible and enabled follow inside the
        // layer group.
        out.exitGroup();
        
        tag = 2 << 3;
        out.write(tag);
        for(DisplayLayer item : typeInfos) {
            // Each layer's flag count goes directly before its own booleans rather than into a
            // count column, matching the interleaved read in readData.
            PackingUtils.packInt(out, item.flags.size());
            for(Boolean b : item.flags) {
                PackingUtils.packBoolean(out, b);
            }
        }
        tag = 2 << 3;
        out.write(tag);
        for(DisplayLayer item : typeInfos) {
            PackingUtils.packInt(out, item.order);
        }
        tag = 2 << 3;
        out.write(tag);
        for(DisplayLayer item : typeInfos) {
            PackingUtils.packInt(out, item.depth);
        }
        tag = 2 << 3;
        out.write(tag);
        for(DisplayLayer item : typeInfos) {
            PackingUtils.packBoolean(out, item.visible);
        }
        tag = 2 << 3;
        out.write(tag);
        for(DisplayLayer item : typeInfos) {
            PackingUtils.packBoolean(out, item.enabled);
        }
        // Closes the layer group opened before the layer count.
        out.exitGroup();
        
        tag = 2 << 3;
        out.write(tag);
        // The top-level fields defaultType, enabled and hidden each get their own tag.
        PackingUtils.packString(out, defaultType);
        
        tag = 2 << 3;
        out.write(tag);
        PackingUtils.packBoolean(out, enabled);
        
        tag = 2 << 3;
        out.write(tag);
        PackingUtils.packBoolean(out, hidden);
        
        tag = 2 << 3;
        out.write(tag);
        // Summary group: count, id and name columns, then the nested groups for layers and
        // options, then the description, enabled, icon and sound columns.
        out.enterGroup();
        PackingUtils.packInt(out, summaries.size());
        tag = 2 << 3;
        out.write(tag);
        for(CreationTypeMessage creationType : summaries) {
            PackingUtils.packString(out, creationType.typeId);
        }
        tag = 2 << 3;
        out.write(tag);
        for(CreationTypeMessage creationType : summaries) {
            PackingUtils.packString(out, creationType.typeName);
        }
        
        tag = 2 << 3;
        out.write(tag);
        // Enters a group for every summary's layers. Its count column lists layer counts per
        // summary, and every following layer column is flattened across all summaries.
        out.enterGroup();
        for(CreationTypeMessage creationType : summaries) {
            PackingUtils.packInt(out, creationType.infos.size());
        }
        tag = 2 << 3;
        out.write(tag);
        for(CreationTypeMessage creationType : summaries) {
            for(DisplayLayer item : creationType.infos) {
                PackingUtils.packString(out, item.label);
            }
        }
        
        tag = 2 << 3;
        out.write(tag);
        // Location counts for each layer of each summary, then X, Y and names for all of those
        // locations.
        out.enterGroup();
        for(CreationTypeMessage creationType : summaries) {
            for(DisplayLayer item : creationType.infos) {
                PackingUtils.packInt(out, item.elements.size());
            }
        }
        tag = 2 << 3;
        out.write(tag);
        for(CreationTypeMessage creationType : summaries) {
            for(DisplayLayer item : creationType.infos) {
                for(LocationMessage location : item.elements) {
                    PackingUtils.packFloat(out, location.mapX);
                }
            }
        }
        tag = 2 << 3;
        out.write(tag);
        for(CreationTypeMessage creationType : summaries) {
            for(DisplayLayer item : creationType.infos) {
                for(LocationMessage location : item.elements) {
                    PackingUtils.packFloat(out, location.mapY);
                }
            }
        }
        tag = 2 << 3;
        out.write(tag);
        for(CreationTypeMessage creationType : summaries) {
            for(DisplayLayer item : creationType.infos) {
                for(LocationMessage location : item.elements) {
                    PackingUtils.packString(out, location.mapName);
                }
            }
        }
        // Closes the summary-layer location group.
        out.exitGroup();
        
        tag = 2 << 3;
        out.write(tag);
        for(CreationTypeMessage creationType : summaries) {
            for(DisplayLayer item : creationType.infos) {
                PackingUtils.packInt(out, item.flags.size());
                for(Boolean b : item.flags) {
                    PackingUtils.packBoolean(out, b);
                }
            }
        }
        tag = 2 << 3;
        out.write(tag);
        for(CreationTypeMessage creationType : summaries) {
            for(DisplayLayer item : creationType.infos) {
                PackingUtils.packInt(out, item.order);
            }
        }
        tag = 2 << 3;
        out.write(tag);
        for(CreationTypeMessage creationType : summaries) {
            for(DisplayLayer item : creationType.infos) {
                PackingUtils.packInt(out, item.depth);
            }
        }
        tag = 2 << 3;
        out.write(tag);
        for(CreationTypeMessage creationType : summaries) {
            for(DisplayLayer item : creationType.infos) {
                PackingUtils.packBoolean(out, item.visible);
            }
        }
        tag = 2 << 3;
        out.write(tag);
        for(CreationTypeMessage creationType : summaries) {
            for(DisplayLayer item : creationType.infos) {
                PackingUtils.packBoolean(out, item.enabled);
            }
        }
        // Closes the summary-layer group; options follow at the summaries level.
        out.exitGroup();
        
        tag = 2 << 3;
        out.write(tag);
        // Options group: counts per summary, then all resource names, then all costs, each
        // flattened in summary order.
        out.enterGroup();
        for(CreationTypeMessage creationType : summaries) {
            PackingUtils.packInt(out, creationType.options.size());
        }
        tag = 2 << 3;
        out.write(tag);
        for(CreationTypeMessage creationType : summaries) {
            for(ResourceCost resourceCost : creationType.options) {
                PackingUtils.packString(out, resourceCost.resourceName);
            }
        }
        tag = 2 << 3;
        out.write(tag);
        for(CreationTypeMessage creationType : summaries) {
            for(ResourceCost resourceCost : creationType.options) {
                PackingUtils.packInt(out, resourceCost.cost);
            }
        }
        // Closes the options group.
        out.exitGroup();
        
        tag = 2 << 3;
        out.write(tag);
        for(CreationTypeMessage creationType : summaries) {
            PackingUtils.packString(out, creationType.description);
        }
        
        tag = 2 << 3;
        out.write(tag);
        for(CreationTypeMessage creationType : summaries) {
            PackingUtils.packBoolean(out, creationType.enabled);
        }
        
        tag = 2 << 3;
        out.write(tag);
        for(CreationTypeMessage creationType : summaries) {
            PackingUtils.packString(out, creationType.iconPath);
        }
        
        tag = 2 << 3;
        out.write(tag);
        for(CreationTypeMessage creationType : summaries) {
            PackingUtils.packString(out, creationType.soundPath);
        }
        // Closes the summary group; nothing follows it in the grouped layout.
        out.exitGroup();
        
    }
    
    /**
     * Writes the V1 layout that readDataV1 reads. A packed 0x2a marker goes before each of the
     * seven top-level fields, and lists are written as a count followed by each item's own V1
     * encoding.
     */
    @Override
    public void writeDataV1(GruntOutputStream out) throws IOException {
        PackingUtils.packInt(out, 0x2a);
        PackingUtils.packString(out, this.title);
        
        PackingUtils.packInt(out, 0x2a);
        PackingUtils.packString(out, this.category);
        
        PackingUtils.packInt(out, 0x2a);
        
        // The layer count follows its marker directly, matching the readGroupLength call in
        // readDataV1.
        PackingUtils.packInt(out, this.typeInfos.size());
        for(DisplayLayer item : this.typeInfos) {
            // Each layer writes its own fields, and DisplayLayer.readDataV1 must read back exactly
            // what this writes.
            item.writeDataV1(out);
        }
        
        PackingUtils.packInt(out, 0x2a);
        PackingUtils.packString(out, this.defaultType);
        
        PackingUtils.packInt(out, 0x2a);
        PackingUtils.packBoolean(out, this.enabled);
        
        PackingUtils.packInt(out, 0x2a);
        PackingUtils.packBoolean(out, this.hidden);
        
        PackingUtils.packInt(out, 0x2a);
        
        // Summary count after its marker, then each summary's own encoding.
        PackingUtils.packInt(out, this.summaries.size());
        for(CreationTypeMessage creationType : this.summaries) {
            // Summaries are written here with writeDataV1 but read back through readFieldsLegacy,
            // so those two methods must agree on the summary encoding.
            creationType.writeDataV1(out);
        }
        
    }
    
}
