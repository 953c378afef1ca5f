/*
 * Copies bundled assets to device storage. CopyAssets lists an asset folder and hands each entry
 * to CopyAsset, which writes the target through createFile and InputStore. For names ending in
 * version.dat or cert.dat, CopyAsset also keeps a copy prefixed with "backup" in the same folder,
 * and it rewrites both only when the asset differs from that backup. OutputShortStore reads a
 * whole file or stream into memory, and renameTo replaces one file with another. InputStore and
 * OutputShortStore both close the input stream they are given.
 */
package com.draderex.openability.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.draderex.openability.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	/**
	 * 
	 * 功能描述：将asset里的数据存到手机上
	 * 
	 * @param Apth
	 *            assets路径名
	 * @param Spth
	 *            手机上的存放路径
	 */
	public static void CopyAssets(Context context, String Apth, String Spth) {
		AssetManager asset = context.getAssets();
		try {
			// Each listed name is copied on its own call; CopyAsset catches its own errors, so one
			// failing entry does not stop the rest.
			String[] assets = asset.list(Apth);
			for (String asset_name : assets) {
				CopyAsset(context, Apth + "/" + asset_name,
						Spth + "/" + asset_name);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 拷贝assets中的文件到指定目录下
	 * @param context
	 * @param Apth 文件路径
	 * @param Spth 目标文件路径
	 */
	public static void CopyAsset(Context context, String Apth, String Spth) {
		AssetManager asset = context.getAssets();
		File sdfile = new File(Spth);
		if (sdfile.exists())// 目标文件是否已存在
		{
			try {

				InputStream is = asset.open(Apth);

				// These files are checked against the backup copy, not the target: if the backup
				// already holds the same bytes as the asset, nothing is written even when the
				// target itself differs.
				if (Spth.endsWith("version.dat")
						|| Spth.endsWith("cert.dat")) {
					String name = "backup" + sdfile.getName();
					String backpath = sdfile.getParent() + "/" + name;
					File backupFile = new File(backpath);
					byte[] buffer = OutputShortStore(is);
					if (backupFile.exists()) {
						byte[] backTemp = OutputShortStore(backupFile);
						// Equal lengths need a byte-by-byte check; a different length already
						// means a change, so both files are rewritten directly.
						if (backTemp.length == buffer.length) {
							boolean isChange = false;
							for (int i = 0; i < backTemp.length; i++) {
								if (backTemp[i] != buffer[i]) {
									isChange = true;
									break;
								}
							}
							if (isChange) {// 不同进行替换
								// The asset bytes are held in memory so the same data can be
								// written twice, once to the target and once to the backup.
								InputStream is2 = new ByteArrayInputStream(
										buffer);
								InputStore(is2, createFile(sdfile));
								Logger.d(Spth);
								InputStream is3 = new ByteArrayInputStream(
										buffer);
								InputStore(is3, createFile(backupFile));
								Logger.d(backpath);
							}
						} else {
							InputStream is2 = new ByteArrayInputStream(
									buffer);
							InputStore(is2, createFile(sdfile));
							Logger.d(Spth);
							InputStream is3 = new ByteArrayInputStream(
									buffer);
							InputStore(is3, createFile(backupFile));
							Logger.d(backpath);
						}
					} else {// 备份文件不存在
						InputStream is2 = new ByteArrayInputStream(buffer);
						InputStore(is2, createFile(sdfile));
						Logger.d(Spth);
						InputStream is3 = new ByteArrayInputStream(buffer);
						InputStore(is3, createFile(backupFile));
						Logger.d(backpath);
					}
				} else if (sdfile.length() != is.available()) {// 不是核心数据

					// InputStore closes this stream after copying.
					InputStream is2 = is;
					InputStore(is2, createFile(sdfile));
					Logger.d(Spth);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

		else {// 目标文件不存在
			try {
				InputStream is = asset.open(Apth);
				if (Spth.endsWith("version.dat")
						|| Spth.endsWith("cert.dat")) {
					String name = "backup" + sdfile.getName();
					String backpath = sdfile.getParent() + "/" + name;
					File backupFile = new File(backpath);
					byte[] buffer = OutputShortStore(is);

					InputStream is2 = new ByteArrayInputStream(buffer);
					InputStore(is2, createFile(sdfile));
					Logger.d(Spth);
					InputStream is3 = new ByteArrayInputStream(buffer);
					InputStore(is3, createFile(backupFile));
					Logger.d(backpath);

				} else {
					InputStore(is, createFile(sdfile));
					is.close();
					Logger.d(Spth);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/***
	 * 
	 * 功能描述：写入文件
	 */
	public static void InputStore(InputStream is, File finaldist) {
		OutputStream os = null;
		try {

			try {
				os = new FileOutputStream(finaldist);

				byte[] buffer = new byte[1024];
				int len;
				// Copies in 1024-byte chunks until read reports no more data.
				while ((len = is.read(buffer)) > 0) {
					os.write(buffer, 0, len);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} finally {
			// Closes both the output and the caller's input stream, so the caller must not use the
			// stream afterwards.
			try {
				os.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * 功能描述：从文件中输出数据
	 */
	public static byte[] OutputShortStore(File finaldist) {
		byte[] result = null;
		try {
			InputStream is = new FileInputStream(finaldist);
			result = OutputShortStore(is);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 
	 * 功能描述：从输入流中读取数据
	 */
	public static byte[] OutputShortStore(InputStream is) {
		ByteArrayOutputStream os = null;
		byte[] result = null;
		try {

			try {
				os = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) > 0) {
					os.write(buffer, 0, len);
				}
				// result stays null when reading fails.
				result = os.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} finally {
			try {
				os.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 功能描述：创建路径
	 */
	public static File createFile(File file) {
		try {
			// mkdirs returns false when the folder already exists, so isDirectory covers that
			// case. An existing file is deleted and recreated empty, and null is returned if any
			// step fails.
			if (file.getParentFile().mkdirs()
					|| file.getParentFile().isDirectory()) {
				if (file.exists()) {
					if (file.delete()) {
						if (!file.createNewFile()) {
							return null;
						}
					} else {
						return null;
					}
				} else {
					if (!file.createNewFile()) {
						return null;
					}
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return file;
	}
	
	/**
	 * Moves file onto newFile. The source must be an existing regular file, and an existing
	 * regular-file target is deleted first. The method returns false when the target is a
	 * directory or cannot be deleted.
	 */
	public static boolean renameTo(File file, File newFile) {
		if (!file.exists() || !file.isFile()) {
			return false;
		}
		if (newFile.exists()) {
			if (newFile.isFile()) {
				if (newFile.delete()) {
					return file.renameTo(newFile);
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return file.renameTo(newFile);
		}
	}

}
