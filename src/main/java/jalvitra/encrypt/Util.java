package jalvitra.encrypt;

/**
 * The log tag of the encryption helpers.
 */
public class Util {
	public static final String log = "jalvitra.encrypt";
}
