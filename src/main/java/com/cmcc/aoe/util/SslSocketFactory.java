/*
 * Opens a TLS socket with client certificate authentication. A client key store and a trust store,
 * both BKS files read from the app's assets, feed an SSLContext whose factory connects to the
 * given address and port. Any failure, from a missing asset to a refused connection, is printed
 * and turned into a null return.
 */
package com.cmcc.aoe.util;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public final class SslSocketFactory {

    /**
     * Holds the socket from the most recent successful call; each call replaces it.
     */
    private static SSLSocket sslSocket;

    /**
     * 创建连接到指定地址与端口的SSL套接字
     *
     * @param context
     * @param addr
     * @param port
     * @return
     */
    public static SSLSocket createSslSocket(final Context context, final String addr,
                                            final int port) {
        try {

            SSLContext sslContext = SSLContext.getInstance("TLS");
            KeyManagerFactory kFactory = KeyManagerFactory.getInstance("X509");
            TrustManagerFactory tFactory = TrustManagerFactory.getInstance("X509");
            KeyStore clientKeyStore = KeyStore.getInstance("BKS");
            KeyStore clientTrustStore = KeyStore.getInstance("BKS");
            InputStream key = context.getResources().getAssets().open("users_key");
            InputStream trust = context.getResources().getAssets().open("users_trust");
            char[] password = "KEYSTORE_PASSWORD".toCharArray();
            clientKeyStore.load(key, password);
            clientTrustStore.load(trust, password);
            // One password unlocks both stores and the private key entries; the trust manager
            // needs no key password.
            kFactory.init(clientKeyStore, password);
            tFactory.init(clientTrustStore);
            sslContext.init(kFactory.getKeyManagers(), tFactory.getTrustManagers(), null);
            SSLSocketFactory factory = sslContext.getSocketFactory();
            sslSocket = (SSLSocket) factory.createSocket(addr, port);
        } catch (Exception e) {

            e.printStackTrace();
            return null;
        }
        return sslSocket;
    }
}
