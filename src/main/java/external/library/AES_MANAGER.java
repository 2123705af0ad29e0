/*
 * Encrypts and decrypts strings with AES through one shared instance. Text bytes in the platform
 * default charset are ciphered and returned as a hex string, and decrypt reverses the hex
 * decoding, the ciphering and the string building. Both methods log a failure and return null.
 */
package external.library;

import org.apache.commons.codec.binary.Hex;

import android.util.Log;

import jalvitra.encrypt.Util;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AES_MANAGER
{
	SecretKeySpec skeySpec = null;
	Cipher cipher = null;
	public static volatile AES_MANAGER instance = null;

	private AES_MANAGER(String skey) throws NoSuchAlgorithmException, NoSuchPaddingException
	{
		// SecretKeySpec takes the string's bytes in the default charset as they are, and
		// cipher.init succeeds only if they are 16, 24 or 32 bytes long.
		skeySpec = new SecretKeySpec(skey.getBytes(), "AES");
		cipher = Cipher.getInstance("AES");
	}

	public String encrypt(String plainText)
	{
		try
		{
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			byte[] encrypted = cipher.doFinal(plainText.getBytes());
			return Hex.encodeHexString(encrypted);
		}
		catch(Exception e)
		{
			Log.e(Util.log, e.toString());
		}
			
		return null;
	}
	
	public String decrypt(String cipherText)
	{
		try
		{
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			byte[] original = cipher.doFinal(Hex.decodeHex(cipherText.toCharArray()));		
			return new String(original);
		}
		catch(Exception e)
		{
			Log.e(Util.log, e.toString());
		}

		return null;
	}
	
	/**
	 * The key from the first successful call is kept, so later calls return that instance whatever
	 * skey they pass. The method returns null if construction failed.
	 */
	public static AES_MANAGER getInstance(String skey)
	{
		if(instance != null) return instance;
		
		synchronized(AES_MANAGER.class)
		{
			if(instance == null)
			{
				try
                {
                   instance = new AES_MANAGER(skey);
                }
                catch (NoSuchAlgorithmException e)
                {
                    e.printStackTrace();
                }
				catch (NoSuchPaddingException e)
                {
                    e.printStackTrace();
                }
			}
		}
		return instance;
	}
	
}
