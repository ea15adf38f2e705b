/*
 * Carries two integers, heat and heatLimit, and converts them to and from Grunt streams in two
 * layouts. In the V1 layout each value is preceded by an int 42; in the tagged layout each is
 * preceded by a 16 byte. The stream constructor picks the layout from a leading marker byte, and
 * each writer must stay in step with its reader.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class HeatUpdate extends GruntMessage {

    private static final String TYPE_NAME = "HeatUpdate1";
    public HeatUpdate() {
        super(TYPE_NAME);
    }

    /**
     * An empty stream yields V1 with both values 0. After a 42 marker, three zero bytes must
     * follow or no field is read. Any marker other than 42 or 43 throws a RuntimeException.
     */
    public HeatUpdate(GruntInputStream instream) throws IOException {
        super(TYPE_NAME, instream);
        if (instream.available() == 0) {
            setVersion(GruntVersion.V1);
        }
        else {
            // 42 followed by three zero bytes marks the V1 layout, 43 the tagged layout
            int version = instream.read();
            if (version == (byte) 42) {
                if (instream.read() == (byte) 0 && instream.read() == (byte) 0
                        && instream.read() == (byte) 0) {
                    setVersion(GruntVersion.V1);
                    readDataV1(instream, true);
                }
            }
            else if (version == (byte) 43) {
                readData(instream);
            }
            else {
                throw new RuntimeException("Incompatable grunt version '" + version + "'");
            }
        }
    }

    /**
     * heatLimit is examined only after the heat tag has been handled. A RETURN answer on the heat
     * tag skips heatLimit, and running out of bytes leaves the rest at 0.
     */
    protected void readData(GruntInputStream inStream) throws IOException {

        if (inStream.available() == 0) {
            return;

        }
        switch (shouldReadNext(16, inStream)) {
            case READ:
                this.heat = (int) PackingUtils.unpackInt(inStream);
                break;
            case RETURN:
                return;
            default:
                break;
        }

        if (inStream.available() == 0) {
            return;
        }
        switch (shouldReadNext(16, inStream)) {
            case READ:
                this.heatLimit = (int) PackingUtils.unpackInt(inStream);
                break;
            default:
                break;
        }

    }

    /**
     * With ignoreTypeId true, as the constructor passes, heat is read straight away. heatLimit
     * follows only when bytes remain and the next int is 42; otherwise that int is consumed and
     * heatLimit stays 0.
     */
    protected void readDataV1(GruntInputStream inStream, boolean ignoreTypeId) throws IOException {

        if (ignoreTypeId == false) {
            long _msgTypeId = 0;
            if (inStream.available() == 0) {
                return;
            }
            _msgTypeId = PackingUtils.unpackInt(inStream);
            if (_msgTypeId != 42) {
                return;
            }
        }
        this.heat = (int) PackingUtils.unpackInt(inStream);

        if (inStream.available() == 0) {
            return;
        }

        long _msgTypeId0 = 0;
        _msgTypeId0 = PackingUtils.unpackInt(inStream);
        if (_msgTypeId0 == 42) {
            this.heatLimit = (int) PackingUtils.unpackInt(inStream);
        }

    }

    /**
     * Both default to 0, the value kept for any field the stream does not supply.
     */
    public Integer heat = 0;
    public Integer heatLimit = 0;

    @Override
    public void writeData(GruntOutputStream outStream) throws IOException {

        // The 16 before each value is the tag that the two shouldReadNext checks in readData look
        // for.
        outStream.write(16);
        PackingUtils.packInt(outStream, this.heat);

        outStream.write(16);
        PackingUtils.packInt(outStream, this.heatLimit);

    }

    @Override
    public void writeDataV1(GruntOutputStream outStream) throws IOException {
        PackingUtils.packInt(outStream, 42);

        PackingUtils.packInt(outStream, this.heat);

        PackingUtils.packInt(outStream, 42);

        PackingUtils.packInt(outStream, this.heatLimit);

    }
}
