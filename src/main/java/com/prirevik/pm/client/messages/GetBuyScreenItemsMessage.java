/*
 * Requests the items of one buy screen, named by screenId, in a tagged or a V1 layout. The stream
 * constructor reads the layout marker and calls the matching reader; writeData and writeDataV1
 * produce the same two layouts.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class GetBuyScreenItemsMessage extends GruntMessage {

	
	private static final String messageName = "GetBuyScreenItems1";
	/**
	 * Remains empty when the body is empty or the field is absent.
	 */
	public String screenId = "";

	public GetBuyScreenItemsMessage() {
		super( messageName );
	}

	public GetBuyScreenItemsMessage( GruntInputStream inp ) throws IOException {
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
		// The single field follows the tag byte 16; any result from shouldReadNext other than READ
		// leaves screenId unchanged.
		if ( inp.available() != 0 ) switch ( shouldReadNext( ( byte ) 16, inp ) ) {
			case READ:
				screenId = PackingUtils.unpackString( inp );
				break;
		}
	}

	protected void readDataV1( GruntInputStream inp, boolean forceV1 ) throws IOException {
		// With forceV1 true, as the constructor passes it after consuming the marker, the id is
		// read directly; otherwise a leading 42 int is required.
		if ( forceV1 || ( inp.available() != 0 && PackingUtils.unpackInt( inp ) == 42 ) ) {
			screenId = PackingUtils.unpackString( inp );
		}
	}

	public void writeData( GruntOutputStream out ) throws IOException {
		out.write( ( byte ) 16 );
		PackingUtils.packString( out, screenId );
	}

	public void writeDataV1( GruntOutputStream out ) throws IOException {
		PackingUtils.packInt( out, 42 );
		PackingUtils.packString( out, screenId );
	}
}
