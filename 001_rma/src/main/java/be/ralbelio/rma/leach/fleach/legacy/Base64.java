package be.ralbelio.rma.leach.fleach.legacy;

/**
 * Base64 coding of the legacy project files, over java.util.Base64.
 */
public class Base64 {
	public static String encodeBytes(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}

	public static byte[] decode(byte[] source) {
		return java.util.Base64.getDecoder().decode(source);
	}
}
