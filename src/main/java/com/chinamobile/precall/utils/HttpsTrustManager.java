/*
 * Checks server certificate chains for TLS in two steps. First it runs the platform's default X509
 * trust manager over the chain. Then it requires that at least one certificate's subject
 * distinguished name contain a fixed host substring. A fresh default trust manager is built from
 * the system store on every server check, and a failure in either step throws
 * CertificateException.
 */
package com.chinamobile.precall.utils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsTrustManager implements X509TrustManager
{
	 @Override
	 public void checkClientTrusted( X509Certificate[] cert, String oauthType )
	 throws CertificateException
	 {
		 if( cert != null )
		 {
			 for( int i=0; i<cert.length; i++ )
			 {
				 print( cert[i] );
			 }
		 }
	 }
	 
	@Override
	public void checkServerTrusted( X509Certificate[] cert, String oauthType )
	throws CertificateException
	{
		 if( cert != null )
		 {
			 for( int i=0; i<cert.length; i++ )
			 {
				 print( cert[i] );
			 }
		 }

		// An empty chain is rejected here, before either check runs.
		if( cert.length == 0 )
		{
			throw new CertificateException( "Empty server certificate chain" );
		}

		// 先用系统默认的信任库校验证书链
		getDefaultTrustManager().checkServerTrusted( cert, oauthType );

		// This step is reached only if the default check returned without throwing. The loop stops
		// at the first certificate whose subject DN name contains the substring anywhere, so both
		// CN=a.service.example and CN=x.a.service.example match.
		boolean isValid = false;
		for( X509Certificate x : cert )
		{
			Principal principal = x.getSubjectDN();
			if( principal != null )
			{
		        if( principal.getName().indexOf( "a.service.example" ) != -1 )
		        {
		        	isValid = true;
		        	break;
		        }
			}
		}

		// When no certificate matched, the chain is refused even though the default trust check
		// accepted it.
		if( !isValid )
		{
			throw new CertificateException( "Untrusted server certificate" );
		}
	}
	
	@Override
	public X509Certificate[] getAcceptedIssuers()
	{
		return null;
	}
	
	/**
	 * Passing a null KeyStore to init makes the factory use the system's default trusted
	 * certificates, and the first X509 manager it offers is returned. An algorithm or init failure
	 * is rethrown wrapped in CertificateException, and a factory with no X509 manager also ends in
	 * one.
	 */
	private static X509TrustManager getDefaultTrustManager()
	throws CertificateException
	{
		try
		{
			TrustManagerFactory factory = TrustManagerFactory.getInstance( TrustManagerFactory.getDefaultAlgorithm() );
			factory.init( (KeyStore) null );
			for( TrustManager manager : factory.getTrustManagers() )
			{
				if( manager instanceof X509TrustManager )
				{
					return (X509TrustManager) manager;
				}
			}
		}
		catch( GeneralSecurityException e )
		{
			throw new CertificateException( e );
		}
		throw new CertificateException( "No default trust manager" );
	}
	
	private void print( X509Certificate cert )
	{
		cert.getVersion();
		cert.getSigAlgName();
		cert.getType();
		cert.getPublicKey().getAlgorithm();
		cert.getSerialNumber();
		cert.getIssuerDN().getName();
	}
}
