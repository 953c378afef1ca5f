package com.zentezo.yellowpage.db;

import android.content.Context;

import com.zentezo.yellowpage.entity.CatalogEntity;
import com.zentezo.yellowpage.parser.IndexParser;

import java.util.ArrayList;

/** Catalogs of the index; top-level catalogs have the parent id "0". */
public class CatalogDao {

	private static CatalogDao instance;
	private final YellowPageDb db;

	private CatalogDao(Context context) {
		db = YellowPageDb.getInstance(context);
	}

	public static synchronized CatalogDao getInstance(Context context) {
		if (instance == null || instance.db != YellowPageDb.getInstance(context)) {
			instance = new CatalogDao(context);
		}
		return instance;
	}

	public void save(CatalogEntity catalog, String json) {
		db.put("catalog", catalog.getCatalogId(), catalog.getParentId(), catalog.getName(), json);
	}

	public ArrayList<CatalogEntity> findByParentId(String parentId) {
		ArrayList<CatalogEntity> result = new ArrayList<CatalogEntity>();
		for (String json : db.find("catalog", "parent", "=", parentId)) {
			result.add(IndexParser.toCatalog(json));
		}
		return result;
	}
}
