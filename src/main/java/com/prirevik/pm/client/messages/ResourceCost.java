/*
 * Carries a resource name and an integer cost, read from a GruntInputStream and written to a
 * GruntOutputStream in one of two layouts. The stream constructor reads a leading byte. 42
 * followed by three zero bytes selects the V1 layout, where a packed int 42 is written before each
 * field. 43 selects the current layout, where each field follows a 0x10 marker checked through
 * shouldReadNext. Any field that is not read keeps its default of "" or 0.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class ResourceCost extends GruntMessage {
    public String resourceName;

    public Integer cost;

    /** Creates a new instance with default values. */
    public ResourceCost() {
        super(messageName);
        resourceName = "";
        cost = 0;
    }

    /** Starts deserializing. */
    public ResourceCost(GruntInputStream in) throws IOException{
        super(messageName, in);
        resourceName = "";
        cost = 0;

        // An empty stream is taken as V1 with all defaults.
        if (in.available() == 0) {
            setVersion(GruntVersion.V1);
            return;
        }

        int version = in.read();
        switch(version) {
            case 42: {
                // The checks short-circuit at the first nonzero byte, and then nothing more is
                // read, the version is not set and both fields keep their defaults.
                if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
                    setVersion(GruntVersion.V1);
                    // With strict set to true, no 42 is checked before resourceName, but cost
                    // still requires one.
                    readFieldsV1(in, true);
                }
                break;
            }
            case 43: {
                readFields(in);
                break;
            }
            default:
                throw new RuntimeException("Incompatable grunt version '" + version + "'");
        }
    }

    /** Checks the marker byte and deserializes the next field (does nothing if the input should return). */
    protected void readFields(GruntInputStream in) throws IOException {
        if (in.available() == 0) { return; }

        switch(shouldReadNext(0x10, in)) {
        case READ : {
            resourceName = PackingUtils.unpackString(in);
            break;
        }
        // RETURN stops reading, so cost stays 0.
        case RETURN : {
            return;
        }
        default : {
            break;
        }
        }
        if (in.available() == 0) { return; }

        // Both fields use the same 0x10 marker, so only their order tells them apart.
        switch(shouldReadNext(0x10, in)) {
        case READ : {
            cost = PackingUtils.unpackInt(in);
            break;
        }
        default : {
            break;
        }
        }
    }

    /** Deserializes a v1 serialized instance of this class. */
    protected void readFieldsV1(GruntInputStream in, boolean strict) throws IOException{
        if (!strict && (in.available() == 0 || (PackingUtils.unpackInt(in) != 42))) {
            return;
        }
        resourceName = PackingUtils.unpackString(in);

        // A missing separator or one other than 42 leaves cost at 0.
        if (in.available() == 0 || PackingUtils.unpackInt(in) != 42) {
            return;
        }
        cost = PackingUtils.unpackInt(in);
    }

    /** Serializes an instance of this class. */
    @Override
    public void writeData(GruntOutputStream out) throws IOException {
        out.write(0x10);
        PackingUtils.packString(out, resourceName);

        // This marker must match the 0x10 that readFields checks before cost.
        out.write(0x10);
        PackingUtils.packInt(out, cost);
    }

    /** Serializes an instance of this class to the previous version. */
    @Override
    public void writeDataV1(GruntOutputStream out) throws IOException {
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, resourceName);

        PackingUtils.packInt(out, 42);
        PackingUtils.packInt(out, cost);
    }

    private static final String messageName = "ResourceCost1";
}
