package com.prirevik.grunt.translate;

/** This implementation of ConnectionWrapper doesn't do anything. This is the default. */
class DummyConnectionWrapper implements ConnectionWrapper {
    /**
     * Returns the same array unchanged, so data passes through with no encryption.
     */
    @Override
    public byte[] wrapIn(byte[] incoming) {
        return incoming;
    }

    @Override
    public byte[] wrapOut(byte[] outgoing) {
        return outgoing;
    }

    /**
     * Nothing is held, so both close methods do nothing.
     */
    @Override
    public void closeOut() {
    }

    @Override
    public void closeIn() {
    }
}
