/*
 * Carries an error as three strings, errorCode, errorMessage and errorDetails, inside a
 * GruntMessage. Construction from a stream reads one byte to pick a layout. 42 plus three zero
 * bytes selects the marker-per-field reader, 43 selects the tagged reader, and an empty stream
 * only sets version V1. The two write methods produce the field sequences that those readers
 * consume, in matching order.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class InAppPurchaseError extends GruntMessage
{
    private static final String messageName = "InAppPurchaseError1";
    
    public String errorCode;
    public String errorMessage;
    public String errorDetails;
    
    {
        // All three strings default to empty, so fields that are absent from the input never end
        // up null.
        errorCode = "";
        errorMessage = "";
        errorDetails = "";
    }
    
    public InAppPurchaseError() {
        super("InAppPurchaseError1");
    }
    
    /**
     * Any leading byte other than 42 or 43 raises a RuntimeException that quotes the byte value.
     * If the 42 is followed by a non-zero byte, the constructor returns without reading any
     * fields.
     */
    public InAppPurchaseError(final GruntInputStream in) throws IOException {
        super("InAppPurchaseError1", in);
        if (in.available() == 0) {
            this.setVersion(GruntVersion.V1);
        }
        else {
            final int tmp = in.read();
            if (tmp == 42) {
                if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
                    this.setVersion(GruntVersion.V1);
                    this.readFieldsV1(in, true);
                }
            }
            else {
                if (tmp != 43) {
                    throw new RuntimeException("Incompatable grunt version '" + tmp + "'");
                }
                this.readFields(in);
            }
        }
    }
    
    /**
     * Each field read first checks that bytes remain and then asks shouldReadNext(16, in). A
     * RETURN while reading errorCode or errorMessage leaves every later field at "". Results other
     * than READ or RETURN fall through, so that field is skipped without stopping.
     */
    protected void readFields(final GruntInputStream in) throws IOException {
        if (in.available() != 0) {
            switch (this.shouldReadNext(16, in)) {
                case READ: {
                    this.errorCode = PackingUtils.unpackString(in);
                    break;
                }
                case RETURN: {
                    return;
                }
            }
        }
        if (in.available() != 0) {
            switch (this.shouldReadNext(16, in)) {
                case READ: {
                    this.errorMessage = PackingUtils.unpackString(in);
                    break;
                }
                case RETURN: {
                    return;
                }
            }
        }
        // Only READ matters here, because nothing follows errorDetails.
        if (in.available() != 0) {
            switch (this.shouldReadNext(16, in)) {
                case READ: {
                    this.errorDetails = PackingUtils.unpackString(in);
                    break;
                }
            }
        }
    }
    
    /**
     * The reads nest: errorMessage needs errorCode first, and errorDetails needs both. Before each
     * of the later two, a packed int must unpack to 42 and bytes must be available. Otherwise
     * reading stops. When firstCall is false, errorCode is also gated by that check.
     */
    protected void readFieldsV1(final GruntInputStream in, final boolean firstCall) throws IOException {
        if (firstCall || (in.available() != 0 && PackingUtils.unpackInt(in) == 42)) {
            this.errorCode = PackingUtils.unpackString(in);
            if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                this.errorMessage = PackingUtils.unpackString(in);
                if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                    this.errorDetails = PackingUtils.unpackString(in);
                }
            }
        }
    }
    
    /**
     * The tag byte 16 comes before each string; the order errorCode, errorMessage, errorDetails
     * has to match readFields.
     */
    @Override
    public void writeData(final GruntOutputStream out) throws IOException {
        out.write(16);
        PackingUtils.packString(out, this.errorCode);
        out.write(16);
        PackingUtils.packString(out, this.errorMessage);
        out.write(16);
        PackingUtils.packString(out, this.errorDetails);
    }
    
    /**
     * A packed 42 comes before every field, matching the checks that readFieldsV1 makes.
     */
    @Override
    public void writeDataV1(final GruntOutputStream out) throws IOException {
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, this.errorCode);
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, this.errorMessage);
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, this.errorDetails);
    }
}
