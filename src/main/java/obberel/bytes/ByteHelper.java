/*
 * Small helpers for sizes, random tokens and Base64. One shared java.util.Random feeds randomStr,
 * so its tokens are not cryptographic.
 */
package obberel.bytes;

import android.util.Base64;

import java.text.DecimalFormat;
import java.util.Random;

/**
 * 字节工具
 */
public class ByteHelper {
	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final Random RANDOM = new Random();

	/**
	 * @return the size as B, KB or MB, such as "1.5MB"
	 */
	public static String formatFileSize(int size) {
		DecimalFormat df = new DecimalFormat("0.0");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		}
		// From 1 MB up, sizes are always given in MB with one decimal, e.g. 1610612736 gives
		// "1536.0MB". Negative sizes fall into the B branch.
		return df.format(size / (1024.0 * 1024.0)) + "MB";
	}

	/**
	 * @return length random letters and digits
	 */
	public static String randomStr(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			// Each character is picked on its own from the 62 in CHARS; a length of 0 or less
			// gives "".
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * @return the bytes in Base64 on one line
	 */
	public static String base64Encoder(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
