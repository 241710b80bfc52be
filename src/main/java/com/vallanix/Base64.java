/*
 * Packs every three bytes into a 24-bit number and writes four 6-bit indices into Shared.chars,
 * padding a short last group with Shared.pad; five bytes give (5 + 2) / 3 * 4 = 8 characters.
 */
package com.vallanix;

/**
 * Base64 encoding with the alphabet and pad of Shared, on one line (no line breaks).
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
		for (int i = 0; i < data.length; i += 3) {
			// The 0xff mask keeps negative bytes from sign-extending into the upper bits of n.
			int n = (data[i] & 0xff) << 16;
			if (i + 1 < data.length)
				n |= (data[i + 1] & 0xff) << 8;
			if (i + 2 < data.length)
				n |= data[i + 2] & 0xff;
			sb.append(Shared.chars.charAt((n >> 18) & 63));
			sb.append(Shared.chars.charAt((n >> 12) & 63));
			sb.append(i + 1 < data.length ? Shared.chars.charAt((n >> 6) & 63) : Shared.pad);
			sb.append(i + 2 < data.length ? Shared.chars.charAt(n & 63) : Shared.pad);
		}
		return sb.toString().getBytes();
	}
}
