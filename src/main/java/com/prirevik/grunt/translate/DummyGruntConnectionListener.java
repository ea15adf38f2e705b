package com.prirevik.grunt.translate;

/**
 * A singleton that does nothing for connection events. This is the default behavior.
 */
class DummyGruntConnectionListener implements GruntConnectionListener {
	/**
	 * One shared instance serves every connection and server, since it keeps no state.
	 */
	private static final DummyGruntConnectionListener instance = new DummyGruntConnectionListener();

	public static DummyGruntConnectionListener getInstance() {
		return instance;
	}

	/**
	 * Both events are ignored.
	 */
	@Override
	public void onClose(GruntConnection connection) {
	}

	@Override
	public void onOpen(GruntConnection connection) {
	}
}
