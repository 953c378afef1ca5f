package com.cmcc.sso.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipUtil {
	/**
	 * Unpacks dir/zipName into dir (the downloaded plug-in: its jar and native library). Entries
	 * that would land outside dir are skipped.
	 */
	public static void unzip(String zipName, String dir) throws IOException {
		File base = new File(dir).getCanonicalFile();
		ZipInputStream in = new ZipInputStream(new FileInputStream(new File(base, zipName)));
		try {
			byte[] buf = new byte[8192];
			for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
				File out = new File(base, e.getName()).getCanonicalFile();
				if (!out.getPath().startsWith(base.getPath() + File.separator)) {
					continue;
				}
				if (e.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				OutputStream os = new FileOutputStream(out);
				try {
					copy(in, os, buf);
				} finally {
					os.close();
				}
			}
		} finally {
			in.close();
		}
	}

	private static void copy(InputStream in, OutputStream out, byte[] buf) throws IOException {
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}
}
