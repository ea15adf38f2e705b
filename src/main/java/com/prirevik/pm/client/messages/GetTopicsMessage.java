/*
 * Carries a folder name, a start index and a count, and moves them to and from a Grunt stream in
 * two layouts. The stream constructor checks the leading bytes, then fills the fields through
 * readBody for the tagged layout or readBodyV1 for the marker layout. writeData and writeDataV1
 * write those same layouts, with the fields in the same order. Any field the stream leaves out
 * keeps its default of an empty string or 0.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class GetTopicsMessage extends GruntMessage {
    private static final String messageName = "GetTopics1";
    public String folder;
    public Integer startIndex;
    public Integer count;

    public GetTopicsMessage() {
        super("GetTopics1");
        folder = "";
        startIndex = 0;
        count = 0;
    }

    public GetTopicsMessage(GruntInputStream in) throws IOException {
        super("GetTopics1", in);
        folder = "";
        startIndex = 0;
        count = 0;
        // A body with no bytes is taken as V1, and all three fields keep their defaults.
        if (in.available() == 0) {
            setVersion(GruntVersion.V1);
        } else {
            // 42 followed by three zero bytes marks the V1 layout, 43 the tagged layout
            int version = in.read();
            switch (version) {
            case 42:/* '*' */
                // The && stops at the first non-zero byte of the three, so no version is set and
                // no field is read.
                if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
                    setVersion(GruntVersion.V1);
                    readBodyV1(in, true);
                }
                break;

            case 43:/* '+' */
                readBody(in);
                break;

            default:
                throw new RuntimeException((new StringBuilder())
                        .append("Incompatable grunt version '")
                        .append(version).append("'").toString());
            }
        }
    }

    /**
     * Each field is expected behind tag 16. A RETURN from shouldReadNext ends the read with the
     * later fields at their defaults, and any other result that is not READ skips only that field.
     */
    protected void readBody(GruntInputStream in) throws IOException {
        if (in.available() != 0) {
            switch (shouldReadNext(16, in)) {
            case READ:
                folder = PackingUtils.unpackString(in);
                break;

            case RETURN:
                return;

            default:
                break;
            }
        }
        if (in.available() != 0) {
            switch (shouldReadNext(16, in)) {
            case READ:
                startIndex = PackingUtils.unpackInt(in);
                break;

            case RETURN:
                return;

            default:
                break;
            }
        }
        if (in.available() != 0) {
            switch (shouldReadNext(16, in)) {
            case READ:
                count = PackingUtils.unpackInt(in);
                break;

            default:
                break;
            }
        }
    }

    /**
     * firstRead is true when the constructor has already consumed the leading marker, so folder is
     * read without checking one. Each later field needs bytes left and a packed 42 before it. That
     * int is consumed even when it differs, and one miss stops all later reads. Example: the bytes
     * folder, 42, 5 set startIndex to 5 and leave count at 0.
     */
    protected void readBodyV1(GruntInputStream in, boolean firstRead)
            throws IOException {
        if (firstRead
                || in.available() != 0
                && PackingUtils.unpackInt(in) == 42) {
            folder = PackingUtils.unpackString(in);
            if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                startIndex = PackingUtils.unpackInt(in);
                if (in.available() != 0
                        && PackingUtils.unpackInt(in) == 42)
                    count = PackingUtils.unpackInt(in);
            }
        }
    }

    @Override
    public void writeData(GruntOutputStream out) throws IOException {
        // All three fields are always written, each behind tag 16, in the order readBody expects.
        out.write(16);
        PackingUtils.packString(out, folder);
        out.write(16);
        PackingUtils.packInt(out, startIndex);
        out.write(16);
        PackingUtils.packInt(out, count);
    }

    @Override
    public void writeDataV1(GruntOutputStream out) throws IOException {
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, folder);
        PackingUtils.packInt(out, 42);
        PackingUtils.packInt(out, startIndex);
        PackingUtils.packInt(out, 42);
        PackingUtils.packInt(out, count);
    }
}
