package com.velroto.superyellowpage.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.velroto.superyellowpage.PkgDecoderApi;
import com.velroto.superyellowpage.business.CategoryDatDecoder;
import com.velroto.superyellowpage.entity.PkgInfo;
import com.velroto.superyellowpage.entity.RecognitionTelephone;
import com.velroto.superyellowpage.entity.ShopItem;
import com.velroto.superyellowpage.entity.TelephoneNum;
import com.velroto.superyellowpage.http.NetUtil;
import com.velroto.superyellowpage.util.Constant;
import com.velroto.superyellowpage.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

/**
 * 离线数据包：检查更新、下载并解压到数据目录，按城市和分类解出商户（CategoryDatDecoder）。
 * 城市包 "icache<城市ID>" 解压后含 icache<城市ID>.ic（分类索引）和 icache<城市ID>.dat（商户数据）。
 */
public class PkgDecoderApiImpl implements PkgDecoderApi {
	private static final String TAG = PkgDecoderApiImpl.class.getSimpleName();
	private static final String ORIGINAL_VERSION = "original_offline_data_version";
	private final Context context;
	private final SharedPreferences prefs;

	public PkgDecoderApiImpl(Context context) {
		this.context = context;
		this.prefs = context.getSharedPreferences(Constant.SP_NAME, Context.MODE_PRIVATE);
	}

	/** 数据目录可用时返回 true；目录中有下载好的包时先解压 */
	@Override
	public boolean initOfflineFile(String filepath, String pkgFileName) {
		File dir = new File(filepath);
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		File pkg = new File(dir, pkgFileName);
		return !pkg.exists() || unzip(pkg, dir);
	}

	@Override
	public List<ShopItem> decodeDataAll(int dataType, String key, String region, String industryType) {
		List<ShopItem> result = new ArrayList<ShopItem>();
		String dir = Constant.BASE_PATH + Constant.APP_SUB_DIRNAME + "icache" + region + "/";
		try {
			List<ShopItem> items = new CategoryDatDecoder().decodeById(Integer.parseInt(region), dir,
					"icache" + region + ".ic", "icache" + region + ".dat", industryType);
			if (items != null) {
				for (ShopItem item : items) {
					if (key == null || (item.getName() != null && item.getName().contains(key))) {
						result.add(item);
					}
				}
			}
		} catch (RuntimeException e) {
			LogUtil.e(TAG, "decode failed: " + e.getMessage());
		}
		return result;
	}

	@Override
	public RecognitionTelephone decodeDataByTelnum(int dataType, String tel, String region, String industryType,
			String tags) {
		for (ShopItem item : decodeDataAll(dataType, null, region, industryType)) {
			if (item.getTels() == null) {
				continue;
			}
			for (TelephoneNum num : item.getTels()) {
				if (tel.equals(num.getTelNum())) {
					RecognitionTelephone rt = new RecognitionTelephone();
					rt.setTel(tel);
					rt.setShopId(item.getId());
					rt.setName(item.getName());
					rt.setLogo(item.getLogo());
					return rt;
				}
			}
		}
		return null;
	}

	/** 调用方按顺序传入：包信息、基本路径、子目录、包文件名 */
	@Override
	public void downloadPkg(Context context, PkgInfo params, String basePath, String subDir, String fileName) {
		if (params == null || params.getPkgUrl() == null) {
			return;
		}
		File dir = new File(basePath + subDir);
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		File pkg = new File(dir, fileName);
		try (InputStream in = new URL(params.getPkgUrl()).openStream(); OutputStream out = new FileOutputStream(pkg)) {
			copy(in, out);
		} catch (IOException e) {
			LogUtil.e(TAG, "download failed: " + e.getMessage());
			pkg.delete();
			return;
		}
		if (unzip(pkg, dir)) {
			prefs.edit().putInt(Constant.OFFLINE_DATA_VERSION, params.getVer()).commit();
		}
	}

	/** 服务端有更新的版本时返回新包信息，否则返回 null */
	@Override
	public PkgInfo checkPkgUpdate(Context context, PkgInfo params) {
		try {
			String body = NetUtil.requestGet(context, Constant.APP_HOST + Constant.CITY_LIST_API + "?pkg_id="
					+ params.getId() + "&ver=" + params.getVer() + "&uid=" + Uri.encode(Constant.GLOBLE_DEVICE_ID)
					+ "&apikey=" + Uri.encode(Constant.API_KEY));
			JSONObject json = body == null ? null : new JSONObject(body);
			JSONObject pkg = json == null ? null : json.optJSONObject("pkg");
			if (pkg == null || pkg.optInt("ver") <= params.getVer()) {
				return null;
			}
			PkgInfo info = new PkgInfo();
			info.setId(params.getId());
			info.setVer(pkg.optInt("ver"));
			info.setPkgSize(pkg.optLong("size"));
			info.setPkgUrl(pkg.optString("url", null));
			return info;
		} catch (Exception e) {
			LogUtil.e(TAG, "check update failed: " + e.getMessage());
			return null;
		}
	}

	@Override
	public int getCurrentOfflineFileVersion() {
		return prefs.getInt(Constant.OFFLINE_DATA_VERSION, prefs.getInt(ORIGINAL_VERSION, 0));
	}

	@Override
	public void setOriginalOfflineFileVersion(int ver) {
		prefs.edit().putInt(ORIGINAL_VERSION, ver).commit();
	}

	private static boolean unzip(File zip, File dir) {
		try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File target = new File(dir, entry.getName());
				if (!target.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
					continue;
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(target)) {
					copy(in, out);
				}
			}
			return true;
		} catch (IOException e) {
			LogUtil.e(TAG, "unzip failed: " + e.getMessage());
			return false;
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
