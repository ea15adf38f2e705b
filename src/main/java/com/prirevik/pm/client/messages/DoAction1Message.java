/*
 * Encodes and decodes a five-field action message in two wire layouts. The stream constructor
 * looks at the first payload byte to choose between them. readDataV1 reads a nested chain where an
 * int marker comes before each field. readData reads a flat sequence where the byte 16 comes
 * before each field, and shouldReadNext's result decides whether to read the field, stop, or skip
 * it. writeData and writeDataV1 emit the same fields in the order their readers expect, so each
 * read and write pair must stay in step.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class DoAction1Message extends GruntMessage {
    private static final String messageName = "DoAction1";

    /**
     * These defaults are what a decoded message keeps when the payload is empty or ends before a
     * field, so actionCount stays 1 and actionEnabled stays false.
     */
    public String actionType = "";
    public String actionTarget = "";
    public Integer actionCount = 1;
    public String actionValue = "";
    public Boolean actionEnabled = false;

    public DoAction1Message() {
        super( messageName );
    }


    /**
     * Decodes after the base constructor has run. A first byte of 43 selects readData; any first
     * byte other than 42 or 43 throws a RuntimeException.
     */
    public DoAction1Message( GruntInputStream in ) throws IOException {
        super( messageName, in );
        if ( in.available() == 0 ) {
            // An empty payload is treated as V1
            setVersion( GruntVersion.V1 );
        }
        else {
            int versionByte = in.read();
            if ( versionByte == 42 ) {
                // The && chain stops reading at the first non-zero byte. If the three bytes after
                // 42 are not all zero, no version is set and no field is read, so every field
                // keeps its default.
                if ( in.read() == 0 && in.read() == 0 && in.read() == 0 ) {
                    setVersion( GruntVersion.V1 );
                    // true because the leading four bytes were consumed above, so actionType is
                    // read without a marker before it.
                    readDataV1( in, true );
                }
            }
            else if ( versionByte == 43 ) {
                readData( in );
            }
            else {
                throw new RuntimeException( "Incompatable grunt version '" + versionByte + "'" );
            }
        }
    }

    /**
     * Each block reads its field only while bytes remain, so a stream that ends early leaves the
     * later fields unchanged. RETURN stops decoding at once, and any other result leaves that
     * field as it is and moves on to the next.
     */
    protected void readData( GruntInputStream in ) throws IOException {
        if ( in.available() != 0 ) {
            switch ( shouldReadNext( 16, in ) ) {
                case READ:           actionType = PackingUtils.unpackString( in ); 
                    break;
                case RETURN:         return;
                default:             break;
            }
        }
        if ( in.available() != 0 ) {
            switch ( shouldReadNext( 16, in ) ) {
                case READ:           actionTarget = PackingUtils.unpackString( in ); 
                    break;
                case RETURN:         return;
                default:             break;
            }
        }
        if ( in.available() != 0 ) {
            switch ( shouldReadNext( 16, in ) ) {
                case READ:           actionCount = PackingUtils.unpackInt( in ); 
                    break;
                case RETURN:         return;
                default:             break;
            }
        }
        if ( in.available() != 0 ) {
            switch ( shouldReadNext( 16, in ) ) {
                case READ:           actionValue = PackingUtils.unpackString( in ); 
                    break;
                case RETURN:         return;
                default:             break;
            }
        }
        if ( in.available() != 0 ) {
            switch ( shouldReadNext( 16, in ) ) {
                case READ:           actionEnabled = PackingUtils.unpackBoolean( in ); 
                    break;
                case RETURN:         return;
                default:             break;
            }
        }
    }

    /**
     * Each field is read only if the int unpacked before it equals 42, and each later field is
     * nested inside the earlier one. For example, a marker of 7 before actionCount is consumed and
     * leaves actionCount, actionValue and actionEnabled at their defaults.
     */
    protected void readDataV1( GruntInputStream in, boolean firstField ) throws IOException {
        if ( firstField || ( in.available() != 0 && PackingUtils.unpackInt( in ) == 42 ) ) {
            actionType = PackingUtils.unpackString( in );
            if ( in.available() != 0 && PackingUtils.unpackInt( in ) == 42 ) {
                actionTarget = PackingUtils.unpackString( in );
                if ( in.available() != 0 && PackingUtils.unpackInt( in ) == 42 ) {
                    actionCount = PackingUtils.unpackInt( in );
                    if ( in.available() != 0 && PackingUtils.unpackInt( in ) == 42 ) {
                        actionValue = PackingUtils.unpackString( in );
                        if ( in.available() != 0 && PackingUtils.unpackInt( in ) == 42 ) {
                            actionEnabled = PackingUtils.unpackBoolean( in );
                        }
                    }
                }
            }
        }
    }

    @Override
    public void writeData( GruntOutputStream out ) throws IOException {
        // Writes the byte 16 before every field, matching the five blocks of readData in the same
        // order.
        out.write( 16 );
        PackingUtils.packString( out, actionType );
        out.write( 16 );
        PackingUtils.packString( out, actionTarget );
        out.write( 16 );
        PackingUtils.packInt( out, actionCount );
        out.write( 16 );
        PackingUtils.packString( out, actionValue );
        out.write( 16 );
        PackingUtils.packBoolean( out, actionEnabled );
    }

    @Override
    public void writeDataV1( GruntOutputStream out ) throws IOException {
        // Writes the int 42 before each field, which is the marker readDataV1 checks before
        // reading the value that follows.
        PackingUtils.packInt( out, 42 );
        PackingUtils.packString( out, actionType );
        PackingUtils.packInt( out, 42 );
        PackingUtils.packString( out, actionTarget );
        PackingUtils.packInt( out, 42 );
        PackingUtils.packInt( out, actionCount );
        PackingUtils.packInt( out, 42 );
        PackingUtils.packString( out, actionValue );
        PackingUtils.packInt( out, 42 );
        PackingUtils.packBoolean( out, actionEnabled );
    }
}
