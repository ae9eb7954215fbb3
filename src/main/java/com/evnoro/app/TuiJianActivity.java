/*
 * Shows the activity_tui_jian layout and passes its status TextView with this activity to
 * StatusBar.statusBar; it holds no other logic.
 */
package com.evnoro.app;

import android.os.Bundle;
import android.widget.TextView;

import com.evnoro.app.common.StatusBar;
import com.evnoro.app.core.BaseActivity;

public class TuiJianActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tui_jian);
        TextView status= (TextView) findViewById(R.id.status);
        new StatusBar().statusBar(status, this);
    }
}
