package com.prirevik.grunt.translate.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * A utility class for packing and unpacking primitives and Strings to/from an 
 * OutputStream or InputStream.  These methods are intended for use in the 
 * implementation of Translator instances to avoid duplication of code.
 */
public abstract class PackingUtils {

	/**
	 * Packs a long into an OutputStream.
	 *
	 * @param  outStream  The OutputStream the long is to be packed into.
	 * @param  value  The long to be packed in.
	 */
	public static void packLong(OutputStream outStream, long value) throws IOException {
		outStream.write((int)value);
		outStream.write((int)(value >> 8));
		outStream.write((int)(value >> 16));
		outStream.write((int)(value >> 24));
		outStream.write((int)(value >> 32));
		outStream.write((int)(value >> 40));
		outStream.write((int)(value >> 48));
		outStream.write((int)(value >> 56));
	}

	/**
	 * Unpacks a long from an InputStream.
	 *
	 * @param  inStream  The InputStream the long should be unpacked from.
	 * @return  The unpacked long.
	 */
	public static long unpackLong(InputStream inStream) throws IOException {
		return eofcheck(inStream.read()) +
		((long)eofcheck(inStream.read()) << 8) +
		((long)eofcheck(inStream.read()) << 16) +
		((long)eofcheck(inStream.read()) << 24) +
		((long)eofcheck(inStream.read()) << 32) +
		((long)eofcheck(inStream.read()) << 40) +
		((long)eofcheck(inStream.read()) << 48) +
		((long)eofcheck(inStream.read()) << 56);
	}

	/**
	 * Packs an integer into an OutputStream.
	 *
	 * @param  outStream  The OutputStream the int is to be packed into.
	 * @param  value  The int to be packed in.
	 */
	public static void packInt(OutputStream outStream, int value) throws IOException {
		outStream.write(value);
		outStream.write(value >> 8);
		outStream.write(value >> 16);
		outStream.write(value >> 24);
	}

	/**
	 * Unpacks an integer from an InputStream.
	 *
	 * @param  inStream  The InputStream the int should be unpacked from.
	 * @return  The unpacked int.
	 */
	public static int unpackInt(InputStream inStream) throws IOException {
		return eofcheck(inStream.read()) +
		(eofcheck(inStream.read()) << 8) +
		(eofcheck(inStream.read()) << 16) +
		(eofcheck(inStream.read()) << 24);
	}

	/**
	 * Packs a float into an OutputStream.
	 *
	 * @param  outStream  The OutputStream the float is to be packed into.
	 * @param  value  The float to be packed in.
	 */
	public static void packFloat(OutputStream outStream, float value) throws IOException {
		packInt(outStream, Float.floatToIntBits(value));
	}

	/**
	 * Unpacks a float from an InputStream.
	 *
	 * @param  inStream  The InputStream the float should be unpacked from.
	 * @return  The unpacked float.
	 */
	public static float unpackFloat(InputStream inStream) throws IOException {
		return Float.intBitsToFloat(unpackInt(inStream));
	}

	/**
	 * Packs a double into an OutputStream.
	 *
	 * @param  outStream  The OutputStream the double is to be packed into.
	 * @param  value  The double to be packed in.
	 */
	public static void packDouble(OutputStream outStream, double value) throws IOException {
		packLong(outStream, Double.doubleToLongBits(value));
	}

	/**
	 * Unpacks a double from an InputStream.
	 *
	 * @param  inStream  The InputStream the double should be unpacked from.
	 * @return  The unpacked double.
	 */
	public static double unpackDouble(InputStream inStream) throws IOException {
		return Double.longBitsToDouble(unpackLong(inStream));
	}

	/**
	 * Packs a String into an OutputStream.
	 *
	 * @param  outStream  The OutputStream the String is to be packed into.
	 * @param  value  The String to be packed in.
	 */
	public static void packString(OutputStream outStream, String value) throws IOException {
		if(value == null) throw new IOException("the parameter 'value' is null");

		byte[] bytes = value.getBytes("UTF-8");

		packInt(outStream, bytes.length);
		outStream.write(bytes);
	}

	/**
	 * Unpacks a String from an InputStream.
	 *
	 * @param  inStream  The InputStream the String should be unpacked from.
	 * @return  The unpacked String.
	 */
	public static String unpackString(InputStream inStream) throws IOException {
		int size = unpackInt(inStream);
		byte[] bytes = readBytes(inStream, size);
		return new String(bytes, "UTF-8");
	}

	/**
	 * Unpacks a String from an InputStream as long as the max size is not exceeded.
	 *
	 * @param maxSize the max size allowed for the String
	 * @param  inStream  The InputStream the String should be unpacked from.
	 * @return  The unpacked String.
	 */
	public static String unpackString(InputStream inStream, int maxSize) throws IOException {
		int size = unpackInt(inStream);
		if(size > maxSize)
			throw new IOException("String size of "+size+" excedes the max size "+maxSize+" for this field");
		
		byte[] bytes = readBytes(inStream, size);
		return new String(bytes, "UTF-8");
	}

	/**
	 * Reads up to size bytes from an InputStream, growing the buffer only as
	 * data actually arrives. Fewer bytes are returned if the stream ends early.
	 */
	private static byte[] readBytes(InputStream inStream, int size) throws IOException {
		if (size < 0)
			throw new IOException("Invalid String size of " + size);
		byte[] bytes = new byte[Math.min(size, 8192)];
		int total = 0;
		while (total < size) {
			if (total == bytes.length)
				bytes = Arrays.copyOf(bytes, (int) Math.min((long) size, bytes.length * 2L));
			int n = inStream.read(bytes, total, bytes.length - total);
			if (n <= 0)
				break;
			total += n;
		}
		return total == bytes.length ? bytes : Arrays.copyOf(bytes, total);
	}
	
	/**
	 * Packs a boolean into an OutputStream.
	 *
	 * @param  outStream  The OutputStream the boolean is to be packed into.
	 * @param  value  The boolean to be packed in.
	 */
	public static void packBoolean(OutputStream outStream, boolean value) throws IOException {
		outStream.write(value ? 1 : 0);
	}
        
        /**
	 * Unpacks a boolean from an InputStream.
	 *
	 * @param  inStream  The InputStream the boolean should be unpacked from.
	 * @return  The unpacked boolean.
	 */
        public static boolean unpackBoolean(InputStream inStream)throws IOException{
            return eofcheck(inStream.read()) ==1;
        }
        
	private static int eofcheck(int read) throws EOFException {
		if (read == -1)
			throw new EOFException();
		
		return read;
	}
	
}
