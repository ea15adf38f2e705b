package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;

import java.io.IOException;

/**
 * Carries no fields. It has the same header handling as AppReviewedMessage, and its readers and
 * writers do nothing.
 */
public class SuccessResponseMessage extends GruntMessage
{
    /**
     * This message's unique identity.
     */
    private static final String MESSAGE_NAME = "SuccessResponse1";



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
        // Leftover bytes after the version header are never consumed, because the body readers are
        // empty.
        super( MESSAGE_NAME, dataStream );
        
        if ( dataStream.available() == 0 )
        {
            setVersion( GruntVersion.V1 );
            return;
        }
        
        int versionByte = dataStream.read();
        switch ( versionByte )
        {
            // If any of the three bytes after 42 is nonzero, the constructor returns with the
            // version unset, and it does not throw.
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
