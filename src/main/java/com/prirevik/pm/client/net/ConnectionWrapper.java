package com.prirevik.pm.client.net;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the game connection: each direction is one AES stream (CTR mode) that runs on across
 * the frames in the order they are sent, so both ends must wrap and unwrap every frame once and in
 * order. One instance serves one connection; a server talking to this client uses the same class.
 */
public class ConnectionWrapper implements com.prirevik.grunt.translate.ConnectionWrapper {

    private static final byte[] KEY = {
        0x50, 0x4d, 0x2d, 0x67, 0x61, 0x6d, 0x65, 0x2d, 0x6c, 0x69, 0x6e, 0x6b, 0x2d, 0x76, 0x31, 0x00 };
    private static final byte[] IV = new byte[16];

    private Cipher in;
    private Cipher out;

    public ConnectionWrapper() throws GeneralSecurityException {
        in = newCipher(Cipher.DECRYPT_MODE);
        out = newCipher(Cipher.ENCRYPT_MODE);
    }

    private static Cipher newCipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }

    @Override
    public synchronized byte[] wrapIn(byte[] incoming) throws IOException {
        if (in == null) {
            throw new IOException("The incoming stream is closed");
        }
        return in.update(incoming);
    }

    @Override
    public synchronized byte[] wrapOut(byte[] outgoing) throws IOException {
        if (out == null) {
            throw new IOException("The outgoing stream is closed");
        }
        return out.update(outgoing);
    }

    @Override
    public synchronized void closeOut() {
        out = null;
    }

    @Override
    public synchronized void closeIn() {
        in = null;
    }
}
