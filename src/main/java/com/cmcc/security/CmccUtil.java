/*
 * Extracts a fixed set of nine native files from a zip's assets/cmcc_* entries into
 * /data/data/<dest>, then asks nativeC to decrypt a dex once per process. prepareDex is the entry
 * point: it runs unZipAll, sets CmccInterface.unzipFlag, and calls DecryptDex when that has not
 * yet succeeded and the native side reports it is loaded. Before extracting, unZipAll rebuilds
 * five protected string fields from int tables through CharacterDecoder, using the shared str
 * buffer. Extraction is skipped when all nine files already exist.
 */
package com.cmcc.security;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CmccUtil {
	private static final String TAG = "CmccUtil";

	/**
	 * Set true only after DecryptDex returns 0, and reset to false whenever unZipAll re-extracts,
	 * so fresh files force another decrypt.
	 */
	private static boolean isDecrypt = false;

	protected static String MyReflector_reinforce = "";
	protected static String classes = "";
	protected static String data_reinforce = "";
	protected static String classesdex = "";
	protected static String asserdata_rei = "";
	protected static int[] MyReflector_reinforcebufname = { 27, 97, 101, 102,
			81, 122, 88, 121, 79, 136, 91, 134, 75, 134, 81, 125, 90, 122, 91,
			134, 79, 121 };
	/**
	 * Scratch buffer shared by all five decode calls; each call overwrites only its first ilength
	 * slots, so each result is copied out before the next call.
	 */
	protected static int[] str = new int[128];
	protected static byte[] test = new byte[22];
	protected static int[] classesbufname = { 27, 119, 88, 117, 95, 135, 81,
			135, 26, 120, 81, 140 };
	protected static byte[] classessrc = new byte[12];
	protected static int[] datareinforcebufname = { 23, 124, 73, 140, 73, 119,
			90, 125, 81, 134, 78, 135, 90, 123, 77 };
	protected static byte[] datareinfsrc = new byte[15];
	protected static int[] clasdexbufname = { 114, 93, 112, 100, 130, 86, 130,
			31, 115, 86, 135 };
	protected static byte[] classdexsrc = new byte[11];
	protected static int[] asserdata_reibufname = { 116, 96, 134, 82,
			135, 96, 66, 81, 116, 97, 116, 76, 133, 82, 124, 91,
			121, 92, 133, 80, 120 };
	protected static byte[] asserdata_reisrc = new byte[21];

	/**
	 * Adds or subtracts ikey by index parity: an even key adds at even indexes and subtracts at
	 * odd ones, and an odd key does the reverse. Example: key 4 maps {10, 10} to {14, 6}, and key
	 * 3 maps it to {7, 13}. ilength must not exceed either array's length.
	 */
	private static void CharacterDecoder(int abufname[], int abytestr[],
			int ilength, int ikey) {
		int i = 0;
		if (ikey % 2 == 0) {

			for (; i < ilength; i++) {
				int in = abufname[i];
				if (i % 2 == 0)
					abytestr[i] = in + ikey * 1;
				else
					abytestr[i] = in + ikey * -1;
			}

		} else {

			for (; i < ilength; i++) {
				int in = abufname[i];
				if (i % 2 == 0)
					abytestr[i] = in + ikey * -1;
				else
					abytestr[i] = in + ikey * 1;
			}

		}
		return;
	}

	protected static void prepareDex(String source, String dest) {
		try {
			// Any exception here returns before unzipFlag is set or decryption is tried.
			unZipAll(source, "/data/data/" + dest);
		} catch (Exception e) {
			Log.e(TAG, "unzip exception.");
			return;
		}

		CmccInterface.unzipFlag = true;

		Log.i("isDecrypt = ", "" + isDecrypt);
		Log.i("native.loadFlag = ", "" + nativeC.loadFlag);
		// A nonzero DecryptDex result ends the whole process, so callers never see a failure
		// return.
		if (!isDecrypt && nativeC.loadFlag) {
			if (nativeC.DecryptDex(dest, source, "test.jar") != 0) {
				Log.e(TAG, "DecryptDex failed");
				android.os.Process.killProcess(android.os.Process.myPid());
			} else
			{
				isDecrypt = true;
			}
		}
	}

	private static void unZipAll(String source, String dest) throws IOException {
		// The (byte) casts keep the low 8 bits, and new String decodes with the platform default
		// charset.
		CharacterDecoder(MyReflector_reinforcebufname, str, 22, 20);
		for (int i = 0; i < 22; i++) {
			test[i] = (byte) str[i];
		}
		MyReflector_reinforce = new String(test);

		CharacterDecoder(classesbufname, str, 12, 20);
		for (int i = 0; i < 12; i++) {
			classessrc[i] = (byte) str[i];
		}
		classes = new String(classessrc);

		CharacterDecoder(datareinforcebufname, str, 15, 24);
		for (int i = 0; i < 15; i++) {
			datareinfsrc[i] = (byte) str[i];
		}
		data_reinforce = new String(datareinfsrc);

		CharacterDecoder(clasdexbufname, str, 11, 15);
		for (int i = 0; i < 11; i++) {
			classdexsrc[i] = (byte) str[i];
		}
		classesdex = new String(classdexsrc);

		CharacterDecoder(asserdata_reibufname, str, 21, 19);
		for (int i = 0; i < 21; i++) {
			asserdata_reisrc[i] = (byte) str[i];
		}
		asserdata_rei = new String(asserdata_reisrc);

		File fileMarch = new File(dest + "/cmcc_march");
		File fileNoah = new File(dest + "/cmcc_noah");
		File fileZoe = new File(dest + "/cmcc_zoe.so");
		File fileNoahV7 = new File(dest + "/cmcc_noah_v7");
		File fileZoeV7 = new File(dest + "/cmcc_zoe_v7.so");
		File fileNoahMips = new File(dest + "/cmcc_noah_mips");
		File fileZoeMips = new File(dest + "/cmcc_zoe_mips.so");
		File fileNoahX86 = new File(dest + "/cmcc_noah_x86");
		File fileZoeX86 = new File(dest + "/cmcc_zoe_x86.so");
		// When every file is present, isDecrypt keeps its current value.
		if (fileMarch.exists() && fileNoah.exists() && fileZoe.exists()
				&& fileNoahV7.exists() && fileZoeV7.exists()
				&& fileNoahMips.exists() && fileZoeMips.exists()
				&& fileNoahX86.exists() && fileZoeX86.exists()) {
			return;
		}
		isDecrypt = false;

		ZipInputStream Zin = new ZipInputStream(new FileInputStream(source));// 输入源zip路径
		ZipEntry zipEntryReuse = null;
		// Only exact, trimmed names of the nine assets are written, under dest with the "assets/"
		// prefix dropped; directories and all other entries are skipped.
		while ((zipEntryReuse = Zin.getNextEntry()) != null) {
			String fileName = zipEntryReuse.getName().trim();
			if (!zipEntryReuse.isDirectory()) {
				if (fileName.equals("assets/cmcc_march")) {
					unZipFile(Zin, source, dest, "cmcc_march");
				} else if (fileName.equals("assets/cmcc_zoe.so")) {
					unZipFile(Zin, source, dest, "cmcc_zoe.so");
				} else if (fileName.equals("assets/cmcc_noah")) {
					unZipFile(Zin, source, dest, "cmcc_noah");
				} else if (fileName.equals("assets/cmcc_zoe_v7.so")) {
					unZipFile(Zin, source, dest, "cmcc_zoe_v7.so");
				} else if (fileName.equals("assets/cmcc_noah_v7")) {
					unZipFile(Zin, source, dest, "cmcc_noah_v7");
				} else if (fileName.equals("assets/cmcc_zoe_mips.so")) {
					unZipFile(Zin, source, dest, "cmcc_zoe_mips.so");
				} else if (fileName.equals("assets/cmcc_noah_mips")) {
					unZipFile(Zin, source, dest, "cmcc_noah_mips");
				} else if (fileName.equals("assets/cmcc_zoe_x86.so")) {
					unZipFile(Zin, source, dest, "cmcc_zoe_x86.so");
				} else if (fileName.equals("assets/cmcc_noah_x86")) {
					unZipFile(Zin, source, dest, "cmcc_noah_x86");
				}
			}
		}
		Zin.close();
	}

	/**
	 * Copies the current entry until read returns -1 at the entry's end, truncating any existing
	 * file of that name.
	 */
	private static void unZipFile(ZipInputStream Zin, String source,
			String dest, String filename) throws IOException {

		File file = new File(dest + File.separator + filename);
		file.createNewFile();
		FileOutputStream fos = new FileOutputStream(file);
		byte[] buff = new byte[1024];
		while (true) {
			int numRead = Zin.read(buff);
			if (numRead == -1) {
				break;
			}
			fos.write(buff, 0, numRead);
			fos.flush();
		}
		fos.close();
	}
}
