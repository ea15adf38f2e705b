/*
 * Holds a purchasable product's id, title, description and a list of DisplayLayer entries, and
 * converts it to and from the Grunt binary form in two layouts. The stream constructor reads the
 * first byte to choose between readDataV1 and readDataV2, and writeDataV1 and writeData produce
 * the matching output. The V1 layout puts a packed 42 before each field and lets each DisplayLayer
 * write its own fields in sequence. The V2 layout writes a 16 tag before every field and stores
 * the layers column by column inside groups, with a nested group for their location lists. Any
 * field the stream stops before keeps the value set in the constructor, so each reader must keep
 * its writer's field order exactly.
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

public class InAppPurchaseItem extends GruntMessage {

    public String productId;
    public String title;
    public String description;
    /**
     * Layers in wire order. writeData calls size() on each layer's elements and flags lists, so
     * both must be non-null in every layer before writing.
     */
    public List<DisplayLayer> items;
    private static final String messageName = "InAppPurchaseItem1";
    
    /**
     * Starts with empty strings and no layers, so a message built here and written out carries a
     * layer count of zero.
     */
    public InAppPurchaseItem() {
        super("InAppPurchaseItem1");
        this.productId = "";
        this.title = "";
        this.description = "";
        this.items = new ArrayList(0);
    }
    
    /**
     * Defaults are assigned before parsing so that any field the stream ends before stays an empty
     * string or an empty list. A stream with nothing available yields a V1 message holding only
     * those defaults.
     */
    public InAppPurchaseItem(final GruntInputStream _input) throws IOException {
        super("InAppPurchaseItem1", _input);
        this.productId = "";
        this.title = "";
        this.description = "";
        this.items = new ArrayList(0);
        if (_input.available() == 0) {
            this.setVersion(GruntVersion.V1);
        } else {
            // 42 followed by three zero bytes marks the V1 format, 43 marks V2
            int b = _input.read();
            if (b == 42) {
                if (_input.read() == 0 && _input.read() == 0 && _input.read() == 0) {
                    this.setVersion(GruntVersion.V1);
                    // readTag true tells readDataV1 that the leading marker has already been
                    // consumed here, so it goes straight to productId.
                    this.readDataV1(_input, true);
                }
            } else { if (b != 43) {
                // Any first byte other than 42 or 43 aborts construction with an unchecked
                // RuntimeException rather than an IOException.
                throw new RuntimeException("Incompatable grunt version \'" + b + "\'");
            }
            // The 43 byte is already consumed, so readDataV2 starts at the first field tag.
            this.readDataV2(_input);
            }
        }
    }
    
    /**
     * Rejects a count that is negative or larger than what available() reports, which keeps every
     * list capacity within the remaining input. For example, a count of 20 with 10 reported
     * available throws IOException before any ArrayList is allocated.
     */
    private static int readCount(final GruntInputStream _input) throws IOException {
        final int count = PackingUtils.unpackInt(_input);
        if (count < 0 || count > _input.available()) {
            throw new IOException("Invalid element count " + count);
        }
        return count;
    }
    
    /**
     * Each field is guarded twice: an exhausted stream skips it, and shouldReadNext, given the 16
     * tag that writeData puts before every field, decides whether to READ the value, RETURN from
     * the whole method, or move on without assigning it. A RETURN leaves every later field at its
     * current value.
     */
    protected void readDataV2(final GruntInputStream _input) throws IOException {
        int groupLength;
        if (_input.available() != 0) {
            switch (this.shouldReadNext(16, _input)) {
                case READ: {
                    this.productId = PackingUtils.unpackString(_input);
                    break;
                }
                default: {
                    break;
                }
                case RETURN: {
                    return;
                }
            }
        }
        if (_input.available() != 0) {
            switch (this.shouldReadNext(16, _input)) {
                case READ: {
                    this.title = PackingUtils.unpackString(_input);
                    break;
                }
                default: {
                    break;
                }
                case RETURN: {
                    return;
                }
            }
        }
        if (_input.available() != 0) {
            switch (this.shouldReadNext(16, _input)) {
                case READ: {
                    this.description = PackingUtils.unpackString(_input);
                    break;
                }
                default: {
                    break;
                }
                case RETURN: {
                    return;
                }
            }
        }
        if (_input.available() != 0) {
            switch (this.shouldReadNext(16, _input)) {
                case READ: {
                    // The layer group holds the count first and then one column per layer
                    // property. All DisplayLayer objects are created up front, and each later
                    // column fills one property across every layer in list order.
                    _input.enterGroup();
                    groupLength = readCount(_input);
                    this.items = new ArrayList(groupLength);
                    for (int i = 0; i < groupLength; ++i) {
                        DisplayLayer element = new DisplayLayer();
                        this.items.add(element);
                    }
                    if (_input.available() != 0) {
                        switch (this.shouldReadNext(16, _input)) {
                            case READ: {
                                // One string per layer: with 3 layers this column consumes exactly
                                // 3 strings.
                                for (final DisplayLayer element2 : (List<DisplayLayer>) this.items) {
                                    element2.label = PackingUtils.unpackString(_input);
                                }
                                break;
                            }
                            default: {
                                break;
                            }
                            case RETURN: {
                                // Returning here leaves every later column with whatever the
                                // DisplayLayer constructor set.
                                return;
                            }
                        }
                    }
                    if (_input.available() != 0) {
                        switch (this.shouldReadNext(16, _input)) {
                            case READ: {
                                // Nested group for the location lists: one element count per
                                // layer, then mapX for every location, then mapY, then mapName.
                                _input.enterGroup();
                                int total = 0;
                                for (final DisplayLayer element2 : (List<DisplayLayer>) this.items) {
                                    final int elements = readCount(_input);
                                    // The running total limits the combined size and not just each
                                    // layer's: counts of 3 and 4 can each fit what available()
                                    // reports, yet their total of 7 against a reported 5 throws
                                    // IOException.
                                    total += elements;
                                    if (total > _input.available()) {
                                        throw new IOException("Invalid element count " + total);
                                    }
                                    element2.elements = new ArrayList(elements);
                                    for (int k = 0; k < elements; ++k) {
                                        // Placeholder locations are filled later by the mapX, mapY
                                        // and mapName columns.
                                        LocationMessage element3 = new LocationMessage();
                                        element2.elements.add(element3);
                                    }
                                }
                                if (_input.available() != 0) {
                                    switch (this.shouldReadNext(16, _input)) {
                                        case READ: {
                                            for (final DisplayLayer element2 : (List<DisplayLayer>) this.items) {
                                                for (final LocationMessage element4 : (List<LocationMessage>) element2.elements) {
                                                    // Values arrive flattened, in layer order and then
                                                    // location order. For layers holding 2 and 1
                                                    // locations, the first two floats go to layer 0 and
                                                    // the third to layer 1.
                                                    element4.mapX = PackingUtils.unpackFloat(_input);
                                                }
                                            }
                                            break;
                                        }
                                        default: {
                                            break;
                                        }
                                        case RETURN: {
                                            return;
                                        }
                                    }
                                }
                                if (_input.available() != 0) {
                                    switch (this.shouldReadNext(16, _input)) {
                                        case READ: {
                                            for (final DisplayLayer element2 : (List<DisplayLayer>) this.items) {
                                                for (final LocationMessage element4 : (List<LocationMessage>) element2.elements) {
                                                    element4.mapY = PackingUtils.unpackFloat(_input);
                                                }
                                            }
                                            break;
                                        }
                                        default: {
                                            break;
                                        }
                                        case RETURN: {
                                            return;
                                        }
                                    }
                                }
                                if (_input.available() != 0) {
                                    switch (this.shouldReadNext(16, _input)) {
                                        case READ: {
                                            for (final DisplayLayer element2 : (List<DisplayLayer>) this.items) {
                                                for (final LocationMessage element4 : (List<LocationMessage>) element2.elements) {
                                                    element4.mapName = PackingUtils.unpackString(_input);
                                                }
                                            }
                                            break;
                                        }
                                        default: {
                                            break;
                                        }
                                        case RETURN: {
                                            return;
                                        }
                                    }
                                }
                                // Closes the location group before the flags column, at the same
                                // point where writeData calls exitGroup after mapName.
                                _input.exitGroup();
                                break;
                            }
                            default: {
                                break;
                            }
                            case RETURN: {
                                return;
                            }
                        }
                    }
                    if (_input.available() != 0) {
                        switch (this.shouldReadNext(16, _input)) {
                            case READ: {
                                for (final DisplayLayer element2 : (List<DisplayLayer>) this.items) {
                                    // Each layer's flag list carries its own count, checked by
                                    // readCount and followed by that many booleans. These counts
                                    // are not summed across layers the way the location counts
                                    // are.
                                    final int flags = readCount(_input);
                                    element2.flags = new ArrayList(flags);
                                    for (int j = 0; j < flags; ++j) {
                                        Boolean element5 = PackingUtils.unpackBoolean(_input);
                                        element2.flags.add(element5);
                                    }
                                }
                                break;
                            }
                            default: {
                                break;
                            }
                            case RETURN: {
                                return;
                            }
                        }
                    }
                    if (_input.available() != 0) {
                        switch (this.shouldReadNext(16, _input)) {
                            case READ: {
                                for (final DisplayLayer element2 : (List<DisplayLayer>) this.items) {
                                    // One int per layer, in list order.
                                    element2.order = PackingUtils.unpackInt(_input);
                                }
                                break;
                            }
                            default: {
                                break;
                            }
                            case RETURN: {
                                return;
                            }
                        }
                    }
                    if (_input.available() != 0) {
                        switch (this.shouldReadNext(16, _input)) {
                            case READ: {
                                for (final DisplayLayer element2 : (List<DisplayLayer>) this.items) {
                                    // One int per layer, in list order.
                                    element2.depth = PackingUtils.unpackInt(_input);
                                }
                                break;
                            }
                            default: {
                                break;
                            }
                            case RETURN: {
                                return;
                            }
                        }
                    }
                    if (_input.available() != 0) {
                        switch (this.shouldReadNext(16, _input)) {
                            case READ: {
                                for (final DisplayLayer element2 : (List<DisplayLayer>) this.items) {
                                    // One boolean per layer, in list order.
                                    element2.visible = PackingUtils.unpackBoolean(_input);
                                }
                                break;
                            }
                            default: {
                                break;
                            }
                            case RETURN: {
                                return;
                            }
                        }
                    }
                    if (_input.available() != 0) {
                        switch (this.shouldReadNext(16, _input)) {
                            case READ: {
                                for (final DisplayLayer element2 : (List<DisplayLayer>) this.items) {
                                    element2.enabled = PackingUtils.unpackBoolean(_input);
                                }
                                break;
                            }
                            default: {
                                break;
                            }
                            case RETURN: {
                                return;
                            }
                        }
                    }
                    // Closes the layer group entered before the count.
                    _input.exitGroup();
                    break;
                }
                // This switch has no RETURN branch, so any result other than READ for the items
                // tag leaves items as the empty list.
                default: {
                    break;
                }
            }
        }
    }
    
    /**
     * Fields form a nested chain, each preceded by a packed 42. If the stream is exhausted or
     * holds a different value, parsing ends and the later fields keep their defaults; the marker
     * int is consumed either way. readTag true skips the first check because the caller has
     * already consumed that marker.
     */
    protected void readDataV1(final GruntInputStream _input, final boolean readTag) throws IOException {
        if (readTag || (_input.available() != 0 && PackingUtils.unpackInt(_input) == 42)) {
            this.productId = PackingUtils.unpackString(_input);
            if (_input.available() != 0 && PackingUtils.unpackInt(_input) == 42) {
                this.title = PackingUtils.unpackString(_input);
                if (_input.available() != 0 && PackingUtils.unpackInt(_input) == 42) {
                    this.description = PackingUtils.unpackString(_input);
                    if (_input.available() != 0 && PackingUtils.unpackInt(_input) == 42) {
                        // Layers are stored row by row: each is parsed whole by
                        // DisplayLayer.readDataV1 with readTag false before the next one starts,
                        // unlike the V2 column layout.
                        final int numItems = readCount(_input);
                        this.items = new ArrayList(numItems);
                        for (int i = 0; i < numItems; ++i) {
                            DisplayLayer layer = new DisplayLayer();
                            layer.readDataV1(_input, false);
                            this.items.add(layer);
                        }
                    }
                }
            }
        }
    }
    
    @Override
    public void writeData(final GruntOutputStream _output) throws IOException {
        // Each write below is matched by a read in readDataV2 in the same position, so adding,
        // removing or reordering a field requires the same change there.
        _output.write(16);
        PackingUtils.packString(_output, this.productId);
        _output.write(16);
        PackingUtils.packString(_output, this.title);
        _output.write(16);
        PackingUtils.packString(_output, this.description);
        _output.write(16);
        _output.enterGroup();
        // The count is written inside the layer group, which is why readDataV2 calls enterGroup
        // before readCount.
        PackingUtils.packInt(_output, this.items.size());
        _output.write(16);
        for (final DisplayLayer layer : (List<DisplayLayer>) this.items) {
            PackingUtils.packString(_output, layer.label);
        }
        _output.write(16);
        _output.enterGroup();
        // One location count per layer, followed by three flattened columns; readDataV2 rebuilds
        // each layer's split from these counts. Two layers with 2 and 1 locations give a mapX
        // column of 3 floats.
        for (final DisplayLayer layer : (List<DisplayLayer>) this.items) {
            PackingUtils.packInt(_output, layer.elements.size());
        }
        _output.write(16);
        for (final DisplayLayer layer : (List<DisplayLayer>) this.items) {
            for (final LocationMessage location : (List<LocationMessage>) layer.elements) {
                PackingUtils.packFloat(_output, location.mapX);
            }
        }
        _output.write(16);
        for (final DisplayLayer layer : (List<DisplayLayer>) this.items) {
            for (final LocationMessage location : (List<LocationMessage>) layer.elements) {
                PackingUtils.packFloat(_output, location.mapY);
            }
        }
        _output.write(16);
        for (final DisplayLayer layer : (List<DisplayLayer>) this.items) {
            for (final LocationMessage location : (List<LocationMessage>) layer.elements) {
                PackingUtils.packString(_output, location.mapName);
            }
        }
        // Closes the location group before the flags column; readDataV2 calls exitGroup at the
        // same point.
        _output.exitGroup();
        _output.write(16);
        for (final DisplayLayer layer : (List<DisplayLayer>) this.items) {
            // Flags are written per layer as a count followed by the booleans, so layers may hold
            // flag lists of different lengths.
            PackingUtils.packInt(_output, layer.flags.size());
            for (final Boolean bool : (List<Boolean>) layer.flags) {
                PackingUtils.packBoolean(_output, bool);
            }
        }
        _output.write(16);
        for (final DisplayLayer layer : (List<DisplayLayer>) this.items) {
            PackingUtils.packInt(_output, layer.order);
        }
        _output.write(16);
        for (final DisplayLayer layer : (List<DisplayLayer>) this.items) {
            PackingUtils.packInt(_output, layer.depth);
        }
        _output.write(16);
        for (final DisplayLayer layer : (List<DisplayLayer>) this.items) {
            PackingUtils.packBoolean(_output, layer.visible);
        }
        _output.write(16);
        for (final DisplayLayer layer : (List<DisplayLayer>) this.items) {
            PackingUtils.packBoolean(_output, layer.enabled);
        }
        // Closes the layer group opened before the count.
        _output.exitGroup();
    }
    
    /**
     * Writes a packed 42 before productId, title, description and the layer count, then each layer
     * in row form. readDataV1 expects exactly this order.
     */
    @Override
    public void writeDataV1(final GruntOutputStream _output) throws IOException {
        PackingUtils.packInt(_output, 42);
        PackingUtils.packString(_output, this.productId);
        PackingUtils.packInt(_output, 42);
        PackingUtils.packString(_output, this.title);
        PackingUtils.packInt(_output, 42);
        PackingUtils.packString(_output, this.description);
        PackingUtils.packInt(_output, 42);
        PackingUtils.packInt(_output, this.items.size());
        for (final DisplayLayer layer : (List<DisplayLayer>) this.items) {
            layer.writeDataV1(_output);
        }
    }
}
