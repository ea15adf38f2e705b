/*
 * Encodes and decodes a message that carries locale and timezone strings. The stream constructor
 * dispatches the same way as in AddBuyScreenItem: an empty stream gives a V1 message with empty
 * strings, a first byte of 42 leads to readLegacy, and 43 leads to readBody. writeData and
 * writeDataV1 are the matching writers, and each must keep the field order its reader expects.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class ChangeAccountSettings extends GruntMessage {
    private static final String MESSAGE_NAME = "ChangeAccountSettings1";
    public String locale = "";
    public String timezone = "";

    public ChangeAccountSettings() {
        super(MESSAGE_NAME);
    }

    public ChangeAccountSettings(final GruntInputStream stream) throws IOException {
        super(MESSAGE_NAME, stream);
        if (stream.available() == 0) {
            // No payload: treat as V1.
            setVersion(GruntVersion.V1);
        } else {
            final int version = stream.read();
            if (version == 42) {
                // V1
                if (!((stream.read() != 0) || (stream.read() != 0) || (stream.read() != 0))) {
                    setVersion(GruntVersion.V1);
                    readLegacy(stream, true);

                }
            } else if (version == 43) {
                readBody(stream);

            } else {
                throw new RuntimeException("Incompatable grunt version '" + version + "'");
            }
        }
    }

    /**
     * Reads locale then timezone, each after a 0x10 marker checked by shouldReadNext. A RETURN
     * answer or an exhausted stream leaves the remaining field at its current value.
     */
    protected void readBody(final GruntInputStream stream) throws IOException {
        if (stream.available() != 0) {
            switch (shouldReadNext(0x10, stream)) {
                case READ:
                    locale = PackingUtils.unpackString(stream);
                    break;
                case RETURN:
                    return;
            }
        }
        if (stream.available() != 0) {
            switch (shouldReadNext(0x10, stream)) {
                case READ:
                    timezone = PackingUtils.unpackString(stream);
                    break;
                case RETURN:
                    return;
            }
        }
    }

    /**
     * A true quickRead skips the leading marker test; otherwise an int must equal 42 before locale
     * is read. timezone is read only when a second int 42 follows, and that int is consumed
     * whenever bytes remain.
     */
    protected void readLegacy(final GruntInputStream stream, final boolean quickRead) throws IOException {
        if (quickRead || (stream.available() != 0) && (PackingUtils.unpackInt(stream) == 42)) {
            locale = PackingUtils.unpackString(stream);
            if ((stream.available() != 0) && (PackingUtils.unpackInt(stream) == 42)) {
                timezone = PackingUtils.unpackString(stream);
            }
        }
    }

    @Override
    public void writeData(final GruntOutputStream stream) throws IOException {
        stream.write(0x10);
        PackingUtils.packString(stream, locale);
        stream.write(0x10);
        PackingUtils.packString(stream, timezone);
    }

    @Override
    public void writeDataV1(final GruntOutputStream stream) throws IOException {
        // Each string is preceded by the int 42 that readLegacy tests for.
        PackingUtils.packInt(stream, 42);
        PackingUtils.packString(stream, locale);
        PackingUtils.packInt(stream, 42);
        PackingUtils.packString(stream, timezone);
    }
}
