package kr.co.zalvetec.atype;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encrypts a value for the ad server: its UTF-8 bytes XORed with the repeated key (an empty key
 * leaves them as they are), as Base64 text.
 */
public class KSecurity {

	public static String encrypt(String text, String key) {
		byte[] data = text.getBytes(Charset.forName("UTF-8"));
		byte[] k = key.getBytes(Charset.forName("UTF-8"));
		for (int i = 0; k.length > 0 && i < data.length; i++)
			data[i] ^= k[i % k.length];
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
