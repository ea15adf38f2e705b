/*
 * Encodes and decodes a message holding roomId, roomName, a members list of DisplayLayer objects,
 * memberLimit and isPrivate, in two wire formats over GruntInputStream and GruntOutputStream. The
 * stream constructor reads a leading byte to choose the format: 42 followed by three zero bytes
 * goes to readPayloadV1, 43 goes to readPayload, and anything else throws. In the current format
 * (writeData and readPayload), the byte 16 comes before every field and the members are sent
 * column by column inside groups. In V1 (writeDataV1 and readPayloadV1), the int 42 comes before
 * every field and each member encodes itself through DisplayLayer's own V1 methods. Both readers
 * stop at the first missing or declined field and leave the remaining fields at the constructor
 * defaults, so each writer and its reader must keep the same field order.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.ReadAction;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChatRoomMessage extends GruntMessage {
    /**
     * Fixed name passed to the GruntMessage superclass by both constructors.
     */
    private static final String messageName = "ChatRoom1";

    public String roomId;
    public String roomName;
    /**
     * This is a raw List. Every reader fills it with DisplayLayer instances, and both writers cast
     * each element to DisplayLayer, so adding any other type makes writeData or writeDataV1 throw
     * ClassCastException.
     */
    public List members;
    public Integer memberLimit;
    public Boolean isPrivate;

    /**
     * The defaults give a ready instance with empty strings, an empty members list, a limit of 0
     * and isPrivate false.
     */
    public ChatRoomMessage() {
        super(messageName);

        this.roomId = "";
        this.roomName = "";
        this.members = new ArrayList(0);
        this.memberLimit = 0;
        this.isPrivate = false;
    }

    /**
     * The defaults are assigned before decoding, so any field that comes after the point where the
     * payload stops keeps them.
     */
    public ChatRoomMessage(GruntInputStream grunt_stream) throws java.io.IOException {
        super(messageName, grunt_stream);

        this.roomId = "";
        this.roomName = "";
        this.members = new ArrayList(0);
        this.memberLimit = 0;
        this.isPrivate = false;

        // An empty payload is taken as the V1 format with every field at its default.
        if (grunt_stream.available() == 0) {
            this.setVersion(GruntVersion.V1 );
            return;
        }

        // The first byte selects the format. For example, bytes 42, 0, 0, 0 lead into
        // readPayloadV1 with the header flag set, while 43 leads straight into readPayload.
        int grunt_check = grunt_stream.read();
        int grunt_tmp = 0;
        switch (grunt_check) {
            case 42: // v1
                grunt_tmp = grunt_stream.read();
                // If any of the three bytes after 42 is non-zero, the switch exits with all
                // defaults and without setting a version here.
                if(grunt_tmp != 0)
                    break;
                grunt_tmp = grunt_stream.read();
                if(grunt_tmp != 0) {
                    break;
                }
                grunt_tmp = grunt_stream.read();
                if(grunt_tmp != 0) {
                    break;
                }
                this.setVersion(GruntVersion.V1);
                // Passing true makes readPayloadV1 read roomId without first checking for a 42
                // marker, because the constructor has already consumed the leading bytes.
                this.readPayloadV1(grunt_stream, true);
                break;
            case 43: // current
                this.readPayload(grunt_stream);
                break;
            // Any other leading byte is rejected with an unchecked RuntimeException, not an
            // IOException, so callers that catch only IOException will not see it.
            default:
                throw new RuntimeException("Incompatable grunt version '" + grunt_check+ "'");
        }

    }

    /**
     * Reads the current format in the order roomId, roomName, members, memberLimit, isPrivate.
     * Before each field, shouldReadNext(16, ...) returns a ReadAction. READ decodes the field;
     * RETURN ends decoding and leaves the later fields at their defaults. Each field after the
     * first is attempted only while bytes remain, so a payload cut off after any field still
     * decodes.
     */
    protected void readPayload(GruntInputStream grunt_stream) throws java.io.IOException {
        if (grunt_stream.available() == 0) {
            return;
        }
        ReadAction grunt_tag = null;

        // The first field needs no available() check because the check just above has passed.
        grunt_tag = shouldReadNext(16, grunt_stream);
        {
            switch (grunt_tag) {
                case READ:
                    this.roomId = PackingUtils.unpackString(grunt_stream);
                    break;
                case RETURN: 
                    return;
            }
        }

        if (grunt_stream.available() != 0) {
            grunt_tag = shouldReadNext(16, grunt_stream);
            switch (grunt_tag) {
                case READ:
                    this.roomName = PackingUtils.unpackString(grunt_stream);
                    break;
                case RETURN: 
                    return;
            }
        }

        if (grunt_stream.available() != 0) {
            grunt_tag = shouldReadNext(16, grunt_stream);
            switch (grunt_tag) {
                case READ:
                    {
                        // Members are sent column by column: one block per field over all members.
                        grunt_stream.enterGroup();
                        // The member count is rejected by checkedSize if it is negative or larger
                        // than the bytes remaining. This keeps a corrupt count from sizing a huge
                        // list.
                        int grunt_dict_size_1 = checkedSize(PackingUtils.unpackInt(grunt_stream), grunt_stream.available());
                        // All layers are created empty first, because each following column is one
                        // pass over this list that sets one field per layer, in list order.
                        this.members = new ArrayList(grunt_dict_size_1);
                        for (int grunt_dict_i_1 = 0; grunt_dict_i_1 < grunt_dict_size_1; grunt_dict_i_1++) {
                            DisplayLayer layer = new DisplayLayer();
                            this.members.add(layer);
                        }
                        // Each later column is optional. If bytes run out, the layers keep their
                        // initial values for that column; if shouldReadNext returns RETURN,
                        // readPayload ends at once.
                        if (grunt_stream.available() != 0) {
                            grunt_tag = shouldReadNext(16, grunt_stream);
                            switch (grunt_tag) {
                                case READ:
                                    {
                                        // Reads one label per member in list order. For example,
                                        // members [a, b] cause two strings to be read, a's label
                                        // then b's.
                                        for (Iterator grunt_dict_iterator_1 = this.members.iterator(); grunt_dict_iterator_1.hasNext();) {
                                            DisplayLayer layer = (DisplayLayer) grunt_dict_iterator_1.next();
                                            layer.label = PackingUtils.unpackString(grunt_stream);
                                        }
                                    }
                                    break;
                                case RETURN: 
                                    return;
                            }
                        }

                        if (grunt_stream.available() != 0) {
                            grunt_tag = shouldReadNext(16, grunt_stream);
                            switch (grunt_tag) {
                                case READ:
                                    {
                                        // The elements lists form a nested group: first one count
                                        // per layer, then the location columns.
                                        grunt_stream.enterGroup();
                                        // This byte budget is shared by all the layers' element
                                        // counts. Each count is checked against what is left after
                                        // subtracting the earlier counts. For example, with 10
                                        // bytes available, counts 4 then 7 fail on the second (4 +
                                        // 7 > 10), while counts 4 then 6 pass.
                                        int grunt_remaining_2 = grunt_stream.available();
                                        for (Iterator grunt_dict_iterator_1 = this.members.iterator(); grunt_dict_iterator_1.hasNext();) {
                                            DisplayLayer layer = (DisplayLayer) grunt_dict_iterator_1.next();
                                            int grunt_dict_size_2 = checkedSize(PackingUtils.unpackInt(grunt_stream), grunt_remaining_2);
                                            grunt_remaining_2 -= grunt_dict_size_2;
                                            // The elements lists are filled with blank
                                            // LocationMessage objects now; their mapX, mapY and
                                            // mapName are set later, one column at a time.
                                            layer.elements = new ArrayList(grunt_dict_size_2);
                                            for (int grunt_dict_i_2 = 0; grunt_dict_i_2 < grunt_dict_size_2; grunt_dict_i_2++) {
                                                LocationMessage location = new LocationMessage();
                                                layer.elements.add(location);
                                            }
                                        }
                                        if (grunt_stream.available() != 0) {
                                            grunt_tag = shouldReadNext(16, grunt_stream);
                                            switch (grunt_tag) {
                                                case READ:
                                                    {
                                                        // Walks every location of every layer, layer by
                                                        // layer. For example, layers with 2 and 1 elements
                                                        // read three floats, in the order layer 1 element 0,
                                                        // layer 1 element 1, layer 2 element 0, matching the
                                                        // writer's loop order.
                                                        for (Iterator grunt_dict_iterator_1 = this.members.iterator(); grunt_dict_iterator_1.hasNext();) {
                                                            DisplayLayer layer = (DisplayLayer) grunt_dict_iterator_1.next();
                                                            for (Iterator grunt_dict_iterator_2 = layer.elements.iterator(); grunt_dict_iterator_2.hasNext();) {
                                                                LocationMessage location = (LocationMessage) grunt_dict_iterator_2.next();
                                                                location.mapX = PackingUtils.unpackFloat(grunt_stream);
                                                            }
                                                        }
                                                    }
                                                    break;
                                                case RETURN: 
                                                    return;
                                            }
                                        }

                                        if (grunt_stream.available() != 0) {
                                            grunt_tag = shouldReadNext(16, grunt_stream);
                                            switch (grunt_tag) {
                                                case READ:
                                                    {
                                                        // The mapY column uses the same layer-then-element
                                                        // order as mapX.
                                                        for (Iterator grunt_dict_iterator_1 = this.members.iterator(); grunt_dict_iterator_1.hasNext();) {
                                                            DisplayLayer layer = (DisplayLayer) grunt_dict_iterator_1.next();
                                                            for (Iterator grunt_dict_iterator_2 = layer.elements.iterator(); grunt_dict_iterator_2.hasNext();) {
                                                                LocationMessage location = (LocationMessage) grunt_dict_iterator_2.next();
                                                                location.mapY = PackingUtils.unpackFloat(grunt_stream);
                                                            }
                                                        }
                                                    }
                                                    break;
                                                case RETURN: 
                                                    return;
                                            }
                                        }

                                        if (grunt_stream.available() != 0) {
                                            grunt_tag = shouldReadNext(16, grunt_stream);
                                            switch (grunt_tag) {
                                                case READ:
                                                    {
                                                        // The mapName column uses the same order again,
                                                        // reading one string per location.
                                                        for (Iterator grunt_dict_iterator_1 = this.members.iterator(); grunt_dict_iterator_1.hasNext();) {
                                                            DisplayLayer layer = (DisplayLayer) grunt_dict_iterator_1.next();
                                                            for (Iterator grunt_dict_iterator_2 = layer.elements.iterator(); grunt_dict_iterator_2.hasNext();) {
                                                                LocationMessage location = (LocationMessage) grunt_dict_iterator_2.next();
                                                                location.mapName = PackingUtils.unpackString(grunt_stream);
                                                            }
                                                        }
                                                    }
                                                    break;
                                                case RETURN: 
                                                    return;
                                            }
                                        }

                                        // Pairs with the enterGroup that opens the elements block,
                                        // matching the writer's exitGroup after the mapName
                                        // column.
                                        grunt_stream.exitGroup();
                                    }
                                    break;
                                case RETURN: 
                                    return;
                            }
                        }

                        if (grunt_stream.available() != 0) {
                            grunt_tag = shouldReadNext(16, grunt_stream);
                            switch (grunt_tag) {
                                case READ:
                                    {
                                        // Flags are stored row by row, unlike elements: each layer
                                        // has its own count followed directly by that many
                                        // booleans. Each count is checked against the bytes
                                        // available at that moment.
                                        for (Iterator grunt_dict_iterator_1 = this.members.iterator(); grunt_dict_iterator_1.hasNext();) {
                                            DisplayLayer layer = (DisplayLayer) grunt_dict_iterator_1.next();
                                            int grunt_dict_size_2 = checkedSize(PackingUtils.unpackInt(grunt_stream), grunt_stream.available());
                                            layer.flags = new ArrayList(grunt_dict_size_2);
                                            for (int grunt_dict_i_2 = 0; grunt_dict_i_2 < grunt_dict_size_2; grunt_dict_i_2++) {
                                                Boolean flag = PackingUtils.unpackBoolean(grunt_stream);
                                                layer.flags.add(flag);
                                            }
                                        }
                                    }
                                    break;
                                case RETURN: 
                                    return;
                            }
                        }

                        if (grunt_stream.available() != 0) {
                            grunt_tag = shouldReadNext(16, grunt_stream);
                            switch (grunt_tag) {
                                case READ:
                                    {
                                        // The last four member columns each hold one value per
                                        // layer, in the writer's order: order, depth, visible,
                                        // enabled.
                                        for (Iterator grunt_dict_iterator_1 = this.members.iterator(); grunt_dict_iterator_1.hasNext();) {
                                            DisplayLayer layer = (DisplayLayer) grunt_dict_iterator_1.next();
                                            layer.order = PackingUtils.unpackInt(grunt_stream);
                                        }
                                    }
                                    break;
                                case RETURN: 
                                    return;
                            }
                        }

                        if (grunt_stream.available() != 0) {
                            grunt_tag = shouldReadNext(16, grunt_stream);
                            switch (grunt_tag) {
                                case READ:
                                    {
                                        for (Iterator grunt_dict_iterator_1 = this.members.iterator(); grunt_dict_iterator_1.hasNext();) {
                                            DisplayLayer layer = (DisplayLayer) grunt_dict_iterator_1.next();
                                            layer.depth = PackingUtils.unpackInt(grunt_stream);
                                        }
                                    }
                                    break;
                                case RETURN: 
                                    return;
                            }
                        }

                        if (grunt_stream.available() != 0) {
                            grunt_tag = shouldReadNext(16, grunt_stream);
                            switch (grunt_tag) {
                                case READ:
                                    {
                                        for (Iterator grunt_dict_iterator_1 = this.members.iterator(); grunt_dict_iterator_1.hasNext();) {
                                            DisplayLayer layer = (DisplayLayer) grunt_dict_iterator_1.next();
                                            layer.visible = PackingUtils.unpackBoolean(grunt_stream);
                                        }
                                    }
                                    break;
                                case RETURN: 
                                    return;
                            }
                        }

                        if (grunt_stream.available() != 0) {
                            grunt_tag = shouldReadNext(16, grunt_stream);
                            switch (grunt_tag) {
                                case READ:
                                    {
                                        for (Iterator grunt_dict_iterator_1 = this.members.iterator(); grunt_dict_iterator_1.hasNext();) {
                                            DisplayLayer layer = (DisplayLayer) grunt_dict_iterator_1.next();
                                            layer.enabled = PackingUtils.unpackBoolean(grunt_stream);
                                        }
                                    }
                                    break;
                                case RETURN: 
                                    return;
                            }
                        }

                        // Pairs with the enterGroup at the start of the members block, matching
                        // the writer's exitGroup.
                        grunt_stream.exitGroup();
                    }
                    break;
                case RETURN: 
                    return;
            }
        }

        if (grunt_stream.available() != 0) {
            grunt_tag = shouldReadNext(16, grunt_stream);
            switch (grunt_tag) {
                case READ:
                    this.memberLimit = PackingUtils.unpackInt(grunt_stream);
                    break;
                case RETURN: 
                    return;
            }
        }

        // isPrivate is the last field, so only READ is handled here; any other ReadAction leaves
        // the default.
        if (grunt_stream.available() != 0) {
            grunt_tag = shouldReadNext(16, grunt_stream);
            switch (grunt_tag) {
                case READ:
                    this.isPrivate = PackingUtils.unpackBoolean(grunt_stream);
                    break;
            }
        }

    }

    /**
     * Reads the V1 format, in which each field is preceded by the int 42. A missing or different
     * marker ends reading. For example, if the int before roomName unpacks as 7, that int is
     * consumed, and roomName, members, memberLimit and isPrivate keep their defaults.
     */
    protected void readPayloadV1(GruntInputStream grunt_stream, boolean grunt_header) throws java.io.IOException {
        // With grunt_header true, as the stream constructor passes, the marker check before roomId
        // is skipped. With false, that marker must also be read and must equal 42.
        if (!(grunt_header || grunt_stream.available() != 0 && PackingUtils.unpackInt(grunt_stream) == 42)) {
            return;
        }
        this.roomId = PackingUtils.unpackString(grunt_stream);
        // available() is tested first, so an exhausted stream ends decoding without attempting
        // unpackInt.
        if (!(grunt_stream.available() != 0 && PackingUtils.unpackInt(grunt_stream) == 42)) {
            return;
        }
        this.roomName = PackingUtils.unpackString(grunt_stream);
        if (!(grunt_stream.available() != 0 && PackingUtils.unpackInt(grunt_stream) == 42)) {
            return;
        }
        {
            // Unlike the current format, V1 stores members row by row. After the checked count,
            // each DisplayLayer decodes all of its own fields with readDataV1 before the next one
            // starts.
            int grunt_dict_size_1 = checkedSize(PackingUtils.unpackInt(grunt_stream), grunt_stream.available());
            this.members = new ArrayList(grunt_dict_size_1);
            for (int grunt_dict_i_1 = 0; grunt_dict_i_1 < grunt_dict_size_1; grunt_dict_i_1++) {
                DisplayLayer layer = new DisplayLayer();
                layer.readDataV1(grunt_stream, false);
                this.members.add(layer);
            }
        }

        if (!(grunt_stream.available() != 0 && PackingUtils.unpackInt(grunt_stream) == 42)) {
            return;
        }
        this.memberLimit = PackingUtils.unpackInt(grunt_stream);
        if (!(grunt_stream.available() != 0 && PackingUtils.unpackInt(grunt_stream) == 42)) {
            return;
        }
        this.isPrivate = PackingUtils.unpackBoolean(grunt_stream);
    }

    /**
     * Returns size unchanged when 0 <= size <= limit and otherwise throws IOException. For
     * example, size 5 with limit 3 throws, while size 0 with limit 0 passes.
     */
    private static int checkedSize(int size, int limit) throws java.io.IOException {
        if (size < 0 || size > limit) {
            throw new java.io.IOException("Invalid collection size " + size);
        }
        return size;
    }

    /**
     * Writes the current format in exactly the order readPayload expects, with the byte 16 before
     * every top-level field and before every column inside the members block.
     */
    @Override
    public void writeData(GruntOutputStream grunt_stream) throws java.io.IOException {
        grunt_stream.write(16);
        PackingUtils.packString(grunt_stream, this.roomId);

        grunt_stream.write(16);
        PackingUtils.packString(grunt_stream, this.roomName);

        grunt_stream.write(16);
        {
            // Opens the members group, which is closed after the enabled column; readPayload
            // enters and exits its own group at the same points.
            grunt_stream.enterGroup();
            // The count goes first so the reader can create every layer before any column arrives.
            PackingUtils.packInt(grunt_stream, this.members.size());
            grunt_stream.write(16);
            {
                for (Iterator grunt_dict_iterator_1 = this.members.iterator(); grunt_dict_iterator_1.hasNext();) {
                    DisplayLayer layer = (DisplayLayer) grunt_dict_iterator_1.next();
                    PackingUtils.packString(grunt_stream, layer.label);
                }
            }
            grunt_stream.write(16);
            {
                // The nested elements group writes all the per-layer counts first, then the mapX,
                // mapY and mapName columns across all locations. For example, counts 2 and 0 write
                // the ints 2 and 0, then two floats for mapX, two for mapY and two names.
                grunt_stream.enterGroup();
                for (Iterator grunt_dict_iterator_1 = this.members.iterator(); grunt_dict_iterator_1.hasNext();) {
                    DisplayLayer layer = (DisplayLayer) grunt_dict_iterator_1.next();
                    PackingUtils.packInt(grunt_stream, layer.elements.size());
                }
                grunt_stream.write(16);
                {
                    for (Iterator grunt_dict_iterator_1 = this.members.iterator(); grunt_dict_iterator_1.hasNext();) {
                        DisplayLayer layer = (DisplayLayer) grunt_dict_iterator_1.next();
                        for (Iterator grunt_dict_iterator_2 = layer.elements.iterator(); grunt_dict_iterator_2.hasNext();) {
                            LocationMessage location = (LocationMessage) grunt_dict_iterator_2.next();
                            PackingUtils.packFloat(grunt_stream, location.mapX);
                        }
                    }
                }
                grunt_stream.write(16);
                {
                    for (Iterator grunt_dict_iterator_1 = this.members.iterator(); grunt_dict_iterator_1.hasNext();) {
                        DisplayLayer layer = (DisplayLayer) grunt_dict_iterator_1.next();
                        for (Iterator grunt_dict_iterator_2 = layer.elements.iterator(); grunt_dict_iterator_2.hasNext();) {
                            LocationMessage location = (LocationMessage) grunt_dict_iterator_2.next();
                            PackingUtils.packFloat(grunt_stream, location.mapY);
                        }
                    }
                }
                grunt_stream.write(16);
                {
                    for (Iterator grunt_dict_iterator_1 = this.members.iterator(); grunt_dict_iterator_1.hasNext();) {
                        DisplayLayer layer = (DisplayLayer) grunt_dict_iterator_1.next();
                        for (Iterator grunt_dict_iterator_2 = layer.elements.iterator(); grunt_dict_iterator_2.hasNext();) {
                            LocationMessage location = (LocationMessage) grunt_dict_iterator_2.next();
                            PackingUtils.packString(grunt_stream, location.mapName);
                        }
                    }
                }
                grunt_stream.exitGroup();
            }
            grunt_stream.write(16);
            {
                for (Iterator grunt_dict_iterator_1 = this.members.iterator(); grunt_dict_iterator_1.hasNext();) {
                    DisplayLayer layer = (DisplayLayer) grunt_dict_iterator_1.next();
                    // Flags are written per layer as a count followed by the values. Each flag is
                    // cast to Boolean, so any other element type throws ClassCastException.
                    PackingUtils.packInt(grunt_stream, layer.flags.size());
                    for (Iterator grunt_dict_iterator_2 = layer.flags.iterator(); grunt_dict_iterator_2.hasNext();) {
                        Object flag = grunt_dict_iterator_2.next();
                        PackingUtils.packBoolean(grunt_stream, (Boolean) flag);
                    }
                }
            }
            // Each of these columns writes one int or boolean per layer, in list order.
            grunt_stream.write(16);
            {
                for (Iterator grunt_dict_iterator_1 = this.members.iterator(); grunt_dict_iterator_1.hasNext();) {
                    DisplayLayer layer = (DisplayLayer) grunt_dict_iterator_1.next();
                    PackingUtils.packInt(grunt_stream, layer.order);
                }
            }
            grunt_stream.write(16);
            {
                for (Iterator grunt_dict_iterator_1 = this.members.iterator(); grunt_dict_iterator_1.hasNext();) {
                    DisplayLayer layer = (DisplayLayer) grunt_dict_iterator_1.next();
                    PackingUtils.packInt(grunt_stream, layer.depth);
                }
            }
            grunt_stream.write(16);
            {
                for (Iterator grunt_dict_iterator_1 = this.members.iterator(); grunt_dict_iterator_1.hasNext();) {
                    DisplayLayer layer = (DisplayLayer) grunt_dict_iterator_1.next();
                    PackingUtils.packBoolean(grunt_stream, layer.visible);
                }
            }
            grunt_stream.write(16);
            {
                for (Iterator grunt_dict_iterator_1 = this.members.iterator(); grunt_dict_iterator_1.hasNext();) {
                    DisplayLayer layer = (DisplayLayer) grunt_dict_iterator_1.next();
                    PackingUtils.packBoolean(grunt_stream, layer.enabled);
                }
            }
            // Closes the members group before the two remaining top-level fields.
            grunt_stream.exitGroup();
        }

        grunt_stream.write(16);
        PackingUtils.packInt(grunt_stream, this.memberLimit);

        grunt_stream.write(16);
        PackingUtils.packBoolean(grunt_stream, this.isPrivate);
    }

    /**
     * Writes the V1 format read by readPayloadV1. The int 42 comes before each of the five fields,
     * and members are written row by row through DisplayLayer.writeDataV1.
     */
    @Override
    public void writeDataV1(GruntOutputStream grunt_stream) throws java.io.IOException {
        PackingUtils.packInt(grunt_stream, 42);
        PackingUtils.packString(grunt_stream, this.roomId);

        PackingUtils.packInt(grunt_stream, 42);
        PackingUtils.packString(grunt_stream, this.roomName);

        PackingUtils.packInt(grunt_stream, 42);
        {
            // Writes the member count, then each layer's complete V1 encoding in list order,
            // matching the per-layer readDataV1 calls in readPayloadV1.
            PackingUtils.packInt(grunt_stream, this.members.size());
            for (Iterator grunt_dict_iterator_1 = this.members.iterator(); grunt_dict_iterator_1.hasNext();) {
                DisplayLayer layer = (DisplayLayer) grunt_dict_iterator_1.next();
                layer.writeDataV1(grunt_stream);            }
        }

        PackingUtils.packInt(grunt_stream, 42);
        PackingUtils.packInt(grunt_stream, this.memberLimit);

        PackingUtils.packInt(grunt_stream, 42);
        PackingUtils.packBoolean(grunt_stream, this.isPrivate);
    }

}
