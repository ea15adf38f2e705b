/*
 * A message with the topic 'RequestHookedRating1' that carries no fields: all four read and write
 * methods return at once, so only the topic and version matter. The reading constructor chooses
 * the format from the leading bytes, and no field bytes follow either choice.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;

import java.io.IOException;

public class RequestHookedRatingMessage extends GruntMessage {
    /** The topic string of the message 'RequestHookedRating1'. */
    private static final String TOPIC = "RequestHookedRating1";

    /** Create a RequestHookedRatingMessage */
    public RequestHookedRatingMessage() {
        super(TOPIC);
    }

    protected void readFields(GruntInputStream in) {
        return;
    }

    protected void readFieldsV1(GruntInputStream in, boolean structStart) {
        return;
    }

    /** Read a RequestHookedRatingMessage */
    public RequestHookedRatingMessage(GruntInputStream in) throws IOException {
        super(TOPIC, in);
        // A stream with no bytes left is taken as version 1, with nothing further to read.
        if (in.available() == 0) {
            setVersion(GruntVersion.V1);
        } else {
            int firstByte = in.read();
            // The byte 42 followed by three zero bytes selects version 1. If any of those three
            // bytes is not zero, no version is set and nothing more is read.
            if (firstByte == 42) {
                // Version 1 data starts with 42 followed by three zero bytes.
                if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
                    setVersion(GruntVersion.V1);
                    readFieldsV1(in, true);
                }
            } else if (firstByte == 43) {
                readFields(in);
            } else {
                // Any first byte other than 42 or 43 is rejected, and the value is put in the
                // message.
                throw new RuntimeException("Incompatable grunt version '" + firstByte + "'");
            }
        }
    }

    @Override
    public void writeData(GruntOutputStream out) {
        return;
    }

    @Override
    public void writeDataV1(GruntOutputStream out) {
        return;
    }
}
