/*
 * Carries a purchase data string and its signature string, and converts them to and from a byte
 * stream in one of two layouts. The stream constructor picks the layout from the first byte. An
 * empty stream marks the message V1 and leaves both fields empty. A 42 followed by three zero
 * bytes selects the legacy reader, and 43 selects the tagged reader. writeData and writeDataV1
 * produce the matching layouts, so each writer's field order must stay the same as its reader's.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

/**
 * Tell the client that the purchase attempt has been verified.
 */
public class PurchaseVerifiedMessage extends GruntMessage {
    
    private static final String MESSAGE_NAME = "InAppPurchaseVerified1";
    
    /**
     * Both fields default to empty strings, so a message read from an empty or short stream still
     * holds non-null values for the writers.
     */
    public String purchaseData = "";
    public String purchaseSignature = "";
    
    public PurchaseVerifiedMessage() {
        super(MESSAGE_NAME);
    }
    
    public PurchaseVerifiedMessage(GruntInputStream input) throws java.io.IOException {
        super(MESSAGE_NAME, input);

        // auto-detect version
        if (input.available() == 0) {
            this.setVersion(GruntVersion.V1);
        } else {
            // Only this first byte decides the layout. Any value other than 42 or 43 aborts with a
            // RuntimeException rather than an IOException.
            int group = input.read();
            if (group == 42) {
                if ((input.read() == 0) && (input.read() == 0) && (input.read() == 0)) {
                    this.setVersion(GruntVersion.V1);
                    // auto is true because the leading bytes were consumed just above, so
                    // readLegacyFields skips its check for the first marker.
                    this.readLegacyFields(input, true);
                }
            } else if (group == 43) {
                this.readFields(input);
            } else {
                throw new RuntimeException("Incompatable grunt version '" + group + "'");
            }
        }        
    }

    // tagged format deserialization
    protected void readFields(GruntInputStream input) throws java.io.IOException {
        if (input.available() != 0) {
            // On READ the data string is unpacked. RETURN ends the whole read with the signature
            // still empty, and any other result skips on to the signature check.
            switch (this.shouldReadNext(16, input)) {
                case READ:
                    this.purchaseData = PackingUtils.unpackString(input);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        if (input.available() != 0) {
            switch (this.shouldReadNext(16, input)) {
                case READ:
                    this.purchaseSignature = PackingUtils.unpackString(input);
                    break;
                default:
                    break;
            }
        }
    }

    // V1 deserialization
    protected void readLegacyFields(GruntInputStream input, boolean auto) throws java.io.IOException {
        // unless called from version auto-detection, each field is preceded by a 42 marker
        if (!auto && (input.available() == 0 || PackingUtils.unpackInt(input) != 0x2A)) { return; }
        this.purchaseData = PackingUtils.unpackString(input);
        // A missing or different marker before the signature stops the read and keeps the
        // signature empty.
        if (input.available() == 0 || PackingUtils.unpackInt(input) != 0x2A) { return; }
        this.purchaseSignature = PackingUtils.unpackString(input);
    }

    // tagged format serialization
    @Override
    public void writeData(GruntOutputStream stream) throws java.io.IOException {
        // Each field is preceded by tag 16, the same value readFields passes to shouldReadNext.
        stream.write(16);
        PackingUtils.packString(stream, this.purchaseData);
        stream.write(16);
        PackingUtils.packString(stream, this.purchaseSignature);
    }
    
    // V1 serialization
    @Override
    public void writeDataV1(GruntOutputStream stream) throws java.io.IOException {
        // The legacy layout puts a packed 0x2A marker before each field instead of a one-byte tag.
        PackingUtils.packInt(stream, 0x2A);
        PackingUtils.packString(stream, this.purchaseData);
        PackingUtils.packInt(stream, 0x2A);
        PackingUtils.packString(stream, this.purchaseSignature);
    }

}
