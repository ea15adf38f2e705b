/*
 * ActionMessage holds one server menu action and converts it to and from a GruntInputStream or
 * GruntOutputStream. The stream constructor picks the layout from the first body byte. An empty
 * body gives V1 with every default. A 42 followed by three zero bytes sends reading to
 * readVersioned. A 43 sends it to readFields, and any other byte throws. The two writers emit the
 * same eight fields in the same order that their matching readers expect.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

/**
 * Server-sent action descriptor (a menu entry). It reads and writes two layouts: tagged fields and
 * the V1 layout, where each field follows the int marker 42.
 */
public class ActionMessage extends GruntMessage {

    private static final String messageType = "Action1";

    /**
     * These defaults stay in place for any field that a stream skips or ends before, so a short
     * message still has non-null values everywhere.
     */
    public String actionType = "";
    public String actionData = "";
    public Integer count = 0;
    public Boolean enabled = false;
    public String name = "";
    public String value = "";
    public String message = "";
    public Boolean flag = false;

    public ActionMessage() {
        super(messageType);
    }

    public ActionMessage(GruntInputStream inStream) throws IOException {
        super(messageType, inStream);

        // An empty body returns here, before any byte is read, so setVersion(V1) is the only
        // change made.
        if (inStream.available() == 0) {
            // Empty stream: V1 message with all fields at their defaults
            setVersion(GruntVersion.V1);
            return;
        }

        // The layout marker is a single raw byte here, unlike the packed-int 42 markers inside the
        // V1 body.
        int marker = inStream.read();
        // The && below stops at the first nonzero byte, so a bad header such as 42,0,5 reads only
        // two of the three bytes.
        if (marker == 42) {
            /* The V1 marker must be followed by three zero bytes */
            if (!(inStream.read() == 0 && inStream.read() == 0 && inStream.read() == 0)) {
                // Returning here leaves every field at its default and skips setVersion(V1).
                return;
            }
            setVersion(GruntVersion.V1);
            // The root 42 was already taken as the header byte, so true makes readVersioned read
            // actionType straight away.
            readVersioned(inStream, true);
            return;
        }

        if (marker != 43) {
            throw new RuntimeException("Incompatable grunt version '" + marker + "'");
        }
        // The tagged path never calls setVersion, so the version stays as the superclass
        // constructor set it.
        readFields(inStream);
    }

    // Each field is read only if shouldReadNext allows it; RETURN stops reading
    protected void readFields(GruntInputStream inStream) throws IOException {
        // The available() check before each field means a body that ends early leaves the rest at
        // their defaults. Any shouldReadNext result other than READ or RETURN skips only the
        // current field.
        if (inStream.available() != 0) {
            switch (shouldReadNext(16, inStream)) {
                case READ:
                    this.actionType = PackingUtils.unpackString(inStream);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        if (inStream.available() != 0) {
            switch (shouldReadNext(16, inStream)) {
                case READ:
                    this.actionData = PackingUtils.unpackString(inStream);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        if (inStream.available() != 0) {
            switch (shouldReadNext(16, inStream)) {
                case READ:
                    this.count = PackingUtils.unpackInt(inStream);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        if (inStream.available() != 0) {
            switch (shouldReadNext(16, inStream)) {
                case READ:
                    this.enabled = PackingUtils.unpackBoolean(inStream);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        if (inStream.available() != 0) {
            switch (shouldReadNext(16, inStream)) {
                case READ:
                    this.name = PackingUtils.unpackString(inStream);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        if (inStream.available() != 0) {
            switch (shouldReadNext(16, inStream)) {
                case READ:
                    this.value = PackingUtils.unpackString(inStream);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        if (inStream.available() != 0) {
            switch (shouldReadNext(16, inStream)) {
                case READ:
                    this.message = PackingUtils.unpackString(inStream);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        // No RETURN case is needed because flag is the last field and nothing is left to stop.
        if (inStream.available() != 0) {
            switch (shouldReadNext(16, inStream)) {
                case READ:
                    this.flag = PackingUtils.unpackBoolean(inStream);
                    break;
                default:
                    break;
            }
        }
    }

    // In V1 each field is preceded by the marker 42
    protected void readVersioned(GruntInputStream inStream, boolean isRootMessage) throws IOException {

        // A nested call (false) must first find its own packed 42. As root, the header has already
        // stood in for that marker.
        if (!(isRootMessage || (inStream.available() != 0 && PackingUtils.unpackInt(inStream) == 42))) {
            return;
        }

        this.actionType = PackingUtils.unpackString(inStream);

        // Each later field needs bytes left and a packed 42. A different int ends reading, and
        // that int has already been consumed.
        if (inStream.available() == 0 || PackingUtils.unpackInt(inStream) != 42)
            return;
        this.actionData = PackingUtils.unpackString(inStream);

        if (inStream.available() == 0 || PackingUtils.unpackInt(inStream) != 42)
            return;
        this.count = PackingUtils.unpackInt(inStream);

        if (inStream.available() == 0 || PackingUtils.unpackInt(inStream) != 42)
            return;
        this.enabled = PackingUtils.unpackBoolean(inStream);

        if (inStream.available() == 0 || PackingUtils.unpackInt(inStream) != 42)
            return;
        this.name = PackingUtils.unpackString(inStream);

        if (inStream.available() == 0 || PackingUtils.unpackInt(inStream) != 42)
            return;
        this.value = PackingUtils.unpackString(inStream);

        if (inStream.available() == 0 || PackingUtils.unpackInt(inStream) != 42)
            return;
        this.message = PackingUtils.unpackString(inStream);

        if (inStream.available() == 0 || PackingUtils.unpackInt(inStream) != 42)
            return;
        this.flag = PackingUtils.unpackBoolean(inStream);

    }

    @Override
    public void writeData(GruntOutputStream outStream) throws IOException {
        // The field order here must match readFields: actionType, actionData, count, enabled,
        // name, value, message, flag. Swapping two lines would load each value into the other's
        // field.
        outStream.write(16);PackingUtils.packString(outStream, this.actionType);
        outStream.write(16);PackingUtils.packString(outStream, this.actionData);
        outStream.write(16);PackingUtils.packInt(outStream, this.count);
        outStream.write(16);PackingUtils.packBoolean(outStream, this.enabled);
        outStream.write(16);PackingUtils.packString(outStream, this.name);
        outStream.write(16);PackingUtils.packString(outStream, this.value);
        outStream.write(16);PackingUtils.packString(outStream, this.message);
        outStream.write(16);PackingUtils.packBoolean(outStream, this.flag);
    }

    @Override
    public void writeDataV1(GruntOutputStream outStream) throws IOException {
        // Every field, including the first, is preceded by a packed 42. This matches readVersioned
        // when it runs with isRootMessage false.
        PackingUtils.packInt(outStream, 42);PackingUtils.packString(outStream, this.actionType);
        PackingUtils.packInt(outStream, 42);PackingUtils.packString(outStream, this.actionData);
        PackingUtils.packInt(outStream, 42);PackingUtils.packInt(outStream, this.count);
        PackingUtils.packInt(outStream, 42);PackingUtils.packBoolean(outStream, this.enabled);
        PackingUtils.packInt(outStream, 42);PackingUtils.packString(outStream, this.name);
        PackingUtils.packInt(outStream, 42);PackingUtils.packString(outStream, this.value);
        PackingUtils.packInt(outStream, 42);PackingUtils.packString(outStream, this.message);
        PackingUtils.packInt(outStream, 42);PackingUtils.packBoolean(outStream, this.flag);
    }

}
