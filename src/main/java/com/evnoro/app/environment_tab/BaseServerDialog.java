/*
 * Subclasses supply the preset URL list and decide how the current URL is read and stored, and
 * show builds a single-choice dialog from them. The current URL is the dialog title and, when it
 * appears in the list, the preselected row. Picking a row stores that URL at once, closes the
 * dialog and tells the user to restart.
 */
package com.evnoro.app.environment_tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import java.util.List;

/**
 * 服务器地址选择：列出预设地址并标出当前地址，选中后保存。
 * HTTPInterface 的地址在类加载时确定，重启应用后才生效。
 */
public abstract class BaseServerDialog {

    private final Activity activity;

    public BaseServerDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        final List<String> list = defaultServerUrlList();
        new AlertDialog.Builder(activity)
                .setTitle(getServerUrl())
                .setSingleChoiceItems(list.toArray(new String[list.size()]), list.indexOf(getServerUrl()),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setServerUrl(list.get(which));
                                dialog.dismiss();
                                Toast.makeText(activity, "已切换到 " + list.get(which) + "，重启应用后生效", Toast.LENGTH_LONG).show();
                            }
                        })
                .show();
    }

    protected abstract void setServerUrl(String url);

    protected abstract String getServerUrl();

    protected abstract List<String> defaultServerUrlList();
}
