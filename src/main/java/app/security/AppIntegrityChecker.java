/*
 * Encrypts and decrypts strings with one lazily built AES cipher, but only after checking the
 * running app. A debuggable build, or a signing certificate whose hash is not in the allowed set,
 * ends the process before any cipher work. Both public string methods call verifyEnvironment
 * first, so every call repeats both checks; with a null context both checks are skipped. Loading
 * the class fills the allowed set and throws if a debugger is attached at that moment. Ciphertext
 * travels as uppercase hex pairs joined by dashes.
 */
package app.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Process;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AppIntegrityChecker
{
	/**
	 * Compared by exact string equality with the trimmed Base64 SHA-1 digest from
	 * computeSignatureHash.
	 */
	private static final Collection<String> validSignatureHashes = new ArrayList<String>(10);
	static
	{
		// eNKBXU2Mb8D89sxLHKEbThXrz/8=
		validSignatureHashes.add("eNKBXU2Mb8D89sxLHKEbThXrz/8=");
		
		// CLPtLXy6JBLxX7PJN5DjX5v/Pso=
		validSignatureHashes.add("CLPtLXy6JBLxX7PJN5DjX5v/Pso=");
		
		// A4RgKS4lGIlYgirtEr57toC+bQ8=
		validSignatureHashes.add("A4RgKS4lGIlYgirtEr57toC+bQ8=");
		
		// xPULaKiIdz5hQ8cRLSGGQSX0CoU=
		validSignatureHashes.add("xPULaKiIdz5hQ8cRLSGGQSX0CoU=");
		
		// ayX1Af40SyUNjdPTs7j2Z4B2Fn4=
		validSignatureHashes.add("ayX1Af40SyUNjdPTs7j2Z4B2Fn4=");
		
		// ouo86kk4oSz4ln5Mdx/ZBQQco24=
		validSignatureHashes.add("ouo86kk4oSz4ln5Mdx/ZBQQco24=");
		
		// Runs once, on first use of the class, so the thrown exception reaches that first caller
		// as an initialization error.
		if( Debug.isDebuggerConnected() )
			throw new RuntimeException();	   
	}

	private static void verifyEnvironment(Context context)
	{
		// The debuggable check runs first, so a debuggable build exits without looking up its
		// signature.
		rejectDebuggableApp(context);
		verifySignature(context);
	}

	private static void rejectDebuggableApp(Context context)
	{
		if (context != null)
		{
			ApplicationInfo appInfo = context.getApplicationContext().getApplicationInfo();
			boolean debuggable = ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
			if (debuggable == true)
			{
				Process.killProcess(Process.myPid());
				System.exit(0);
			}
		}
	}

	private static void verifySignature(Context context)
	{
		if (context != null)
		{
			String signatureHash = computeSignatureHash(context);
			// No null is ever added to the list, so a null hash from a failed lookup also fails
			// this test and ends the process.
			if (!validSignatureHashes.contains(signatureHash))
			{
				Process.killProcess(Process.myPid());
				System.exit(0);
			}
		}
	}

	private static String computeSignatureHash(Context context)
	{
		String signatureSH1Value = null;
		if (context != null)
		{
			try
			{
				Context appContext = context.getApplicationContext();
				PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
				MessageDigest shaDigest;

				shaDigest = MessageDigest.getInstance("SHA");
				// Only the first certificate returned by GET_SIGNATURES is hashed.
				shaDigest.update(packageInfo.signatures[0].toByteArray());
				byte[] result = shaDigest.digest();
				// Base64.DEFAULT ends the text with a newline; trimming it lets the result match
				// the list entries.
				signatureSH1Value = Base64.encodeToString(result, Base64.DEFAULT).trim();
			} catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e)
			{
				e.printStackTrace();
			}
		}

		// Null when the context is null or when either exception was caught.
		return signatureSH1Value;
	}
	
	public static void warmUp(Context context, boolean removeOldCacheData)
	{
		// Both calls pass null text, so they run the environment checks but return before
		// AesCipher.getInstance; with the flag false nothing happens.
		if(removeOldCacheData)
		{
			encryptString(context, null);
			decryptString(context, null);
		}
	}
	
	public static String encryptString(Context context, String textToEncrypt)
	{
		verifyEnvironment(context);
		// Null text gives null, but only after the checks have run.
		return textToEncrypt != null ? AesCipher.getInstance().encrypt(textToEncrypt) : null;
	}
	
	public static String decryptString(Context context, String textToDecrypt)
	{
		verifyEnvironment(context);
		return textToDecrypt != null ? AesCipher.getInstance().decrypt(textToDecrypt) : null;
	}

	protected static class AesCipher
	{
		private static AesCipher instance;

		private SecretKeySpec keySpec;
		private Cipher cipher;
		private String charset = "UTF-8";

		private AesCipher()
		{
		}

		public static AesCipher getInstance()
		{
			if (null == instance)
			{
				instance = new AesCipher();
				// The UTF-8 bytes of the key string become the AES key, and their count picks the
				// key size (16, 24 or 32 bytes).
				instance.setup("AES", "REPLACE_ME_KEY16", "UTF-8");
			}

			return instance;
		}

		private void setup(String algorithm, String key, String charset)
		{
			initCipher(algorithm, key, charset);
		}

		private String bytesToHex(byte[] bytes)
		{

			String ret = null;
			if (null != bytes)
			{
				StringBuilder stringBuilder = new StringBuilder();

				for (int i = 0; i < bytes.length; i += 1)
				{
					// Masking stops sign extension: byte -1 becomes 0xff and gives "ff", not
					// "ffffffff".
					String hex = Integer.toHexString(bytes[i] & 0xff);

					//if 0xa instead of 0x0a
					if (1 == hex.length())
					{
						hex = "0" + hex;
					}

					// For example, bytes {0x0A, 0xF3} give "0AF3".
					stringBuilder.append(hex.toUpperCase(Locale.ENGLISH));
				}

				ret = stringBuilder.toString();
			}

			return ret;
		}

		private String removeDashes(String s)
		{
			if (null != s)
			{
				if (-1 != s.indexOf("-"))
				{
					StringBuilder stringBuilder = new StringBuilder();

					// "AB-CD-EF" splits into three blocks and rejoins as "ABCDEF".
					String[] block = s.split("-");
					for (int i = 0; i < block.length; i += 1)
					{
						stringBuilder.append(block[i]);
					}

					s = stringBuilder.toString();
				}
			}

			return s;
		}

		private String insertDashes(String s)
		{
			if (s != null)
			{
				StringBuilder stringBuilder = new StringBuilder();
				int i = 0;
				// The loop stops two characters early so the last pair gets no trailing dash:
				// "ABCDEF" yields "AB-CD-" and then "EF". The input needs an even length of at
				// least 2.
				for (; i < s.length() - 2; i += 2)
				{

					stringBuilder.append(s.substring(i, i + 2));
					stringBuilder.append("-");
				}

				int ii = s.length();
				stringBuilder.append(s.substring(ii - 2, ii));
				return stringBuilder.toString();
			}
			return null;
		}

		private byte[] hexToBytes(String hexString)
		{
			byte[] bytes = null;

			// An empty string gives null.
			if (hexString.length() != 0)
			{
				bytes = new byte[hexString.length() / 2];

				for (int i = 0; i < hexString.length() / 2; i += 1)
				{
					byte firstNibble = (byte) (Integer.parseInt(hexString.substring(2 * i, 2 * i + 1), 16));
					byte secondNibble = (byte) (Integer.parseInt(hexString.substring(2 * i + 1, 2 * i + 2), 16));
					// Each hex digit is parsed alone, in either case: "F3" gives 15 * 16 + 3 =
					// 243, stored as byte -13.
					bytes[i] = (byte) (firstNibble * 16 + secondNibble);
				}
			}

			return bytes;
		}

		private void initCipher(String algorithm, String key, String charset)
		{
			try
			{
				if ("AES".equalsIgnoreCase(algorithm))
				{
					keySpec = new SecretKeySpec(key.getBytes(this.charset), "AES");
					cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
				} else
				{
					keySpec = new SecretKeySpec(key.getBytes(this.charset), "AES");
					cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
				}
			} catch (Exception e)
			{
				// Failures are only printed, so keySpec and cipher then stay null, and encrypt and
				// decrypt fall into their catch blocks.
				e.printStackTrace();
			}
		}

		public String decrypt(String encryptedText)
		{

			String ret = encryptedText;

			if (null != ret)
			{

				try
				{
					byte[] encryptedBytes = hexToBytes(removeDashes(ret));
					// The single shared Cipher switches between modes, so it is re-initialized on
					// every call.
					cipher.init(Cipher.DECRYPT_MODE, keySpec);
					byte[] decodedBytes = cipher.doFinal(encryptedBytes);
					ret = new String(decodedBytes, charset);
				} catch (Exception e)
				{
					// on failure the input is returned unchanged
				}
			}

			return ret;
		}

		public String encrypt(String plainText)
		{

			String ret = plainText;

			if (null != ret)
			{

				try
				{

					byte[] plainTextBytes = ret.getBytes(this.charset);

					cipher.init(Cipher.ENCRYPT_MODE, keySpec);
					byte[] encryptedBytes = cipher.doFinal(plainTextBytes);
					// With PKCS5 padding, 5 bytes of text become 16 cipher bytes, then 32 hex
					// characters, then 47 characters with 15 dashes.
					ret = insertDashes(bytesToHex(encryptedBytes));
				} catch (Exception e)
				{
					// on failure the input is returned unchanged
				}
			}

			return ret;
		}

	}
}
