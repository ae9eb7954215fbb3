/*
 * Checks whether the server has a newer app version and, if so, offers to open its download
 * address. version() does nothing when offline. Otherwise it posts a signed request that carries
 * the time, source, app type and the installed version name. A reply with flag 0 has its version
 * compared against getAppVersionName through compare, and only a strictly newer server version
 * builds a VersionDialog. That dialog's positive button opens the returned url with ACTION_VIEW.
 * Network failures and malformed JSON end quietly with no dialog.
 */
package com.evnoro.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evnoro.app.common.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本号与更新检查
 */
public class Version {

	/**
	 * Returns an empty string whenever the package lookup throws, so callers never get an
	 * exception from here.
	 */
	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 检查更新：服务器版本比当前版本新时弹出更新提示，确定打开下载地址
	 */
	public void version(final Activity ctx, String appType) {
		if (!Utils.isNetworkAvailable(ctx)) {
			return;
		}
		// The same time string goes into the signed map and the body, so the server can recompute
		// the sign; only time is signed.
		String time = System.currentTimeMillis() + "";
		Map<String, String> map = new HashMap<String, String>();
		map.put("time", time);
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", Utils.getMd5StringMap(map));
		params.addBodyParameter("time", time);
		params.addBodyParameter("source", Utils.source);
		params.addBodyParameter("app_type", appType);
		params.addBodyParameter("v", getAppVersionName(ctx));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, HTTPInterface.get_version, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// Skips the dialog for a non-zero flag or an activity already finishing,
					// because a dialog cannot be shown on a finishing activity.
					if (jsonObject.getInt("flag") != 0 || ctx.isFinishing()) {
						return;
					}
					JSONObject response = jsonObject.getJSONObject("response");
					// Only a strictly greater server version continues; an equal or older one
					// returns here.
					if (compare(response.getString("version"), getAppVersionName(ctx)) <= 0) {
						return;
					}
					final String url = response.getString("url");
					final VersionDialog dialog = new VersionDialog(ctx);
					dialog.setTitle(response.getString("content"));
					dialog.setPositiveButton(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						}
					});
					dialog.setNegativeButton(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/** 按“.”分段逐段比较数字版本号 */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// Non-digit characters become '0', so "2b" parses as 20, and a missing segment counts
			// as 0, so "1.2" equals "1.2.0"; compare("1.10", "1.9") returns 1 because 10 > 9,
			// unlike a plain string comparison.
			int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
			int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}
}
