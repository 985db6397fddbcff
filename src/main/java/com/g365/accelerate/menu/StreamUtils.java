/*
 * Turns a whole input stream into a string for the feedback code.
 */
package com.g365.accelerate.menu;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

	/** Reads the whole stream as UTF-8 text and closes it. */
	public static String readString(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			// The stream is closed even when a read fails. The bytes are decoded only after all of
			// them are read, so a multibyte character split across two reads stays whole.
			in.close();
		}
		return out.toString("UTF-8");
	}
}
