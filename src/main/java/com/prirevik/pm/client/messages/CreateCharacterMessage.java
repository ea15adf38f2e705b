/*
 * Encodes a character-creation request in a tagged layout or a V1 layout: a name, a nested
 * location, an avatar gender and a coordinate format. The stream constructor picks the layout from
 * the first byte and calls readData or readDataV1. In the tagged layout the location is written
 * inline as a group, with one tag for the group and one per inner field, bracketed by enterGroup
 * and exitGroup. In V1 the location's encoding is handed to LocationMessage. Both enums travel as
 * ordinals, with -1 standing for null.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class CreateCharacterMessage extends GruntMessage {


	private static final String messageName = "CreateCharacter1";
	public String name = "";
	/**
	 * A new LocationMessage replaces this default each time a location is decoded, in either
	 * layout.
	 */
	public LocationMessage location = new LocationMessage();
	public Gender avatarType = Gender.DEFAULT;
	public LocationSearchType coordinateFormat = LocationSearchType.LAT_LNG;

	public CreateCharacterMessage() {
		super(messageName);
	}

	public CreateCharacterMessage( GruntInputStream inp ) throws IOException {
		super( messageName, inp );
		if ( inp.available() == 0 ) setVersion( GruntVersion.V1 );
		else {
			// 42 followed by three zero bytes marks the V1 layout, 43 the tagged layout
			final int b = inp.read();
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
		if ( inp.available() != 0 ) switch ( shouldReadNext( ( byte ) 16, inp ) ) {
			case READ:
				name = PackingUtils.unpackString( inp );
				break;
			case RETURN: {
				return;
			}
		}
		if ( inp.available() != 0 ) switch ( shouldReadNext( ( byte ) 16, inp ) ) {
			case READ:
				// Entering the group before the inner fields mirrors enterGroup in writeData; the
				// inner fields come in the order mapX, mapY, mapName and must match the writer.
				inp.enterGroup();
				location = new LocationMessage();
				if ( inp.available() != 0 ) switch ( shouldReadNext( ( byte ) 16, inp ) ) {
					case READ:
						location.mapX = PackingUtils.unpackFloat( inp );
						break;
					case RETURN: {
						return;
					}
				}
				if ( inp.available() != 0 ) switch ( shouldReadNext( ( byte ) 16, inp ) ) {
					case READ:
						location.mapY = PackingUtils.unpackFloat( inp );
						break;
					case RETURN: {
						return;
					}
				}
				if ( inp.available() != 0 ) switch ( shouldReadNext( ( byte ) 16, inp ) ) {
					case READ:
						location.mapName = PackingUtils.unpackString( inp );
						break;
					case RETURN: {
						return;
					}
				}
				// Leaves the nested group so that the following avatarType tag is read at the
				// outer level.
				inp.exitGroup();
				break;
			case RETURN: {
				return;
			}
		}
		if ( inp.available() != 0 ) switch ( shouldReadNext( ( byte ) 16, inp ) ) {
			case READ:
				final int __avatarType = PackingUtils.unpackInt( inp );
				// The ordinal lookup is bounds-checked: the -1 that writeData emits for a null
				// avatarType fails the check and decodes to null instead of throwing
				// ArrayIndexOutOfBoundsException.
				avatarType = __avatarType >= 0 && __avatarType < Gender.values().length ? Gender.values()[__avatarType] : null;
				break;
			case RETURN: {
				return;
			}
		}
		if ( inp.available() != 0 ) switch ( shouldReadNext( ( byte ) 16, inp ) ) {
			case READ:
				final int __coordinateFormat = PackingUtils.unpackInt( inp );
				// The same check applies to coordinateFormat; as the last field, nothing follows
				// it, so a RETURN needs no handling.
				coordinateFormat = __coordinateFormat >= 0 && __coordinateFormat < LocationSearchType.values().length ? LocationSearchType.values()[__coordinateFormat] : null;
				break;
		}
	}

	protected void readDataV1( GruntInputStream inp, boolean forceV1 ) throws IOException {
		// The fields nest: each later one is read only when the one before it was present and is
		// followed by a 42 int, so decoding stops at the first marker that is missing or
		// different.
		if ( forceV1 || ( inp.available() != 0 && PackingUtils.unpackInt( inp ) == 42 ) ) {
			name = PackingUtils.unpackString( inp );
			if ( inp.available() != 0 && PackingUtils.unpackInt( inp ) == 42 ) {
				location = new LocationMessage();
				location.readFieldsV1( inp, false );
				if ( inp.available() != 0 && PackingUtils.unpackInt( inp ) == 42 ) {
					final int __avatarType = PackingUtils.unpackInt( inp );
					avatarType = __avatarType >= 0 && __avatarType < Gender.values().length ? Gender.values()[__avatarType] : null;
					if ( inp.available() != 0 && PackingUtils.unpackInt( inp ) == 42 ) {
						final int __coordinateFormat = PackingUtils.unpackInt( inp );
						coordinateFormat = __coordinateFormat >= 0 && __coordinateFormat < LocationSearchType.values().length ? LocationSearchType.values()[__coordinateFormat] : null;
					}
				}
			}
		}
	}

	/**
	 * The order and tags must match readData: name, then the location group with its three fields,
	 * then avatarType, then coordinateFormat.
	 */
	public void writeData( GruntOutputStream out ) throws IOException {
		out.write( ( byte ) 16 );
		PackingUtils.packString( out, name );
		out.write( ( byte ) 16 );
		out.enterGroup();
		out.write( ( byte ) 16 );
		PackingUtils.packFloat( out, location.mapX );
		out.write( ( byte ) 16 );
		PackingUtils.packFloat( out, location.mapY );
		out.write( ( byte ) 16 );
		PackingUtils.packString( out, location.mapName );
		out.exitGroup();
		out.write( ( byte ) 16 );
		PackingUtils.packInt( out, ( avatarType == null ? -1 : avatarType.ordinal() ) );
		out.write( ( byte ) 16 );
		PackingUtils.packInt( out, ( coordinateFormat == null ? -1 : coordinateFormat.ordinal() ) );
	}

	public void writeDataV1( GruntOutputStream out ) throws IOException {
		PackingUtils.packInt( out, 42 );
		PackingUtils.packString( out, name );
		PackingUtils.packInt( out, 42 );
		// The nested location writes its own V1 encoding right after the marker, at the point
		// where readDataV1 hands the stream to location.readFieldsV1.
		location.writeDataV1( out );
		PackingUtils.packInt( out, 42 );
		PackingUtils.packInt( out, ( avatarType == null ? -1 : avatarType.ordinal() ) );
		PackingUtils.packInt( out, 42 );
		PackingUtils.packInt( out, ( coordinateFormat == null ? -1 : coordinateFormat.ordinal() ) );
	}
}
