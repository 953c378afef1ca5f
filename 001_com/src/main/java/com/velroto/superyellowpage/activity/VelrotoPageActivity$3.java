package com.velroto.superyellowpage.activity;

import android.view.View;
import android.widget.AdapterView;

import com.velroto.superyellowpage.entity.OptionEntity;
import com.velroto.superyellowpage.entity.SelectObj;

import org.json.JSONException;
import org.json.JSONObject;

final class VelrotoPageActivity$3 implements AdapterView.OnItemClickListener {
	final VelrotoPageActivity activity;
	private final OptionEntity entity;

	VelrotoPageActivity$3(VelrotoPageActivity activity,
			OptionEntity entity) {
		super();
		this.activity = activity;
		this.entity = entity;
	}

	@Override
	public final void onItemClick(android.widget.AdapterView<?> adapterview,
			View view, int i, long l) {
		SelectObj obj = (SelectObj) entity.getObjList().get(i);
		JSONObject message = new JSONObject();
		try {
			message.put("id", obj.getId());
			message.put("value", obj.getValue());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (activity.selectCallback != null) {
			activity.getWebView().loadUrl(
					"javascript:" + activity.selectCallback + "('"
							+ message.toString() + "','" + activity.selectLabel
							+ "','" + activity.selectExtra + "')");
		}
		if (activity.popupWindow != null) {
			activity.popupWindow.dismiss();
		}
	}
}
