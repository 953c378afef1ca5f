package com.zentezo.yellowpage.main;

import android.content.Context;
import com.zentezo.yellowpage.data.DataModel;
import com.zentezo.yellowpage.db.CacheDao;

/** The yellow page's data files fetched from the data service. */
final class DataFiles {

	static final String INDEX = "asp_yp_index.txt";
	static final String NUMBERS = "asp_yp_numbers.txt";

	private DataFiles() {
	}

	/** Keeps the index and numbers files that the data service gives. */
	static void download(Context context) {
		DataModel model = new DataModel();
		CacheDao cache = CacheDao.getInstance(context);
		String index = model.getIndex();
		if (index != null) {
			cache.put(INDEX, index);
		}
		String numbers = model.getNumbers();
		if (numbers != null) {
			cache.put(NUMBERS, numbers);
		}
	}
}
