/*
 * Carries one LocationMessage (map x, map y and map name) and converts it to and from two wire
 * layouts: a tagged, grouped layout written by writeData and read by readData, and a flat V1
 * layout written by writeDataV1 and read by readDataV1. The stream constructor reads the first
 * byte to choose the reader, so each writer and its reader must keep the same field order.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class AnalogMove extends GruntMessage {

	private static final String messageName = "AnalogMove1";
	public LocationMessage move;

	
	public AnalogMove() {
		super(messageName);
		move = new LocationMessage();
	}

	public AnalogMove(GruntInputStream in) throws IOException {
		super(messageName, in);
		move = new LocationMessage();
		// An empty body is taken as V1, and move stays the fresh LocationMessage set just above.
		if ( in.available() == 0 ) {
			setVersion(GruntVersion.V1);
		} else {
			int version = in.read();
			// 43 marks a version 2 message, 42 a V1 field marker
			if (version==43) {

				readData(in);
			}else if ( version == 42 ) {
				// verify that this is a V1 message


				if ( in.read() == 0 && in.read() == 0 && in.read() == 0 ) {
					setVersion(GruntVersion.V1);

					// verify is true because the leading 42 was already consumed here, so
					// readDataV1 must not read the marker again. If any of the three bytes is
					// nonzero, the check stops at that byte and no field is read.
					readDataV1(in, true);
				}
			} else {
				throw new RuntimeException("Incompatable grunt version '" + version + "'");
			}
		}
	}

	protected void readData(GruntInputStream in) throws IOException {
		if ( in.available() != 0 ) {
			switch ( shouldReadNext(16, in) ) {
				case READ:
					in.enterGroup();
					// Replacing move here means that a field the stream ends before keeps whatever
					// a new LocationMessage starts with.
					move = new LocationMessage();
					if ( in.available() != 0 ) {
						switch ( shouldReadNext(16, in) ) {
							case READ:
								move.mapX = PackingUtils.unpackFloat(in);
							break;
							case RETURN:
								return;
						}
					}
					if ( in.available() != 0 ) {
						switch ( shouldReadNext(16, in) ) {
							case READ:
								move.mapY = PackingUtils.unpackFloat(in);
							break;
							case RETURN:
								return;
						}
					}
					if ( in.available() != 0 ) {
						switch ( shouldReadNext(16, in) ) {
							case READ:
								move.mapName = PackingUtils.unpackString(in);
							break;
							case RETURN:
								return;
						}
					}
					in.exitGroup();
				break;
			}
		}
	}

	protected void readDataV1(GruntInputStream in, boolean verify) throws IOException {
		if ( verify || in.available() != 0 ) {
			if ( verify || PackingUtils.unpackInt(in) == 42 ) {
				move = new LocationMessage();
				move.readFieldsV1(in,false);
			}
		}
	}

	@Override
	public void writeData(GruntOutputStream out) throws IOException {

		out.write(16);
		out.enterGroup();
		out.write(16);
		PackingUtils.packFloat(out, move.mapX);
		out.write(16);
		PackingUtils.packFloat(out, move.mapY);
		out.write(16);
		PackingUtils.packString(out, move.mapName);
		out.exitGroup();
	}

	@Override
	public void writeDataV1(GruntOutputStream out) throws IOException {

		PackingUtils.packInt(out, 42);
		move.writeDataV1(out);
	}
}
