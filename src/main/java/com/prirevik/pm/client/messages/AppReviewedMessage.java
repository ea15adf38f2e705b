/*
 * Decodes and encodes a message with no fields of its own: the read hooks and both write methods
 * have empty bodies, so only the stream constructor's header check does any work. An empty
 * remaining stream, or a first byte of 42 followed by three zero bytes, marks the message as V1. A
 * first byte of 43 goes to the V2 hook, which reads nothing, and any other first byte raises a
 * RuntimeException.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;

import java.io.IOException;

public class AppReviewedMessage extends GruntMessage
{
    /**
     * This message's unique identity.
     */
    private static final String MESSAGE_NAME = "AppReviewed1";



    /**
     * Creates an empty message.
     */
    public AppReviewedMessage()
    {
        super( MESSAGE_NAME );
    }


    /**
     * Creates a new instance of AppReviewedMessage and tries to extract its data
     * from the given message stream. 
     */
    public AppReviewedMessage( GruntInputStream dataStream ) throws IOException
    {
        super( MESSAGE_NAME, dataStream );
        
        if ( dataStream.available() == 0 )
        {
            setVersion( GruntVersion.V1 );
            return;
        }
        
        int versionByte = dataStream.read();
        switch ( versionByte )
        {
            case 42:
            {
                // Any nonzero byte among the three after 42 ends the constructor at once, before a
                // version is set.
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


    protected void readV2Data( GruntInputStream dataStream )
    {
    }

    protected void readV1Data( GruntInputStream dataStream, boolean forceRead )
    {
    }

    @Override
    public void writeData( GruntOutputStream dataStream )
    {
    }
    
    @Override
    public void writeDataV1( GruntOutputStream dataStream )
    {
    }
}
