/*
 * Describes a splash image by path and timestamp and converts it to and from a tagged or a V1
 * layout. The stream constructor reads the layout marker and dispatches to readData or readDataV1.
 * Both writers put imagePath before timestamp, the order the readers expect. The timestamp travels
 * as a long count of milliseconds taken from getTime and is rebuilt with new Date.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class SplashImageMessage extends GruntMessage {

	
	private static final String messageName = "SplashImage1";
	public String imagePath = "";
	public java.util.Date timestamp = new java.util.Date( 0 );

	public SplashImageMessage() {
		super( messageName );
	}

	public SplashImageMessage( GruntInputStream inp ) throws IOException {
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
		// A RETURN from shouldReadNext before the path stops decoding, so both fields keep their
		// defaults.
		if ( inp.available() != 0 ) switch ( shouldReadNext( ( byte ) 16, inp ) ) {
			case READ:
				imagePath = PackingUtils.unpackString( inp );
				break;
			case RETURN: {
				return;
			}
		}
		if ( inp.available() != 0 ) switch ( shouldReadNext( ( byte ) 16, inp ) ) {
			case READ:
				timestamp = new java.util.Date( PackingUtils.unpackLong( inp ) );
				break;
		}
	}

	protected void readDataV1( GruntInputStream inp, boolean forceV1 ) throws IOException {
		if ( forceV1 || ( inp.available() != 0 && PackingUtils.unpackInt( inp ) == 42 ) ) {
			imagePath = PackingUtils.unpackString( inp );
			// The timestamp is read only if a 42 int follows the path; a message carrying only a
			// path keeps the zero-millisecond default.
			if ( inp.available() != 0 && PackingUtils.unpackInt( inp ) == 42 ) {
				timestamp = new java.util.Date( PackingUtils.unpackLong( inp ) );
			}
		}
	}

	public void writeData( GruntOutputStream out ) throws IOException {
		out.write( ( byte ) 16 );
		PackingUtils.packString( out, imagePath );
		out.write( ( byte ) 16 );
		// getTime gives milliseconds, so a timestamp of 1500 ms is packed as the long 1500 and
		// decoded back to an equal Date.
		PackingUtils.packLong( out, timestamp.getTime() );
	}

	public void writeDataV1( GruntOutputStream out ) throws IOException {
		PackingUtils.packInt( out, 42 );
		PackingUtils.packString( out, imagePath );
		PackingUtils.packInt( out, 42 );
		PackingUtils.packLong( out, timestamp.getTime() );
	}
}
