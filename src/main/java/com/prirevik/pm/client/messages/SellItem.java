/*
 * Carries itemId, count, stackIndex and sellAll and converts them to and from bytes. The stream
 * constructor reads a leading byte and dispatches: 42 followed by three zero bytes means the V1
 * layout via readFieldsV1, 43 means the tagged layout via readFields, and anything else throws.
 * writeData and writeDataV1 write the four fields in the order the corresponding reader consumes
 * them. A reader that runs out of input leaves the remaining fields at their defaults.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class SellItem extends GruntMessage {

    private static final String messageType = "SellItem1";

    public String itemId = "";
    /**
     * count and stackIndex default to 0 and sellAll to false whenever the stream stops before
     * them.
     */
    public Integer count = 0;
    public Integer stackIndex = 0;
    public Boolean sellAll = false;

    public SellItem() {
        super(messageType);
    }

    public SellItem(GruntInputStream inStream) throws IOException {
        super(messageType, inStream);

        if (inStream.available() == 0) {
            // Empty stream: V1 message with all fields at their defaults
            setVersion(GruntVersion.V1);
            return;
        }

        int marker = inStream.read();
        if (marker == 42) {
            /* The V1 marker must be followed by three zero bytes */
            if (!(inStream.read() == 0 && inStream.read() == 0 && inStream.read() == 0)) {
                return;
            }
            setVersion(GruntVersion.V1);
            readFieldsV1(inStream, true);
            return;
        }

        if (marker != 43) {
            // A first byte that is neither 42 nor 43 throws; for example, a first byte of 7
            // appears as '7' in the message.
            throw new RuntimeException("Incompatable grunt version '" + marker + "'");
        }
        readFields(inStream);
    }

    // Each field is read only if shouldReadNext allows it; RETURN stops reading
    protected void readFields(GruntInputStream inStream) throws IOException {
        if (inStream.available() != 0) {
            switch (shouldReadNext(16, inStream)) {
                case READ:
                    this.itemId = PackingUtils.unpackString(inStream);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        if (inStream.available() != 0) {
            // If shouldReadNext answers RETURN at the count tag, count, stackIndex and sellAll all
            // stay at their defaults.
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
                    this.stackIndex = PackingUtils.unpackInt(inStream);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        if (inStream.available() != 0) {
            // sellAll, the last field, omits the RETURN case since there is nothing left to skip.
            switch (shouldReadNext(16, inStream)) {
                case READ:
                    this.sellAll = PackingUtils.unpackBoolean(inStream);
                    break;
                default:
                    break;
            }
        }
    }

    // In V1 each field is preceded by the marker 42
    protected void readFieldsV1(GruntInputStream inStream, boolean isRootMessage) throws IOException {

        // A nested read (isRootMessage false) reads itemId only after a 42 marker. On an empty
        // stream or another value, every field stays at its default.
        if (!(isRootMessage || (inStream.available() != 0 && PackingUtils.unpackInt(inStream) == 42))) {
            return;
        }

        this.itemId = PackingUtils.unpackString(inStream);

        if (inStream.available() == 0 || PackingUtils.unpackInt(inStream) != 42)
            return;
        this.count = PackingUtils.unpackInt(inStream);

        if (inStream.available() == 0 || PackingUtils.unpackInt(inStream) != 42)
            return;
        this.stackIndex = PackingUtils.unpackInt(inStream);

        // Example: a V1 body that ends after stackIndex leaves sellAll false, because available()
        // is 0 before the marker check.
        if (inStream.available() == 0 || PackingUtils.unpackInt(inStream) != 42)
            return;
        this.sellAll = PackingUtils.unpackBoolean(inStream);

    }

    @Override
    public void writeData(GruntOutputStream outStream) throws IOException {
        // Each value is preceded by tag 16, the tag readFields passes to shouldReadNext.
        outStream.write(16);PackingUtils.packString(outStream, this.itemId);
        outStream.write(16);PackingUtils.packInt(outStream, this.count);
        outStream.write(16);PackingUtils.packInt(outStream, this.stackIndex);
        outStream.write(16);PackingUtils.packBoolean(outStream, this.sellAll);
    }

    @Override
    public void writeDataV1(GruntOutputStream outStream) throws IOException {
        PackingUtils.packInt(outStream, 42);PackingUtils.packString(outStream, this.itemId);
        PackingUtils.packInt(outStream, 42);PackingUtils.packInt(outStream, this.count);
        PackingUtils.packInt(outStream, 42);PackingUtils.packInt(outStream, this.stackIndex);
        PackingUtils.packInt(outStream, 42);PackingUtils.packBoolean(outStream, this.sellAll);
    }

}
