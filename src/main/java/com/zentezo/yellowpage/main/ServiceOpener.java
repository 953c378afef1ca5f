package com.zentezo.yellowpage.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.zentezo.yellowpage.db.ServiceDao;
import com.zentezo.yellowpage.entity.ServiceEntity;
import com.zentezo.yellowpage.entity.SvcsEntity;
import com.zentezo.yellowpage.view.CustomToast;

/** Opens the screens of services and common numbers. */
public final class ServiceOpener {

	private ServiceOpener() {
	}

	/** Opens a service: the balance or data query screen for "yecx" / "llcx", else its H5 page. */
	public static void open(Context context, ServiceEntity service, String lastPage) {
		Intent intent;
		if ("yecx".equalsIgnoreCase(service.getType())) {
			intent = new Intent(context, BalanceCheckActivity.class);
		} else if ("llcx".equalsIgnoreCase(service.getType())) {
			intent = new Intent(context, FlowCheckActivity.class);
		} else {
			intent = new Intent(context, H5Activity.class);
			intent.putExtra("url", service.getUrl());
			intent.putExtra("entity", service);
			intent.putExtra("urltype", H5Activity.SERVICE_URL_TYPE);
		}
		intent.putExtra("title", service.getName());
		intent.putExtra("lastPage", lastPage);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Opens the quick service of that name (the recharge services), or says that there is none. */
	public static void openByName(Context context, String name, String lastPage) {
		for (ServiceEntity service : ServiceDao.getInstance(context).findByQuick("1")) {
			if (name.equals(service.getName())) {
				open(context, service, lastPage);
				return;
			}
		}
		CustomToast.getInstance(context).show("暂无" + name + "服务");
	}

	/** Opens a row of a catalog list: a service, or the detail page of a common number. */
	static void openRow(Context context, SvcsEntity row, String title, String lastPage) {
		if (row.getType() == 0) {
			open(context, row.getServiceEntity(), lastPage);
		} else if (row.getType() == 1) {
			Intent intent = new Intent(context, NumSvcDetailActivity.class);
			intent.putExtra("entity", row.getNumberEntity());
			intent.putExtra("title", title);
			intent.putExtra("lastPage", lastPage);
			context.startActivity(intent);
		}
	}
}
