/*
 * Holds one string, sessionId, and reads or writes it in either of two layouts. The stream
 * constructor picks V1 when nothing remains or when the first byte is 42 followed by three zero
 * bytes, picks V2 when the first byte is 43, and throws a RuntimeException otherwise. In V1 the
 * string follows a packed int 42; in V2 it follows a 16 that shouldReadNext checks.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.ReadAction;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

/**
 * A request's success; a login's carries the session id. It has the same header handling as
 * AppReviewedMessage.
 */
public class SuccessResponseMessage extends GruntMessage
{
    /**
     * This message's unique identity.
     */
    private static final String MESSAGE_NAME = "SuccessResponse1";

    /** The session id a login's reply carries; empty in other replies. */
    public String sessionId = "";



    /**
     * Creates an empty message.
     */
    public SuccessResponseMessage()
    {
        super( MESSAGE_NAME );
    }


    /**
     * Creates a new instance of SuccessResponseMessage and tries to extract its data
     * from the given message stream. 
     */
    public SuccessResponseMessage( GruntInputStream dataStream ) throws IOException
    {
        super( MESSAGE_NAME, dataStream );
        
        if ( dataStream.available() == 0 )
        {
            setVersion( GruntVersion.V1 );
            return;
        }
        
        // Apart from an empty remainder, only first bytes 42 and 43 are accepted; a first byte
        // such as 44 raises the exception below.
        int versionByte = dataStream.read();
        switch ( versionByte )
        {
            case 42:
            {
                int flags = dataStream.read();
                if ( flags != 0 )
                {
                    return;
                }
                flags = dataStream.read();
                if ( flags != 0 )
                {
                    return;
                }
                flags = dataStream.read();
                if ( flags != 0 )
                {
                    return;
                }
                setVersion( GruntVersion.V1 );
                readV1Data( dataStream, true );
                return;
            }
            case 43:
            {
                readV2Data( dataStream );
                return;
            }
            default:
                throw new RuntimeException( "Incompatable grunt version '" + versionByte + "'" );
        }
    }


    /**
     * With no bytes left, or any result other than READ, sessionId keeps its current value.
     */
    protected void readV2Data( GruntInputStream dataStream ) throws IOException
    {
        if ( dataStream.available() != 0 && shouldReadNext( 16, dataStream ) == ReadAction.READ )
        {
            sessionId = PackingUtils.unpackString( dataStream );
        }
    }

    protected void readV1Data( GruntInputStream dataStream, boolean forceRead ) throws IOException
    {
        // the header's 42 was the first field's marker
        if ( forceRead || ( dataStream.available() != 0 && PackingUtils.unpackInt( dataStream ) == 42 ) )
        {
            // The || short-circuits: with forceRead true no marker is read, and otherwise the int
            // is consumed only when bytes remain, so a marker other than 42 is dropped and
            // sessionId stays as it was.
            sessionId = PackingUtils.unpackString( dataStream );
        }
    }

    @Override
    public void writeData( GruntOutputStream dataStream ) throws IOException
    {
        // A 16 precedes the string, as readV2Data expects.
        dataStream.write( 16 );
        PackingUtils.packString( dataStream, sessionId );
    }
    
    @Override
    public void writeDataV1( GruntOutputStream dataStream ) throws IOException
    {
        // A packed int 42 and then the string, the order readV1Data reads when forceRead is false.
        PackingUtils.packInt( dataStream, 42 );
        PackingUtils.packString( dataStream, sessionId );
    }
}
