package com.prirevik.grunt.translate;

import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;
import java.io.InputStream;

/** Base class for each message to send back and forth */
public abstract class GruntMessage {
    private final String fullName;
    private int messageNumber;
    private int responseMessageNumber;
    /**
     * Messages default to V2 unless setVersion is called.
     */
    private GruntVersion version = GruntVersion.V2;
    /**
     * Created lazily by the first setListener call, so getCallbackRouter returns null until then.
     */
    private BasicMessageRouter router;
    /**
     * -1 means no meta tag is held back; it equals the end-of-stream value of InputStream.read.
     */
    private int storedMetaTag = -1;

    /** Blank message with given name */
    protected GruntMessage(final String fullName) {
        this.fullName = fullName;
    }

    /** Constructs message and reads its message numbers from inS */
    protected GruntMessage(final String fullName, GruntInputStream inS) throws IOException {
        this(fullName);
        // The read order must match writeAll: message number, then response number; the full name
        // is read before this constructor runs.
        messageNumber = PackingUtils.unpackInt(inS);
        responseMessageNumber = PackingUtils.unpackInt(inS);
    }

    /**
     * Writes the data of a message using the appropriate serialization for the version of this
     * message.
     */
    public void writeAll(final GruntOutputStream outS) throws IOException {
        PackingUtils.packString(outS, fullName);
        PackingUtils.packInt(outS, messageNumber);
        PackingUtils.packInt(outS, responseMessageNumber);
        // V1 writes no version byte, so readers must already know the version; V2 puts its
        // constant before the data.
        if (version == GruntVersion.V1) {
            writeDataV1(outS);
        } else {
            outS.write(GruntVersion.V2.getConstant());
            writeData(outS);
        }
    }

    /** Sets a listener for a given message */
    public <M extends GruntMessage> void setListener(Class<M> msgClass, GruntListener<M> listener) {
        if (router == null)
            router = new BasicMessageRouter();
        router.setListener(msgClass, listener);
    }

    protected BasicMessageRouter getCallbackRouter() {
        return router;
    }

    public int getMessageNumber() {
        return messageNumber;
    }

    public void setMessageNumber(final int messageNumber) {
        this.messageNumber = messageNumber;
    }

    public int getResponseMessageNumber() {
        return responseMessageNumber;
    }

    public void setResponseMessageNumber(final int responseMessageNumber) {
        this.responseMessageNumber = responseMessageNumber;
    }

    /** Sets the current message as a response, with correct numbers, to a given message */
    public void setAsReplyTo(final GruntMessage message) {
        // Only the response number changes; this message's own number stays as it is.
        responseMessageNumber = message.messageNumber;
    }

    public String getFullName() {
        return fullName;
    }

    public void setVersion(final GruntVersion version) {
        this.version = version;
    }

    public GruntVersion getVersion() {
        return version;
    }

    /**
     * Reads the next meta tag, or returns the one previously rolled back if there is one.
     */
    protected int readNextMetaTag(final InputStream inS) throws IOException {
        final int curMetaTag;
        // A held-back tag is returned once and then cleared, so the next call reads from the
        // stream again.
        if (storedMetaTag != -1) {
            curMetaTag = storedMetaTag;
            storedMetaTag = -1;
        } else {
            // Returns -1 at end of stream, which then hits a default branch in shouldReadNext.
            curMetaTag = inS.read();
        }
        return curMetaTag;
    }

    /** Stores a meta-flag for a later parsing of the same expression */
    protected void rollBackMetaTag(final int tag) {
        // Only one tag can be held back at a time; a second rollback before a read throws.
        if (storedMetaTag != -1) {
            throw new IllegalStateException("Internal Error: previously rolled back meta tag has not been read yet.");
        }
        storedMetaTag = tag;
    }

    /**
     * This method is used to consistently determine the strategy used to parse list items.
     */
    protected ReadAction shouldReadNext(final int fieldTag, final InputStream inS) throws IOException {
        // The field tag says what the list expects; the meta tag read here says what the stream
        // holds next.
        final ReadAction res;
        final int curMetaTag = readNextMetaTag(inS);

        switch (fieldTag) {
            // In this context no value is read: a 16 tag is put back so the following read sees
            // it.
            case 33:
                switch (curMetaTag) {
                    case 33:
                        res = ReadAction.SKIP;
                        break;
                    case 32:
                        res = ReadAction.SKIP;
                        break;
                    case 16:// Actual value
                        // Put the meta tag back so it is read again next time
                        this.rollBackMetaTag(curMetaTag);
                        res = ReadAction.SKIP;
                        break;
                    default:
                        throw new IllegalStateException("Unrecoginzed meta tag for this context '" + curMetaTag + "'");
                }
                break;
            case 32:
                switch (curMetaTag) {
                    case 33:
                        res = ReadAction.SKIP;
                        break;
                    case 32:
                        res = ReadAction.SKIP;
                        break;
                    case 16:// Actual value
                        // Read normally
                        res = ReadAction.READ;
                        break;
                    default:
                        throw new IllegalStateException("Unrecoginzed meta tag for this context '" + curMetaTag + "'");
                }
                break;
            case 16:
                switch (curMetaTag) {

                    // A 33 tag is consumed and the decision is made on the tag after it, so runs
                    // of 33 are skipped by recursion.
                    case 33:// Look at the next meta tag instead
                        res = shouldReadNext(fieldTag, inS);
                        break;
                    case 32:
                        res = ReadAction.SKIP;
                        break;
                    case 16:// Actual value
                        // Read normally
                        res = ReadAction.READ;
                        break;
                    default:
                        throw new IllegalStateException("Unrecoginzed meta tag for this context '" + curMetaTag + "'");
                }
                break;
            default:
                throw new IllegalStateException("Internal Error: Invalid field tag '" + fieldTag + "'");
        }
        return res;
    }

    /** Writes the data portion of this message using V2 format */
    public abstract void writeData(final GruntOutputStream outS) throws IOException;

    /** Writes the data portion of this message using V1 format */
    public abstract void writeDataV1(final GruntOutputStream outS) throws IOException;
}
