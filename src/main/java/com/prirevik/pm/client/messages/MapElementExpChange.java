/*
 * Reports a map element's experience value, level, experience delta and map type as a message with
 * two wire layouts. The tagged layout writes the value 16 before each field and reads each one
 * through shouldReadNext. The V1 layout writes a packed int 42 before each field and reads the
 * fields through nested checks. The stream constructor picks the layout from the first byte.
 * Reading stops as soon as the stream runs out, so unread fields keep their defaults.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class MapElementExpChange extends GruntMessage {
	/**	The message name */
	private static final String MESSAGE_NAME = "MapElementExpChange" + 1;

	/**
	 * Defaults that survive a short stream: an empty elementId, zero for the three integers, and
	 * "map" for mapType.
	 */
	public String elementId = "";
	public Integer expValue = 0;
	public Integer levelValue = 0;
	public Integer expDelta = 0;
	public String mapType = "map";

	/**
	 * Creates and empty (default) message object
	 */
	public MapElementExpChange() {
		// The name passed up is the concatenation "MapElementExpChange1".
		super(MESSAGE_NAME);
	}

	/**
	 * Creates a message object and loads data from stream
	 */
	public MapElementExpChange(GruntInputStream in) throws IOException {
		super(MESSAGE_NAME, in);
		// With nothing left after the superclass read, the message becomes V1 with every default
		// intact.
		if (in.available() == 0) {
			setVersion(GruntVersion.V1);
		}
		else {
			/* Read the version, V1 messages go through one code base, V2 messages go through another */
			int version = in.read();
			// Byte 42 followed by three zero bytes leads to the V1 reader; byte 43 leads to
			// readFields; any other byte throws a RuntimeException that carries its value.
			if (version == 42) {
				/* A V1 version byte must be followed by three zero bytes */
				if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
					setVersion(GruntVersion.V1);
					// true tells readFieldsV1 to read elementId without looking for a 42 first.
					readFieldsV1(in, true);
				}
			}
			else if (version == 43) {
				readFields(in);
			}
			else {
				throw new RuntimeException("Incompatable grunt version '" + version + "'");
			}
		}
	}

	@SuppressWarnings("unchecked")
	protected void readFields(final GruntInputStream in) throws IOException {
		// The stream is checked before each field, so one that holds only elementId and expValue
		// leaves levelValue and expDelta at 0 and mapType at "map".
		if (in.available() == 0) {
			return;
		}

		switch (shouldReadNext(16, in)) {
			case READ:
				this.elementId = PackingUtils.unpackString(in);
				break;
			case RETURN:
				return;
			default:
				break;
		}

		if (in.available() == 0) {
			return;
		}

		switch (shouldReadNext(16, in)) {
			case READ:
				this.expValue = PackingUtils.unpackInt(in);
				break;
			case RETURN:
				return;
			default:
				break;
		}

		if (in.available() == 0) {
			return;
		}

		switch (shouldReadNext(16, in)) {
			case READ:
				this.levelValue = PackingUtils.unpackInt(in);
				break;
			case RETURN:
				return;
			default:
				break;
		}

		if (in.available() == 0) {
			return;
		}

		switch (shouldReadNext(16, in)) {
			case READ:
				this.expDelta = PackingUtils.unpackInt(in);
				break;
			case RETURN:
				return;
			default:
				break;
		}

		if (in.available() == 0) {
			return;
		}

		// mapType is last, so there is no RETURN case; anything but READ just ends the read.
		switch (shouldReadNext(16, in)) {
			case READ:
				this.mapType = PackingUtils.unpackString(in);
				break;
			default:
				break;
		}
	}

	protected void readFieldsV1(final GruntInputStream in, boolean hasData) throws IOException {
		// With hasData false, a packed 42 has to be read first or every field stays at its
		// default.
		if (hasData || (in.available() != 0 && PackingUtils.unpackInt(in) == 42)) {
			this.elementId = PackingUtils.unpackString(in);

			// Each further field needs bytes remaining and a packed int equal to 42 before it; the
			// first failure ends the chain.
			if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
				this.expValue = PackingUtils.unpackInt(in);

				if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
					this.levelValue = PackingUtils.unpackInt(in);

					if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
						this.expDelta = PackingUtils.unpackInt(in);

						if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
							this.mapType = PackingUtils.unpackString(in);

						}
					}
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void writeData(GruntOutputStream out) throws IOException {
		// The order and the 16 before each field must match readFields exactly.
		out.write(16);
		PackingUtils.packString(out, this.elementId);
		out.write(16);
		PackingUtils.packInt(out, this.expValue);
		out.write(16);
		PackingUtils.packInt(out, this.levelValue);
		out.write(16);
		PackingUtils.packInt(out, this.expDelta);
		out.write(16);
		PackingUtils.packString(out, this.mapType);
	}

	@Override
	public void writeDataV1(GruntOutputStream out) throws IOException {

		// The packed 42 before each field is the prefix readFieldsV1 checks at each nesting level.
		PackingUtils.packInt(out, 42);
		PackingUtils.packString(out, this.elementId);

		PackingUtils.packInt(out, 42);
		PackingUtils.packInt(out, this.expValue);

		PackingUtils.packInt(out, 42);
		PackingUtils.packInt(out, this.levelValue);

		PackingUtils.packInt(out, 42);
		PackingUtils.packInt(out, this.expDelta);

		PackingUtils.packInt(out, 42);
		PackingUtils.packString(out, this.mapType);
	}
}
