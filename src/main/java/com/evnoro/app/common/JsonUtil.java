/*
 * Converts cup lists to and from a JSON array of objects that hold only box_num and cup_type.
 */
package com.evnoro.app.common;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	/**
	 * Returns null on JSONException; with org.json, a null value drops that key from its object.
	 */
	public static String changeArrayDateToJson(ArrayList<CupBean> cupList) {
		String cupsJson = null;
		try {
			JSONArray cupArray = new JSONArray();
			JSONObject cupJson = new JSONObject();
			CupBean cup;

			int cupCount = cupList.size();
			for (int i = 0; i < cupCount; i++) {
				cup = cupList.get(i);
				String  cup_type= cup.getCup_type();
				String  box_num= cup.getTrue_cup2box_num();
				cupJson = new JSONObject();
				cupJson.put("box_num", box_num);
				cupJson.put("cup_type", cup_type);
				cupArray.put(cupJson);
			}
			cupsJson = cupArray.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cupsJson;
	}
	/**
	 * Any failure, such as malformed text or a missing key, stops parsing and returns the beans
	 * read so far; [{"box_num":"2","cup_type":"A"}] gives one bean with box 2 and type A.
	 */
	public static ArrayList<CupBean> changeJsonToArray(String Json) {
		ArrayList<CupBean> cupList = new ArrayList<CupBean>();
		try {
			JSONArray cupArray = new JSONArray(Json);
			JSONObject cupJson;
			CupBean cup;
			String cup_type;
			String box_num;

			int cupCount = cupArray.length();
			for (int i = 0; i < cupCount; i++) {
				cupJson = cupArray.getJSONObject(i);
				cup_type = cupJson.getString("cup_type");
				box_num = cupJson.getString("box_num");
				cup = new CupBean(box_num,cup_type);
				cupList.add(cup);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cupList;
	}
}
