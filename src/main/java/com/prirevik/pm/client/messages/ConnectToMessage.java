/*
 * Holds a host and port and converts them to and from two wire layouts. The stream constructor
 * reads the layout marker, then fills the fields through readData for the tagged layout or
 * readDataV1 for V1. writeData and writeDataV1 emit host before port, which is the order those
 * readers expect.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class ConnectToMessage extends GruntMessage {

	
	private static final String messageName = "ConnectTo1";
	/**
	 * An empty host and a zero port remain when the body is empty.
	 */
	public String host = "";
	public Integer port = 0;

	public ConnectToMessage() {
		super( messageName );
	}

	public ConnectToMessage( GruntInputStream inp ) throws IOException {
		super( messageName, inp );
		if ( inp.available() == 0 ) setVersion( GruntVersion.V1 );
		else {
			// 42 followed by three zero bytes marks the V1 layout, 43 the tagged layout
			int b = inp.read();
			if ( b == ( byte ) 42 ) {
				if ( inp.read() == ( byte ) 0 && inp.read() == ( byte ) 0 && inp.read() == ( byte ) 0 ) {
					setVersion( GruntVersion.V1 );
					readDataV1( inp, true );
				}
			} else if ( b == ( byte ) 43 ) readData( inp );
			else throw new RuntimeException( "Incompatable grunt version '" + b + "'" );
		}
	}

	protected void readData( GruntInputStream inp ) throws IOException {
		// Each field follows the tag byte 16 that writeData emits; a RETURN from shouldReadNext
		// stops here, leaving port at zero.
		if ( inp.available() != 0 ) switch ( shouldReadNext( ( byte ) 16, inp ) ) {
			case READ:
				host = PackingUtils.unpackString( inp );
				break;
			case RETURN: {
				return;
			}
		}
		if ( inp.available() != 0 ) switch ( shouldReadNext( ( byte ) 16, inp ) ) {
			case READ:
				port = PackingUtils.unpackInt( inp );
				break;
		}
	}

	protected void readDataV1( GruntInputStream inp, boolean forceV1 ) throws IOException {
		// The constructor passes forceV1 as true because it has already consumed the four marker
		// bytes; a port is read only when another 42 int follows the host.
		if ( forceV1 || ( inp.available() != 0 && PackingUtils.unpackInt( inp ) == 42 ) ) {
			host = PackingUtils.unpackString( inp );
			if ( inp.available() != 0 && PackingUtils.unpackInt( inp ) == 42 ) {
				port = PackingUtils.unpackInt( inp );
			}
		}
	}

	public void writeData( GruntOutputStream out ) throws IOException {
		out.write( ( byte ) 16 );
		PackingUtils.packString( out, host );
		out.write( ( byte ) 16 );
		PackingUtils.packInt( out, port );
	}

	public void writeDataV1( GruntOutputStream out ) throws IOException {
		PackingUtils.packInt( out, 42 );
		PackingUtils.packString( out, host );
		PackingUtils.packInt( out, 42 );
		PackingUtils.packInt( out, port );
	}
}
