/*
 * Encodes and decodes a page holding a title, a subtitle, a footer and a list of DisplayLayer
 * entries, in two wire layouts. The stream constructor looks at the first byte to choose a
 * decoder: readData for the tagged layout, or readDataV1 for the older marker layout, which hands
 * each layer to DisplayLayer.readDataV1. In the tagged layout the layers are not stored one after
 * another but column by column: every label, then every element coordinate, then every flag list,
 * and so on, each column walking the layers in list order. writeData and readData must therefore
 * visit fields and layers in exactly the same order, and so must writeDataV1 and readDataV1.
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
 * Response for the credits page
 */
public class CreditsPageResponse extends GruntMessage {

    /**
     * Name passed to GruntMessage by both constructors.
     */
    private static final String messageName = "GetCreditsPage1";
    public String title = "";
    /**
     * Raw list whose entries the codecs cast to DisplayLayer. Both decoders replace it with a
     * newly sized list rather than appending to it, so decoding never mixes old and new layers.
     */
    public List layers = new ArrayList(0);
    public String subtitle = "";
    public String footer = "";

    /**
     * Leaves every field at its default, ready to be filled and written.
     */
    public CreditsPageResponse() {
        super(messageName);
    }

    /**
     * Decodes after the base class has consumed its part of the stream. With no bytes left the
     * message is marked V1 and keeps its defaults. A leading byte of 43 selects readData and 42
     * selects the old layout. Any other byte throws a RuntimeException naming it, so a leading 7
     * gives "Incompatable grunt version '7'".
     */
    public CreditsPageResponse(GruntInputStream stream) throws IOException {
        super(messageName, stream);

        // read the first byte to see what version we're reading
        if (stream.available() == 0) {
            setVersion(GruntVersion.V1);
        } else {
            int in = stream.read();
            // The && checks stop at the first nonzero byte, so one to three more bytes are
            // consumed. If any of them is nonzero, no version is set and no field is decoded, and
            // every field keeps its default.
            if (in == 42) {
                // the old format is only accepted when the next three bytes are zero
                if (stream.read() == 0 && stream.read() == 0 && stream.read() == 0) {
                    setVersion(GruntVersion.V1);
                    // Passing true makes readDataV1 decode the title straight away, because the
                    // bytes it would otherwise check as the title's marker have already been
                    // consumed here.
                    readDataV1(stream, true);
                }
            } else if (in == 43) {
                // This branch does not call setVersion.
                readData(stream);
            } else {
                throw new RuntimeException("Incompatable grunt version '" + in + "'");
            }
        }
    }

