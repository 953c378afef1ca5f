/*
 * Opens a TLS client socket that can present a client certificate. Two BKS stores read from the
 * app's assets, a key store and a trust store, feed a key manager and a trust manager. These
 * initialise a TLS context, whose socket factory connects to the given host and port. The socket
 * is also kept in a static field, which each call overwrites.
 */
package com.synolor.middle.aoi.util;

import android.content.Context;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class SSLUtil {
	/**
	 * Holds the socket from the latest init call; nothing in this class closes it.
	 */
	private static SSLSocket Client_sslSocket = null;
	private final static String CLIENT_KEY_PASSWORD = "KEYSTORE_PASSWORD";
	private final static String CLIENT_KEY_MANAGER = "X509";
	private final static String CLIENT_TRUST_PASSWORD = "KEYSTORE_PASSWORD";
	private final static String CLIENT_TRUST_MANAGER = "X509";
	private final static String CLIENT_AGREEMENT = "TLS";
	private final static String CLIENT_KEY_KEYSTORE = "BKS";
	private final static String CLIENT_TRUST_KEYSTORE = "BKS";

	public static SSLSocket init(Context ctx, String ip, int port)
			throws NoSuchAlgorithmException, KeyStoreException,
			CertificateException, IOException, UnrecoverableKeyException,
			KeyManagementException {

		SSLContext sslContext = SSLContext.getInstance(CLIENT_AGREEMENT);

		KeyManagerFactory keyManager = KeyManagerFactory
				.getInstance(CLIENT_KEY_MANAGER);

		TrustManagerFactory trustManager = TrustManagerFactory
				.getInstance(CLIENT_TRUST_MANAGER);

		KeyStore kks = KeyStore.getInstance(CLIENT_KEY_KEYSTORE);

		KeyStore tks = KeyStore.getInstance(CLIENT_TRUST_KEYSTORE);

		// Both stores must load before the factories are initialised; a missing asset or a
		// password that does not open a store throws out of init.
		kks.load(ctx.getResources().getAssets().open("users_key.keystore"),
				CLIENT_KEY_PASSWORD.toCharArray());

		tks.load(ctx.getResources().getAssets().open("users_trust.bks"),
				CLIENT_TRUST_PASSWORD.toCharArray());
		// The key manager recovers private keys with the same password that opened the key store.
		keyManager.init(kks, CLIENT_KEY_PASSWORD.toCharArray());

		trustManager.init(tks);
		// A null random source makes the context use the default SecureRandom.
		sslContext.init(keyManager.getKeyManagers(),
				trustManager.getTrustManagers(), null);

		// createSocket connects at once, so network failures surface here as IOException; the TLS
		// handshake itself runs on the first read or write, or on an explicit startHandshake.
		Client_sslSocket = (SSLSocket) sslContext.getSocketFactory()
				.createSocket(ip, port);
		return Client_sslSocket;

	}
}
