/*
 * Carries two strings, actionName and actionResult, and converts them to and from two wire layouts
 * chosen by the first byte the stream constructor reads. A first byte of 42 followed by three zero
 * bytes selects the V1 reader, 43 selects the V2 reader, and any other value throws a
 * RuntimeException. The V1 layout puts a packed int 42 before each string, the V2 layout puts a 16
 * that shouldReadNext checks, and each writer emits the layout its reader expects.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.ReadAction;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class ClientActionCompleteMessage extends GruntMessage
{
    /**
     * This message's unique identity.
     */
    private static final String MESSAGE_NAME = "ClientActionComplete1";


    public String actionName = "";
    public String actionResult = "";


    /**
     * Creates an empty message.
     */
    public ClientActionCompleteMessage()
    {
        super( MESSAGE_NAME );
    }


    /**
     * Creates a new instance of ClientActionCompleteMessage and tries to extract its data
     * from the given message stream. 
     */
    public ClientActionCompleteMessage( GruntInputStream dataStream ) throws IOException
    {
        super( MESSAGE_NAME, dataStream );
        
        // An empty remainder gives a V1 message with both strings empty.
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
     * READ decodes actionName, RETURN ends the read with both fields as they were, and any other
     * result keeps actionName and moves on to actionResult.
     */
    protected void readV2Data( GruntInputStream dataStream ) throws IOException
    {
        // actionName
        if ( dataStream.available() != 0 )
        {
            switch ( shouldReadNext( 16, dataStream ) )
            {
                case READ:
                    actionName = PackingUtils.unpackString( dataStream );
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        // actionResult
        if ( dataStream.available() != 0 && shouldReadNext( 16, dataStream ) == ReadAction.READ )
        {
            // As the last field, anything but READ leaves actionResult unchanged, so one
            // comparison stands in for the switch.
            actionResult = PackingUtils.unpackString( dataStream );
        }
    }

    protected void readV1Data( GruntInputStream dataStream, boolean forceRead ) throws IOException
    {
        int tempInt = 0;

        // the first field's marker is skipped when the caller already consumed the header
        if ( !forceRead )
        {
            if ( dataStream.available() == 0 )
            {
                return;
            }
            tempInt = PackingUtils.unpackInt( dataStream );
            if ( tempInt != 42 )
            {
                return;
            }
        }
        // actionName
        actionName = PackingUtils.unpackString( dataStream );

        // A stream that ends after actionName is accepted, leaving actionResult empty.
        if ( dataStream.available() == 0 )
        {
            return;
        }

        // actionResult
        tempInt = PackingUtils.unpackInt( dataStream );
        // A marker other than 42 is consumed and stops the read without touching actionResult.
        if ( tempInt == 42 )
        {
            actionResult = PackingUtils.unpackString( dataStream );
        }
        else
        {
            return;
        }
    }

    /**
     * Writes 16 before each string, in the order readV2Data reads them.
     */
    @Override
    public void writeData( GruntOutputStream dataStream ) throws IOException
    {
        // actionName
        dataStream.write( 16 );
        PackingUtils.packString( dataStream, actionName );

        // actionResult
        dataStream.write( 16 );
        PackingUtils.packString( dataStream, actionResult );
    }
    
    /**
     * Mirrors readV1Data: a marker, then actionName, then a marker, then actionResult.
     */
    @Override
    public void writeDataV1( GruntOutputStream dataStream ) throws IOException
    {
        // actionName
        PackingUtils.packInt( dataStream, 42 );
        PackingUtils.packString( dataStream, actionName );

        // actionResult
        PackingUtils.packInt( dataStream, 42 );
        PackingUtils.packString( dataStream, actionResult );
    }
}
