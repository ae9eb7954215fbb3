/*
 * Handles JPush broadcasts by checking the intent action. Registration, custom messages, received
 * notifications, rich-push callbacks and connection changes are only logged, and an opened
 * notification hands its extras to printBundle. printBundle builds a key/value log string and,
 * from the JSON in EXTRA_EXTRA, records res_name values in list and the url, role_id and res_id
 * values in fields. It then starts one activity per list entry. A missing or empty token sends
 * each entry to LoginActivity; otherwise res_name chooses the screen, and isServerUrl decides
 * whether the token is appended to the url passed along.
 */
package com.evnoro.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.evnoro.app.common.Utils;
import com.evnoro.app.integral.IntegralActivity;
import com.evnoro.app.login.LoginActivity;
import com.evnoro.app.message.ActivityDetailsActivity;
import com.evnoro.app.message.MessageActivity;
import com.evnoro.app.message.MessageDetailsActivity;
import com.evnoro.app.stock.OrderActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    /**
     * Collects every res_name seen by this receiver instance and is not cleared in this class, so
     * each entry, new or left from an earlier notification, leads to another startActivity in
     * printBundle's loop.
     */
    List<String> list = new ArrayList<>();
    String role_id;
    String res_id;
    String url;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            // Only the opened-notification action leads to any screen being started.
            printBundle(context, bundle);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    private static boolean isServerUrl(String link) {
        if (link == null) {
            return false;
        }
        Uri uri = Uri.parse(link);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        // Reads the base afresh on each call, so a stored server override counts here even though
        // the HTTPInterface URL constants were fixed at class load.
        String serverHost = Uri.parse(HTTPInterface.getSERVER()).getHost();
        return host.equalsIgnoreCase(HTTPInterface.Domain) || host.equalsIgnoreCase(serverHost);
    }

    // 打印所有的 intent extra 数据，并按推送类型跳转页面
    private String printBundle(Context context, Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // Notification id and connection flag are read with their typed getters; the remaining
            // keys are read as strings in the final branch.
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extra string is logged and skipped, so no JSON is parsed and no screen
                // is opened for this key.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // A parse failure jumps to the catch below, which only logs, so malformed
                    // extras open no screen at all.
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");

                        // 获取推送标记
                        if (myKey.equals("res_name")) {
                            // res_name is appended, not assigned, so list grows by one for each
                            // notification carrying it; role_id, res_id and url simply overwrite
                            // their fields.
                            list.add(json.optString(myKey));
                        }
                        if (myKey.equals("role_id")) {
                            role_id = json.optString(myKey);
                        }

                        if (myKey.equals("res_id")) {
                            res_id = json.optString(myKey);
                        }
                        if (myKey.equals("url")) {
                            url = json.optString(myKey);
                        }
                    }

                    // The token is read again for each entry, and an entry matching no branch also
                    // goes to LoginActivity, so every entry in list starts exactly one activity.
                    for (int i = 0; i < list.size(); i++) {
                        // 判断用户是否登录
                        if ("".equals(Utils.getValue(context, "token"))
                                || Utils.getValue(context, "token") == null) {
                            Intent mainIntent = new Intent(context, LoginActivity.class);
                            // FLAG_ACTIVITY_NEW_TASK is set on every launch here because the
                            // context given to a receiver is not an Activity, and starting an
                            // activity from such a context requires a new task.
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(mainIntent);
                        } else {
                            //公告
                            if ("notice".equals(list.get(i))) {
                                Intent intent = new Intent(context, ActivityDetailsActivity.class);
                                //添加token
                                if (isServerUrl(url)) {
                                    url = url + "&token=" + Utils.getValue(context, "token");
                                }
                                intent.putExtra("url", url);
                                // type "1" marks the notice case for ActivityDetailsActivity; the
                                // event branch below sends "0" with the same url handling.
                                intent.putExtra("type", "1");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }
                            //活动
                            else if ("event".equals(list.get(i))) {
                                Intent intent = new Intent(context, ActivityDetailsActivity.class);
                                //添加token
                                if (isServerUrl(url)) {
                                    url = url + "&token=" + Utils.getValue(context, "token");
                                }
                                intent.putExtra("url", url);
                                intent.putExtra("type", "0");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }
                            //到货
                            else if ("arrival".equals(list.get(i))) {
                                Intent intent = new Intent(context, MessageDetailsActivity.class);
                                // Passes only res_name, not the notification bundle, so
                                // MessageDetailsActivity gets no other push data.
                                intent.putExtra("res_name", "arrival");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }
                            //团购退款
                            else if ("group".equals(list.get(i))) {
                                // The group and score entries both open MessageActivity with no
                                // extras.
                                Intent intent = new Intent(context, MessageActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }
                            //积分消息
                            else if ("score".equals(list.get(i))) {
                                Intent intent = new Intent(context, MessageActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }
                            //积分详情
                            else if (list.get(i).equals("score")) {
                                Intent intent = new Intent(context, IntegralActivity.class);
                                intent.putExtras(bundle);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }
                            // 订单详情（物流）
                            else if (list.get(i).equals("store_cancel") || list.get(i).equals("dealer_delivery")
                                    || list.get(i).equals("person_delivery") || list.get(i).equals("store_confirm")
                                    || list.get(i).equals("store_delivery_finished") || list.get(i).equals("marketing_delivery")
                                    || list.get(i).equals("store_stock") || list.get(i).equals("store_stock_store")
                                    || list.get(i).equals("dealer_delivery_store") || list.get(i).equals("dealer_assign_marketing_store")
                                    || list.get(i).equals("store_cancel_store") || list.get(i).equals("marketing_b_confirm_store")) {

                                Intent intent = new Intent(context, OrderActivity.class);
                                // Forwards the entire notification bundle, including the raw
                                // EXTRA_EXTRA JSON, for each of the listed order status names.
                                intent.putExtras(bundle);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }else {
                                // Unrecognised res_name values fall back to LoginActivity even
                                // when a token is present.
                                Intent mainIntent = new Intent(context, LoginActivity.class);
                                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(mainIntent);
                            }
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                // Any other key is read with getString, which yields the value only when it was
                // stored as a String.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