    /**
     * Decodes the tagged layout in the order writeData writes it. Before each field some bytes
     * must remain, and shouldReadNext with tag 16 decides what happens. READ decodes the field.
     * RETURN stops decoding and leaves every later field at its current value. Any other result
     * moves on without touching the field. Running out of input likewise leaves all later fields
     * unchanged.
     */
    protected void readData(GruntInputStream stream) throws IOException {
        /* title */
        if (stream.available() != 0) {
            switch (shouldReadNext(16, stream)) {
                case READ:
                    title = PackingUtils.unpackString(stream);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        /* subtitle */
        if (stream.available() != 0) {
            switch (shouldReadNext(16, stream)) {
                case READ:
                    subtitle = PackingUtils.unpackString(stream);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        /* footer */
        if (stream.available() != 0) {
            switch (shouldReadNext(16, stream)) {
                case READ:
                    footer = PackingUtils.unpackString(stream);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        /* layers */
        if (stream.available() != 0) {
            // This switch has no RETURN case, so that outcome falls to default and the method ends
            // without decoding any layer, the same as RETURN would.
            switch (shouldReadNext(16, stream)) {
                case READ:
                    // All layer columns below are read inside one group, which is closed by the
                    // exitGroup after the enabled column.
                    stream.enterGroup();
                    // start the array
                    int listSize = readListSize(stream, stream.available());
                    layers = new ArrayList<>(listSize);
                    // Empty layers are created first because each following column fills one
                    // property across all of them in list order. A count of zero makes every
                    // column loop below read nothing.
                    for (int i = 0; i < listSize; i++) {
                        DisplayLayer layers0 = new DisplayLayer();
                        layers.add(layers0);
                    }

                    // label
                    if (stream.available() != 0) {
                        switch (shouldReadNext(16, stream)) {
                            case READ:
                                // Reads one label per layer, in list order.
                                for (Iterator iterator = layers.iterator(); iterator.hasNext();) {
                                    DisplayLayer layer = (DisplayLayer)iterator.next();
                                    layer.label = PackingUtils.unpackString(stream);
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    // elements
                    if (stream.available() != 0) {
                        switch (shouldReadNext(16, stream)) {
                            case READ:
                                // start the array
                                stream.enterGroup();
                                // The element counts for all layers come first, and each is
                                // checked against what is left of this budget. For example, with
                                // 10 bytes available, a first layer declaring 4 elements leaves 6,
                                // so a second layer declaring 7 throws IOException.
                                int elementBudget = stream.available();
                                for (Iterator iterator = layers.iterator(); iterator.hasNext();) {
                                    DisplayLayer layer = (DisplayLayer)iterator.next();
                                    int listSize0 = readListSize(stream, elementBudget);
                                    elementBudget -= listSize0;
                                    // Placeholder elements are created here and filled by the
                                    // MapX, MapY and MapName columns that follow.
                                    layer.elements = new ArrayList<>(listSize0);
                                    for (int i = 0; i < listSize0; i++) {
                                        LocationMessage elements1 = new LocationMessage();
                                        layer.elements.add(elements1);
                                    }
                                }
                                // done with the arrays, on to the next one

                                // MapX
                                if (stream.available() != 0) {
                                    switch (shouldReadNext(16, stream)) {
                                        case READ:
                                            // MapX values form one flat column: all of the first
                                            // layer's elements, then the second layer's, and so
                                            // on. With counts 2 and 1 the order is layer0[0],
                                            // layer0[1], layer1[0]. MapY and MapName follow the
                                            // same order.
                                            for (Iterator iterator = layers.iterator(); iterator.hasNext();) {
                                                DisplayLayer layer = (DisplayLayer)iterator.next();
                                                for (Iterator innerIterator = layer.elements.iterator(); innerIterator.hasNext();) {
                                                    LocationMessage elements2 = (LocationMessage)innerIterator.next();
                                                    elements2.mapX = PackingUtils.unpackFloat(stream);
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                        default:
                                            break;
                                    }
                                }

                                // MapY
                                if (stream.available() != 0) {
                                    switch (shouldReadNext(16, stream)) {
                                        case READ:
                                            for (Iterator iterator = layers.iterator(); iterator.hasNext();) {
                                                DisplayLayer layer = (DisplayLayer)iterator.next();
                                                for (Iterator innerIterator = layer.elements.iterator(); innerIterator.hasNext();) {
                                                    LocationMessage elements2 = (LocationMessage)innerIterator.next();
                                                    elements2.mapY = PackingUtils.unpackFloat(stream);
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                        default:
                                            break;
                                    }
                                }

                                // MapName
                                if (stream.available() != 0) {
                                    switch (shouldReadNext(16, stream)) {
                                        case READ:
                                            for (Iterator iterator = layers.iterator(); iterator.hasNext();) {
                                                DisplayLayer layer = (DisplayLayer)iterator.next();
                                                for (Iterator innerIterator = layer.elements.iterator(); innerIterator.hasNext();) {
                                                    LocationMessage elements2 = (LocationMessage)innerIterator.next();
                                                    elements2.mapName = PackingUtils.unpackString(stream);
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                        default:
                                            break;
                                    }
                                }
                                // Closes the group opened before the element counts.
                                stream.exitGroup();
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    // flags
                    if (stream.available() != 0) {
                        switch (shouldReadNext(16, stream)) {
                            case READ:
                                // start the array
                                int flagBudget = stream.available();
                                for (Iterator iterator = layers.iterator(); iterator.hasNext();) {
                                    DisplayLayer layer = (DisplayLayer)iterator.next();
                                    int listSize0 = readListSize(stream, flagBudget);
                                    flagBudget -= listSize0;
                                    layer.flags = new ArrayList<>(listSize0);
                                    for (int i = 0; i < listSize0; i++) {
                                        // Flags are decoded directly as values, with no
                                        // placeholder step, because no later column fills them.
                                        Boolean flags0 = PackingUtils.unpackBoolean(stream);
                                        layer.flags.add(flags0);
                                    }
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    // order
                    if (stream.available() != 0) {
                        switch (shouldReadNext(16, stream)) {
                            case READ:
                                // One order value per layer, in list order. The depth, visible and
                                // enabled sections below read the same kind of one-value-per-layer
                                // column.
                                for (Iterator iterator = layers.iterator(); iterator.hasNext();) {
                                    DisplayLayer layer = (DisplayLayer)iterator.next();
                                    layer.order = PackingUtils.unpackInt(stream);
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    // depth
                    if (stream.available() != 0) {
                        switch (shouldReadNext(16, stream)) {
                            case READ:
                                for (Iterator iterator = layers.iterator(); iterator.hasNext();) {
                                    DisplayLayer layer = (DisplayLayer)iterator.next();
                                    layer.depth = PackingUtils.unpackInt(stream);
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    // visible
                    if (stream.available() != 0) {
                        switch (shouldReadNext(16, stream)) {
                            case READ:
                                for (Iterator iterator = layers.iterator(); iterator.hasNext();) {
                                    DisplayLayer layer = (DisplayLayer)iterator.next();
                                    layer.visible = PackingUtils.unpackBoolean(stream);
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    // enabled
                    if (stream.available() != 0) {
                        switch (shouldReadNext(16, stream)) {
                            case READ:
                                for (Iterator iterator = layers.iterator(); iterator.hasNext();) {
                                    DisplayLayer layer = (DisplayLayer)iterator.next();
                                    layer.enabled = PackingUtils.unpackBoolean(stream);
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }
                    // Closes the group opened before the layer count.
                    stream.exitGroup();
                    break;
                default:
                    break;
            }
        }
    }

    //////////////////////////////// OLD VERSION

    protected void readDataV1(GruntInputStream stream, boolean hasBits) throws IOException {
        /* title */
        if (hasBits || (stream.available() != 0 && PackingUtils.unpackInt(stream) == 42)) {
            // In the old layout each field is preceded by a packed int marker that must equal 42.
            // The marker is consumed even when it differs. A mismatch or exhausted input stops
            // decoding, and later fields keep their values. hasBits true skips the marker check
            // for the title only.
            title = PackingUtils.unpackString(stream);
        } else {
            return;
        }

        /* subtitle */
        if (stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
            subtitle = PackingUtils.unpackString(stream);
        } else {
            return;
        }

        /* footer */
        if (stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
            footer = PackingUtils.unpackString(stream);
        } else {
            return;
        }

        /* layers */
        if (stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
            // start the array
            int listSize = readListSize(stream, stream.available());
            // Unlike readData, each layer decodes all of its own fields in sequence through
            // DisplayLayer.readDataV1. Passing false makes every layer read its own leading marker
            // before its label. The count is bounded by the available bytes through readListSize.
            layers = new ArrayList<>(listSize);
            for (int i = 0; i < listSize; i++) {
                DisplayLayer layers0 = new DisplayLayer();
                layers0.readDataV1(stream, false);
                layers.add(layers0);
            }
        } else {
            return;
        }
    }

    /**
     * Reads a packed int count and accepts it only within 0 to max inclusive. With max 5, a count
     * of 0 through 5 is returned, while 7 or -1 throws IOException such as "List size 7 out of
     * range". Zero is allowed and yields an empty list.
     */
    private static int readListSize(GruntInputStream stream, int max) throws IOException {
        int size = PackingUtils.unpackInt(stream);
        if (size < 0 || size > max) {
            throw new IOException("List size " + size + " out of range");
        }
        return size;
    }

    /**
     * Writes the tagged layout that readData reads: a 16 byte before each field and each column,
     * then the value. The layer part is one group holding the count and then one column per layer
     * property, each walking the layers in list order, with the element columns nested in a group
     * of their own. Any reordering here must be mirrored in readData.
     */
    @Override
    public void writeData(GruntOutputStream stream) throws IOException {
        /* title */
        stream.write(16);
        PackingUtils.packString(stream, title);

        /* subtitle */
        stream.write(16);
        PackingUtils.packString(stream, subtitle);

        /* footer */
        stream.write(16);
        PackingUtils.packString(stream, footer);

        /* layers */
        stream.write(16);
        stream.enterGroup();
        // start the array
        PackingUtils.packInt(stream, layers.size());
        // group the elements
        Iterator iterator;
        // Reused by every column loop below.
        DisplayLayer layer;
        // label
        stream.write(16);
        for (iterator = layers.iterator(); iterator.hasNext();) {
            layer = (DisplayLayer)iterator.next();
            PackingUtils.packString(stream, layer.label);
        }
        // elements
        stream.write(16);
        stream.enterGroup();
        // start the array
        for (iterator = layers.iterator(); iterator.hasNext();) {
            // All element counts are written before any coordinate, which matches the budget loop
            // in readData.
            layer = (DisplayLayer)iterator.next();
            PackingUtils.packInt(stream, layer.elements.size());
        }
        // group the elements
        LocationMessage field;

        // MapX
        stream.write(16);

        for (iterator = layers.iterator(); iterator.hasNext();) {
            layer = (DisplayLayer)iterator.next();
            for (Iterator innerIterator = layer.elements.iterator(); innerIterator.hasNext();) {
                field = (LocationMessage)innerIterator.next();
                // Written in the same flat order that readData uses: every element of the first
                // layer, then the next layer's.
                PackingUtils.packFloat(stream, field.mapX);
            }
        }
        // MapY
        stream.write(16);

        for (iterator = layers.iterator(); iterator.hasNext();) {
            layer = (DisplayLayer)iterator.next();
            for (Iterator innerIterator = layer.elements.iterator(); innerIterator.hasNext();) {
                field = (LocationMessage)innerIterator.next();
                PackingUtils.packFloat(stream, field.mapY);
            }
        }
        // MapName
        stream.write(16);

        for (iterator = layers.iterator(); iterator.hasNext();) {
            layer = (DisplayLayer)iterator.next();
            for (Iterator innerIterator = layer.elements.iterator(); innerIterator.hasNext();) {
                field = (LocationMessage)innerIterator.next();
                PackingUtils.packString(stream, field.mapName);
            }
        }
        stream.exitGroup();
        // flags
        stream.write(16);
        // Each layer's flag count is written directly before its own booleans, unlike the element
        // counts.
        for (iterator = layers.iterator(); iterator.hasNext();) {
            layer = (DisplayLayer)iterator.next();
            PackingUtils.packInt(stream, layer.flags.size());
            for (Iterator innerIterator = layer.flags.iterator(); innerIterator.hasNext();) {
                Boolean field0 = (Boolean)innerIterator.next();
                PackingUtils.packBoolean(stream, field0);
            }
        }
        // order
        stream.write(16);
        for (iterator = layers.iterator(); iterator.hasNext();) {
            layer = (DisplayLayer)iterator.next();
            PackingUtils.packInt(stream, layer.order);
        }
        // depth
        stream.write(16);
        for (iterator = layers.iterator(); iterator.hasNext();) {
            layer = (DisplayLayer)iterator.next();
            PackingUtils.packInt(stream, layer.depth);
        }
        // visible
        stream.write(16);
        for (iterator = layers.iterator(); iterator.hasNext();) {
            layer = (DisplayLayer)iterator.next();
            PackingUtils.packBoolean(stream, layer.visible);
        }
        // enabled
        stream.write(16);
        for (iterator = layers.iterator(); iterator.hasNext();) {
            layer = (DisplayLayer)iterator.next();
            PackingUtils.packBoolean(stream, layer.enabled);
        }
        // Closes the group opened after the layers tag.
        stream.exitGroup();
    }

    /**
     * Writes the old layout that readDataV1 reads: packed int 42 before each field, then the
     * value. The layers are written as a count followed by each layer's own writeDataV1 output,
     * one whole layer after another rather than in columns.
     */
    @Override
    public void writeDataV1(GruntOutputStream stream) throws IOException {
        /* title */
        PackingUtils.packInt(stream, 42);
        PackingUtils.packString(stream, title);

        /* subtitle */
        PackingUtils.packInt(stream, 42);
        PackingUtils.packString(stream, subtitle);

        /* footer */
        PackingUtils.packInt(stream, 42);
        PackingUtils.packString(stream, footer);

        /* layers */
        PackingUtils.packInt(stream, 42);
        PackingUtils.packInt(stream, layers.size());
        for (Iterator iterator = layers.iterator(); iterator.hasNext();) {
            DisplayLayer layers0 = (DisplayLayer)iterator.next();
            layers0.writeDataV1(stream);
        }
    }
}
