/*
 * Wraps an AlertDialog that is shown as soon as it is constructed, with the version_dialog layout;
 * callers then set the message text and click listeners and close it with dismiss().
 */
package com.evnoro.app;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class VersionDialog {
    private Context context;
    private TextView message,determine,ok;
    private AlertDialog ad;
    private TextView titleView;

    public VersionDialog(Context context) {
        this.context = context;
        ad = new AlertDialog.Builder(context).create();
        // Not cancelable, so back presses and outside touches leave it open; the listeners set
        // below do not dismiss it themselves.
        ad.setCancelable(false);
        ad.show();
        Window window = ad.getWindow();
        // Content is set after show() so the custom layout is in place once the dialog's window is
        // built.
        window.setContentView(R.layout.version_dialog);
        message = (TextView) window.findViewById(R.id.message);
        determine = (TextView) window.findViewById(R.id.determine);
        ok = (TextView) window.findViewById(R.id.ok);
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        message.setText(title);
    }

    /**
     * 确定键监听器
     *
     * @param listener
     */
    public void setPositiveButton(View.OnClickListener listener) {
        ok.setOnClickListener(listener);
    }

    /**
     * 取消键监听器
     *
     * @param listener
     */
    public void setNegativeButton(View.OnClickListener listener) {
        determine.setOnClickListener(listener);
    }

    /**
     * 关闭alter
     */
    public void dismiss() {
        ad.dismiss();
    }
}
