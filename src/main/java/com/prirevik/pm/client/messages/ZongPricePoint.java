/*
 * Reads and writes a six-field price point in one of two layouts, chosen by the first body byte
 * after the base header. The stream constructor sends an empty body to V1 defaults, 42 plus three
 * zero bytes to readDataV1, 43 to readFields, and throws on any other byte. Both writers emit the
 * fields in one fixed order, and both readers take them in that same order, so a field added or
 * moved in one method must match in the other three. Any field a shortened stream leaves out keeps
 * its initial value.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

/**
 * Zong payment price point. It is sent on its own and nested in GetZongPricePointsResponse, and
 * reads and writes two layouts: tagged fields and the V1 layout, where each field follows the int
 * marker 42.
 */
public class ZongPricePoint extends GruntMessage {

    private static final String messageType = "ZongPricePoint1";

    public String pricePointId = "";
    public String currencyCode = "";
    /**
     * Price and amount start at 0.0F and 0, and they keep those values when the stream leaves them
     * out.
     */
    public Float price = 0.0F;
    public Integer amount = 0;
    public String description = "";
    public String label = "";

    public ZongPricePoint() {
        super(messageType);
    }

    public ZongPricePoint(GruntInputStream inStream) throws IOException {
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
                // Because the && stops early, reading ends at the first nonzero byte; the message
                // then keeps every field at its default and no version is set here.
                return;
            }
            setVersion(GruntVersion.V1);
            // True says the header has already used up the first 42, so readDataV1 reads
            // pricePointId without looking for its marker.
            readDataV1(inStream, true);
            return;
        }

        if (marker != 43) {
            throw new RuntimeException("Incompatable grunt version '" + marker + "'");
        }
        readFields(inStream);
    }

    // Each field is read only if shouldReadNext allows it; RETURN stops reading
    protected void readFields(GruntInputStream inStream) throws IOException {
        if (inStream.available() != 0) {
            // The tag 16 matches the byte writeData puts before every field; READ unpacks the
            // value, RETURN ends parsing, and any other result leaves this field unchanged and
            // goes on to the next one.
            switch (shouldReadNext(16, inStream)) {
                case READ:
                    this.pricePointId = PackingUtils.unpackString(inStream);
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
                    this.currencyCode = PackingUtils.unpackString(inStream);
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
                    this.price = PackingUtils.unpackFloat(inStream);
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
                    this.amount = PackingUtils.unpackInt(inStream);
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
                    this.description = PackingUtils.unpackString(inStream);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        if (inStream.available() != 0) {
            // The last field has no RETURN case because no field comes after it.
            switch (shouldReadNext(16, inStream)) {
                case READ:
                    this.label = PackingUtils.unpackString(inStream);
                    break;
                default:
                    break;
            }
        }
    }

    // In V1 each field is preceded by the marker 42
    protected void readDataV1(GruntInputStream inStream, boolean isRootMessage) throws IOException {

        // A nested price point (isRootMessage false) must start with an int 42, and unpackInt uses
        // up that int even when it is some other value; an empty stream or a different value
        // leaves all six fields at their defaults.
        if (!(isRootMessage || (inStream.available() != 0 && PackingUtils.unpackInt(inStream) == 42))) {
            return;
        }

        this.pricePointId = PackingUtils.unpackString(inStream);

        // Every later field also needs a 42 before it, so for example a stream that ends after
        // currencyCode leaves price 0.0, amount 0, description "" and label "".
        if (inStream.available() == 0 || PackingUtils.unpackInt(inStream) != 42)
            return;
        this.currencyCode = PackingUtils.unpackString(inStream);

        if (inStream.available() == 0 || PackingUtils.unpackInt(inStream) != 42)
            return;
        this.price = PackingUtils.unpackFloat(inStream);

        if (inStream.available() == 0 || PackingUtils.unpackInt(inStream) != 42)
            return;
        this.amount = PackingUtils.unpackInt(inStream);

        if (inStream.available() == 0 || PackingUtils.unpackInt(inStream) != 42)
            return;
        this.description = PackingUtils.unpackString(inStream);

        if (inStream.available() == 0 || PackingUtils.unpackInt(inStream) != 42)
            return;
        this.label = PackingUtils.unpackString(inStream);

    }

    @Override
    public void writeData(GruntOutputStream outStream) throws IOException {
        // Each field is written, defaults included, so a V2 reader always finds all six tags in
        // this order.
        outStream.write(16);PackingUtils.packString(outStream, this.pricePointId);
        outStream.write(16);PackingUtils.packString(outStream, this.currencyCode);
        outStream.write(16);PackingUtils.packFloat(outStream, this.price);
        outStream.write(16);PackingUtils.packInt(outStream, this.amount);
        outStream.write(16);PackingUtils.packString(outStream, this.description);
        outStream.write(16);PackingUtils.packString(outStream, this.label);
    }

    @Override
    public void writeDataV1(GruntOutputStream outStream) throws IOException {
        // A 42 comes before every field here, the first one too, because a nested reader expects a
        // marker before pricePointId.
        PackingUtils.packInt(outStream, 42);PackingUtils.packString(outStream, this.pricePointId);
        PackingUtils.packInt(outStream, 42);PackingUtils.packString(outStream, this.currencyCode);
        PackingUtils.packInt(outStream, 42);PackingUtils.packFloat(outStream, this.price);
        PackingUtils.packInt(outStream, 42);PackingUtils.packInt(outStream, this.amount);
        PackingUtils.packInt(outStream, 42);PackingUtils.packString(outStream, this.description);
        PackingUtils.packInt(outStream, 42);PackingUtils.packString(outStream, this.label);
    }

}
