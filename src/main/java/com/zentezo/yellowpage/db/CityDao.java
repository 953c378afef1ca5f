package com.zentezo.yellowpage.db;

import android.content.Context;

import com.zentezo.yellowpage.entity.CityEntity;
import com.zentezo.yellowpage.entity.ProvinceEntity;
import com.zentezo.yellowpage.parser.IndexParser;

import java.util.ArrayList;

/** Provinces (type 0) and municipalities (type 1), and the cities of each province. */
public class CityDao {

	private static CityDao instance;
	private final YellowPageDb db;

	private CityDao(Context context) {
		db = YellowPageDb.getInstance(context);
	}

	public static synchronized CityDao getInstance(Context context) {
		if (instance == null || instance.db != YellowPageDb.getInstance(context)) {
			instance = new CityDao(context);
		}
		return instance;
	}

	public void saveProvince(ProvinceEntity province, String json) {
		db.put("province", String.valueOf(province.getId()), String.valueOf(province.getType()), province.getName(), json);
	}

	public void saveCity(CityEntity city, String json) {
		db.put("city", String.valueOf(city.getId()), String.valueOf(city.getProvinceId()), city.getName(), json);
	}

	public ArrayList<ProvinceEntity> getProvinces(int type) {
		ArrayList<ProvinceEntity> result = new ArrayList<ProvinceEntity>();
		for (String json : db.find("province", "parent", "=", String.valueOf(type))) {
			result.add(IndexParser.toProvince(json));
		}
		return result;
	}

	public ArrayList<CityEntity> getCities(int provinceId) {
		ArrayList<CityEntity> result = new ArrayList<CityEntity>();
		for (String json : db.find("city", "parent", "=", String.valueOf(provinceId))) {
			result.add(IndexParser.toCity(json));
		}
		return result;
	}
}
