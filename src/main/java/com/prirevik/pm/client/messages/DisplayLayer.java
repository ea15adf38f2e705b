/*
 * Encodes and decodes one layer: a label, a list of LocationMessage elements, a list of boolean
 * flags, an order, a depth, and visible and enabled switches. As in CreditsPageResponse, the
 * stream constructor chooses readData or readDataV1 from the first byte, and each decoder must
 * read fields in the order its writer writes them. In the tagged layout the elements are stored
 * column by column inside a group. In the old layout each element encodes itself in turn.
 * CreditsPageResponse calls this class's V1 methods for each layer, while its own tagged codecs
 * handle the layer fields directly.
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
 * Every field starts with a non-null default, which stays in place for any field a decoder stops
 * before.
 */
public class DisplayLayer extends GruntMessage {

    private static final String messageName = "DisplayLayer1";
    public String label = "";
    /**
     * Replaced, not appended to, whenever a decoder reads the elements field.
     */
    public List<LocationMessage> elements = new ArrayList<LocationMessage>(0);
    public List<Boolean> flags = new ArrayList<Boolean>(0);
    public Integer order = 0;
    public Integer depth = 0;
    public Boolean visible = false;
    public Boolean enabled = false;

    public DisplayLayer() {
        super(messageName);
    }

    /**
     * Uses the same version dispatch as CreditsPageResponse. With no bytes left, the layer is
     * marked V1 and keeps its defaults. A leading 43 selects readData. A leading 42 followed by
     * three zero bytes selects readDataV1. Any other leading byte throws a RuntimeException. If a
     * byte after 42 is nonzero, no field is decoded.
     */
    public DisplayLayer(GruntInputStream stream) throws IOException {
        super(messageName, stream);

        // read the first byte to see what version we're reading
        if (stream.available() == 0) {
            setVersion(GruntVersion.V1);
        } else {
            int in = stream.read();
            if (in == 42) {
                // the old format is only accepted when the next three bytes are zero
                if (stream.read() == 0 && stream.read() == 0 && stream.read() == 0) {
                    setVersion(GruntVersion.V1);
                    // The bytes already consumed here replace the label's marker check, so passing
                    // true makes readDataV1 read the label at once.
                    readDataV1(stream, true);
                }
            } else if (in == 43) {
                readData(stream);
            } else {
                throw new RuntimeException("Incompatable grunt version '" + in + "'");
            }
        }
    }

