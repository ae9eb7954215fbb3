/*
 * Turns a JSON array string into beans by reflection. Each array element becomes a new instance
 * made with the no-argument constructor. Each non-static declared field whose name is a key in
 * that object is set from the key's value. Keys without a matching field are ignored, and fields
 * without a matching key keep their defaults. List fields recurse through toList, using the list's
 * generic element type.
 */
package com.evnoro.app.core;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 数组转为对象列表：按字段名取值，字段可为 String、int、long、double、boolean 或 List（其元素同样转换）
 */
public class JsonUtil {

	public static <T> List<T> toList(String json, Class<T> cls) throws JSONException {
		return toList(new JSONArray(json), cls);
	}

	private static <T> List<T> toList(JSONArray array, Class<T> cls) throws JSONException {
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			list.add(toBean(array.getJSONObject(i), cls));
		}
		return list;
	}

	private static <T> T toBean(JSONObject object, Class<T> cls) throws JSONException {
		try {
			T bean = cls.getDeclaredConstructor().newInstance();
			for (Field f : cls.getDeclaredFields()) {
				// Only fields declared on cls itself are visited; inherited fields are never
				// filled.
				if (Modifier.isStatic(f.getModifiers()) || !object.has(f.getName())) {
					continue;
				}
				f.setAccessible(true);
				Class<?> type = f.getType();
				String name = f.getName();
				if (type == int.class || type == Integer.class) {
					f.set(bean, object.getInt(name));
				} else if (type == long.class || type == Long.class) {
					f.set(bean, object.getLong(name));
				} else if (type == double.class || type == Double.class) {
					f.set(bean, object.getDouble(name));
				} else if (type == boolean.class || type == Boolean.class) {
					f.set(bean, object.getBoolean(name));
				} else if (List.class.isAssignableFrom(type)) {
					Class<?> item = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
					f.set(bean, toList(object.getJSONArray(name), item));
				} else {
					f.set(bean, object.getString(name));
				}
			}
			return bean;
		} catch (ReflectiveOperationException e) {
			// Reflection failures, such as a missing no-argument constructor, come out as
			// JSONException, so callers handle only one checked exception.
			throw new JSONException(cls.getName() + ": " + e);
		}
	}
}
