/*
 * Decodes and encodes a response carrying a transaction id, carrier id, country, language and a
 * list of ZongPricePoint entries in one of two wire layouts. The stream constructor picks the
 * layout from the first byte and hands off to readFields for the tagged layout or readFieldsV1 for
 * the V1 layout. writeData and writeDataV1 emit the same fields in the same order as their reader
 * counterparts, so any change to field order must be made on both sides. In the tagged layout the
 * price point list sits inside a group and is laid out column by column; in the V1 layout each
 * entry is written whole by ZongPricePoint.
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

public class GetZongPricePointsResponse extends GruntMessage {

    private static final String messageName = "GetZongPricePointsResponse1";
    public String transactionId = "";
    public String carrierId = "";
    public String country = "";
    public String language = "";
    /**
     * Raw list whose elements every loop in this class casts to ZongPricePoint, so adding any
     * other type makes writeData and writeDataV1 throw ClassCastException.
     */
    public List pricePoints = new ArrayList(0);
    
    public GetZongPricePointsResponse() {
        super(messageName);
    }

    /**
     * Once super(messageName, stream) has run, an empty remainder leaves every field at its
     * default and marks the message V1. Otherwise the next byte selects the layout: 43 goes to
     * readFields, 42 plus three zero bytes goes to readFieldsV1, and, for example, a byte of 7
     * throws "Incompatable grunt version '7'".
     */
    public GetZongPricePointsResponse(GruntInputStream stream) throws IOException {
        super(messageName, stream);
        if(stream.available() == 0) {
            this.setVersion(GruntVersion.V1);
        }
        else {
            // 42 followed by three zero bytes marks the V1 layout, 43 the tagged layout
            int version = stream.read();
            if(version == 42) {
                if(stream.read() == 0 && stream.read() == 0 && stream.read() == 0) {
                    this.setVersion(GruntVersion.V1);
                    this.readFieldsV1(stream, true);
                }
            }
            else if(version == 43) {
                this.readFields(stream);
            }
            else {
                throw new RuntimeException("Incompatable grunt version \'" + version + "\'");
            }
        }
    }

    /**
     * Reads the fields in writeData's order, each behind a tag 16 check. READ decodes the field.
     * RETURN stops decoding and leaves the remaining fields at their defaults. Any other answer
     * falls through the switch to the next field without consuming it. A field is skipped entirely
     * when no bytes remain.
     */
    protected void readFields(GruntInputStream stream) throws IOException {
        if(stream.available() != 0) {
            switch(this.shouldReadNext(16, stream)) {
                case READ: {
                    this.transactionId = PackingUtils.unpackString(stream);
                    break;
                }
                case RETURN: {
                    return;
                }
            }
        }

        if(stream.available() != 0) {
            switch(this.shouldReadNext(16, stream)) {
                case READ: {
                    this.carrierId = PackingUtils.unpackString(stream);
                    break;
                }
                case RETURN: {
                    return;
                }
            }
        }

        if(stream.available() != 0) {
            switch(this.shouldReadNext(16, stream)) {
                case READ: {
                    this.country = PackingUtils.unpackString(stream);
                    break;
                }
                case RETURN: {
                    return;
                }
            }
        }

        if(stream.available() != 0) {
            switch(this.shouldReadNext(16, stream)) {
                case READ: {
                    this.language = PackingUtils.unpackString(stream);
                    break;
                }
                case RETURN: {
                    return;
                }
            }
        }

        if(stream.available() != 0) {
            switch(this.shouldReadNext(16, stream)) {
                case READ: {
                    // The list is stored column by column: each field for all entries in turn
                    stream.enterGroup();
                    // Checking the count before sizing the list means a corrupt count cannot
                    // allocate more entries than there are bytes left to fill them.
                    int count = checkCount(PackingUtils.unpackInt(stream), stream);
                    this.pricePoints = new ArrayList(count);
                    // All entries are created before any column is read, because each column loop
                    // below walks this list and fills one field of every entry.
                    for(int i = 0; i < count; i++) {
                        ZongPricePoint pricePoint = new ZongPricePoint();
                        this.pricePoints.add(pricePoint);
                    }

                    if(stream.available() != 0) {
                        switch(this.shouldReadNext(16, stream)) {
                            case READ: {
                                for(Object pricePoint : this.pricePoints) {
                                    ((ZongPricePoint)pricePoint).pricePointId = PackingUtils.unpackString(stream);
                                }

                                break;
                            }
                            case RETURN: {
                                return;
                            }
                        }
                    }

                    if(stream.available() != 0) {
                        switch(this.shouldReadNext(16, stream)) {
                            case READ: {
                                for(Object pricePoint : this.pricePoints) {
                                    ((ZongPricePoint)pricePoint).currencyCode = PackingUtils.unpackString(stream);
                                }

                                break;
                            }
                            case RETURN: {
                                return;
                            }
                        }
                    }

                    if(stream.available() != 0) {
                        switch(this.shouldReadNext(16, stream)) {
                            case READ: {
                                for(Object pricePoint : this.pricePoints) {
                                    ((ZongPricePoint)pricePoint).price = PackingUtils.unpackFloat(stream);
                                }

                                break;
                            }
                            case RETURN: {
                                return;
                            }
                        }
                    }

                    if(stream.available() != 0) {
                        switch(this.shouldReadNext(16, stream)) {
                            case READ: {
                                for(Object pricePoint : this.pricePoints) {
                                    ((ZongPricePoint)pricePoint).amount = PackingUtils.unpackInt(stream);
                                }

                                break;
                            }
                            case RETURN: {
                                return;
                            }
                        }
                    }

                    if(stream.available() != 0) {
                        switch(this.shouldReadNext(16, stream)) {
                            case READ: {
                                for(Object pricePoint : this.pricePoints) {
                                    ((ZongPricePoint)pricePoint).description = PackingUtils.unpackString(stream);
                                }

                                break;
                            }
                            case RETURN: {
                                return;
                            }
                        }
                    }

                    if(stream.available() != 0) {
                        switch(this.shouldReadNext(16, stream)) {
                            case READ: {
                                for(Object pricePoint : this.pricePoints) {
                                    ((ZongPricePoint)pricePoint).label = PackingUtils.unpackString(stream);
                                }

                                break;
                            }
                            case RETURN: {
                                return;
                            }
                        }
                    }

                    // Closes the group opened before the count; writeData brackets the same span
                    // with enterGroup and exitGroup.
                    stream.exitGroup();
                    break;
                }
            }
        }
    }

    /**
     * Nested checks read one field per 42 marker and stop at the first marker that is missing or
     * differs, leaving later fields at their defaults. A marker that is read and differs from 42
     * is still consumed. When checkStartByte is true, the caller has already consumed the first
     * marker, so transactionId is read at once.
     */
    protected void readFieldsV1(GruntInputStream stream, boolean checkStartByte) throws IOException {
        if(checkStartByte || stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
            this.transactionId = PackingUtils.unpackString(stream);
            if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                this.carrierId = PackingUtils.unpackString(stream);
                if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                    this.country = PackingUtils.unpackString(stream);
                    if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                        this.language = PackingUtils.unpackString(stream);
                        if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                            // Unlike the tagged layout, each entry here is decoded whole in
                            // sequence, so its byte layout belongs to ZongPricePoint and must
                            // mirror ZongPricePoint.writeDataV1.
                            int count = checkCount(PackingUtils.unpackInt(stream), stream);
                            this.pricePoints = new ArrayList(count);
                            for(int i = 0; i < count; ++i) {
                                ZongPricePoint pricePoint = new ZongPricePoint();
                                pricePoint.readDataV1(stream, false);
                                this.pricePoints.add(pricePoint);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Rejects a negative count or one larger than the bytes still available. With 3 bytes left, a
     * count of 5 throws IOException, while a count of 0 passes and yields an empty list.
     */
    private static int checkCount(int count, GruntInputStream stream) throws IOException {
        if(count < 0 || count > stream.available()) {
            throw new IOException("Invalid element count " + count);
        }
        return count;
    }

    @Override
    public void writeData(GruntOutputStream stream) throws IOException {
        // Writes tag 16 before each field. For two price points, the group holds the count 2, then
        // tag 16 with id0 and id1, then tag 16 with cur0 and cur1, and so on through the labels.
        // An empty list still writes all six column tags with no values after them.
        stream.write(16);
        PackingUtils.packString(stream, this.transactionId);
        stream.write(16);
        PackingUtils.packString(stream, this.carrierId);
        stream.write(16);
        PackingUtils.packString(stream, this.country);
        stream.write(16);
        PackingUtils.packString(stream, this.language);
        stream.write(16);
        stream.enterGroup();
        // The count goes first inside the group so that the reader can create the entries before
        // reading the columns.
        PackingUtils.packInt(stream, this.pricePoints.size());
        stream.write(16);
        for(Object pricePoint : this.pricePoints) {
            PackingUtils.packString(stream, ((ZongPricePoint)pricePoint).pricePointId);
        }

        stream.write(16);
        for(Object pricePoint : this.pricePoints) {
            PackingUtils.packString(stream, ((ZongPricePoint)pricePoint).currencyCode);
        }

        stream.write(16);
        for(Object pricePoint : this.pricePoints) {
            PackingUtils.packFloat(stream, ((ZongPricePoint)pricePoint).price);
        }

        stream.write(16);
        for(Object pricePoint : this.pricePoints) {
            PackingUtils.packInt(stream, ((ZongPricePoint)pricePoint).amount);
        }

        stream.write(16);
        for(Object pricePoint : this.pricePoints) {
            PackingUtils.packString(stream, ((ZongPricePoint)pricePoint).description);
        }

        stream.write(16);
        for(Object pricePoint : this.pricePoints) {
            PackingUtils.packString(stream, ((ZongPricePoint)pricePoint).label);
        }

        stream.exitGroup();
    }

    @Override
    public void writeDataV1(GruntOutputStream stream) throws IOException {
        // Writes the 42 marker before each of the five fields, matching the nested checks in
        // readFieldsV1. The list's count directly follows its marker, and then each entry
        // serializes itself.
        PackingUtils.packInt(stream, 42);
        PackingUtils.packString(stream, this.transactionId);
        PackingUtils.packInt(stream, 42);
        PackingUtils.packString(stream, this.carrierId);
        PackingUtils.packInt(stream, 42);
        PackingUtils.packString(stream, this.country);
        PackingUtils.packInt(stream, 42);
        PackingUtils.packString(stream, this.language);
        PackingUtils.packInt(stream, 42);
        PackingUtils.packInt(stream, this.pricePoints.size());
        for(Object pricePoint : this.pricePoints) {
            ((ZongPricePoint)pricePoint).writeDataV1(stream);
        }
    }
}
