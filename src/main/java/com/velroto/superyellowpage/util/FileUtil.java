package com.velroto.superyellowpage.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 接口缓存文件的读写
 */
public class FileUtil {
	/** 城市列表缓存文件名（位于BASE_PATH+APP_SUB_DIRNAME下） */
	public static final String CITY_FILE_NAME = "city.dat";

	public static void writeJsonStrToDisk(String json, String dir, String fileName) {
		if (json == null || dir == null) {
			return;
		}
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(new File(folder, fileName))) {
			out.write(json.getBytes("UTF-8"));
		} catch (IOException e) {
			LogUtil.e(Constant.TAG, "write " + fileName + " failed: " + e.getMessage());
		}
	}

	private static String readJsonStrFromDisk(String dir, String fileName) {
		File file = new File(dir, fileName);
		if (!file.exists()) {
			return null;
		}
		try (FileInputStream in = new FileInputStream(file)) {
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			return new String(data, 0, read, "UTF-8");
		} catch (IOException e) {
			LogUtil.e(Constant.TAG, "read " + fileName + " failed: " + e.getMessage());
			return null;
		}
	}

	/** 读取缓存的城市列表JSON，没有缓存时返回null */
	public static String readCityJsonStr() {
		return readJsonStrFromDisk(Constant.BASE_PATH + Constant.APP_SUB_DIRNAME, CITY_FILE_NAME);
	}
}
