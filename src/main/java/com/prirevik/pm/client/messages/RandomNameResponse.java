package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

/**
 * Wire message carrying one string field, readable in the current marker-byte format (lead byte
 * 43) or the older V1 format (lead byte 42).
 */
public class RandomNameResponse extends GruntMessage {
    public String randomName;

    /** Creates a new instance with default values. */
    public RandomNameResponse() {
        super(messageName);
        randomName = "";
    }

    /** Starts deserializing. */
    public RandomNameResponse(GruntInputStream in) throws IOException{
        super(messageName, in);
        randomName = "";

        // An empty stream yields a V1 instance with an empty name.
        if (in.available() == 0) {
            setVersion(GruntVersion.V1);
            return;
        }

        int version = in.read();
        switch(version) {
            case 42: {
                // V1 needs three zero bytes after 42; if any differs, nothing is read, the name
                // stays empty and no V1 version is set.
                if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
                    setVersion(GruntVersion.V1);
                    readFieldsV1(in, true);
                }
                break;
            }
            case 43: {
                readFields(in);
                break;
            }
            // Any other lead byte is rejected, so unknown formats fail loudly instead of parsing
            // garbage.
            default:
                throw new RuntimeException("Incompatable grunt version '" + version + "'");
        }
    }

    /** Checks the marker byte and deserializes the next field (does nothing if the input should return). */
    protected void readFields(GruntInputStream in) throws IOException {
        if (in.available() == 0) { return; }

        // Only a READ verdict for marker 0x10 consumes the string; any other verdict leaves the
        // default.
        switch(shouldReadNext(0x10, in)) {
        case READ : {
            randomName = PackingUtils.unpackString(in);
            break;
        }
        default : {
            break;
        }
        }
    }

    /** Deserializes a v1 serialized instance of this class. */
    protected void readFieldsV1(GruntInputStream in, boolean strict) throws IOException{
        // In strict mode the leading 42 was already consumed by the constructor, so the sentinel
        // check is skipped.
        if (!strict && (in.available() == 0 || (PackingUtils.unpackInt(in) != 42))) {
            return;
        }
        randomName = PackingUtils.unpackString(in);
    }

    /** Serializes an instance of this class. */
    @Override
    public void writeData(GruntOutputStream out) throws IOException {
        // The 0x10 marker must precede the string, because readFields checks it before unpacking.
        out.write(0x10);
        PackingUtils.packString(out, randomName);
    }

    /** Serializes an instance of this class to the previous version. */
    @Override
    public void writeDataV1(GruntOutputStream out) throws IOException {
        // Each V1 field is prefixed by the int 42, which non-strict readers check before reading
        // it.
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, randomName);
    }

    private static final String messageName = "RandomNameResponse1";
}
