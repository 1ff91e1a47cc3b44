package com.ixraro.mgp.sdk.mbi.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with the key that the card pay server shares; the cipher text is
 * written as upper-case hex.
 */
public class DesUtil {

	private static final String KEY = "mgp#card";

	public String encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE,
				SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
		StringBuilder sb = new StringBuilder();
		for (byte b : cipher.doFinal(text.getBytes("UTF-8"))) {
			sb.append(String.format("%02X", b));
		}
		return sb.toString();
	}
}
