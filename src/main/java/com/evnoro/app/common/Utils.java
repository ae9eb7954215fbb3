/*
 * Static helpers whose only state is the process-wide type flag. Strings are kept in one private
 * preferences file, and every read returns "" for a missing key, so callers cannot tell an absent
 * value from an empty one. getMd5StringMap signs request parameters by sorting them by name,
 * joining each name with its value, and hashing the result through getMd5OrtherString. The other
 * methods format cup counts, split strings, check phone numbers, check connectivity and show
 * toasts.
 */
package com.evnoro.app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 公共工具：本地存储、请求签名、网络判断、提示
 */
public class Utils {

	/** 请求来源 */
	public static String source = "android";

	private static final String PREFS = "evnoro";

	/** 订单列表是否有数据（1 有，0 无），用于选择空页面 */
	private static int type = 0;

	public static String getValue(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void putValue(Context context, String key, String value) {
		// commit writes synchronously on the calling thread, so a value put here can be read back
		// right after.
		prefs(context).edit().putString(key, value).commit();
	}

	public static void RemoveValue(Context context, String key) {
		prefs(context).edit().remove(key).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** 签名：参数按名排序后 名值 依次拼接，取MD5 */
	public static String getMd5StringMap(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		// Copying into a TreeMap orders the entries by key whatever the caller's map type is; e.g.
		// {time=5, content=a} joins to "contentatime5".
		for (Map.Entry<String, String> e : new TreeMap<String, String>(map).entrySet()) {
			sb.append(e.getKey()).append(e.getValue());
		}
		return getMd5OrtherString(sb.toString());
	}

	public static String getMd5OrtherString(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			// MD5 gives 16 bytes, and "%02x" on each masked byte gives a 32-character lowercase
			// hex string; a null text is hashed as the letters "null".
			for (byte b : MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showShortToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static int getType() {
		return type;
	}

	public static void setType(int t) {
		type = t;
	}

	/** 在cups后追加一种杯型的箱数，如“小杯2箱”；箱数为空或0时不加 */
	public static String getCupnumber(String cup_type, String box_num, String cups) {
		if (box_num == null || box_num.equals("") || box_num.equals("0")) {
			return cups;
		}
		String[] names = { "小杯", "中杯", "大杯", "超大杯", "特大杯", "纸袋" };
		int i = "123456".indexOf(cup_type);
		// e.g. cup_type "2" maps to "中杯"; a longer code such as "12" is kept as it is, even though
		// indexOf finds it in "123456".
		String name = cup_type.length() == 1 && i >= 0 ? names[i] : cup_type;
		return (cups.equals("") ? "" : cups + " ") + name + box_num + "箱";
	}

	/** 按sep切分src：mode为"index"时在第一个sep处切分，side为"front"取前段，"back"取后段；无sep时返回src */
	public static String spliteString(String src, String sep, String mode, String side) {
		int i = "index".equals(mode) ? src.indexOf(sep) : src.lastIndexOf(sep);
		if (i < 0) {
			return src;
		}
		return "front".equals(side) ? src.substring(0, i) : src.substring(i + sep.length());
	}

	public static boolean isMobileNO(String mobile) {
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}

	/** 没有全局持有的对话框，无需关闭 */
	public static void disDilog() {
	}
}
