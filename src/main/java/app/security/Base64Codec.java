package app.security;

import java.util.Arrays;

public class Base64Codec
{

	/**
	 * the base64 alphabet
	 */
	private static final char[] alphabetChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
	private static final int[] decodeIndex = new int[256];

	static
	{
		Arrays.fill(decodeIndex, -1);
		for (int i = 0, iS = alphabetChars.length; i < iS; i++)
			decodeIndex[alphabetChars[i]] = i;
		decodeIndex['='] = 0; // valid filler
	}
	
	/**
	 * Base64 encode table
	 */
	/*
	 A-Z = 65-90
	 a-z = 97-122
	 0-9 = 48-57
	 + = 43
	 / = 47
		 */
	private static final byte[] alphabetBytes =
	{
		'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
		'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
		'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X',
		'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f',
		'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n',
		'o', 'p', 'q', 'r', 's', 't', 'u', 'v',
		'w', 'x', 'y', 'z', '0', '1', '2', '3',
		'4', '5', '6', '7', '8', '9', '+', '/'
	};
	
	/**
	 * Base64 decode table
	 */
	private static final byte[] decodeTable = new byte[128];
	static
	{
		for(int i = 0; i < 128; i++)
			decodeTable[i]=(byte)-1;
		
		//A-Z
		for(int i = 65; i <= 90; i++)
			decodeTable[i] = (byte) ( i - 65 ); 
		
		//a-z
		for(int i = 97; i <= 122; i++)
			decodeTable[i] = (byte) ( i - 97 + 26 );
		
		//0-9
		for(int i = 48; i <= 57; i++)
			decodeTable[i] = (byte) ( i - 48 + 52 );
		
		//+ and /
		decodeTable[43] = (byte) 62;
		decodeTable[47] = (byte) 63;
	}

	public static final char[] encode(byte[] byteArray, boolean lineSep)
	{
		int aLen = byteArray == null ? 0 : byteArray.length;
		if (aLen == 0)
			return new char[0];
		// length of the part made of whole 3 byte blocks
		int eLen = (aLen / 3) * 3;
		// each 3 bytes gives 4 chars
		int cCnt = ((aLen - 1) / 3 + 1) << 2;
		// plus CRLF after every 76 chars
		int outLen = cCnt + (lineSep ? ((cCnt - 1) / 76 << 1) : 0);
		char[] out = new char[outLen];
		// position in output
		int oStart = 0;
		// 24 bits taken from 3 bytes before conversion to 6bit
		int bitW = 0;

		// for every 3 bytes
		for (int i = 0, c = 0; i < eLen;)
		{
			bitW = ((byteArray[i++] & 0xFF) << 16) | ((byteArray[i++] & 0xFF) << 8) | (byteArray[i++] & 0xFF);
			out[oStart++] = alphabetChars[(bitW >>> 18) & 0x3F];
			out[oStart++] = alphabetChars[(bitW >>> 12) & 0x3F];
			out[oStart++] = alphabetChars[(bitW >>> 6) & 0x3F];
			out[oStart++] = alphabetChars[bitW & 0x3F];
			if (lineSep && (++c == 19) && (oStart < outLen - 2))
			{
				out[oStart++] = '\r';
				out[oStart++] = '\n';
				c = 0;
			}
		}

		// the last remaining 1 or 2 bytes
		int rem = aLen - eLen;
		if (rem > 0)
		{
			bitW = ((byteArray[aLen - rem] & 0xFF) << 10) | (rem == 2 ? ((byteArray[aLen - 1] & 0xFF) << 2) : 0);
			out[outLen - 4] = alphabetChars[bitW >> 12];
			out[outLen - 3] = alphabetChars[(bitW >>> 6) & 0x3F];//2 bits from b1 and 4 from b2
			out[outLen - 2] = rem == 2 ? alphabetChars[bitW & 0x3F] : '=';
			out[outLen - 1] = '=';
		}

		return out;
	}
	
	/**
	 * base 64 encode, returns the default base64 string (uses +/ and trailing =)
	 */
	public static final String encodeToString(byte[] binaryData, boolean makeSafe)
	{
		return new String(encode(binaryData, makeSafe));
	}
}
