/*
 * Carries the outcome of one map element acting on another: both element ids, attack, defense and
 * result values, and the map and action type strings. It is serialised in two layouts. The tagged
 * layout writes the value 16 before each field, and readFields asks shouldReadNext about each
 * field in order. The V1 layout writes a packed int 42 before each field, and readFieldsV1 reads
 * the fields as a nested chain of those checks. The stream constructor chooses the reader from the
 * first byte, and fields the stream never reaches keep their defaults.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class MapElementAttackResult extends GruntMessage {
	/**	The message name */
	private static final String MESSAGE_NAME = "MapElementAttackResult" + 1;

	/**
	 * Defaults left in place by a truncated stream: empty ids, zero for the three integers, "map"
	 * for mapType and "attack" for actionType.
	 */
	public String attackerId = "";
	public String elementId = "";
	public Integer attackValue = 0;
	public Integer defenseValue = 0;
	public Integer resultValue = 0;
	public String mapType = "map";
	public String actionType = "attack";

	/**
	 * Creates and empty (default) message object
	 */
	public MapElementAttackResult() {
		// The name passed up is the concatenation "MapElementAttackResult1".
		super(MESSAGE_NAME);
	}

	/**
	 * Creates a message object and loads data from stream
	 */
	public MapElementAttackResult(GruntInputStream in) throws IOException {
		super(MESSAGE_NAME, in);
		// If the superclass read used up the stream, the message is marked V1 and keeps all its
		// defaults.
		if (in.available() == 0) {
			setVersion(GruntVersion.V1);
		}
		else {
			/* Read the version, V1 messages go through one code base, V2 messages go through another */
			int version = in.read();
			// Only byte 42 followed by three zero bytes reaches the V1 reader; byte 43 goes to
			// readFields, and any other value throws a RuntimeException that contains the byte.
			if (version == 42) {
				/* A V1 version byte must be followed by three zero bytes */
				if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
					setVersion(GruntVersion.V1);
					// hasData true skips the leading 42 check, so attackerId is read straight
					// away.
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
		// Each of the seven fields is preceded by an available() check; for example, a stream
		// ending after attackValue leaves defenseValue and resultValue at 0, mapType at "map" and
		// actionType at "attack".
		if (in.available() == 0) {
			return;
		}

		// READ unpacks the field, RETURN abandons the remaining fields, and any other answer skips
		// this field and moves on to the next one.
		switch (shouldReadNext(16, in)) {
			case READ:
				this.attackerId = PackingUtils.unpackString(in);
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
				this.attackValue = PackingUtils.unpackInt(in);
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
				this.defenseValue = PackingUtils.unpackInt(in);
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
				this.resultValue = PackingUtils.unpackInt(in);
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
				this.mapType = PackingUtils.unpackString(in);
				break;
			case RETURN:
				return;
			default:
				break;
		}

		if (in.available() == 0) {
			return;
		}

		// The final field has no RETURN case, because the method ends either way.
		switch (shouldReadNext(16, in)) {
			case READ:
				this.actionType = PackingUtils.unpackString(in);
				break;
			default:
				break;
		}
	}

	protected void readFieldsV1(final GruntInputStream in, boolean hasData) throws IOException {
		// When hasData is false, the stream must open with a packed 42 before attackerId is read.
		if (hasData || (in.available() != 0 && PackingUtils.unpackInt(in) == 42)) {
			this.attackerId = PackingUtils.unpackString(in);

			// Each deeper level reads one more field only while bytes remain and the next packed
			// int is 42; a mismatch or end of stream leaves every later field at its default.
			if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
				this.elementId = PackingUtils.unpackString(in);

				if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
					this.attackValue = PackingUtils.unpackInt(in);

					if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
						this.defenseValue = PackingUtils.unpackInt(in);

						if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
							this.resultValue = PackingUtils.unpackInt(in);

							if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
								this.mapType = PackingUtils.unpackString(in);

								if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
									this.actionType = PackingUtils.unpackString(in);

								}
							}
						}
					}
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void writeData(GruntOutputStream out) throws IOException {
		// This write order must stay in step with readFields; inserting a field anywhere but the
		// end would shift every later value for readers of the older order.
		out.write(16);
		PackingUtils.packString(out, this.attackerId);
		out.write(16);
		PackingUtils.packString(out, this.elementId);
		out.write(16);
		PackingUtils.packInt(out, this.attackValue);
		out.write(16);
		PackingUtils.packInt(out, this.defenseValue);
		out.write(16);
		PackingUtils.packInt(out, this.resultValue);
		out.write(16);
		PackingUtils.packString(out, this.mapType);
		out.write(16);
		PackingUtils.packString(out, this.actionType);
	}

	@Override
	public void writeDataV1(GruntOutputStream out) throws IOException {

		// V1 writes a packed 42 before every field, in the order readFieldsV1 checks them.
		PackingUtils.packInt(out, 42);
		PackingUtils.packString(out, this.attackerId);

		PackingUtils.packInt(out, 42);
		PackingUtils.packString(out, this.elementId);

		PackingUtils.packInt(out, 42);
		PackingUtils.packInt(out, this.attackValue);

		PackingUtils.packInt(out, 42);
		PackingUtils.packInt(out, this.defenseValue);

		PackingUtils.packInt(out, 42);
		PackingUtils.packInt(out, this.resultValue);

		PackingUtils.packInt(out, 42);
		PackingUtils.packString(out, this.mapType);

		PackingUtils.packInt(out, 42);
		PackingUtils.packString(out, this.actionType);
	}
}
