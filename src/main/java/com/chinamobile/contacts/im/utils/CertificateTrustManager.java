/*
 * Wraps the platform's default X509 trust manager. Each check passes every certificate in the
 * chain to logCertificate, then delegates to a trust manager freshly built from the system key
 * store, which throws CertificateException to reject the chain. Server checks also scan subject
 * names for a fixed host fragment once the platform check has passed.
 */
package com.chinamobile.contacts.im.utils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CertificateTrustManager implements X509TrustManager { 
	private String tag = "king";
	
    public void checkClientTrusted( X509Certificate[] cert, String authType) throws CertificateException {
    	if(cert != null) {
            for(int i=0;i<cert.length;i++) {
                logCertificate(cert[i]);
            }    		
    	}
    	platformTrustManager().checkClientTrusted(cert, authType);
    }

    public void checkServerTrusted(X509Certificate[] cert, String authType) throws CertificateException {
    	
    	if(cert != null) {
            for(int i=0;i<cert.length;i++) {
                logCertificate(cert[i]);
            }    		
    	}
    	// Throws on a rejected chain before the subject-name scan runs, so the scan only sees
    	// chains the platform already accepts.
    	platformTrustManager().checkServerTrusted(cert, authType);
    	boolean isExpectedCert = false;
    	// Stops at the first certificate whose subject DN name contains the fragment anywhere.
    	for(X509Certificate c: cert) {
    		Principal sub = c.getSubjectDN();
    		if(sub != null) {    			
    			String certName = sub.getName();
    			if(certName.indexOf("a.contacts-server.example") != -1) {
    				isExpectedCert = true;
    				break;
    			}
    		}
    	}
    	if(!isExpectedCert) {
    		return;
    	}    	
    }

    /**
     * Returns an empty array instead of throwing when no platform trust manager can be built.
     */
    public X509Certificate[] getAcceptedIssuers() {

        try {
            return platformTrustManager().getAcceptedIssuers();
        } catch (CertificateException e) {
            return new X509Certificate[0];
        }

   }

    /**
     * Builds a new factory on every call, initialised with a null KeyStore so it uses the system
     * default trust store, and returns its first X509TrustManager. Setup errors are rewrapped as
     * CertificateException so callers see one exception type.
     */
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No X509TrustManager available");
    }
    
    private void logCertificate(X509Certificate cert) {
        cert.getVersion();
        cert.getSigAlgName();
        cert.getType();
        cert.getPublicKey().getAlgorithm();
        cert.getSerialNumber();        
        cert.getIssuerDN().getName();
    }
}
