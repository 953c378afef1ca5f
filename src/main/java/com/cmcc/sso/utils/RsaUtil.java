/*
 * Holds the client's RSA keys in static fields and uses them to encrypt, sign, verify and decrypt,
 * with hex text as the outer format. getInstance must run before the other methods, because only
 * the constructor loads the server public key from an asset and the private key from
 * KeyHandlerNative. Until then those methods return null or false. A failed load is only printed,
 * leaving its key null.
 */
package com.cmcc.sso.utils;

import android.content.Context;
import android.util.Log;

import com.cmcc.sso.auth.KeyHandlerNative;
import com.cmcc.sso.lib.NativeLibLoader;
import com.cmcc.sso.utils.base64.ByteDecryptor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtil {
	private final static String TAG = RsaUtil.class.getSimpleName();

	private static PublicKey serverPublicKey = null;
	private static Certificate clientCertificate = null;// 客户端证书
	private static PrivateKey privateKey = null;
	private static RsaUtil instance = null;

	/**
	 * Each key is loaded only while its field is null, and an exception in one load skips the
	 * loads after it.
	 */
	private RsaUtil(Context context) {
		try {
			if (serverPublicKey == null) {
				loadServerPublicKey();
			}
			if (clientCertificate == null) {
				clientCertificate = CertificateFactory.getInstance("X.509")
						.generateCertificate(
								NativeLibLoader.openAssetStream("clientCert.crt"));
			}
			if (privateKey == null) {
				loadPrivateKey();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The first call creates the single instance; later calls return it and ignore the Context.
	 */
	public static RsaUtil getInstance(Context context) {
		if (instance == null) {
			instance = new RsaUtil(context);
		}
		return instance;
	}

	/**
	 * 使用服务器公钥加密
	 */
	public static String encrypt(String data) {
		String ret = null;
		// 由于动态加载公钥的问题，此处需判定是否已加载过公钥
		if (serverPublicKey == null) {
			SsoLog.error("mServerPublicKey == null");
			return ret;
		}

		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, serverPublicKey);
			// Input is UTF-8 encoded and the ciphertext is returned as uppercase hex; PKCS#1
			// padding limits input to the key size in bytes minus 11, and longer data makes
			// doFinal throw, giving null.
			byte[] cipherData = cipher.doFinal(data.getBytes("UTF-8"));
			ret = HexUtil.bytesToHex(cipherData);
		} catch (Exception ex) {
			Log.e(TAG, "RSAUtil-Exception", ex);
		}
		return ret;
	}

	/**
	 * 使用客户端私钥签名
	 */
	public static String sign(byte[] data) {
		String ret = null;

		try {
			Signature rsa = Signature.getInstance("SHA256withRSA");

			// If the private key failed to load, initSign throws and the result is null.
			rsa.initSign(privateKey);
			rsa.update(data);
			byte[] signedData = rsa.sign();
			ret = HexUtil.bytesToHex(signedData);
		} catch (Exception ex) {
			Log.e(TAG, "RSAUtil-Exception", ex);
		}

		return ret;
	}

	private static void loadServerPublicKey() throws Exception {
		try {
			// 从assets读取公钥
			InputStream is = NativeLibLoader
					.openAssetStream("serverPublicKey.pem");
			// Public key file has format:
			// -----BEGIN PUBLIC KEY-----
			// 一堆Base64编码数据
			// -----END PUBLIC KEY-----.
			BufferedReader f = new BufferedReader(new InputStreamReader(is));
			StringBuilder pKey = new StringBuilder();
			String line;

			for (;;) {
				line = f.readLine();
				if (line == null) {
					break;
				}
				// "----" 打头的数据都略过
				if (line.charAt(0) != '-') {
					pKey.append(line);
					pKey.append('\r');
				}
			}

			f.close();

			// 目前公钥都采用X509EncodedKeySpec保存，因此采用X509EncodedKeySpec还原公钥
			byte[] data = new ByteDecryptor().decode(pKey.toString());
			X509EncodedKeySpec spec = new X509EncodedKeySpec(data);
			// Keys are built with the provider named "BC", so that provider must be installed or
			// getInstance throws.
			KeyFactory fact = KeyFactory.getInstance("RSA", "BC");

			serverPublicKey = fact.generatePublic(spec);
		} catch (IOException ioe) {
			// IO errors and a null stream are rethrown as plain Exceptions, which the constructor
			// prints.
			throw new Exception("公钥数据流读取错误");
		} catch (NullPointerException ioe) {
			throw new Exception("公钥输入流为空");
		}
	}

	/**
	 * 使用服务器公钥验证签名
	 */
	public static boolean verify(byte[] data, String signedData) {
		boolean ret = false;

		try {
			Signature sig = Signature.getInstance("SHA256withRSA");
			sig.initVerify(serverPublicKey);
			sig.update(data);

			// The signature must be hex text like sign produces; any decoding or verification
			// error returns false.
			ret = sig.verify(HexUtil.hexToBytes(signedData));
		} catch (Exception ex) {
			Log.e(TAG, "RSAUtil-Exception", ex);
		}

		return ret;
	}

	/**
	 * 用自己私钥解密
	 */
	public static String decrypt(String data) {
		String ret = null;
		if (privateKey == null) {
			SsoLog.error("mServerPublicKey == null");
			return ret;
		}

		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			// Takes hex ciphertext in either case and returns the UTF-8 plaintext, or null on any
			// failure.
			byte[] cipherData = cipher.doFinal(HexUtil.hexToBytes(data));
			ret = new String(cipherData, "UTF-8");
		} catch (Exception ex) {
			Log.e(TAG, "RSAUtil-Exception", ex);
		}
		return ret;
	}

	private static void loadPrivateKey() throws Exception {
		try {
			StringBuilder pKey = new StringBuilder();
			String line;
			// Pieces 1 through 13 from KeyHandlerNative are joined with '\r', the same layout the
			// public key uses, then decoded and read as a PKCS#8 private key.
			for (int pos = 1;; pos++) {
				if (pos >= 14) {
					break;
				}
				line = KeyHandlerNative.getKeyByIndex(pos);
				pKey.append(line);
				pKey.append('\r');
			}
			// 目前私钥都采用PKCS8EncodedKeySpec保存，因此采用PKCS8EncodedKeySpec还原私钥
			byte[] data = new ByteDecryptor().decode(pKey.toString());
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(data);
			KeyFactory fact = KeyFactory.getInstance("RSA", "BC");

			privateKey = fact.generatePrivate(spec);
		} catch (IOException ioe) {
			throw new Exception("公钥数据流读取错误");
		} catch (NullPointerException ioe) {
			throw new Exception("公钥输入流为空");
		}
	}

}
