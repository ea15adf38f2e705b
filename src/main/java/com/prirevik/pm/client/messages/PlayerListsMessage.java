/*
 * Reads and writes a message made of a list of PlayerListMessage entries. Each entry holds
 * DisplayLayer objects, and each layer holds LocationMessage elements, a flag list and several
 * single values. The stream constructor looks at one leading byte and picks one of two readers:
 * readLegacyFields reads the legacy layout entry by entry, and readFields reads the current column
 * layout. In the current layout each field is its own section, tagged 0x10, holding that field for
 * every object in nesting order. Count sections come first, so later sections fill placeholder
 * objects that already exist. writeData emits the same sections in the same order and group
 * nesting, so any change to field order must be made in readFields and writeData together.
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
 * Message whose whole payload is the entries list; both layouts walk entries, then players, then
 * elements in list order.
 */
public class PlayerListsMessage extends GruntMessage {

    private static final String messageName = "PlayerLists1";
    
    /**
     * Raw list whose elements must all be PlayerListMessage, because every reader and writer casts
     * them. It starts empty, and readFields or readLegacyFields replace it with a new list sized
     * from the stream.
     */
    public List entries = new ArrayList(0);
    
    /**
     * Builds an empty message for sending; fill entries before calling writeData or writeDataV1.
     */
    public PlayerListsMessage() {
        super("PlayerLists1");
    }

    /**
     * Parses a received message. The base constructor is handed the stream first, and this
     * constructor then reads the remaining bytes to find the layout.
     */
    public PlayerListsMessage( GruntInputStream in ) throws IOException {
        super("PlayerLists1", in);
        // A body with no bytes left is treated as version 1 with no entries, so entries stays the
        // empty list.
        if (in.available() == 0) {
            setVersion(GruntVersion.V1);
            return;
        }
        // The first remaining byte selects the layout: 0x2A leads to the legacy check and 0x2B to
        // the current layout.
        int v = in.read();
        if (v == 0x2A) {
            // (42) this could be the grunt v1 data.
            // we might be trying to read a grunt v1 message, check the next 3 bytes
            if ( in.read() == 0 && in.read() == 0 && in.read() == 0 ) {
                // The && chain stops at the first nonzero byte, so not all three bytes are always
                // consumed. The version is set and legacy fields are read only when all three are
                // zero; otherwise no field is read. readLegacyFields gets true because the marker
                // bytes are already consumed here.
                setVersion(GruntVersion.V1);
                readLegacyFields(in, true);
            }
        } else if (v == 0x2B) {
            // (43) we are on the correct grunt version
            readFields(in);
        } else {
            // Any other leading byte aborts construction with an unchecked exception that carries
            // the byte's value.
            throw new RuntimeException("Incompatable grunt version '" + v + "'");
        }
    }
    
