package com.evnoro.app.common;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	/**
	 * Writes only box_num and cup_type, e.g. [{"box_num":"2","cup_type":"A"}]; true_cup_num and
	 * box2cup_num are dropped. Returns null on JSONException, and a null list throws.
	 */
	public static String changeArrayDateToJson(ArrayList<CupBean> stoneList) {
		String jsonStone = null;
		try {
			JSONArray aJsonArray = new JSONArray();
			JSONObject stoneJson = new JSONObject();
			CupBean stone;

			int stoneBeanListSize = stoneList.size();
			for (int i = 0; i < stoneBeanListSize; i++) {
				stone = stoneList.get(i);
				String  cup_type= stone.getCup_type();
				String  box_num= stone.getTrue_cup2box_num();
				stoneJson = new JSONObject();
				stoneJson.put("box_num", box_num);
				stoneJson.put("cup_type", cup_type);
				aJsonArray.put(stoneJson);
			}
			jsonStone = aJsonArray.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStone;
	}
	/**
	 * Never returns null. On bad JSON or a missing key, the items parsed before the error are
	 * returned.
	 */
	public static ArrayList<CupBean> changeJsonToArray(String Json) {
		ArrayList<CupBean> gameList = new ArrayList<CupBean>();
		try {
			JSONArray aJsonArray = new JSONArray(Json);
			JSONObject stoneJson;
			CupBean stone;
			String name;
			String size;

			int stoneBeanListSize = aJsonArray.length();
			for (int i = 0; i < stoneBeanListSize; i++) {
				stoneJson = aJsonArray.getJSONObject(i);
				name = stoneJson.getString("cup_type");
				size = stoneJson.getString("box_num");
				// Argument order is (box_num, cup_type) to match the CupBean constructor.
				stone = new CupBean(size,name);
				gameList.add(stone);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gameList;
	}
}