    /**
     * Decodes the tagged layout in writeData's order. For each field, while bytes remain,
     * shouldReadNext with tag 16 decides what happens. READ decodes the field. RETURN stops with
     * later fields unchanged. Any other result leaves this field and moves on.
     */
    protected void readData(GruntInputStream stream) throws IOException {
        /* label */
        if (stream.available() != 0) {
            switch (shouldReadNext(16, stream)) {
                case READ:
                    label = PackingUtils.unpackString(stream);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        /* elements */
        if (stream.available() != 0) {
            switch (shouldReadNext(16, stream)) {
                case READ:
                    // The element count and the MapX, MapY and MapName columns share one group,
                    // which is closed by the exitGroup after MapName.
                    stream.enterGroup();
                    // start the array
                    int listSize = readListSize(stream, stream.available());
                    elements = new ArrayList<>(listSize);
                    for (int i = 0; i < listSize; i++) {
                        LocationMessage elements0 = new LocationMessage();
                        elements.add(elements0);
                    }

                    // MapX
                    if (stream.available() != 0) {
                        switch (shouldReadNext(16, stream)) {
                            case READ:
                                for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
                                    LocationMessage elements1 = (LocationMessage)iterator.next();
                                    elements1.mapX = PackingUtils.unpackFloat(stream);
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
                                for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
                                    LocationMessage elements1 = (LocationMessage)iterator.next();
                                    elements1.mapY = PackingUtils.unpackFloat(stream);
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
                                for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
                                    LocationMessage elements1 = (LocationMessage)iterator.next();
                                    elements1.mapName = PackingUtils.unpackString(stream);
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }
                    // Closes the element group; flags and the scalar fields after it are read
                    // outside any group.
                    stream.exitGroup();
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        /* flags */
        if (stream.available() != 0) {
            switch (shouldReadNext(16, stream)) {
                case READ:
                    // start the array
                    int listSize = readListSize(stream, stream.available());
                    flags = new ArrayList<>(listSize);
                    for (int i = 0; i < listSize; i++) {
                        Boolean flags0 = PackingUtils.unpackBoolean(stream);
                        flags.add(flags0);
                    }
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        /* order */
        if (stream.available() != 0) {
            switch (shouldReadNext(16, stream)) {
                case READ:
                    order = PackingUtils.unpackInt(stream);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        /* depth */
        if (stream.available() != 0) {
            switch (shouldReadNext(16, stream)) {
                case READ:
                    depth = PackingUtils.unpackInt(stream);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        /* visible */
        if (stream.available() != 0) {
            switch (shouldReadNext(16, stream)) {
                case READ:
                    visible = PackingUtils.unpackBoolean(stream);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        /* enabled */
        if (stream.available() != 0) {
            // This is the last field, so a RETURN outcome ends the method just as any other
            // non-READ result does.
            switch (shouldReadNext(16, stream)) {
                case READ:
                    enabled = PackingUtils.unpackBoolean(stream);
                    break;
                default:
                    break;
            }
        }
    }

    //////////////////////////////// OLD VERSION

    protected void readDataV1(GruntInputStream stream, boolean hasBits) throws IOException {
        /* label */
        if (hasBits || (stream.available() != 0 && PackingUtils.unpackInt(stream) == 42)) {
            // Each old-layout field is preceded by a packed int that must equal 42. The int is
            // consumed even when it differs, and a mismatch or exhausted input stops decoding with
            // later fields unchanged. hasBits true skips the check for the label only.
            label = PackingUtils.unpackString(stream);
        } else {
            return;
        }

        /* elements */
        if (stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
            // start the array
            int listSize = readListSize(stream, stream.available());
            elements = new ArrayList<>(listSize);
            for (int i = 0; i < listSize; i++) {
                LocationMessage elements0 = new LocationMessage();
                // Each element reads its own fields in sequence before the next element starts,
                // unlike the column layout of readData.
                elements0.readFieldsV1(stream, false);
                elements.add(elements0);
            }
        } else {
            return;
        }

        /* flags */
        if (stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
            // start the array
            int listSize = readListSize(stream, stream.available());
            // The layout matches the tagged flags: a count bounded by the available bytes, then
            // that many booleans.
            flags = new ArrayList<>(listSize);
            for (int i = 0; i < listSize; i++) {
                Boolean flags0 = PackingUtils.unpackBoolean(stream);
                flags.add(flags0);
            }
        } else {
            return;
        }

        /* order */
        if (stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
            order = PackingUtils.unpackInt(stream);
        } else {
            return;
        }

        /* depth */
        if (stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
            depth = PackingUtils.unpackInt(stream);
        } else {
            return;
        }

        /* visible */
        if (stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
            visible = PackingUtils.unpackBoolean(stream);
        } else {
            return;
        }

        /* enabled */
        if (stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
            enabled = PackingUtils.unpackBoolean(stream);
        } else {
            return;
        }
    }

    /**
     * Applies the same bound as CreditsPageResponse.readListSize. A count below zero or above max
     * throws IOException, and zero gives an empty list.
     */
    private static int readListSize(GruntInputStream stream, int max) throws IOException {
        int size = PackingUtils.unpackInt(stream);
        if (size < 0 || size > max) {
            throw new IOException("List size " + size + " out of range");
        }
        return size;
    }

    /**
     * Writes the tagged layout that readData reads, with a 16 byte before each field or column.
     * The elements go in a group holding the count followed by the MapX, MapY and MapName columns
     * in list order. The flags then follow outside that group as a count and values.
     */
    @Override
    public void writeData(GruntOutputStream stream) throws IOException {
        /* label */
        stream.write(16);
        PackingUtils.packString(stream, label);

        /* elements */
        stream.write(16);
        stream.enterGroup();
        // start the array
        PackingUtils.packInt(stream, elements.size());
        // group the elements
        Iterator iterator;
        LocationMessage field;

        // MapX
        stream.write(16);

        for (iterator = elements.iterator(); iterator.hasNext();) {
            field = (LocationMessage)iterator.next();
            PackingUtils.packFloat(stream, field.mapX);
        }
        // MapY
        stream.write(16);

        for (iterator = elements.iterator(); iterator.hasNext();) {
            field = (LocationMessage)iterator.next();
            PackingUtils.packFloat(stream, field.mapY);
        }
        // MapName
        stream.write(16);

        for (iterator = elements.iterator(); iterator.hasNext();) {
            field = (LocationMessage)iterator.next();
            PackingUtils.packString(stream, field.mapName);
        }
        stream.exitGroup();
        // flags
        stream.write(16);
        // The count comes right before the booleans, matching the single size read in readData.
        PackingUtils.packInt(stream, flags.size());
        for (iterator = flags.iterator(); iterator.hasNext();) {
            Boolean field0 = (Boolean)iterator.next();
            PackingUtils.packBoolean(stream, field0);
        }
        // order
        stream.write(16);
        PackingUtils.packInt(stream, order);
        // depth
        stream.write(16);
        PackingUtils.packInt(stream, depth);
        // visible
        stream.write(16);
        PackingUtils.packBoolean(stream, visible);
        // enabled
        stream.write(16);
        PackingUtils.packBoolean(stream, enabled);
    }

    /**
     * Writes the old layout that readDataV1 reads, with packed int 42 before each field. After the
     * count, each element writes its own V1 encoding, so elements appear one after another rather
     * than in columns.
     */
    @Override
    public void writeDataV1(GruntOutputStream stream) throws IOException {
        /* label */
        PackingUtils.packInt(stream, 42);
        PackingUtils.packString(stream, label);

        /* elements */
        PackingUtils.packInt(stream, 42);
        PackingUtils.packInt(stream, elements.size());
        for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
            LocationMessage elements0 = (LocationMessage)iterator.next();
            elements0.writeDataV1(stream);
        }

        /* flags */
        PackingUtils.packInt(stream, 42);
        PackingUtils.packInt(stream, flags.size());
        for (Iterator iterator = flags.iterator(); iterator.hasNext();) {
            Boolean flags0 = (Boolean)iterator.next();
            PackingUtils.packBoolean(stream, flags0);
        }

        /* order */
        PackingUtils.packInt(stream, 42);
        PackingUtils.packInt(stream, order);

        /* depth */
        PackingUtils.packInt(stream, 42);
        PackingUtils.packInt(stream, depth);

        /* visible */
        PackingUtils.packInt(stream, 42);
        PackingUtils.packBoolean(stream, visible);

        /* enabled */
        PackingUtils.packInt(stream, 42);
        PackingUtils.packBoolean(stream, enabled);
    }
}
