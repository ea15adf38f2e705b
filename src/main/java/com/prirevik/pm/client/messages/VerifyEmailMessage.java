/*
 * Carries a single email string, encoded in a tagged or a V1 layout. The stream constructor reads
 * the layout marker and calls the matching reader; writeData and writeDataV1 produce those two
 * layouts.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class VerifyEmailMessage extends GruntMessage {

	
	private static final String messageName = "VerifyEmail1";
	/**
	 * Stays empty until decoded; an empty body leaves it empty and marks the message as V1.
	 */
	public String email = "";

	public VerifyEmailMessage() {
		super( messageName );
	}

	public VerifyEmailMessage( GruntInputStream inp ) throws IOException {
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
		// The string follows the tag byte 16 that writeData writes; if shouldReadNext does not
		// return READ, email stays as it was.
		if ( inp.available() != 0 ) switch ( shouldReadNext( ( byte ) 16, inp ) ) {
			case READ:
				email = PackingUtils.unpackString( inp );
				break;
		}
	}

	protected void readDataV1( GruntInputStream inp, boolean forceV1 ) throws IOException {
		// The constructor sets forceV1 after consuming the four marker bytes itself, so the string
		// is read at once; otherwise a 42 int must come first.
		if ( forceV1 || ( inp.available() != 0 && PackingUtils.unpackInt( inp ) == 42 ) ) {
			email = PackingUtils.unpackString( inp );
		}
	}

	public void writeData( GruntOutputStream out ) throws IOException {
		out.write( ( byte ) 16 );
		PackingUtils.packString( out, email );
	}

	public void writeDataV1( GruntOutputStream out ) throws IOException {
		PackingUtils.packInt( out, 42 );
		PackingUtils.packString( out, email );
	}
}
