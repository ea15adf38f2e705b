/*
 * Carries a help tip's title and text and reads or writes them in one of two layouts, chosen by
 * the stream's first body byte. The marker-per-field layout pairs writeData with readBody, and the
 * legacy layout pairs writeDataV1 with readLegacyBody. Both strings default to empty and keep that
 * value when the stream ends before them.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class HelpTipMessage extends GruntMessage {

    private final static String MESSAGE_NAME = "HelpTip1";

    public String tipTitle;
    public String tipText;

    public HelpTipMessage() {
        super(MESSAGE_NAME);
        tipTitle = "";
        tipText = "";
    }

    /**
     * Defaults are set after the superclass constructor, so a title or text the body never reaches
     * stays an empty string instead of null.
     */
    public HelpTipMessage(GruntInputStream stream) throws IOException {
        super(MESSAGE_NAME,stream);
        tipTitle = "";
        tipText = "";
        /*
         * Check for legacy/wrong version messages.
         */
        if (stream.available() == 0) {
            setVersion(GruntVersion.V1);
        } else {
            // Byte 42 followed by three zero bytes selects the legacy reader, 43 selects readBody,
            // and any other value throws RuntimeException; an empty stream only marks the message
            // V1.
            int version = stream.read();
            if (version == 42) {
                if (stream.read() == 0 && stream.read() == 0 && stream.read() == 0) {
                    setVersion(GruntVersion.V1);
                    readLegacyBody(stream, true);
                }
            } else if (version == 43) {
                readBody(stream);
            } else {
                throw new RuntimeException("Incompatable grunt version '" + version + "'");
            }
        }
    }

    /**
     * Reads tipTitle and then tipText, each only while bytes remain and shouldReadNext with marker
     * 16 says READ. A RETURN after the title leaves tipText empty.
     */
    protected void readBody(GruntInputStream stream) throws IOException {
        if (stream.available() != 0) {
            switch (shouldReadNext(16, stream)) {
               case READ:
                    tipTitle = PackingUtils.unpackString(stream);
                    break;
               case RETURN:
                    return;
            }
        }
        if (stream.available() != 0) {
            switch (shouldReadNext(16, stream)) {
               case READ:
                    tipText = PackingUtils.unpackString(stream);
                    break;
            }
        }
    }

    /**
     * With hasCollectedTypecodes true, as the constructor passes it, tipTitle is read without a
     * marker; tipText still needs an int 42 in front of it.
     */
    protected void readLegacyBody(GruntInputStream stream, boolean hasCollectedTypecodes) throws IOException {
        int __bodyReadStatus = 0;

        // Each field falls through to the next one until the stream runs out or a marker is missing
        switch (__bodyReadStatus) {
            case 0:
                if (hasCollectedTypecodes || stream.available() != 0) {
                    if (hasCollectedTypecodes || PackingUtils.unpackInt(stream) == 42) {
                        tipTitle = PackingUtils.unpackString(stream);
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 1:
                if (stream.available() != 0) {
                    if (PackingUtils.unpackInt(stream) == 42) {
                        tipText = PackingUtils.unpackString(stream);
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 2:
                return;
        }

    }

    @Override
    public void writeData(GruntOutputStream stream) throws IOException {
        stream.write(16);
        PackingUtils.packString(stream, tipTitle);
        stream.write(16);
        PackingUtils.packString(stream, tipText);
    }

    @Override
    public void writeDataV1(GruntOutputStream stream) throws IOException {
        PackingUtils.packInt(stream, 42);
        PackingUtils.packString(stream, tipTitle);
        PackingUtils.packInt(stream, 42);
        PackingUtils.packString(stream, tipText);
    }
}
