/*
 * Pairs each protocol version with a fixed integer reported by getConstant.
 */
package com.prirevik.grunt.translate;

public enum GruntVersion {
	V1(42),
	V2(43);

	private final int constant;

	private GruntVersion(final int constant) {
		this.constant = constant;
	}

	public int getConstant() {
		return constant;
	}

}
