package com.prirevik.pm.client.crypto;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes passwords for storage and for answering the server's login challenge. Every result is
 * the lower-case hex of a SHA-256 digest: of the password alone, or of a stored hash followed by
 * the challenge (or salt) it is combined with.
 */
public final class PasswordHasher {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private PasswordHasher() {
    }

    /**
     * The hash kept in place of the typed password.
     */
    public static String hashPassword(String password) {
        return sha256Hex(password);
    }

    /**
     * Same as {@link #hashPassword(String)}.
     */
    public static String hash(String password) {
        return sha256Hex(password);
    }

    /**
     * The login answer: the stored password hash combined with the server's challenge.
     */
    public static String hash(String passwordHash, String challenge) {
        return sha256Hex(passwordHash + challenge);
    }

    /**
     * Same as {@link #hash(String, String)}, for a salt handed out by the server.
     */
    public static String encryptPassword(String passwordHash, String salt) {
        return sha256Hex(passwordHash + salt);
    }

    private static String sha256Hex(String text) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-256 is not available", e);
        }
        byte[] bytes = digest.digest(text.getBytes(UTF8));
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(Character.forDigit((b >> 4) & 0xF, 16));
            hex.append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }
}
