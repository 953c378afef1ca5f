package com.zentezo.yellowpage.db;

import android.content.Context;

import com.zentezo.yellowpage.entity.NumberEntity;
import com.zentezo.yellowpage.parser.IndexParser;

import java.util.ArrayList;

/** Common numbers of the index, by catalog or by a part of their name. */
public class NumberDao {

	private static NumberDao instance;
	private final YellowPageDb db;

	private NumberDao(Context context) {
		db = YellowPageDb.getInstance(context);
	}

	public static synchronized NumberDao getInstance(Context context) {
		if (instance == null || instance.db != YellowPageDb.getInstance(context)) {
			instance = new NumberDao(context);
		}
		return instance;
	}

	public void save(NumberEntity number, String json) {
		db.put("number", number.getPageId(), number.getCatalogId(), number.getName(), json);
	}

	public int count() {
		return db.count("number");
	}

	public ArrayList<NumberEntity> findByCatalogId(String catalogId) {
		return toNumbers(db.find("number", "parent", "=", catalogId));
	}

	public ArrayList<NumberEntity> search(String keyword) {
		return toNumbers(db.find("number", "name", "LIKE", "%" + keyword + "%"));
	}

	private static ArrayList<NumberEntity> toNumbers(ArrayList<String> rows) {
		ArrayList<NumberEntity> result = new ArrayList<NumberEntity>();
		for (String json : rows) {
			result.add(IndexParser.toNumber(json));
		}
		return result;
	}
}
