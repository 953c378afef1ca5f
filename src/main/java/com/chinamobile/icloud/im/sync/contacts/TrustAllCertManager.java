/*
 * X509 trust manager for the sync HTTPS connections. A server chain passes or fails solely through
 * the platform's default trust manager. The subject-name scan only decides whether a log line is
 * written, and client chains are accepted after each certificate is visited.
 */
package com.chinamobile.icloud.im.sync.contacts;

import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllCertManager implements X509TrustManager{
	
	private String logTag = "king";
	
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if(chain!=null) {
			for(int i=0; i<chain.length; i++) {
				logCertificate(chain[i]);
			}
		}
	}
	/**
	 * Logs each subject DN while scanning for one that contains "sync.example", then delegates to
	 * the default manager, which throws CertificateException for an untrusted chain.
	 */
	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		
		boolean bIsOurSite = false;
		if(chain!=null) {
			for(int i=0; i<chain.length; i++) {
				logCertificate(chain[i]);
			}
		}
		//判断域名
		X509Certificate[] cers = chain ;      
		// Stops at the first matching certificate; a non-matching chain is logged but still
		// returns normally once the default check has passed.
		for(X509Certificate c:cers){             
		  Principal principal = c.getSubjectDN();
		  Log.d(logTag, "principal.getName():" + principal.getName());
		  if(principal != null &&           
		         principal.getName().indexOf("sync.example") != -1){             
	        bIsOurSite = true;             
	        break;
		  }
		}     
		// 使用系统默认的证书校验
		getDefaultTrustManager().checkServerTrusted(chain, authType);
		if(!bIsOurSite)
		{
			Log.d(logTag,"访问非法域名");
			return;
		}
	}
	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}	

	/**
	 * Builds the system default trust manager from the platform keystore on every call. A lookup
	 * failure, or no X509 manager, surfaces as CertificateException, which rejects the chain.
	 */
	private X509TrustManager getDefaultTrustManager() throws CertificateException {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e);
		}
		throw new CertificateException("No default X509TrustManager");
	}
		
	private void logCertificate(X509Certificate chain) {
		chain.getVersion();
		chain.getSigAlgName();
		chain.getType();
		chain.getPublicKey().getAlgorithm();
		chain.getSerialNumber();
		chain.getIssuerDN().getName();
	}
}
