/*
 * Carries a shape's visibility, origin coordinates and radius as a message that can be written and
 * read in two wire layouts. The tagged layout writes the value 16 before each field, and
 * readFields asks shouldReadNext about each field in turn. The V1 layout writes a packed int 42
 * before each field, and readFieldsV1 nests each read inside the check for the one before it. The
 * stream constructor picks the reader from the first byte, and any field the stream does not reach
 * keeps its declared default.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class BoundsUpdate extends GruntMessage {
	/**	The message name */
	private static final String MESSAGE_NAME = "BoundsUpdate" + 1;

	/**
	 * Defaults used when a message is built empty or a stream ends early: CIRCLE_VISIBLE, and zero
	 * for each of the three floats.
	 */
	public ShapeVisibility visibility = ShapeVisibility.CIRCLE_VISIBLE;
	public Float originX = 0F;
	public Float originY = 0F;
	public Float radius = 0F;

	/**
	 * Creates and empty (default) message object
	 */
	public BoundsUpdate() {
		// The name passed up is the concatenation "BoundsUpdate1".
		super(MESSAGE_NAME);
	}

	/**
	 * Creates a message object and loads data from stream
	 */
	public BoundsUpdate(GruntInputStream in) throws IOException {
		super(MESSAGE_NAME, in);
		// A stream with nothing left after the superclass read yields a V1 message with every
		// field at its default.
		if (in.available() == 0) {
			setVersion(GruntVersion.V1);
		}
		else {
			/* Read the version, V1 messages go through one code base, V2 messages go through another */
			int version = in.read();
			// Byte 42 followed by three zero bytes selects the V1 reader, byte 43 selects the
			// tagged reader, and any other byte aborts with a RuntimeException that names it.
			if (version == 42) {
				/* A V1 version byte must be followed by three zero bytes */
				if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
					setVersion(GruntVersion.V1);
					// Passing true makes readFieldsV1 read visibility at once, without first
					// checking for a 42 prefix.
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
		// Every field is guarded by an available() check, so a stream that stops after originX
		// leaves originY and radius at 0F.
		if (in.available() == 0) {
			return;
		}

		switch (shouldReadNext(16, in)) {
			case READ:
				final int ordinal = PackingUtils.unpackInt(in);
				// An out-of-range ordinal becomes null rather than throwing; a null visibility is
				// written as -1 and fails the >= 0 test here, so null survives a round trip.
				this.visibility = ordinal >= 0 && ordinal < ShapeVisibility.values().length ? ShapeVisibility.values()[ordinal] : null;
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
				this.originX = PackingUtils.unpackFloat(in);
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
				this.originY = PackingUtils.unpackFloat(in);
				break;
			case RETURN:
				return;
			default:
				break;
		}

		if (in.available() == 0) {
			return;
		}

		// As the last field it needs no RETURN case: any answer other than READ simply ends the
		// method.
		switch (shouldReadNext(16, in)) {
			case READ:
				this.radius = PackingUtils.unpackFloat(in);
				break;
			default:
				break;
		}
	}

	protected void readFieldsV1(final GruntInputStream in, boolean hasData) throws IOException {
		// With hasData false, a packed int equal to 42 must come first or nothing is read.
		if (hasData || (in.available() != 0 && PackingUtils.unpackInt(in) == 42)) {
			final int ordinal = PackingUtils.unpackInt(in);
			this.visibility = ordinal >= 0 && ordinal < ShapeVisibility.values().length ? ShapeVisibility.values()[ordinal] : null;

			// Each later field is read only if bytes remain and the int before it equals 42; the
			// first mismatch stops reading, and that int has already been consumed.
			if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
				this.originX = PackingUtils.unpackFloat(in);

				if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
					this.originY = PackingUtils.unpackFloat(in);

					if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
						this.radius = PackingUtils.unpackFloat(in);

					}
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void writeData(GruntOutputStream out) throws IOException {
		// The fields are written in the same order readFields reads them, each after the value 16.
		out.write(16);
		PackingUtils.packInt(out, this.visibility == null ? (-1) : this.visibility.ordinal());
		out.write(16);
		PackingUtils.packFloat(out, this.originX);
		out.write(16);
		PackingUtils.packFloat(out, this.originY);
		out.write(16);
		PackingUtils.packFloat(out, this.radius);
	}

	@Override
	public void writeDataV1(GruntOutputStream out) throws IOException {

		// The order matches readFieldsV1, with a packed 42 before every field, including the
		// first.
		PackingUtils.packInt(out, 42);
		PackingUtils.packInt(out, this.visibility == null ? (-1) : this.visibility.ordinal());

		PackingUtils.packInt(out, 42);
		PackingUtils.packFloat(out, this.originX);

		PackingUtils.packInt(out, 42);
		PackingUtils.packFloat(out, this.originY);

		PackingUtils.packInt(out, 42);
		PackingUtils.packFloat(out, this.radius);
	}
}
