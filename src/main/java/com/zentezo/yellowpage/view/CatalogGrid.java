package com.zentezo.yellowpage.view;

import android.content.Context;
import android.content.Intent;

import com.zentezo.yellowpage.db.CatalogDao;
import com.zentezo.yellowpage.entity.CatalogEntity;
import com.zentezo.yellowpage.main.NumSvcActivity;
import com.zentezo.yellowpage.main.NumSvcPageActivity;

/**
 * Table of the home page's catalogs; a tapped catalog opens its services and numbers, in tabs
 * when it has sub-catalogs.
 */
public class CatalogGrid extends TableBuilder<CatalogEntity> {

	public CatalogGrid(Context context) {
		super(context);
	}

	@Override
	protected String getLabel(CatalogEntity item) {
		return item.getName();
	}

	@Override
	protected void onItemClick(CatalogEntity item) {
		boolean tabs = !CatalogDao.getInstance(context).findByParentId(item.getCatalogId()).isEmpty();
		Intent intent = new Intent(context, tabs ? NumSvcPageActivity.class : NumSvcActivity.class);
		intent.putExtra("title", item.getName());
		intent.putExtra("catalogId", item.getCatalogId());
		intent.putExtra("lastPage", "firstpage");
		context.startActivity(intent);
	}
}