    /**
     * Reads the current layout as one outer group: the entry count, then a nested group of
     * per-layer data, then the name, status and note columns. Each section is read only while
     * bytes remain and shouldReadNext, given tag 0x10, answers READ. RETURN ends reading at once
     * and leaves later fields at their defaults; any other answer moves on to the next section.
     */
    protected void readFields(GruntInputStream in) throws IOException {
        // With nothing left to read, entries keeps its current value.
        if (in.available() == 0) return;
        // This outermost switch has no RETURN branch, so any answer other than READ leaves entries
        // unchanged.
        switch (shouldReadNext(0x10, in)) {
            case READ:
                in.enterGroup();
                // The entry count goes through checkSize, so a negative or oversized value throws
                // IOException before the list is allocated.
                int size = checkSize(PackingUtils.unpackInt(in), in);
                // Placeholder entries are created now and filled column by column below, and every
                // later section walks entries in this same list order.
                entries = new ArrayList(size);
                for (int i = 0; i < size; i++) {
                    PlayerListMessage list = new PlayerListMessage();
                    entries.add(list);
                }
                // The nested group holds each entry's layer count followed by the per-layer
                // columns; it is closed by the exitGroup that follows the enabled section.
                if (in.available() != 0) {
                    switch (shouldReadNext(0x10, in)) {
                        case READ:
                            in.enterGroup();
                            // total adds up layer counts across entries, so the combined count is
                            // also bounded by the bytes left. For example, counts 4 and 4 with 6
                            // bytes available pass the first check (4) but fail the second (8 >
                            // 6). A sum that wraps to a negative int is rejected by the size < 0
                            // test.
                            int total = 0;
                            Iterator it2 = entries.iterator();
                            while (it2.hasNext()) {
                                PlayerListMessage list = (PlayerListMessage)it2.next();
                                int size2 = checkSize(PackingUtils.unpackInt(in), in);
                                total = checkSize(total + size2, in);
                                // Each entry gets a fresh players list of placeholder layers;
                                // label and the other layer fields are filled by the sections that
                                // follow.
                                list.players = new ArrayList(size2);
                                for (int i = 0; i < size2; i++) {
                                    DisplayLayer layer = new DisplayLayer();
                                    list.players.add(layer);
                                }
                            }
                            if (in.available() != 0) {
                                switch (shouldReadNext(0x10, in)) {
                                    case READ:
                                        // Labels are one string per layer, in flattened order,
                                        // with no group of their own. With two entries holding 2
                                        // and 1 layers, three strings fill entry0.layer0,
                                        // entry0.layer1 and entry1.layer0.
                                        Iterator it1 = entries.iterator();
                                        while (it1.hasNext()) {
                                            PlayerListMessage list = (PlayerListMessage)it1.next();
                                            Iterator it3 = list.players.iterator();
                                            while (it3.hasNext()) {
                                                DisplayLayer layer = (DisplayLayer)it3.next();
                                                layer.label = PackingUtils.unpackString(in);
                                            }
                                        }
                                        break;
                                    case RETURN:
                                        return;
                                    default:
                                        break;
                                }
                            }
                            if (in.available() != 0) {
                                switch (shouldReadNext(0x10, in)) {
                                    case READ:
                                        // Element data forms its own group: the per-layer element
                                        // counts, then the mapX, mapY and mapName columns across
                                        // every element. The group is exited at the end of this
                                        // case.
                                        in.enterGroup();
                                        // total2 bounds the element counts summed over all layers
                                        // the same way total bounds the layer counts.
                                        int total2 = 0;
                                        Iterator it5 = entries.iterator();
                                        while (it5.hasNext()) {
                                            PlayerListMessage list = (PlayerListMessage)it5.next();
                                            Iterator it6 = list.players.iterator();
                                            while (it6.hasNext()) {
                                                DisplayLayer layer = (DisplayLayer)it6.next();
                                                int size6 = checkSize(PackingUtils.unpackInt(in), in);
                                                total2 = checkSize(total2 + size6, in);
                                                layer.elements = new ArrayList(size6);
                                                for (int i = 0; i < size6; i++) {
                                                    LocationMessage location = new LocationMessage();
                                                    layer.elements.add(location);
                                                }
                                            }
                                        }
                                        // mapX is one float per element, visited entry by entry,
                                        // then layer by layer, then element by element.
                                        if (in.available() != 0) {
                                            switch (shouldReadNext(0x10, in)) {
                                                case READ:
                                                    Iterator it7 = entries.iterator();
                                                    while (it7.hasNext()) {
                                                        PlayerListMessage list = (PlayerListMessage)it7.next();
                                                        Iterator it8 = list.players.iterator();
                                                        while (it8.hasNext()) {
                                                            DisplayLayer layer = (DisplayLayer)it8.next();
                                                            Iterator it9 = layer.elements.iterator();
                                                            while (it9.hasNext()) {
                                                                LocationMessage location = (LocationMessage)it9.next();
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
                                        // mapY uses the same flattened element order as mapX.
                                        if (in.available() != 0) {
                                            switch (shouldReadNext(0x10, in)) {
                                                case READ:
                                                    Iterator it10 = entries.iterator();
                                                    while (it10.hasNext()) {
                                                        PlayerListMessage list = (PlayerListMessage)it10.next();
                                                        Iterator it11 = list.players.iterator();
                                                        while (it11.hasNext()) {
                                                            DisplayLayer layer = (DisplayLayer)it11.next();
                                                            Iterator it12 = layer.elements.iterator();
                                                            while (it12.hasNext()) {
                                                                LocationMessage location = (LocationMessage)it12.next();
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
                                        // mapName is one string per element in the same order.
                                        if (in.available() != 0) {
                                            switch (shouldReadNext(0x10, in)) {
                                                case READ:
                                                    Iterator it13 = entries.iterator();
                                                    while (it13.hasNext()) {
                                                        PlayerListMessage list = (PlayerListMessage)it13.next();
                                                        Iterator it14 = list.players.iterator();
                                                        while (it14.hasNext()) {
                                                            DisplayLayer layer = (DisplayLayer)it14.next();
                                                            Iterator it15 = layer.elements.iterator();
                                                            while (it15.hasNext()) {
                                                                LocationMessage location = (LocationMessage)it15.next();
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
                                        in.exitGroup();
                                        break;
                                    case RETURN:
                                        return;
                                    default:
                                        break;
                                }
                            }
                            if (in.available() != 0) {
                                switch (shouldReadNext(0x10, in)) {
                                    case READ:
                                        Iterator it17 = entries.iterator();
                                        while (it17.hasNext()) {
                                            PlayerListMessage list = (PlayerListMessage)it17.next();
                                            Iterator it18 = list.players.iterator();
                                            while (it18.hasNext()) {
                                                DisplayLayer layer = (DisplayLayer)it18.next();
                                                // Flags have no separate count section: each layer's
                                                // flag count comes just before its own booleans.
                                                // That count is checked on its own and is not added
                                                // to a running total.
                                                int size18 = checkSize(PackingUtils.unpackInt(in), in);
                                                layer.flags = new ArrayList(size18);
                                                for (int i = 0; i < size18; i++) {
                                                    Boolean bool = PackingUtils.unpackBoolean(in);
                                                    layer.flags.add(bool);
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
                            // Order, depth, visible and enabled are each one value per layer, read
                            // in the same flattened layer order as the labels.
                            if (in.available() != 0) {
                                switch (shouldReadNext(0x10, in)) {
                                    case READ:
                                        Iterator it19 = entries.iterator();
                                        while (it19.hasNext()) {
                                            PlayerListMessage list = (PlayerListMessage)it19.next();
                                            Iterator it20 = list.players.iterator();
                                            while (it20.hasNext()) {
                                                DisplayLayer layer = (DisplayLayer)it20.next();
                                                layer.order = PackingUtils.unpackInt(in);
                                            }
                                        }
                                        break;
                                    case RETURN:
                                        return;
                                    default:
                                        break;
                                }
                            }
                            if (in.available() != 0) {
                                switch (shouldReadNext(0x10, in)) {
                                    case READ:
                                        Iterator it21 = entries.iterator();
                                        while (it21.hasNext()) {
                                            PlayerListMessage list = (PlayerListMessage)it21.next();
                                            Iterator it22 = list.players.iterator();
                                            while (it22.hasNext()) {
                                                DisplayLayer layer = (DisplayLayer)it22.next();
                                                layer.depth = PackingUtils.unpackInt(in);
                                            }
                                        }
                                        break;
                                    case RETURN:
                                        return;
                                    default:
                                        break;
                                }
                            }
                            if (in.available() != 0) {
                                switch (shouldReadNext(0x10, in)) {
                                    case READ:
                                        Iterator it23 = entries.iterator();
                                        while (it23.hasNext()) {
                                            PlayerListMessage list = (PlayerListMessage)it23.next();
                                            Iterator it24 = list.players.iterator();
                                            while (it24.hasNext()) {
                                                DisplayLayer layer = (DisplayLayer)it24.next();
                                                layer.visible = PackingUtils.unpackBoolean(in);
                                            }
                                        }
                                        break;
                                    case RETURN:
                                        return;
                                    default:
                                        break;
                                }
                            }
                            if (in.available() != 0) {
                                switch (shouldReadNext(0x10, in)) {
                                    case READ:
                                        Iterator it25 = entries.iterator();
                                        while (it25.hasNext()) {
                                            PlayerListMessage list = (PlayerListMessage)it25.next();
                                            Iterator it26 = list.players.iterator();
                                            while (it26.hasNext()) {
                                                DisplayLayer layer = (DisplayLayer)it26.next();
                                                layer.enabled = PackingUtils.unpackBoolean(in);
                                            }
                                        }
                                        break;
                                    case RETURN:
                                        return;
                                    default:
                                        break;
                                }
                            }
                            // Closes the layer-data group before the per-entry string columns,
                            // matching the exitGroup in writeData after the enabled section.
                            in.exitGroup();
                            break;
                        case RETURN:
                            return;
                        default:
                            break;
                    }
                }
                // name, status and note are each one string per entry, read in entries order.
                if (in.available() != 0) {
                    switch (shouldReadNext(0x10, in)) {
                        case READ:
                            Iterator it28 = entries.iterator();
                            while (it28.hasNext()) {
                                PlayerListMessage list = (PlayerListMessage)it28.next();
                                list.name = PackingUtils.unpackString(in);
                            }
                            break;
                        case RETURN:
                            return;
                        default:
                            break;
                    }
                }
                if (in.available() != 0) {
                    switch (shouldReadNext(0x10, in)) {
                        case READ:
                            Iterator it29 = entries.iterator();
                            while (it29.hasNext()) {
                                PlayerListMessage list = (PlayerListMessage)it29.next();
                                list.status = PackingUtils.unpackString(in);
                            }
                            break;
                        case RETURN:
                            return;
                        default:
                            break;
                    }
                }
                if (in.available() != 0) {
                    switch (shouldReadNext(0x10, in)) {
                        case READ:
                            Iterator it30 = entries.iterator();
                            while (it30.hasNext()) {
                                PlayerListMessage list = (PlayerListMessage)it30.next();
                                list.note = PackingUtils.unpackString(in);
                            }
                            break;
                        case RETURN:
                            return;
                        default:
                            break;
                    }
                }
                // Closes the outer group entered for the entry count.
                in.exitGroup();
                break;
            // Any answer other than READ at the top level leaves the message as it was.
            default:
                break;
        }
    }
    
    /**
     * Rejects a decoded count that is negative or larger than the bytes still available, which
     * bounds each list allocation by the remaining input. For example, a count of 5 with 3 bytes
     * left throws IOException, while 0 is accepted and yields an empty list.
     */
    private static int checkSize(int size, GruntInputStream in) throws IOException {
        if (size < 0 || size > in.available()) {
            throw new IOException("Invalid list size " + size);
        }
        return size;
    }

    /**
     * Reads the legacy layout: an optional int marker 0x2A, the entry count, then each entry
     * through its own readLegacy. With skipSync false the marker must be present and equal 0x2A;
     * otherwise nothing is read and entries is kept.
     */
    protected void readLegacyFields(GruntInputStream in, boolean skipSync) throws IOException {
        // Because && binds tighter than ||, skipSync being true is enough on its own. The marker
        // int is unpacked only when skipSync is false and bytes remain.
        if (skipSync || in.available() != 0 && PackingUtils.unpackInt(in) == 0x2A) {

            // The legacy entry count is bounded by checkSize, like the counts in the current
            // layout.
            int listsSize = checkSize(PackingUtils.unpackInt(in), in);
            entries = new ArrayList(listsSize);
            for (int i = 0; i < listsSize; i++) {
                PlayerListMessage m = new PlayerListMessage();
                // Each entry reads its own nested legacy data before it is added, so entries keeps
                // stream order. This must stay in step with the per-entry writeDataV1 call in
                // writeDataV1.
                m.readLegacy(in, false);
                entries.add(m);
            }
        }
    }
    
    /**
     * Writes the current layout and mirrors readFields. Every section is preceded by tag 0x10 and
     * written whether or not it is empty, so the reader finds each one in order. The enterGroup
     * and exitGroup calls here must balance and sit where readFields enters and exits. Every entry
     * needs a non-null players list, and every layer non-null elements and flags lists, because
     * all of them are iterated.
     */
    @Override
    public void writeData(GruntOutputStream out) throws IOException {
        out.write(0x10);
        out.enterGroup();
        // The entry count is written first, so the reader can build placeholders before any
        // column.
        PackingUtils.packInt(out, entries.size());
        out.write(0x10);
        out.enterGroup();
        // One layer count per entry, inside the group opened just above, which stays open until
        // after the enabled column.
        Iterator it1 = entries.iterator();
        while (it1.hasNext()) {
            PlayerListMessage list = (PlayerListMessage)it1.next();
            PackingUtils.packInt(out, list.players.size());
        }
        // The label section has no group of its own, matching readFields, which reads labels
        // without enterGroup.
        out.write(0x10);
        Iterator it2 = entries.iterator();
        while (it2.hasNext()) {
            PlayerListMessage list = (PlayerListMessage)it2.next();
            Iterator it3 = list.players.iterator();
            while (it3.hasNext()) {
                DisplayLayer layer = (DisplayLayer)it3.next();
                PackingUtils.packString(out, layer.label);
            }
        }
        // Opens the element group: per-layer element counts, then the mapX, mapY and mapName
        // columns.
        out.write(0x10);
        out.enterGroup();
        Iterator it4 = entries.iterator();
        while (it4.hasNext()) {
            PlayerListMessage list = (PlayerListMessage)it4.next();
            Iterator it5 = list.players.iterator();
            while (it5.hasNext()) {
                DisplayLayer layer = (DisplayLayer)it5.next();
                PackingUtils.packInt(out, layer.elements.size());
            }
        }
        out.write(0x10);
        Iterator it6 = entries.iterator();
        while (it6.hasNext()) {
            PlayerListMessage list = (PlayerListMessage)it6.next();
            Iterator it7 = list.players.iterator();
            while (it7.hasNext()) {
                DisplayLayer layer = (DisplayLayer)it7.next();
                Iterator it8 = layer.elements.iterator();
                while (it8.hasNext()) {
                    LocationMessage location = (LocationMessage)it8.next();
                    PackingUtils.packFloat(out, location.mapX);
                }
            }
        }
        out.write(0x10);
        Iterator it9 = entries.iterator();
        while (it9.hasNext()) {
            PlayerListMessage list = (PlayerListMessage)it9.next();
            Iterator it10 = list.players.iterator();
            while (it10.hasNext()) {
                DisplayLayer layer = (DisplayLayer)it10.next();
                Iterator it11 = layer.elements.iterator();
                while (it11.hasNext()) {
                    LocationMessage location = (LocationMessage)it11.next();
                    PackingUtils.packFloat(out, location.mapY);
                }
            }
        }
        out.write(0x10);
        Iterator it12 = entries.iterator();
        while (it12.hasNext()) {
            PlayerListMessage list = (PlayerListMessage)it12.next();
            Iterator it13 = list.players.iterator();
            while (it13.hasNext()) {
                DisplayLayer layer = (DisplayLayer)it13.next();
                Iterator it14 = layer.elements.iterator();
                while (it14.hasNext()) {
                    LocationMessage location = (LocationMessage)it14.next();
                    PackingUtils.packString(out, location.mapName);
                }
            }
        }
        // Closes the element group, which matches the exitGroup readFields calls after mapName.
        out.exitGroup();
        // Each layer writes its flag count immediately followed by its booleans, the interleaved
        // form readFields expects.
        out.write(0x10);
        Iterator it15 = entries.iterator();
        while (it15.hasNext()) {
            PlayerListMessage list = (PlayerListMessage)it15.next();
            Iterator it16 = list.players.iterator();
            while (it16.hasNext()) {
                DisplayLayer layer = (DisplayLayer)it16.next();
                PackingUtils.packInt(out, layer.flags.size());
                Iterator it17 = layer.flags.iterator();
                while (it17.hasNext()) {
                    Boolean bool = (Boolean)it17.next();
                    PackingUtils.packBoolean(out, bool);
                }
            }
        }
        // Order, depth, visible and enabled follow, each as one value per layer in the same
        // flattened order.
        out.write(0x10);
        Iterator it26 = entries.iterator();
        while (it26.hasNext()) {
            PlayerListMessage list = (PlayerListMessage)it26.next();
            Iterator it27 = list.players.iterator();
            while (it27.hasNext()) {
                DisplayLayer layer = (DisplayLayer)it27.next();
                PackingUtils.packInt(out, layer.order);
            }
        }
        out.write(0x10);
        Iterator it28 = entries.iterator();
        while (it28.hasNext()) {
            PlayerListMessage list = (PlayerListMessage)it28.next();
            Iterator it29 = list.players.iterator();
            while (it29.hasNext()) {
                DisplayLayer layer = (DisplayLayer)it29.next();
                PackingUtils.packInt(out, layer.depth);
            }
        }
        out.write(0x10);
        Iterator it30 = entries.iterator();
        while (it30.hasNext()) {
            PlayerListMessage list = (PlayerListMessage)it30.next();
            Iterator it31 = list.players.iterator();
            while (it31.hasNext()) {
                DisplayLayer layer = (DisplayLayer)it31.next();
                PackingUtils.packBoolean(out, layer.visible);
            }
        }
        out.write(0x10);
        Iterator it32 = entries.iterator();
        while (it32.hasNext()) {
            PlayerListMessage list = (PlayerListMessage)it32.next();
            Iterator it33 = list.players.iterator();
            while (it33.hasNext()) {
                DisplayLayer layer = (DisplayLayer)it33.next();
                PackingUtils.packBoolean(out, layer.enabled);
            }
        }
        // Closes the layer-data group before the per-entry strings.
        out.exitGroup();
        // name, status and note are each written as one string per entry, in entries order.
        out.write(0x10);
        Iterator it34 = entries.iterator();
        while (it34.hasNext()) {
            PlayerListMessage list = (PlayerListMessage)it34.next();
            PackingUtils.packString(out, list.name);
        }
        out.write(0x10);
        Iterator it35 = entries.iterator();
        while (it35.hasNext()) {
            PlayerListMessage list = (PlayerListMessage)it35.next();
            PackingUtils.packString(out, list.status);
        }
        out.write(0x10);
        Iterator it36 = entries.iterator();
        while (it36.hasNext()) {
            PlayerListMessage list = (PlayerListMessage)it36.next();
            PackingUtils.packString(out, list.note);
        }
        // Closes the outer group opened after the first tag.
        out.exitGroup();
    }

    /**
     * Writes the legacy layout that readLegacyFields reads back: the int marker 0x2A, the entry
     * count, then each entry's own legacy output in list order.
     */
    @Override
    public void writeDataV1(GruntOutputStream out) throws IOException {
        // This marker is what readLegacyFields checks when skipSync is false.
        PackingUtils.packInt(out, 0x2A);

        PackingUtils.packInt(out, entries.size());

        Iterator it1 = entries.iterator();
        while (it1.hasNext()) {
            PlayerListMessage list = (PlayerListMessage)it1.next();
            // Each entry writes its own nested data, and readLegacyFields reads it back through
            // readLegacy on a new PlayerListMessage, so the two methods must stay paired.
            list.writeDataV1(out);
        }
    }

}
