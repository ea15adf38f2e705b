/*
 * Carries a comment's body and title and converts them to and from a tagged or a V1 layout. The
 * stream constructor reads the layout marker and hands off to readData or readDataV1. Both writers
 * emit the body before the title, and the readers rely on that order, so swapping it would
 * exchange the two strings.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class PostNewCommentMessage extends GruntMessage {

	
	private static final String messageName = "PostNewComment1";
	public String commentBody = "";
	public String commentTitle = "";

	public PostNewCommentMessage() {
		super( messageName );
	}

	public PostNewCommentMessage( GruntInputStream inp ) throws IOException {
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
		// A RETURN from shouldReadNext ends decoding before the body, leaving both strings empty.
		if ( inp.available() != 0 ) switch ( shouldReadNext( ( byte ) 16, inp ) ) {
			case READ:
				commentBody = PackingUtils.unpackString( inp );
				break;
			case RETURN: {
				return;
			}
		}
		if ( inp.available() != 0 ) switch ( shouldReadNext( ( byte ) 16, inp ) ) {
			case READ:
				commentTitle = PackingUtils.unpackString( inp );
				break;
		}
	}

	protected void readDataV1( GruntInputStream inp, boolean forceV1 ) throws IOException {
		if ( forceV1 || ( inp.available() != 0 && PackingUtils.unpackInt( inp ) == 42 ) ) {
			commentBody = PackingUtils.unpackString( inp );
			// The title is optional in V1: a missing or non-42 marker after the body leaves it
			// empty.
			if ( inp.available() != 0 && PackingUtils.unpackInt( inp ) == 42 ) {
				commentTitle = PackingUtils.unpackString( inp );
			}
		}
	}

	public void writeData( GruntOutputStream out ) throws IOException {
		// The tag byte 16 precedes each string, matching the checks in readData.
		out.write( ( byte ) 16 );
		PackingUtils.packString( out, commentBody );
		out.write( ( byte ) 16 );
		PackingUtils.packString( out, commentTitle );
	}

	public void writeDataV1( GruntOutputStream out ) throws IOException {
		// Each string is preceded by the 42 marker int that readDataV1 checks.
		PackingUtils.packInt( out, 42 );
		PackingUtils.packString( out, commentBody );
		PackingUtils.packInt( out, 42 );
		PackingUtils.packString( out, commentTitle );
	}
}
