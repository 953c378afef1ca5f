/*
 * Loads phone-number location data and answers location lookups for a number prefix. The
 * constructor stages the data files into the cache directory. It takes the main file from the
 * files directory when that file is present and non-empty, and from assets otherwise. While
 * staging, copySpcialFile fills mapLocInfo with number ranges per location; then the native
 * initLoc reads the staged files and they are deleted. findLocEx searches mapLocInfo in Java first
 * and falls back to the native findLoc; the native library must be loaded through loadLibrary
 * before any native call.
 */
package com.chinamobile.contacts.im.jni;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.utils.Logger2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class Jni {
    private static Jni instance;
    private Context mContext;
    /**
     * Maps a location string to its number ranges in file order; a location that appears on
     * several lines keeps only the ranges from its last line.
     */
    private Map<String, PhoneLoc[]> mapLocInfo = new HashMap<String, PhoneLoc[]>();

    public Jni(Context context) {
        mContext = context;
        try {
    		String filePath = mContext.getFilesDir()
                    .toString();
    		File file = new File(filePath + File.separator + "phonelocate.txt");
    		boolean dynamicPhoneFile = false;
    		if (file.exists() && file.length()>0) {
    			dynamicPhoneFile = true;
    		}
    		if (dynamicPhoneFile) {
    			Logger2.info("gyptest", "jni phonefile:"+filePath + File.separator + "phonelocate.txt");
        		copySpcialFile(filePath + File.separator + "phonelocate.txt",
        						"data.txt", false);
    		} else {
    			Logger2.info("gyptest", "jni phonefile assert data.txt");
    			copySpcialFile("data.txt", "data.txt", true);
    		}
            copyFile("data1.txt");
            copyFile("data2.txt");
            copyFile("data3.txt");
            initLoc(mContext.getCacheDir() + "/data.txt", 
            		mContext.getCacheDir() + "/data1.txt",
            		mContext.getCacheDir() + "/data2.txt",
            		mContext.getCacheDir() + "/data3.txt");
            // The staged copies are removed after initLoc, so a later construction stages and
            // parses them again, because copySpcialFile skips both steps when its output already
            // exists.
            deleteFile("data.txt");
            deleteFile("data1.txt");
            deleteFile("data2.txt");
            deleteFile("data3.txt");
        } catch (Throwable e) {
            // Any failure is only printed, including a native call made before the library is
            // loaded, and the map may be left partly filled.
            e.printStackTrace();
        }
    }
    
    /**
     * Not synchronized itself; getInstance holds the class lock when it calls this, and the first
     * caller's context is kept for the life of the instance.
     */
    public static void init(Context context) {
    	if (instance == null) {
    		instance = new Jni(context);
    	}
    }

    public static synchronized Jni getInstance() {
        if (instance == null) {
            init(App.getInstance());
        }
        return instance;
    }

    public static void loadLibrary() {
        try {
            System.loadLibrary("cmcc");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    public static native String findLoc(String method);
    public static native int indexOfName(String filename, String method);
    
    public static native String getApkMd5();

	public static native String getBaseInfo();

	public static native String getPInfo();

	public static native String getUInfo();

	public static native String getFlowOrderSignVerifyKey();
	
	public static native String getLoginUrlInfo();
	
	public static native String getLoginDesinfo();
	
	public static native void initLoc(String filename1, String filename2, String filename3, String filename4);

	public static native int match(String orign, String dest);
	
	/**
	 * Copies an asset byte for byte into the cache directory under the same name, in 1024-byte
	 * chunks, unless a file with that name is already there.
	 */
	private void copyFile(String filename) {
		File file = new File(mContext.getCacheDir()
                + "/" + filename);
		if (!file.exists()) {
			try {
				InputStream is = mContext.getAssets()
						.open(filename);
				OutputStream os = new FileOutputStream(file);
				byte bytes[] = new byte[1024];
				int c;
				while ((c = is.read(bytes)) > 0) {
					os.write(bytes, 0, c);
				}
				is.close();
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void deleteFile(String filename) {
		File file = new File(mContext.getCacheDir()
				+ "/" + filename);
		if (file.exists()) {
			try {
				file.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Header lines, up to and including the first one that contains the marker text, are written
	 * to the output as UTF-8 with CRLF endings. Each later line is parsed into mapLocInfo instead
	 * of being written. For example, 1380000-1380099,1390000:X maps X to 11380000..11380099 and
	 * 11390000..11390000.
	 */
	private void copySpcialFile(String inputfile, String outputfile, boolean inasset) {
		File file = new File(mContext.getCacheDir()
				+ "/" + outputfile);
		if (!file.exists()) {
			try {
				InputStream is;
				if (inasset) {
					is = mContext.getAssets().open(inputfile);
				} else {
					is = new FileInputStream(inputfile);
				}
				
				InputStreamReader isr = new InputStreamReader(is, "UTF-8");
				BufferedReader br = new BufferedReader(isr);
				OutputStream os = new FileOutputStream(file);
				OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");
				BufferedWriter bw = new BufferedWriter(osw);
				String lineTxt = null;
				boolean fheader = true;
				while ((lineTxt = br.readLine()) != null) {
					if (fheader) {
						bw.write(lineTxt);
						bw.write("\r\n");
						if (lineTxt.contains("重庆-重庆")) {
							fheader = false;
						}
					} else {
						if (!fheader) {
							String key = lineTxt;
							String value;
							// Lines without a colon are skipped; the text after the first colon
							// becomes the key, even when it is empty.
							int ipos = key.indexOf(":");
							if (ipos < 0) {
								continue;
							}
							key = lineTxt.substring(0, ipos);
							value = lineTxt.substring(ipos+1);
							String[] vals = key.split(",");
							PhoneLoc[] pos = new PhoneLoc[vals.length];
							mapLocInfo.put(value, pos);
							for (int i=0; i<vals.length; i++) {
								String[] phone = vals[i].split("-");
								PhoneLoc loc = new PhoneLoc();
								pos[i] = loc;
								try {
									if (phone.length == 1) {
										// Prefixing 1 keeps leading zeros meaningful, so 0123
										// becomes 10123, which matches the same prefixing done in
										// jniFindLoc.
										loc.begin = loc.end = Long.parseLong("1" + phone[0]);
									} else if (phone.length == 2) {
										loc.begin = Long.parseLong("1" + phone[0]);
										loc.end = Long.parseLong("1" + phone[1]);
									} else {
										// Items with more than one dash, or with non-numeric
										// parts, become 0..0, a range that no prefixed number can
										// fall in.
										loc.begin = loc.end = 0;
									}
								} catch (NumberFormatException e) {
									loc.begin = loc.end = 0;
								}
							}
						}
					}
				}
				br.close();
				isr.close();
				is.close();
				bw.close();
				osw.close();
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("读取" + inputfile + "出错！");
			} 
		}
	}
	
	/**
	 * Uses the first seven digits with 1 prefixed, so 13800138000 becomes 11380013, and
	 * binary-searches each location's array for it. It returns the first match in map iteration
	 * order, or an empty string. Each array must be sorted by begin, and phone must be all digits
	 * or parseLong throws.
	 */
	private String jniFindLoc(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return "";
		}

		long pno;
		if (phone.length() > 7) {
			phone = phone.substring(0, 7);
		} 
		pno = Long.parseLong("1"+phone);
		
		// 在各归属地的号段列表中二分查找
		Iterator<Entry<String, PhoneLoc[]>> iter = mapLocInfo.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, PhoneLoc[]> values = (Map.Entry<String, PhoneLoc[]>)iter.next();
			PhoneLoc[] ploc = values.getValue();
			int min = 0, max = ploc.length-1;
			while(min<=max) {
				int mid = (min+max)/2;
				if (ploc[mid].begin <=pno && ploc[mid].end >=pno) {
					return values.getKey();
				}
				if (ploc[mid].begin > pno) {
					max = mid-1;
				} else {
					min = mid+1;
				}
			}
		}
		return "";
	}
	
	/**
	 * Null or empty input returns an empty string without reaching native code.
	 */
	public String findLocEx(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return "";
		}
		String loc = jniFindLoc(phone);
		if (TextUtils.isEmpty(loc)) {
			return findLoc(phone);
		}

		return loc;
	}
}
