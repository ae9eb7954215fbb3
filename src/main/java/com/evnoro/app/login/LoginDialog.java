/*
 * A themed dialog that offers a phone number to call. When it is given a non-empty number, it
 * replaces its title and label texts and shows that number. Its ok view opens the phone dialer
 * with that number, or with a fixed one when none was given, and the determine and layout views
 * only close it.
 */
package com.evnoro.app.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evnoro.app.R;

public class LoginDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept so that onClick can start the dialer.
     */
    Context context;
    public TextView title;
    public TextView determine;
    public TextView tel_tv;
    public TextView tel;
    /**
     * The number to show and dial. When it is null or empty, the layout keeps its own texts and ok
     * dials the fixed number.
     */
    private String titles;

    public LoginDialog(Context context, String titlel, int themeResId) {
        super(context, themeResId);
        this.context = context;


    }

    public LoginDialog(Context context, String titlel, int themeResId, String titles) {
        super(context, themeResId);
        this.context = context;
        this.titles = titles;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logintel_dialog);
        determine = (TextView) findViewById(R.id.determine);
        title = (TextView) findViewById(R.id.title);
        tel_tv = (TextView) findViewById(R.id.tel_tv);
        tel = (TextView) findViewById(R.id.tel);
        determine.setOnClickListener(this);
        findViewById(R.id.layout).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
        if (titles != null && !"".equals(titles)) {
            title.setText("联系当地经销商");
            tel_tv.setText("拨打:");
            tel.setText(titles);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.determine:
                this.dismiss();
                break;
            case R.id.layout:
                this.dismiss();
                break;
            case R.id.ok:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                // This is the same null-or-empty test as in onCreate, so a number that was shown
                // is the one that gets dialed.
                if (titles == null || "".equals(titles)) {
                    intent.setData(Uri.parse("tel:" + "4000000000"));
                } else {
                    intent.setData(Uri.parse("tel:" + titles));
                }
                // Starting an activity from a context that is not an activity needs
                // FLAG_ACTIVITY_NEW_TASK, so with this flag any context passed in works here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                this.dismiss();
                break;
        }
    }


}
