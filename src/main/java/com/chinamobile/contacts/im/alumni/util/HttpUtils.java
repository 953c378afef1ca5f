/*
 * HttpURLConnection helpers for the alumni client. doRequest writes an optional UTF-8 body and
 * buffers the whole reply into a byte array, and doGet and doPost decode that reply with the
 * platform default charset. doRequestgzip gzips the body and inflates the reply only when a
 * response header says gzip. doRequestGzip reads the reply as a zip archive and returns Base64
 * text per entry. These methods catch URL and I/O errors, print the stack trace and return null.
 */
package com.chinamobile.contacts.im.alumni.util;

import android.text.TextUtils;

import com.chinamobile.contacts.im.utils.LogUtils;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class HttpUtils {
	/**
	 * The connect timeout is 30 s, and the read timeout of 60 s applies separately to each
	 * blocking read.
	 */
	public static final int HTTP_REQUEST_TIMEOUT_MS = 30 * 1000;
	public static final int HTTP_READ_TIMEOUT_MS = 60 * 1000;
	
	/**
	 * All stream copies in this class use 4 KiB buffers.
	 */
	private static final int IO_BUFFER_SIZE = 4 * 1024;
	
	/**
	 * Callback that streams a request body into the given output stream.
	 */
	interface ContentProducer {
		public void writeTo(OutputStream outstream) throws IOException;
	}

	/** Opens (does not connect) a connection to the URL; the caller sets it up and connects. */
	public static HttpURLConnection openConnection(String urlPath) throws IOException {
		return (HttpURLConnection) new URL(urlPath).openConnection();
	}

	public static String doPost(String urlPath,String postMethod){
		byte[] response  = doRequest(urlPath,postMethod);
	    // The byte array is decoded with the platform default charset, not with the UTF-8 used for
	    // the request body.
	    return response==null?null:new String(response);
	}

	public static String doGet(String urlPath){
		// doRequest always enables output, so this request is sent as a POST with an empty body.
		byte[] response  = doRequest(urlPath,null);
	    return response!=null?new String(response):null;
	}

	/**
	 * Posts the body (if any) as UTF-8 and returns the raw response, or null on I/O errors.
	 */
	public static byte[] doRequest(String urlPath, String postMethod){
		 // Only an empty string returns early; a null URL goes on to the URL constructor.
		 if(urlPath != null && urlPath.length() <= 0)
             return null;
		 
		 HttpURLConnection httpURLConnection	= null;
		 byte[] response = null;
		 try {
		 URL url = new URL(urlPath);
			httpURLConnection =	(HttpURLConnection) url.openConnection();
			// Output must be enabled before connect, because the body stream is opened afterwards.
			httpURLConnection.setDoOutput(true);
			
			httpURLConnection.setConnectTimeout(HTTP_REQUEST_TIMEOUT_MS);
			httpURLConnection.setReadTimeout(HTTP_READ_TIMEOUT_MS);
			httpURLConnection.connect();
			try{
				
				// The writer is opened and flushed even when postMethod is null, which sends an
				// empty body.
				OutputStreamWriter outputStreamWriter = new OutputStreamWriter(httpURLConnection.getOutputStream(),"UTF-8");
				if(postMethod!=null){
					outputStreamWriter.write(postMethod);
				}
				outputStreamWriter.flush();
				outputStreamWriter.close();
				
				// HttpURLConnection throws IOException here for error status codes, so the catch
				// below turns those replies into a null result.
				InputStream inputStream = httpURLConnection.getInputStream();
				ByteArrayOutputStream bis = new ByteArrayOutputStream();
				OutputStream byteArrayOutputStream = new BufferedOutputStream(bis,IO_BUFFER_SIZE);
				
				copy(inputStream,byteArrayOutputStream);
				byteArrayOutputStream.flush();
				
				response =  bis.toByteArray();
			}finally{
				// The connection is released in finally even when reading the reply fails.
				httpURLConnection.disconnect();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * Posts a gzip-compressed body; the response is gunzipped when the server
	 * answers with a "compresss: gzip" header.
	 */
	public static byte[] doRequestgzip(String urlPath, String postMethod){
		 if(urlPath != null && urlPath.length() <= 0)
             return null;
		 
		 HttpURLConnection httpURLConnection	= null;
		 byte[] response = null;
		 try {
		 URL url = new URL(urlPath);
			httpURLConnection =	(HttpURLConnection) url.openConnection();
			httpURLConnection.setDoOutput(true);
			// The request asks for compression through a custom "compress" header, not the
			// standard Accept-Encoding.
			httpURLConnection.setRequestProperty("compress","gzip");
			httpURLConnection.setConnectTimeout(HTTP_REQUEST_TIMEOUT_MS);
			httpURLConnection.setReadTimeout(HTTP_READ_TIMEOUT_MS);
			httpURLConnection.connect();
			try{
				
				OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new GZIPOutputStream(httpURLConnection.getOutputStream()),"UTF-8");
				// postMethod must be non-null here, because write(null) throws
				// NullPointerException, which the IOException catch does not handle.
				outputStreamWriter.write(postMethod);
				outputStreamWriter.flush();
				// Closing the writer also finishes the GZIPOutputStream and writes its trailer,
				// which must happen before the reply is read.
				outputStreamWriter.close();
				
				// Only a header value exactly equal to "gzip" selects the inflating branch; a
				// missing header or any other value returns the raw bytes.
				String compressType = httpURLConnection.getHeaderField("compresss");
				if(!TextUtils.isEmpty(compressType)){
					if(compressType.compareTo("gzip")==0){
				
				InputStream inputStream = httpURLConnection.getInputStream();
				
				GZIPInputStream  gzipIn=  new GZIPInputStream(inputStream);   
                byte[] buffer = new byte[IO_BUFFER_SIZE];
                int len = 0;   
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Reads at most IO_BUFFER_SIZE inflated bytes per pass until the gzip stream ends.
                while((len = gzipIn.read(buffer, 0, IO_BUFFER_SIZE))!= -1){
                	out.write(buffer,0,len);
                }
                response =  out.toByteArray();
                out.flush();
                out.close();
        		gzipIn.close();
				}
				else{
						InputStream inputStream = httpURLConnection
								.getInputStream();
						ByteArrayOutputStream bis = new ByteArrayOutputStream();
						OutputStream byteArrayOutputStream = new BufferedOutputStream(
								bis, IO_BUFFER_SIZE);

						copy(inputStream, byteArrayOutputStream);
						byteArrayOutputStream.flush();

						response =  bis.toByteArray();
					}
				}
					else{
						InputStream inputStream = httpURLConnection
								.getInputStream();
						ByteArrayOutputStream bis = new ByteArrayOutputStream();
						OutputStream byteArrayOutputStream = new BufferedOutputStream(
								bis, IO_BUFFER_SIZE);

						copy(inputStream, byteArrayOutputStream);
						byteArrayOutputStream.flush();

						response =  bis.toByteArray();
					}
				
			}finally{
				httpURLConnection.disconnect();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * Posts the body and reads the response as a zip archive; each entry is
	 * returned Base64-encoded, keyed by its name without the extension.
	 */
	public static Map<String,String> doRequestGzip(String urlPath, String postMethod){
		 if(urlPath != null && urlPath.length() <= 0)
             return null;
		 
		 HttpURLConnection httpURLConnection	= null;
		 Map<String,String> response = null;
		 try {
		 URL url = new URL(urlPath);
			httpURLConnection =	(HttpURLConnection) url.openConnection();
			httpURLConnection.setDoOutput(true);
			
			httpURLConnection.setConnectTimeout(HTTP_REQUEST_TIMEOUT_MS);
			httpURLConnection.setReadTimeout(HTTP_READ_TIMEOUT_MS);
			httpURLConnection.connect();
			// The streams are declared outside the inner try so that the finally block can close
			// whichever ones were opened.
			ZipInputStream zipInputStream = null;
			OutputStream byteArrayOutputStream = null;
			InputStream inputStream = null;
			try{
				
				OutputStreamWriter outputStreamWriter = new OutputStreamWriter(httpURLConnection.getOutputStream(),"UTF-8");
					if(postMethod!=null){
						outputStreamWriter.write(postMethod);
					}
				
				outputStreamWriter.flush();
				outputStreamWriter.close();
				
				inputStream = httpURLConnection.getInputStream();

				// getNextEntry returns null when no entry remains, so an archive with no entries
				// leaves response null and the method returns null.
				zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream));   
		        ZipEntry zipEntry;   
		        while ((zipEntry = zipInputStream.getNextEntry()) != null) {
		        	if(response==null){
		        		response = new HashMap<String, String>();
		        	}
		        	ByteArrayOutputStream bis = new ByteArrayOutputStream();
		        	byteArrayOutputStream = new BufferedOutputStream(bis,IO_BUFFER_SIZE);
		                // copy stops at the end of the current entry, because ZipInputStream
		                // reports -1 there.
		                copy(zipInputStream,byteArrayOutputStream);
		                byteArrayOutputStream.flush();
		                byte[] response1 =  bis.toByteArray();
		                LogUtils.e("photoentryname",zipEntry.getName());
		                // The key drops everything from the last dot, so "photo.jpg" becomes
		                // "photo". A name without a dot makes substring throw, and a duplicate key
		                // overwrites the earlier entry. Flag 2 is Base64.NO_WRAP, so the encoded
		                // text has no line breaks.
		                response.put(zipEntry.getName().substring(0, zipEntry.getName().lastIndexOf(".")), Base64.encodeToString(response1, 2));
		            
		        } 
		        // The map is returned from inside the try, and the finally block still closes the
		        // streams before it reaches the caller.
		        return response;
			}finally{
				httpURLConnection.disconnect();
				if (zipInputStream != null) {
					zipInputStream.close();
				}
				if (byteArrayOutputStream != null) {
					byteArrayOutputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// This line is reached only after a caught exception.
		return null;
	}
	
	/**
	 * Copy data from a source stream to destination stream.
	 * 
	 * @param inputStream
	 *            Source stream
	 * @param out
	 *            Destination stream
	 * @throws IOException
	 *             In case of error copying data
	 */
	public static void copy(final InputStream inputStream, final OutputStream out) throws IOException {
		// copy neither flushes nor closes either stream, so callers flush the buffered output
		// themselves.
		byte[] b = new byte[IO_BUFFER_SIZE];
		int read;
		while ((read = inputStream.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}
}
