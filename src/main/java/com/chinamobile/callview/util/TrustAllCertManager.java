/*
 * X509 trust manager that checks client and server chains with the platform's default trust
 * manager, looked up afresh from TrustManagerFactory on every call. Before delegating, it passes
 * each certificate of a non-null chain to logCertificate. After a server chain passes, it scans
 * the subject names for the HOST string, but the result of that scan does not change the outcome.
 * Any rejection from the default manager propagates as a CertificateException.
 */
package com.chinamobile.callview.util;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllCertManager implements X509TrustManager {
    private static String HOST = "api.contacts.example";

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (null != chain) {
            for (int i = 0; i < chain.length; i++) {
                logCertificate(chain[i]);
            }
        }
        defaultTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (null != chain) {
            for (int i = 0; i < chain.length; i++) {
                logCertificate(chain[i]);
            }
        }
        // Throws when the default manager rejects the chain, so reaching the next line means the
        // chain passed the platform check.
        defaultTrustManager().checkServerTrusted(chain, authType);
        boolean found = false;

        // Scans subject DNs for HOST as a substring; whether or not it is found, the method
        // returns normally.
        for (X509Certificate cert : chain) {
            Principal subjectX500Principal = cert.getSubjectDN();
            if (null != subjectX500Principal && subjectX500Principal.getName().indexOf(HOST) != -1) {
                found = true;
                break;
            }
        }

        if (!found) {
            return;
        }
    }

    // Reads the certificate details; the values are not used
    private void logCertificate(X509Certificate certificate) {
        int version = certificate.getVersion();
        String sigAlgName = certificate.getSigAlgName();
        String type = certificate.getType();
        String publicKeyAlgorithm = certificate.getPublicKey().getAlgorithm();
        BigInteger serialNumber = certificate.getSerialNumber();
        String issuerName = certificate.getIssuerDN().getName();
    }

    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore initialises the factory with the system's default trusted
            // certificates.
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        // Reached only when the factory offers no X509TrustManager.
        throw new CertificateException("No default X509TrustManager available");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        try {
            return defaultTrustManager().getAcceptedIssuers();
        } catch (CertificateException e) {
            // Falls back to an empty issuer list when no default manager can be built.
            return new X509Certificate[0];
        }
    }

}
