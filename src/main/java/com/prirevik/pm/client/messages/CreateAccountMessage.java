/*
 * Serializes an account-creation request, holding a name, email, password, locale, platform, a
 * nested home-base character with its own nested location, a referral code and an integer version,
 * to and from Grunt streams. The stream constructor reads a leading layout byte and hands the rest
 * either to the marker-based V1 reader or to the tagged reader, and the two write methods emit
 * those same two layouts. Both readers fill fields in a fixed order and stop early when input
 * ends, so any field not reached keeps the default from its declaration. writeData and readFields
 * must change together, as must writeDataV1 and readFieldsV1, because field order is the only
 * thing that pairs a value with its field.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.ReadAction;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class CreateAccountMessage extends GruntMessage {
    private static final String messageName = "CreateAccount1";

    /**
     * Builds a message whose fields hold their declared defaults, ready to be filled and written.
     */
    public CreateAccountMessage() {
        super("CreateAccount1");
    }

    /**
     * The superclass constructor is handed the stream first, and only what it leaves is examined
     * here; an empty remainder yields a V1 message with every field at its default.
     */
    public CreateAccountMessage(GruntInputStream in) throws IOException {
        super("CreateAccount1", in);
        if (in.available() == 0) {
            this.setVersion(GruntVersion.V1);
        } else {
            // 42 followed by three zero bytes marks the V1 layout, 43 the tagged layout
            int version = in.read();
            // The local version is the layout byte, separate from the version field the readers
            // fill later; only 42 and 43 are accepted, so for example a first byte of 44 ends in
            // the RuntimeException below.
            if (version == 42) {
                // The && chain stops at the first non-zero byte, and in that case nothing more is
                // read, setVersion is not called and every field keeps its default.
                if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
                    this.setVersion(GruntVersion.V1);
                    // Passing true tells readFieldsV1 the opening marker has just been consumed,
                    // so the name is read without another check.
                    this.readFieldsV1(in, true);
                }
            } else {
                if (version != 43) {
                    throw new RuntimeException("Incompatable grunt version \'" + version + "\'");
                }

                // The tagged path does not call setVersion here, leaving whatever version the
                // superclass constructor set.
                this.readFields(in);
            }
        }
    }

    /**
     * Reads fields in the order writeData writes them; each step runs only while input remains and
     * asks shouldReadNext about tag 16: READ unpacks the field, RETURN ends the whole read, and
     * any other action leaves that field at its default and moves on, so a stream that ends early
     * leaves all later fields at their defaults.
     */
    protected void readFields(GruntInputStream in) throws IOException {
        ReadAction readIndex;
        if (in.available() != 0) {
            readIndex = this.shouldReadNext(16, in);
            switch (readIndex) {
                case READ:
                    this.name = PackingUtils.unpackString(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        if (in.available() != 0) {
            readIndex = this.shouldReadNext(16, in);
            switch (readIndex) {
                case READ:
                    this.email = PackingUtils.unpackString(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        if (in.available() != 0) {
            readIndex = this.shouldReadNext(16, in);
            switch (readIndex) {
                case READ:
                    this.password = PackingUtils.unpackString(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        if (in.available() != 0) {
            readIndex = this.shouldReadNext(16, in);
            switch (readIndex) {
                case READ:
                    this.locale = PackingUtils.unpackString(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        if (in.available() != 0) {
            readIndex = this.shouldReadNext(16, in);
            switch (readIndex) {
                case READ:
                    this.platform = PackingUtils.unpackString(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        if (in.available() != 0) {
            readIndex = this.shouldReadNext(16, in);
            switch (readIndex) {
                case READ:
                    // The home base is a group, so this enterGroup is balanced by the exitGroup
                    // before the referral code, mirroring the group around the home base in
                    // writeData.
                    in.enterGroup();
                    // A fresh instance replaces the one from the field initializer, so sub-fields
                    // absent from the stream hold a newly constructed instance's values rather
                    // than any earlier ones.
                    this.homeBase = new CreateCharacterMessage();
                    if (in.available() != 0) {
                        readIndex = this.shouldReadNext(16, in);
                        switch (readIndex) {
                            case READ:
                                this.homeBase.name = PackingUtils.unpackString(in);
                                break;
                            // A RETURN inside the group leaves readFields at once, without the
                            // exitGroup calls below, and the referral code and version keep their
                            // defaults.
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    if (in.available() != 0) {
                        readIndex = this.shouldReadNext(16, in);
                        switch (readIndex) {
                            case READ:
                                // The location is a group nested inside the home-base group; the
                                // new LocationMessage starts at mapX 0, mapY 0 and mapName "map"
                                // for any coordinate not read.
                                in.enterGroup();
                                this.homeBase.location = new LocationMessage();
                                if (in.available() != 0) {
                                    readIndex = this.shouldReadNext(16, in);
                                    switch (readIndex) {
                                        case READ:
                                            this.homeBase.location.mapX = PackingUtils.unpackFloat(in);
                                            break;
                                        case RETURN:
                                            return;
                                        default:
                                            break;
                                    }
                                }

                                if (in.available() != 0) {
                                    readIndex = this.shouldReadNext(16, in);
                                    switch (readIndex) {
                                        case READ:
                                            this.homeBase.location.mapY = PackingUtils.unpackFloat(in);
                                            break;
                                        case RETURN:
                                            return;
                                        default:
                                            break;
                                    }
                                }

                                if (in.available() != 0) {
                                    readIndex = this.shouldReadNext(16, in);
                                    switch (readIndex) {
                                        case READ:
                                            this.homeBase.location.mapName = PackingUtils.unpackString(in);
                                            break;
                                        case RETURN:
                                            return;
                                        default:
                                            break;
                                    }
                                }

                                // Closes the location group before the home base's remaining
                                // fields, matching the exitGroup after mapName in writeData.
                                in.exitGroup();
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    if (in.available() != 0) {
                        readIndex = this.shouldReadNext(16, in);
                        int avatarOrdinal;
                        switch (readIndex) {
                            case READ:
                                avatarOrdinal = PackingUtils.unpackInt(in);
                                // An ordinal outside Gender's range becomes null rather than
                                // throwing; for example the -1 that writeData writes for a null
                                // avatarType reads back as null, as does an ordinal equal to the
                                // number of constants.
                                this.homeBase.avatarType = avatarOrdinal >= 0 && avatarOrdinal < Gender.values().length ? Gender.values()[avatarOrdinal] : null;
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    if (in.available() != 0) {
                        readIndex = this.shouldReadNext(16, in);
                        switch (readIndex) {
                            case READ:
                                int formatOrdinal = PackingUtils.unpackInt(in);
                                // Same range check against LocationSearchType, so -1 or any
                                // too-large ordinal gives a null coordinateFormat.
                                this.homeBase.coordinateFormat = formatOrdinal >= 0 && formatOrdinal < LocationSearchType.values().length ? LocationSearchType.values()[formatOrdinal] : null;
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    // Closes the home-base group, so the referral code is read at the outer level.
                    in.exitGroup();
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        if (in.available() != 0) {
            readIndex = this.shouldReadNext(16, in);
            switch (readIndex) {
                case READ:
                    this.referralCode = PackingUtils.unpackString(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        if (in.available() != 0) {
            readIndex = this.shouldReadNext(16, in);
            // The last field needs no RETURN case, since every action ends the read here anyway.
            switch (readIndex) {
                case READ:
                    this.version = PackingUtils.unpackInt(in);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * In the V1 layout each field follows the int 42 instead of a tag; every field after the first
     * is read only if input remains and the next int is 42, and the first mismatch stops reading,
     * having consumed that int, leaving that field and all later ones at their defaults. With
     * sanityChecked false the name also needs its own 42 marker.
     */
    protected void readFieldsV1(GruntInputStream in, boolean sanityChecked) throws IOException {
        if (sanityChecked || in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
            this.name = PackingUtils.unpackString(in);
            if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                this.email = PackingUtils.unpackString(in);
                if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                    this.password = PackingUtils.unpackString(in);
                    if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                        this.locale = PackingUtils.unpackString(in);
                        if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                            this.platform = PackingUtils.unpackString(in);
                            if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                                this.homeBase = new CreateCharacterMessage();
                                // The home base's fields are read by CreateCharacterMessage's own
                                // V1 reader, mirroring homeBase.writeDataV1 in writeDataV1; what
                                // it consumes must end where the next 42 marker begins.
                                this.homeBase.readDataV1(in, false);
                                if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                                    this.referralCode = PackingUtils.unpackString(in);
                                    if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                                        this.version = PackingUtils.unpackInt(in);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Writes the tagged layout, tag 16 before every field and the home base and its location in
     * nested groups, in the exact order readFields expects; it writes no layout byte itself, and
     * homeBase and homeBase.location must be non-null or the field access throws a
     * NullPointerException.
     */
    @Override
    public void writeData(GruntOutputStream out) throws IOException {
        out.write(16);
        PackingUtils.packString(out, this.name);
        out.write(16);
        PackingUtils.packString(out, this.email);
        out.write(16);
        PackingUtils.packString(out, this.password);
        out.write(16);
        PackingUtils.packString(out, this.locale);
        out.write(16);
        PackingUtils.packString(out, this.platform);
        // One tag precedes the group as a whole and another each field inside it, matching
        // readFields, which checks tag 16 before enterGroup and before each sub-field.
        out.write(16);
        out.enterGroup();
        out.write(16);
        PackingUtils.packString(out, this.homeBase.name);
        out.write(16);
        out.enterGroup();
        out.write(16);
        PackingUtils.packFloat(out, this.homeBase.location.mapX);
        out.write(16);
        PackingUtils.packFloat(out, this.homeBase.location.mapY);
        out.write(16);
        PackingUtils.packString(out, this.homeBase.location.mapName);
        out.exitGroup();
        out.write(16);
        // A null avatarType is written as -1, which readFields maps back to null; the same holds
        // for coordinateFormat below.
        PackingUtils.packInt(out, this.homeBase.avatarType == null ? -1 : this.homeBase.avatarType.ordinal());
        out.write(16);
        PackingUtils.packInt(out, this.homeBase.coordinateFormat == null ? -1 : this.homeBase.coordinateFormat.ordinal());
        out.exitGroup();
        out.write(16);
        PackingUtils.packString(out, this.referralCode);
        out.write(16);
        PackingUtils.packInt(out, this.version);
    }

    /**
     * Writes the V1 layout readFieldsV1 expects, the int 42 before each field, with the home base
     * written by its own writeDataV1.
     */
    @Override
    public void writeDataV1(GruntOutputStream out) throws IOException {
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, this.name);
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, this.email);
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, this.password);
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, this.locale);
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, this.platform);
        PackingUtils.packInt(out, 42);
        this.homeBase.writeDataV1(out);
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, this.referralCode);
        PackingUtils.packInt(out, 42);
        PackingUtils.packInt(out, this.version);
    }

    /**
     * These defaults are what a reader leaves in any field the stream does not reach.
     */
    public String name = "";
    public String email = "";
    public String password = "";
    public String locale = "";
    public String platform = "";
    /**
     * A non-null default, so the write methods can reach homeBase on a message whose home base was
     * never set.
     */
    public CreateCharacterMessage homeBase = new CreateCharacterMessage();
    public String referralCode = "";
    /**
     * A payload field written last by both write methods, separate from the layout byte the stream
     * constructor reads and from setVersion.
     */
    public Integer version = 0;
}
