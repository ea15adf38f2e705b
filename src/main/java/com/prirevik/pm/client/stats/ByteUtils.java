package com.prirevik.pm.client.stats;

public class ByteUtils {
    private static final int BYTE_MASK = 0xFF;

    /**
     * read 4 bytes data in big endian into float value
     */
    public static float bytesToFloat(byte[] bytes) {
        // Reads bytes 0 to 3 with byte 0 highest, e.g. 3F 80 00 00 gives 1.0f. Needs at least 4
        // bytes.
        int bits = 0;
        int i = 0;
        for (int shifter = 3; shifter >= 0; shifter--) {
            bits |= (bytes[i] & BYTE_MASK) << (shifter * 8);
            i++;
        }
        return Float.intBitsToFloat(bits);
    }

    /**
     * store float value in bytes array in 4 bytes using big endian
     */
    public static byte[] floatToBytes(float value) {
        // Raw bits keep NaN payloads unchanged, so floatToBytes then bytesToFloat round-trips
        // exactly.
        return intToBytes(Float.floatToRawIntBits(value));
    }

    /**
     * store integer value in bytes array in 4 bytes using big endian
     */
    public static byte[] intToBytes(int i) {
        byte[] result = new byte[4];
        for (int a = 0; a < result.length; a++) {
            result[a] = (byte) ((i >>> ((result.length - 1 - a) * 8)) & 0xFF);
        }
        return result;
    }

    /**
     * convert 16 bit in bytes array into short in big endian
     */
    public static short bytesToShort(byte[] b) {
        // Masking avoids sign extension, e.g. FF 10 gives 0xFF10, read as a signed short.
        return (short) (((b[0] & 0xFF) << 8) | (b[1] & 0xFF));
    }
}
