/*
 * Streams a file through a MessageDigest in 8 KB pieces, so memory use stays at the buffer size
 * whatever the file size.
 */
package obberel.file;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 文件摘要
 */
public class HashFile {

	/**
	 * @param algorithm a MessageDigest name, such as "MD5"
	 * @return the digest of the file as lower-case hex, or "" when the file cannot be read
	 */
	public static String getHash(String path, String algorithm) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			in = new FileInputStream(path);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				// Or-ing with 0x100 forces three hex digits, and substring(1) drops the first one,
				// giving two digits per byte with a leading zero kept, e.g. 0x0a becomes "10a" and
				// then "0a".
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// An unknown algorithm name ends here too.
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
