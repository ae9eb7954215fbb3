/*
 * Backs a server-picking dialog through three hooks. The chosen URL is put under the key "server"
 * via SP.getPublic(), and the current URL is read from HTTPInterface.getSERVER(). Four preset
 * hosts are offered as choices.
 */
package com.evnoro.app.environment_tab;

import android.app.Activity;

import com.evnoro.app.HTTPInterface;

import java.util.ArrayList;
import java.util.List;

public class ServerSelectDialog extends BaseServerDialog {
    public ServerSelectDialog(Activity context) {
        super(context);
    }


    @Override
    protected void setServerUrl(String url) {
        SP.getPublic().put("server", url);
    }

    @Override
    protected String getServerUrl() {
        return HTTPInterface.getSERVER();
    }

    @Override
    protected List<String> defaultServerUrlList() {
        // A fresh list is built on each call, in the order HOST, SERVER_HOST, SERVER_HOST1,
        // SERVER_HOST2.
        List<String> list = new ArrayList<>();
        list.add(HTTPInterface.HOST);
        list.add(HTTPInterface.SERVER_HOST);
        list.add(HTTPInterface.SERVER_HOST1);
        list.add(HTTPInterface.SERVER_HOST2);
        return list;
    }
}
