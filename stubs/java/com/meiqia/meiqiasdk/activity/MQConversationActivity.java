/*
 * Stand-in for Meiqia's customer chat screen (com.meiqia.meiqiasdk.activity.MQConversationActivity),
 * a service that can't be had here: the screen opens and says that no agent is online.
 */
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class MQConversationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("在线咨询");
        TextView offlineView = new TextView(this);
        offlineView.setText("客服不在线");
        offlineView.setTextColor(Color.GRAY);
        offlineView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        offlineView.setGravity(Gravity.CENTER);
        offlineView.setBackgroundColor(Color.WHITE);
        setContentView(offlineView);
    }
}
