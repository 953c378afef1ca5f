/*
 * Encrypts and decrypts byte arrays with single DES in ECB mode with PKCS5 padding, building the
 * key from the caller's password bytes on each call. DESKeySpec uses the first eight bytes of the
 * password and throws if fewer are given. The padding rounds the output up to a whole eight-byte
 * block, so 10 input bytes become 16.
 */
package com.synolor.gegw.aoi.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import lombok.SneakyThrows;

public final class DesCipher {
	/**
	 * On any failure the stack trace is printed and null is returned, so callers must check for
	 * null.
	 */
	public static byte[] encrypt(byte[] datasource, byte[] password) {
		try {
			SecureRandom random = new SecureRandom();
			DESKeySpec desKey = new DESKeySpec(password);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(desKey);
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, securekey, random);
			return cipher.doFinal(datasource);
		} catch (Exception e) {
			System.err.println("DESAlgorithmEncryptError");
			e.printStackTrace();
		}
		return null;
	}

	@SneakyThrows
	public static byte[] decrypt(byte[] src, byte[] password) {
		try {
			SecureRandom random = new SecureRandom();
			DESKeySpec desKey = new DESKeySpec(password);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(desKey);
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, securekey, random);
			return cipher.doFinal(src);
		} catch (Exception e) {
			// lombok's own rethrow, as @SneakyThrows would write it (ecj runs no lombok agent)
			throw lombok.Lombok.sneakyThrow(e);
		}
	}
}
