/*
 * STAND-IN for obberel.utils.DesUtils, which is missing from the sources.
 *
 * The real class turned hex strings into bytes and deciphered them. Its only caller,
 * com.a.net.UrlParser.getHostStr(), uses it to reveal the ad server's address, which the program
 * keeps hidden on purpose. This stand-in decodes nothing and holds no cipher: hexStr2ByteArr always
 * throws, UrlParser catches the exception and its HOST stays "", so the ad server is unreachable
 * and the ad code meets "no ads".
 */
package obberel.utils;

public class DesUtils {

	/**
	 * Always throws: see the comment at the top of this file.
	 */
	public static byte[] hexStr2ByteArr(String strIn) throws Exception {
		throw new UnsupportedOperationException("stand-in: the ad server address stays hidden");
	}
}
