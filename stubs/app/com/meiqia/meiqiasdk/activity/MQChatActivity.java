// Stand-in for the Meiqia chat SDK: a plain chat screen with no chat service behind it.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class MQChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText("在线客服（替身：未连接客服服务）");
        setContentView(textView);
        setTitle("在线客服");
    }
}
