/*
 * Holds a search-list page request made of a query, a category, a start index and a count, and
 * reads or writes it in either the V1 or the tagged layout. The reading constructor checks the
 * first byte. It hands the rest of the stream to readFieldsV1 or readFields, which stop early and
 * leave the remaining fields at their defaults when the stream runs out. writeData and writeDataV1
 * must keep the same field order as their readers.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.ReadAction;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class GetSearchListPageMessage extends GruntMessage {

    private static final String messageName = "GetSearchListPage1";

    public String query = "";
    public String category = "";
    public Integer startIndex = 0;
    /**
     * With the defaults, a request whose stream ends early has startIndex 0 and count 0.
     */
    public Integer count = 0;

    public GetSearchListPageMessage() {
        super(messageName);
    }

    public GetSearchListPageMessage(GruntInputStream in) throws IOException {
        super(messageName,in);
        if (in.available() == 0) {
            setVersion(GruntVersion.V1);
        }
        else {
            // 42 followed by three zero bytes selects the V1 layout, 43 the tagged layout
            int firstByte = in.read();
            if (firstByte == 42) {
                if (in.read() != 0 || in.read() != 0 || in.read() != 0) {
                    return;
                }
                setVersion(GruntVersion.V1);
                // Because inProcess is true, readFieldsV1 skips its own check for the first
                // marker, which the constructor has already read.
                readFieldsV1(in, true);
            } else if (firstByte == 43) {
                readFields(in);
            } else {
                throw new RuntimeException("Incompatable grunt version '" + firstByte + "'");
            }
        }
    }

    /**
     * Each of the four fields follows a 16 tag. RETURN from shouldReadNext stops parsing, while
     * any other non-READ result skips only that field.
     */
    protected void readFields(GruntInputStream in) throws IOException {
        if (in.available() == 0) return;
        ReadAction read_status = shouldReadNext(16, in);
        switch (read_status) {
            case READ: query = PackingUtils.unpackString(in); break;
            case RETURN: return;
            default: break;
        }
        if (in.available() == 0) return;
        read_status = shouldReadNext(16, in);
        switch (read_status) {
            case READ: category = PackingUtils.unpackString(in); break;
            case RETURN: return;
            default: break;
        }
        if (in.available() == 0) return;
        read_status = shouldReadNext(16, in);
        switch (read_status) {
            case READ: startIndex = PackingUtils.unpackInt(in); break;
            case RETURN: return;
            default: break;
        }
        if (in.available() == 0) return;
        read_status = shouldReadNext(16, in);
        switch (read_status) {
            // A missing count stays 0.
            case READ: count = PackingUtils.unpackInt(in); break;
            default: break;
        }
    }

    /**
     * If inProcess is false, the method first reads a marker and returns unless it is 42. An empty
     * stream, or a value other than 42 before any later field, stops parsing. For example, query
     * and category alone leave startIndex and count at 0.
     */
    protected void readFieldsV1(GruntInputStream in, boolean inProcess) throws IOException {
        if (!inProcess && ((in.available() == 0) || (PackingUtils.unpackInt(in) != 42))) {
            return;
        }
        query = PackingUtils.unpackString(in);
        if (in.available() == 0 || PackingUtils.unpackInt(in) != 42) {
            return;
        }
        category = PackingUtils.unpackString(in);
        if (in.available() == 0 || PackingUtils.unpackInt(in) != 42) {
            return;
        }
        startIndex = PackingUtils.unpackInt(in);
        if (in.available() == 0 || PackingUtils.unpackInt(in) != 42) {
            return;
        }
        count = PackingUtils.unpackInt(in);
    }

    @Override
    public void writeData(GruntOutputStream out) throws IOException {
        out.write(16);
        PackingUtils.packString(out,query);
        out.write(16);
        PackingUtils.packString(out,category);
        out.write(16);
        PackingUtils.packInt(out,startIndex);
        out.write(16);
        PackingUtils.packInt(out,count);
    }

    @Override
    public void writeDataV1(GruntOutputStream out) throws IOException {
        // Every field is preceded by a packed 42, and the first one acts as the version marker on
        // reading.
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out,query);
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out,category);
        PackingUtils.packInt(out, 42);
        PackingUtils.packInt(out,startIndex);
        PackingUtils.packInt(out, 42);
        PackingUtils.packInt(out,count);
    }

}
