package com.velroto.superyellowpage.parser;

import com.velroto.superyellowpage.entity.Suggestion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索联想接口的应答：{"status":"0","keyword":"输入词","suggestions":["联想词",...]}
 */
public class SuggestionJsonParser extends JsonParser<Suggestion> {
	@Override
	public Suggestion parse(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		Suggestion suggestion = new Suggestion();
		suggestion.setKeyword(jsonObject.optString("keyword", null));
		if ("0".equals(jsonObject.optString("status"))) {
			JSONArray array = jsonObject.optJSONArray("suggestions");
			List<String> list = new ArrayList<String>();
			for (int i = 0; array != null && i < array.length(); i++) {
				list.add(array.getString(i));
			}
			suggestion.setSuggestionList(list);
		}
		return suggestion;
	}
}
