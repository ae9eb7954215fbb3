/*
 * Confirmation dialog that shows the caller's message and sends clicks on its ok, determine and
 * layout views to one caller-supplied listener, which tells them apart by view id. The longer
 * constructor also relabels the ok and determine views.
 */
package com.evnoro.app.clerk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evnoro.app.R;

public class ClerkDialog extends Dialog {
    private TextView content_tv;
    private TextView determine;
    private String okText="";
    private String determineText="";
    Context context;
    private String content;
    View.OnClickListener clickListener;

    public ClerkDialog(Context context, String json, int mstyle, String content, View.OnClickListener clickListener) {
        super(context, mstyle);
        this.context = context;
        this.content = content;
        this.clickListener = clickListener;
    }
    public ClerkDialog(Context context, String json, int mstyle, String content, View.OnClickListener clickListener,String okText,String determineText) {
        super(context, mstyle);
        this.context = context;
        this.content = content;
        this.clickListener = clickListener;
        this.okText=okText;
        this.determineText=determineText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clerk_dialog);
        determine= (TextView) findViewById(R.id.determine);
        content_tv= (TextView) findViewById(R.id.content);
        content_tv.setText(content);
        determine.setOnClickListener(this.clickListener);
        findViewById(R.id.layout).setOnClickListener(this.clickListener);
        findViewById(R.id.ok).setOnClickListener(this.clickListener);
        TextView ok_tv= (TextView) findViewById(R.id.ok);
        // With the five-argument constructor okText stays empty, so the layout's own labels
        // remain; determineText is applied only together with a non-empty okText.
        if (!this.okText.equals("")){
            ok_tv.setText(this.okText);
            determine.setText(this.determineText);
        }
    }
}
