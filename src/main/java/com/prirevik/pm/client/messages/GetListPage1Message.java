package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class GetListPage1Message extends GruntMessage {

    /** Unique string identifying the name of the message */
    private static final String MESSAGE_NAME = "GetListPage1";
    public String listId = "";
    public String pageKey = "";
    public Integer pageIndex = 0;
    public Integer count = 0;

    /** Creates an empty message object */
    public GetListPage1Message() {

        super(MESSAGE_NAME);
    }

    /**
     * Reads an incoming Grunt message from an input stream
     * 
     * @param in
     *        Input stream from which the message should be read
     * @throws IOException
     *         If some problem occurs while reading the data
     */
    public GetListPage1Message(GruntInputStream in) throws IOException {

        super(MESSAGE_NAME, in);
        // A body with no bytes after the header is treated as V1 with every field at its default
        // value.
        if (in.available() == 0) {
            setVersion(GruntVersion.V1);
        }
        else {
            // The first byte after the header picks the layout: '*' means V1, '+' the current
            // tagged layout, and any other value throws, so adding a new marker needs a branch
            // here.
            int compatibilityMarker = in.read();
            if (compatibilityMarker == '*') {
                // The '*' must be followed by three zero bytes; if they are not, nothing is read
                // and the fields keep their defaults without an error.
                if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
                    setVersion(GruntVersion.V1);
                    // The bypass flag is set because the '*' read above is the first field marker,
                    // so readDataV1 must not expect it again.
                    readDataV1(in, true);
                }
            }
            else if (compatibilityMarker == '+') {
                readData(in);
            }
            else {
                throw new RuntimeException("Incompatable grunt version '" + compatibilityMarker + "'");
            }
        }
    }

    /**
     * Reads the data of this Grunt message from an input stream.
     * 
     * @param in
     *        Input stream from which the message should be read
     * @throws IOException
     *         If some problem occurs while reading the data
     */
    protected void readData(GruntInputStream in) throws IOException {

        // Each field is optional: when the stream runs out, the remaining fields keep their
        // defaults, so older senders that write fewer fields still parse.
        if (in.available() != 0) {
            // The tag passed here must match the byte writeData writes before the same field, and
            // fields must be read in the order they are written.
            switch (shouldReadNext(16, in)) {
                case READ:
                    listId = PackingUtils.unpackString(in);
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
                    pageKey = PackingUtils.unpackString(in);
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
                    pageIndex = PackingUtils.unpackInt(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        // The last field has no RETURN case because there is nothing left to skip.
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
     * Reads the V1 layout, where each field is preceded by a '*' marker;
     * with compatibilityBypass set, the first marker counts as already read.
     */
    protected void readDataV1(GruntInputStream in, boolean compatibilityBypass) throws IOException {

        // Fields are nested, so a missing or wrong marker stops reading and leaves that field and
        // every later one at its default.
        if (compatibilityBypass || (in.available() != 0 && PackingUtils.unpackInt(in) == '*')) {
            listId = PackingUtils.unpackString(in);
            if (in.available() != 0 && PackingUtils.unpackInt(in) == '*') {
                pageKey = PackingUtils.unpackString(in);
                if (in.available() != 0 && PackingUtils.unpackInt(in) == '*') {
                    pageIndex = PackingUtils.unpackInt(in);
                    if (in.available() != 0 && PackingUtils.unpackInt(in) == '*') {
                        count = PackingUtils.unpackInt(in);
                    }
                }
            }
        }
    }

    @Override
    public void writeData(GruntOutputStream out) throws IOException {

        // Every field is written, even at its default, so the reader always gets all four tagged
        // values in order.
        out.write(16);
        PackingUtils.packString(out, listId);
        out.write(16);
        PackingUtils.packString(out, pageKey);
        out.write(16);
        PackingUtils.packInt(out, pageIndex);
        out.write(16);
        PackingUtils.packInt(out, count);
    }

    @Override
    public void writeDataV1(GruntOutputStream out) throws IOException {

        PackingUtils.packInt(out, '*');
        PackingUtils.packString(out, listId);
        PackingUtils.packInt(out, '*');
        PackingUtils.packString(out, pageKey);
        PackingUtils.packInt(out, '*');
        PackingUtils.packInt(out, pageIndex);
        PackingUtils.packInt(out, '*');
        PackingUtils.packInt(out, count);
    }
}
