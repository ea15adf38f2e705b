/*
 * Carries five strings, appId, locale, carrier, priceTier and region, and moves them to and from a
 * Grunt stream in two layouts. The stream constructor looks at the leading bytes, then fills the
 * fields through readBody for the tagged layout or readBodyV1 for the marker layout. writeData and
 * writeDataV1 write those layouts with the fields in the same order. A field the stream leaves out
 * keeps its empty-string default.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class GetZongPricePointsMessage extends GruntMessage {
    private static final String messageName = "GetZongPricePoints1";
    public String appId;
    public String locale;
    public String carrier;
    public String priceTier;
    public String region;

    public GetZongPricePointsMessage() {
        super("GetZongPricePoints1");
        appId = "";
        locale = "";
        carrier = "";
        priceTier = "";
        region = "";
    }

    public GetZongPricePointsMessage(GruntInputStream in) throws IOException {
        super("GetZongPricePoints1", in);
        appId = "";
        locale = "";
        carrier = "";
        priceTier = "";
        region = "";
        // A body with no bytes is treated as V1, and all five fields stay empty.
        if (in.available() == 0) {
            setVersion(GruntVersion.V1);
        } else {
            // 42 followed by three zero bytes marks the V1 layout, 43 the tagged layout
            int version = in.read();
            switch (version) {
            case 42:/* '*' */
                // The && stops at the first non-zero byte, so no version is set here and every
                // field stays empty.
                if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
                    setVersion(GruntVersion.V1);
                    readBodyV1(in, true);
                }
                break;

            case 43:/* '+' */
                // This branch calls no setVersion, and readBody starts on the bytes right after
                // the 43.
                readBody(in);
                break;

            default:
                throw new RuntimeException((new StringBuilder())
                        .append("Incompatable grunt version '")
                        .append(version).append("'").toString());
            }
        }
    }

    /**
     * The fields are read in the order appId, locale, carrier, priceTier, region, each expected
     * behind tag 16. A RETURN from shouldReadNext stops the read with the remaining fields empty.
     * Any other result that is not READ skips only that field, and once no bytes are left every
     * remaining check is skipped.
     */
    protected void readBody(GruntInputStream in) throws IOException {
        if (in.available() != 0) {
            switch (shouldReadNext(16, in)) {
            case READ:
                appId = PackingUtils.unpackString(in);
                break;

            case RETURN:
                return;

            default:
                break;
            }
        }
        if (in.available() != 0) {
            switch (shouldReadNext(16, in)) {
            case READ:
                locale = PackingUtils.unpackString(in);
                break;

            case RETURN:
                return;

            default:
                break;
            }
        }
        if (in.available() != 0) {
            switch (shouldReadNext(16, in)) {
            case READ:
                carrier = PackingUtils.unpackString(in);
                break;

            case RETURN:
                return;

            default:
                break;
            }
        }
        if (in.available() != 0) {
            switch (shouldReadNext(16, in)) {
            case READ:
                priceTier = PackingUtils.unpackString(in);
                break;

            case RETURN:
                return;

            default:
                break;
            }
        }
        // The last field has no RETURN case because nothing follows it.
        if (in.available() != 0) {
            switch (shouldReadNext(16, in)) {
            case READ:
                region = PackingUtils.unpackString(in);
                break;

            default:
                break;
            }
        }
    }

    /**
     * firstRead true means the constructor has already consumed the leading marker bytes, so appId
     * is read at once. Every later field needs bytes left and a next packed int equal to 42. That
     * int is consumed even on a mismatch, and because the reads are nested, one miss leaves all
     * later fields empty. Example: appId, 42, locale, then a packed 7 sets the first two fields
     * and leaves carrier, priceTier and region empty.
     */
    protected void readBodyV1(GruntInputStream in, boolean firstRead)
            throws IOException {
        if (firstRead
                || in.available() != 0
                && PackingUtils.unpackInt(in) == 42) {
            appId = PackingUtils.unpackString(in);
            if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                locale = PackingUtils.unpackString(in);
                if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                    carrier = PackingUtils.unpackString(in);
                    if (in.available() != 0
                            && PackingUtils.unpackInt(in) == 42) {
                        priceTier = PackingUtils.unpackString(in);
                        if (in.available() != 0
                                && PackingUtils.unpackInt(in) == 42)
                            region = PackingUtils.unpackString(in);
                    }
                }
            }
        }
    }

    @Override
    public void writeData(GruntOutputStream out) throws IOException {
        // All five fields are always written, empty ones too, each behind tag 16, in the order
        // readBody expects.
        out.write(16);
        PackingUtils.packString(out, appId);
        out.write(16);
        PackingUtils.packString(out, locale);
        out.write(16);
        PackingUtils.packString(out, carrier);
        out.write(16);
        PackingUtils.packString(out, priceTier);
        out.write(16);
        PackingUtils.packString(out, region);
    }

    @Override
    public void writeDataV1(GruntOutputStream out) throws IOException {
        // Every field, the first included, is preceded by a packed 42, which is the marker
        // readBodyV1 checks before each field after the first.
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, appId);
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, locale);
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, carrier);
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, priceTier);
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, region);
    }
}
