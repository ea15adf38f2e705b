/*
 * Serialises a named resource holding a list of DisplayLayer entries. Each entry has a label, a
 * list of LocationMessage elements, a list of Boolean flags, an order, a depth, and visible and
 * enabled flags. The grouped layout writes the list column by column: the layer count, then every
 * label, then a nested group of element counts and element attributes, then each remaining
 * attribute across all layers. readFields mirrors that order by first creating empty layers and
 * elements from the counts and then filling one attribute at a time. The V1 layout hands each
 * layer to DisplayLayer's own V1 methods.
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

public class Resource extends GruntMessage {

    private final static String messageType = "Resource1";

    public String resourceName = "";
    /**
     * This is a raw List, but every loop in this class casts it to List<DisplayLayer>, so it must
     * hold only DisplayLayer objects.
     */
    public List entries = new ArrayList(0);

    public Resource() {
        super(Resource.messageType);
    }

    public Resource(GruntInputStream stream) throws IOException {
        super(Resource.messageType, stream);
        // An empty body is accepted as V1, with an empty name and no layers.
        if (stream.available() == 0) {
            this.setVersion(GruntVersion.V1);
        } else {
            // 42 followed by three zero bytes marks the V1 layout, 43 the grouped layout
            int id = stream.read();
            if (id == 42) {
                int ver = stream.read();
                if (ver == 0) {
                    ver = stream.read();
                    if (ver == 0) {
                        ver = stream.read();
                        if (ver == 0) {
                            this.setVersion(GruntVersion.V1);
                            // optional is true because the bytes of the first marker were already
                            // read one by one above.
                            this.readFieldsV1(stream, true);
                            return;
                        }
                    }
                }
            } else if (id == 43) {
                this.readFields(stream);
            } else {
                throw new RuntimeException("Incompatable grunt version '" + id + "'");
            }
        }
        
    }

    /**
     * Reads the layout that writeData produces. A RETURN from shouldReadNext, or running out of
     * bytes, stops reading, and attributes not yet reached keep whatever the placeholder objects
     * hold.
     */
    protected void readFields(GruntInputStream stream) throws IOException {
        if (stream.available() != 0) {
            switch (this.shouldReadNext(16, stream)) {
                case READ:
                    this.resourceName = PackingUtils.unpackString(stream);
                    break;
                case RETURN:
                    return;
            }
        }
        if (stream.available() != 0) {
            // Only READ is handled here; because this is the last top-level field, any other
            // result simply ends the method.
            switch (this.shouldReadNext(16, stream)) {
                case READ:
                    // Enters the group that writeData opens just after this field's tag. The
                    // matching exitGroup is the last step of this case.
                    stream.enterGroup();
                    int size = checkedSize(PackingUtils.unpackInt(stream), stream);
                    this.entries = new ArrayList(size);
                    // Layers are created empty because their attributes arrive later as separate
                    // columns, one value per layer in list order. A count of zero still consumes
                    // each column's tag, but no values.
                    for (int i1 = 0; i1 < size; i1++) {
                        DisplayLayer value = new DisplayLayer();
                        this.entries.add(value);
                    }
                    if (stream.available() != 0) {
                        switch (this.shouldReadNext(16, stream)) {
                            case READ:
                                // One label per layer, in the order the layers were created.
                                for (DisplayLayer value : (List<DisplayLayer>)this.entries) {
                                    value.label = PackingUtils.unpackString(stream);
                                }
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (stream.available() != 0) {
                        switch (this.shouldReadNext(16, stream)) {
                            case READ:
                                // Nested group holding the element counts and the three element
                                // columns, as writeData writes them.
                                stream.enterGroup();
                                int total2 = 0;
                                for (DisplayLayer value : (List<DisplayLayer>)this.entries) {
                                    // Each count, and the running total across layers, is checked
                                    // against the remaining bytes.
                                    int size2 = checkedSize(PackingUtils.unpackInt(stream), stream);
                                    // If the sum overflows, it turns negative and is rejected the
                                    // same way. Example: with about 10 bytes left, three counts of
                                    // 4 each pass on their own, but the running total reaches 12
                                    // and throws.
                                    total2 = checkedSize(total2 + size2, stream);
                                    value.elements = new ArrayList(size2);
                                    // Elements start as placeholders; mapX, mapY and mapName are
                                    // filled column by column below.
                                    for (int i2 = 0; i2 < size2; i2++) {
                                        LocationMessage value2 = new LocationMessage();
                                        value.elements.add(value2);
                                    }
                                }
                                if (stream.available() != 0) {
                                    switch (this.shouldReadNext(16, stream)) {
                                        case READ:
                                            for (DisplayLayer value : (List<DisplayLayer>)this.entries) {
                                                for (LocationMessage value2 : (List<LocationMessage>)value.elements) {
                                                    // Each column walks the layers in list order and
                                                    // each layer's elements in order, so a column holds
                                                    // exactly as many values as the summed element
                                                    // counts.
                                                    value2.mapX = PackingUtils.unpackFloat(stream);
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }
                                if (stream.available() != 0) {
                                    switch (this.shouldReadNext(16, stream)) {
                                        case READ:
                                            for (DisplayLayer value : (List<DisplayLayer>)this.entries) {
                                                for (LocationMessage value2 : (List<LocationMessage>)value.elements) {
                                                    value2.mapY = PackingUtils.unpackFloat(stream);
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }
                                if (stream.available() != 0) {
                                    switch (this.shouldReadNext(16, stream)) {
                                        case READ:
                                            for (DisplayLayer value : (List<DisplayLayer>)this.entries) {
                                                for (LocationMessage value2 : (List<LocationMessage>)value.elements) {
                                                    value2.mapName = PackingUtils.unpackString(stream);
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }
                                // Closes the nested element group before the flag column.
                                stream.exitGroup();
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (stream.available() != 0) {
                        switch (this.shouldReadNext(16, stream)) {
                            case READ:
                                // Flags are not split into columns: each layer carries its own
                                // count followed by that many booleans.
                                for (DisplayLayer value : (List<DisplayLayer>)this.entries) {
                                    // Bounded against the remaining bytes like the other counts.
                                    int size3 = checkedSize(PackingUtils.unpackInt(stream), stream);
                                    value.flags = new ArrayList(size3);
                                    for (int i3 = 0; i3 < size3; i3++) {
                                        Boolean value3;
                                        value3 = PackingUtils.unpackBoolean(stream);
                                        value.flags.add(value3);
                                    }
                                }
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    // order, depth, visible and enabled each follow as one value per layer.
                    if (stream.available() != 0) {
                        switch (this.shouldReadNext(16, stream)) {
                            case READ:
                                for (DisplayLayer value : (List<DisplayLayer>)this.entries) {
                                    value.order = PackingUtils.unpackInt(stream);
                                }
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (stream.available() != 0) {
                        switch (this.shouldReadNext(16, stream)) {
                            case READ:
                                for (DisplayLayer value : (List<DisplayLayer>)this.entries) {
                                    value.depth = PackingUtils.unpackInt(stream);
                                }
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (stream.available() != 0) {
                        switch (this.shouldReadNext(16, stream)) {
                            case READ:
                                for (DisplayLayer value : (List<DisplayLayer>)this.entries) {
                                    value.visible = PackingUtils.unpackBoolean(stream);
                                }
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (stream.available() != 0) {
                        switch (this.shouldReadNext(16, stream)) {
                            case READ:
                                for (DisplayLayer value : (List<DisplayLayer>)this.entries) {
                                    value.enabled = PackingUtils.unpackBoolean(stream);
                                }
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    // Closes the outer group opened before the layer count.
                    stream.exitGroup();
                    break;
            }
        }
    }

    /**
     * V1 layout: marker, name, marker, a checked layer count, then each layer read by
     * DisplayLayer.readDataV1 with optional false. A missing or different second marker leaves
     * entries empty.
     */
    protected void readFieldsV1(GruntInputStream stream, boolean optional) throws IOException {
        if (optional || stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
            this.resourceName = PackingUtils.unpackString(stream);
            if (stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                int size = checkedSize(PackingUtils.unpackInt(stream), stream);
                this.entries = new ArrayList(size);
                for (int i1 = 0; i1 < size; i1++) {
                    DisplayLayer value = new DisplayLayer();
                    value.readDataV1(stream, false);
                    this.entries.add(value);
                }
            }
        }
    }

    /**
     * Rejects a count below zero or above the bytes still available, which bounds the capacity
     * passed to new ArrayList. Example: a count of 500 with 40 bytes left throws IOException,
     * while a count of 0 passes and yields an empty list.
     */
    private static int checkedSize(int size, GruntInputStream stream) throws IOException {
        if (size < 0 || size > stream.available()) {
            throw new IOException("Invalid list size " + size);
        }
        return size;
    }

    /**
     * Example: one layer labelled "a" with two elements and no flags gives 16, name, 16, group,
     * count 1, 16, "a", 16, group, two counts... precisely count 2, 16, two mapX floats, 16, two
     * mapY floats, 16, two mapNames, end group, 16, count 0, then 16 and one value each for order,
     * depth, visible and enabled, then end group.
     */
    @Override
    public void writeData(GruntOutputStream stream) throws IOException {
        stream.write(16);
        PackingUtils.packString(stream, this.resourceName);
        stream.write(16);
        stream.enterGroup();
        PackingUtils.packInt(stream, this.entries.size());
        stream.write(16);
        for (DisplayLayer value : (List<DisplayLayer>)this.entries) {
            PackingUtils.packString(stream, value.label);
        }
        stream.write(16);
        stream.enterGroup();
        for (DisplayLayer value : (List<DisplayLayer>)this.entries) {
            PackingUtils.packInt(stream, value.elements.size());
        }
        stream.write(16);
        for (DisplayLayer value : (List<DisplayLayer>)this.entries) {
            for (LocationMessage value2 : (List<LocationMessage>)value.elements) {
                PackingUtils.packFloat(stream, value2.mapX);
            }
        }
        stream.write(16);
        for (DisplayLayer value : (List<DisplayLayer>)this.entries) {
            for (LocationMessage value2 : (List<LocationMessage>)value.elements) {
                PackingUtils.packFloat(stream, value2.mapY);
            }
        }
        stream.write(16);
        for (DisplayLayer value : (List<DisplayLayer>)this.entries) {
            for (LocationMessage value2 : (List<LocationMessage>)value.elements) {
                PackingUtils.packString(stream, value2.mapName);
            }
        }
        stream.exitGroup();
        stream.write(16);
        for (DisplayLayer value : (List<DisplayLayer>)this.entries) {
            // The flag count and values are interleaved per layer, matching the read loop.
            PackingUtils.packInt(stream, value.flags.size());
            for (Boolean value2 : (List<Boolean>)value.flags) {
                PackingUtils.packBoolean(stream, value2);
            }
        }
        stream.write(16);
        for (DisplayLayer value : (List<DisplayLayer>)this.entries) {
            PackingUtils.packInt(stream, value.order);
        }
        stream.write(16);
        for (DisplayLayer value : (List<DisplayLayer>)this.entries) {
            PackingUtils.packInt(stream, value.depth);
        }
        stream.write(16);
        for (DisplayLayer value : (List<DisplayLayer>)this.entries) {
            PackingUtils.packBoolean(stream, value.visible);
        }
        stream.write(16);
        for (DisplayLayer value : (List<DisplayLayer>)this.entries) {
            PackingUtils.packBoolean(stream, value.enabled);
        }
        stream.exitGroup();
    }

    @Override
    public void writeDataV1(GruntOutputStream stream) throws IOException {
        // After the count, each layer writes itself with DisplayLayer.writeDataV1.
        PackingUtils.packInt(stream, 42);
        PackingUtils.packString(stream, this.resourceName);
        PackingUtils.packInt(stream, 42);
        PackingUtils.packInt(stream, this.entries.size());
        for (DisplayLayer value : (List<DisplayLayer>)this.entries) {
            value.writeDataV1(stream);
        }
    }

}
